/* Stand-in for the umeng update SDK (not served by any registry): only the members this app calls; shows nothing. */
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
