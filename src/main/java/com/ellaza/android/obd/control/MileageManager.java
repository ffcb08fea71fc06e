/*
 * Builds and sends the app's integral requests and turns each reply into an ObtainResult. Each
 * request method goes through newRequest, which adds the session fields, and then execute, which
 * installs a response listener and starts the request. That listener runs parse and hands the
 * result to a ResultHandler. The calls differ only in the URL, the optional type parameter, the
 * result code a refusal maps to, and whether the handler's onSuccess saves data from the body.
 * goStoryPage instead opens the store in a browser with the same session values in its URL.
 */
package com.ellaza.android.obd.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.bean.MileageInfo;
import com.ellaza.android.obd.bean.ObtainResult;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.obd.SessionInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分：签到、体检领取、行程积分领取、总积分和积分规则的网络请求。
 * Every request posts product, userid and token of the current session. The listener is called
 * on the network thread with an ObtainResult whose result code is:
 * RESULT_CODE_SUCCESS for body code 200 (the other fields are read from the body),
 * RESULT_CODE_NODATA when no HTTP 200 reply arrived, RESULT_CODE_PARSE_ERROR for a body that is
 * not JSON, RESULT_CODE_ALREADY_SIGNIN / RESULT_CODE_REPEAT_RECEIVE when the server refuses a
 * repeated sign-in / claim (body code 1403), and RESULT_CODE_ERROR for any other body code.
 */
public class MileageManager {

	/** 服务器拒绝重复签到或重复领取时的业务码 */
	private static final int CODE_REFUSED = 1403;

	/**
	 * Only goStoryPage needs this instance; every other member is static and works without it.
	 */
	private static final MileageManager INSTANCE = new MileageManager();

	public interface ObtainListener {
		void onComplete(ObtainResult result);
	}

	private MileageManager() {
	}

	public static MileageManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 请求积分规则，把活动的起止时间和积分倍数保存到PreferencesConfig。listener可以为null。
	 */
	public static void requestIntegralRule(ObtainListener listener) {
		// A missing double key falls back to 1 and missing times fall back to the empty string, as
		// optInt and optString do. The values are saved in onSuccess, so they are in
		// PreferencesConfig before the listener runs.
		request(URLConfigs.MILEAGE_RULE_INTEGRAL, null, ObtainResult.RESULT_CODE_ERROR,
				new ResultHandler(listener) {
					@Override
					void onSuccess(JSONObject json) {
						PreferencesConfig.RULE_ACTIVITY_STIME.set(json.optString("stime"));
						PreferencesConfig.RULE_ACTIVITY_ETIME.set(json.optString("etime"));
						PreferencesConfig.RULE_ACTIVITY_DOUBLE.set(json.optInt("double", 1));
					}
				});
	}

	/** 查询用户的总积分（totalCredits） */
	public static void requestTotalIntegral(ObtainListener listener) {
		request(URLConfigs.MILEAGE_INTEGRAL_GET_TOTAL_URL, null, ObtainResult.RESULT_CODE_ERROR,
				new ResultHandler(listener));
	}

	/** 每日签到（signInScore为本次所得，allScore为签到后的总积分） */
	public static void userSignin(ObtainListener listener) {
		// A refusal (1403) means today's sign-in has already happened and is reported as
		// RESULT_CODE_ALREADY_SIGNIN; the check-up claim below uses the same mapping.
		request(URLConfigs.MILEAGE_INTEGRAL_SIGNIN, null, ObtainResult.RESULT_CODE_ALREADY_SIGNIN,
				new ResultHandler(listener));
	}

	/** 领取当天的体检积分（allScore为领取后的总积分） */
	public static void userVehicleSignin(ObtainListener listener) {
		request(URLConfigs.MILEAGE_INTEGRAL_VEHICLESIGNIN, null,
				ObtainResult.RESULT_CODE_ALREADY_SIGNIN, new ResultHandler(listener));
	}

	/** 今天是否已签到（state为1表示已签到） */
	public static void isSignin(ObtainListener listener) {
		// isSignin and isVehicle call the same URL and differ only in the type parameter, which is
		// why request adds type only when it is given.
		request(URLConfigs.IS_SIGNIN, Configs.SIGNIN_INTEGRAL, ObtainResult.RESULT_CODE_ERROR,
				new ResultHandler(listener));
	}

	/** 今天是否已领取体检积分（state为1表示已领取） */
	public static void isVehicle(ObtainListener listener) {
		request(URLConfigs.IS_SIGNIN, Configs.EXPERIEN_INTEGRAL, ObtainResult.RESULT_CODE_ERROR,
				new ResultHandler(listener));
	}

	/**
	 * 领取一段行程的积分。state为1表示已领取（taskCredits为所得积分），2表示已达当日上限。
	 */
	public static void requestObtainIntegral(MileageInfo info, ObtainListener listener) {
		HttpHandler http = newRequest(URLConfigs.MILEAGE_INTEGRAL_ADD_SCORE_URL);
		// Each value is sent as its decimal string, e.g. credits 5 and distance 12000 become "5"
		// and "12000". A repeated claim (1403) reports RESULT_CODE_REPEAT_RECEIVE.
		http.addParamete("credits", String.valueOf(info.getCredits()));
		http.addParamete("distance", String.valueOf(info.getNaviDistance()));
		http.addParamete("stime", String.valueOf(info.getStartTime()));
		http.addParamete("etime", String.valueOf(info.getEndTime()));
		execute(http, ObtainResult.RESULT_CODE_REPEAT_RECEIVE, new ResultHandler(listener));
	}

	/** 用浏览器打开积分兑换商城，以当前用户自动登录 */
	public void goStoryPage(Context context) {
		SessionInfo session = SessionInfo.getCurrent();
		// The store constant is followed directly by product=, so it must already end with the
		// query separator. userid and token are URL-encoded, while the product constant is
		// appended as it is.
		String url = URLConfigs.MILEAGE_INTEGRAL_EXCHANGE_STORE + "product=" + Configs.OBD_ANDROID
				+ "&userid=" + encode(session.userId) + "&token=" + encode(session.token);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLConfigs.toServer(url)));
		// Starting an activity from a non-Activity context, such as the application, requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static String encode(String value) {
		try {
			// UTF-8 is a charset every Java platform supports, so the fallback to the raw value is
			// not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** type is the integral task type sent as "type", or null for none */
	private static void request(String url, String type, int refusedResultCode, ResultHandler handler) {
		HttpHandler http = newRequest(url);
		if (type != null) {
			http.addParamete("type", type);
		}
		execute(http, refusedResultCode, handler);
	}

	private static HttpHandler newRequest(String url) {
		// The session is read when the request is built, so a later login or logout does not
		// change a request that already exists.
		SessionInfo session = SessionInfo.getCurrent();
		HttpHandler http = new OBDHttpHandler(OBDApplication.getInstance());
		http.setRequest(url, HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.addParamete("product", Configs.OBD_ANDROID);
		http.addParamete("userid", session.userId);
		http.addParamete("token", session.token);
		return http;
	}

	private static void execute(HttpHandler http, final int refusedResultCode, final ResultHandler handler) {
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine, byte[] body) {
				handler.onComplete(parse(responseCode, body, refusedResultCode, handler));
			}
		});
		http.execute();
	}

	private static ObtainResult parse(int responseCode, byte[] body, int refusedResultCode,
			ResultHandler handler) {
		ObtainResult result = new ObtainResult();
		// A status other than 200, or a missing body, stops here with only the result code set,
		// and the body is not read.
		if (responseCode != 200 || body == null) {
			result.setResultCode(ObtainResult.RESULT_CODE_NODATA);
			return result;
		}
		try {
			JSONObject json = new JSONObject(new String(body, "UTF-8"));
			// A body without code reads as 0 and ends as RESULT_CODE_ERROR. code and msg are kept
			// for every parsed body, refusals included.
			int code = json.optInt("code");
			result.setCode(code);
			result.setErrorMsg(json.optString("msg"));
			// Absent fields read as 0, the empty string or false. onSuccess runs before the
			// success code is set, so any data a subclass saves is stored before the listener sees
			// the result.
			if (code == 200) {
				result.setState(json.optInt("state"));
				result.setTaskCredits(json.optInt("taskCredits"));
				result.setTotalCredits(json.optInt("totalCredits"));
				result.setAllScore(json.optInt("allScore"));
				result.setSignInScore(json.optInt("signInScore"));
				result.setToast(json.optBoolean("toast"));
				result.setTip(json.optString("tip"));
				handler.onSuccess(json);
				result.setResultCode(ObtainResult.RESULT_CODE_SUCCESS);
			} else if (code == CODE_REFUSED) {
				// Example: {"code":1403} gives RESULT_CODE_ALREADY_SIGNIN from userSignin but
				// RESULT_CODE_REPEAT_RECEIVE from requestObtainIntegral.
				result.setResultCode(refusedResultCode);
			} else {
				result.setResultCode(ObtainResult.RESULT_CODE_ERROR);
			}
		} catch (JSONException e) {
			// A body that is not a JSON object, and the charset error that UTF-8 does not raise,
			// both end as RESULT_CODE_PARSE_ERROR.
			result.setResultCode(ObtainResult.RESULT_CODE_PARSE_ERROR);
		} catch (UnsupportedEncodingException e) {
			result.setResultCode(ObtainResult.RESULT_CODE_PARSE_ERROR);
		}
		return result;
	}

	/** Passes the result on to the listener, which may be null. */
	private static class ResultHandler {
		private final ObtainListener listener;

		ResultHandler(ObtainListener listener) {
			this.listener = listener;
		}

		/** Called with the body of a code 200 reply, before onComplete. */
		void onSuccess(JSONObject json) {
		}

		void onComplete(ObtainResult result) {
			// A null listener, which requestIntegralRule allows, drops the result after onSuccess
			// has already run.
			if (listener != null) {
				listener.onComplete(result);
			}
		}
	}
}
