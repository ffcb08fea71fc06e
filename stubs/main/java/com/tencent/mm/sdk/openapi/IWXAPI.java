/* Stand-in for the WeChat open SDK (not served by any registry): only the members this app calls; talks to no WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Returns true when the intent carried a request or response that was passed to handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
