/* Stand-in for the UnionPay payment plug-in (not served by any registry): only the members this app calls; starts nothing, never pays. */
package com.unionpay;

import android.app.Activity;

public final class UPPayAssistEx {

    /** Returned by startPayByJAR: the plug-in is not available and nothing was started. */
    private static final int PLUGIN_NOT_AVAILABLE = -1;

    private UPPayAssistEx() {
    }

    public static int startPayByJAR(Activity activity, Class<?> payActivityClass, String spId,
            String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_AVAILABLE;
    }
}
