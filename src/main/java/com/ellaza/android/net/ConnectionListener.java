/*
 * A callback that takes the same arguments as a broadcast receiver's onReceive.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;

/**
 * Receives connectivity broadcasts.
 */
public interface ConnectionListener {

	void onReceive(Context context, Intent intent);
}
