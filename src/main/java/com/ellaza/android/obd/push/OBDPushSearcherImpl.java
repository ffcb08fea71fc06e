package com.ellaza.android.obd.push;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.util.URLConfigs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送绑定：把用户和本机的推送通道登记到服务器
 */
public class OBDPushSearcherImpl {

	private Context mContext;

	public OBDPushSearcherImpl(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Binds userId to the push channel on the server. When the binding fails the stored user id
	 * is cleared (push.Utils), so the next check binds again.
	 */
	public void openSinglePush(String userId, String channelId, String pushUserId, String token) {
		HttpHandler http = new OBDHttpHandler(mContext);
		http.setRequest(URLConfigs.REQUEST_PUSH_URL, HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setHeader("token", token);
		http.addParamete("product", Configs.OBD_ANDROID);
		http.addParamete("user_id", userId);
		http.addParamete("channel_id", channelId);
		http.addParamete("push_user_id", pushUserId);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine, byte[] result) {
				if (!isSuccess(responseCode, result)) {
					Utils.setUserId(mContext, null);
				}
			}
		});
		http.execute();
	}

	/** HTTP 200 and a body whose "code" is 200 */
	private static boolean isSuccess(int responseCode, byte[] result) {
		if (responseCode != 200 || result == null) {
			return false;
		}
		try {
			return new JSONObject(new String(result, "UTF-8")).optInt("code") == 200;
		} catch (JSONException e) {
			return false;
		} catch (java.io.UnsupportedEncodingException e) {
			return false;
		}
	}
}
