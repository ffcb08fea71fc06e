/* Stand-in for the WeChat open SDK (not served by any registry): only the members this app calls; talks to no WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // A callback intent carries the command type, and a response its error code too
                // (the SDK's extras); any other intent is not WeChat's.
                final int type = intent == null ? 0 : intent.getIntExtra("_wxapi_command_type", 0);
                if (type == 0) {
                    return false;
                }
                if (intent.hasExtra("_wxapi_baseresp_errcode")) {
                    BaseResp resp = new BaseResp() {
                    };
                    resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                    handler.onResp(resp);
                } else {
                    handler.onReq(new BaseReq() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    });
                }
                return true;
            }
        };
    }
}
