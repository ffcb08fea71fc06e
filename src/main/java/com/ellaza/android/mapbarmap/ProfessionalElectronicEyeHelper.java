/*
 * Provides one shared electronic-eye helper, built on ElectronicEyeHelper around a single filter
 * that is configured once in a static holder. After each update from the base class it calls
 * getElectronicEye on the singleton, then signals the registered success listeners and the one
 * optional ElectronicEyeListener. checkEletronicDataUpdate reads the last updateTime from the
 * cached JSON file and posts it to the road-version service. On code 200 it overwrites that file
 * with the first returned entry and sets the ISELETRONICUPDATE preference, which
 * ElectronicEyeSettingPage reads to decide whether to show its red point.
 */
package com.ellaza.android.mapbarmap;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ellaza.android.framework.navi.ElectronicEyeFilter;
import com.ellaza.android.framework.navi.ElectronicEyeHelper;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.FileUtils;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.util.listener.Listener;
import com.ellaza.android.obd.util.listener.WeakSuccessListeners;
import com.ellaza.android.obd.view.ElectronicEyeUpdatePage;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.foundation.log.LogUtil_2;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalElectronicEyeHelper extends ElectronicEyeHelper {
	private static final String TAG = "ElectronicEyeHelper";
	/**
	 * Listeners are registered through add and signalled with conveyEvent on every onAfterUpdate,
	 * before electronicEyeListener is called.
	 */
	public WeakSuccessListeners listeners = new WeakSuccessListeners();
	/**
	 * The updateTime in this file is sent as the request timestamp, and the file is rewritten with
	 * the first data entry of each code-200 response.
	 */
	public static String JSON_FILE = Environment.getExternalStorageDirectory()
			+ "/mapbar/obd/Electronic.json";
	/**
	 * Only one of these listeners is held, so a later setElectronicEyeListener call replaces the
	 * earlier one; it may be null, which onAfterUpdate checks for.
	 */
	private ElectronicEyeListener electronicEyeListener;

	public void add(Listener.SuccessListener listener) {
		this.listeners.add(listener);
	}

	public void setElectronicEyeListener(
			ElectronicEyeListener electronicEyeListener) {
		this.electronicEyeListener = electronicEyeListener;
	}

	/**
	 * The holder class is loaded on the first getInstance call, and the JVM's class initialisation
	 * makes the creation thread-safe. Static initialisers run in textual order, so the static
	 * block below runs after INSTANCE already holds FILTER. The block changes that same object, so
	 * its settings still reach the helper.
	 */
	private static class Holder {
		// FILTER must be initialised before INSTANCE, whose constructor uses it
		private static final ElectronicEyeFilter FILTER = new ElectronicEyeFilter();
		private static final ProfessionalElectronicEyeHelper INSTANCE = new ProfessionalElectronicEyeHelper();
		static {
			// camera types that are announced
			FILTER.setNeedfulTypes(6, 8, 12, 135, 113, 112, 138, 139, 136,
					145, 116, 142, 121, 120, 114, 115, 126, 118,
					119, 146, 123, 141, 110, 133, 134, 130, 129,
					131, 103, 147, 125, 107, 109, 108, 101, 102,
					117, 105, 106, 140, 144, 143, 111, 124, 127,
					122, 104, 2, 53, 52, 51, 132, 128, 1);
			FILTER.setMaxDistance(600);
		}
	}

	/**
	 * The constructor is private so that Holder.INSTANCE is the only instance, and it always
	 * shares Holder.FILTER.
	 */
	private ProfessionalElectronicEyeHelper() {
		super(Holder.FILTER);
	}

	public static ProfessionalElectronicEyeHelper getInstance() {
		return Holder.INSTANCE;
	}

	@Override
	protected void onAfterUpdate() {
		ProfessionalElectronicEyeHelper.getInstance().getElectronicEye();
		listeners.conveyEvent();
		if (electronicEyeListener != null) {
			electronicEyeListener.onEvent();
		}

	}

	public interface ElectronicEyeListener {
		void onEvent();

	}

	/**
	 * The request sends the cached timestamp together with the session token, product name and
	 * short engine version.
	 */
	public void checkEletronicDataUpdate(Context mContext) {
		LogUtil_2.d(TAG, " 电子眼数据检测更新");
		// "0" is sent when the file is missing or empty, when it is not valid JSON, or when it
		// lacks updateTime, because any exception is only printed.
		String timeStamp = "0";
		try {
			String jsonStr = FileUtils.toString(new File(
					JSON_FILE));

			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				timeStamp = jsonObject.getString("updateTime");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpHandler handler = new OBDHttpHandler(mContext);
		handler.setRequest("https://service.example/api2/roadversion/query?",
				HttpHandler.HttpRequestType.POST);
		handler.setCache(HttpHandler.CacheType.NOCACHE);
		handler.setGzip(false);
		handler.setHeader("token", SessionInfo.getCurrent().token);
		handler.addParamete("updatetime", timeStamp);
		handler.addParamete("use_product", "obd_android");
		// Only the first three characters are kept, so "3.2.1" becomes "3.2"; substring needs a
		// version string at least three characters long.
		handler.addParamete("engine_version", NaviCore.getVersion().substring(0,
				3));
		handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int statusCode, String message, byte[] data) {
				try {
					// A body that is not JSON, or that has no integer code, throws JSONException,
					// which is caught below, so nothing else happens for that response.
					JSONObject jdata = new JSONObject(new String(data, "UTF-8"));
					int code = jdata.getInt("code");
					LogUtil_2.d(TAG,
							"网络请求回调成功" + new String(data, "UTF-8"));
					switch (code) {
					case 200:
						JSONArray mArray = jdata.getJSONArray("data");
						JSONObject mData = (JSONObject) (mArray.get(0));
						String roadVersion = mData.getString("roadVersion");
						if (mArray.length() > 0) {
							File file = new File(JSON_FILE);
							// The file holds only the first entry's JSON, which replaces the
							// previous content, so its updateTime becomes the next request's
							// timestamp.
							FileUtils.toFile(mData.toString(), file);
							// The update flag is cleared only when the eye data file exists and
							// the server version matches the stored version. For example, stored
							// "A" and returned "B" give true, and a missing data file also gives
							// true.
							if (ElectronicEyeUpdatePage.isEletronicFileExits()
									&& roadVersion
											.equals(PreferencesConfig.ELETRONIC_UPDADATA_VERSION
													.get())) {
								PreferencesConfig.ISELETRONICUPDATE.set(false);
								break;
							}
							PreferencesConfig.ISELETRONICUPDATE.set(true);
						}
						break;
					// These codes and any unlisted code are only logged, and they leave the file
					// and the flag unchanged.
					case 1001:
						LogUtil_2.d(TAG, "用户未登录");
						break;
					case 1400:
						LogUtil_2.d(TAG, "请求参数不对");
						break;
					case 1401:
						LogUtil_2.d(TAG, "Token验证失败");
						break;
					case 1500:
						LogUtil_2.d(TAG, "Server端内部错误");
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});
		handler.execute();
	}

}
