/* Stand-in for the WeChat open SDK (not served by any registry): only the members this app calls; talks to no WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Nothing ever comes from WeChat here, so the handler is never called.
                return false;
            }
        };
    }
}
