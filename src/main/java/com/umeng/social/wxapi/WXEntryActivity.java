/*
 * Receives callbacks from WeChat after sharing or login. It builds a WeChat API object with the
 * app id that UMengSocialComponent also uses, then passes both the launching intent and any later
 * intent to handleIntent, which calls back onReq or onResp. Requests just show a toast with the
 * command name. Each response is turned into a short status text, shown as a toast, and the
 * activity then finishes.
 */
package com.umeng.social.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.social.UMengSocialComponent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxapi = WXAPIFactory.createWXAPI(this, UMengSocialComponent.WEIXIN_MAPBAR_APP_ID, false);
        wxapi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it instead of the launching one.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

        Log.e("main", "onReq");
        // Only these two request types show anything, and the activity stays open after a request.
        switch (req.getType()) {
        case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
            Toast.makeText(this, "COMMAND_GETMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
            break;
        case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
            Toast.makeText(this, "COMMAND_SHOWMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("main", "onResp");
        String result = null;
        // A response code becomes a toast text, e.g. ERR_USER_CANCEL gives "cancel", and any code
        // not listed here gives "un known".
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = "auth_denied";
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = "cancel";
            break;
        case BaseResp.ErrCode.ERR_OK:
            result = "success";
            break;
        default:
            result = "un known";
            break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // The activity closes after every response, whatever its code.
        finish();
    }

}
