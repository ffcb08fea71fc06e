/*
 * Single shared helper that configures the base electronic-eye helper with a filter of needed type
 * codes and a maximum distance of 600. After each base update, onAfterUpdate reloads the eye data
 * and then notifies the registered listeners. checkEletronicDataUpdate sends the updateTime stored
 * in JSON_FILE to the server. On a code-200 reply it saves the first data entry back to JSON_FILE
 * and sets ISELETRONICUPDATE, the flag the setting page reads for its red dot.
 */
package com.ellaza.android.obd.view.eye.logic;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.framework.navi.ElectronicEyeFilter;
import com.ellaza.android.framework.navi.ElectronicEyeHelper;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.FileUtils;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.util.listener.Listener;
import com.ellaza.android.obd.util.listener.WeakSuccessListeners;
import com.ellaza.android.obd.view.eye.ElectronicEyeUpdatePage;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.obd.Config;
import com.ellaza.obd.SessionInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子眼数据辅助类
 */
public class ProfessionalElectronicEyeHelper extends ElectronicEyeHelper {
	/**
	 * Holds the last data entry saved from a version query; its updateTime field is sent on the
	 * next check.
	 */
	public static String JSON_FILE = Config.DEFAULT_APP_PATH + "/Electronic.json";
	private static final String TAG = "ElectronicEyeHelper";
	public WeakSuccessListeners listeners;
	/**
	 * One optional listener, replaced by each setter call; null is allowed and skipped in
	 * onAfterUpdate.
	 */
	private ElectronicEyeListener electronicEyeListener;

	private ProfessionalElectronicEyeHelper() {
		super(Holder.FILTER);
		listeners = new WeakSuccessListeners();
	}

	public static ProfessionalElectronicEyeHelper getInstance() {
		return Holder.INSTANCE;
	}

	public void add(Listener.SuccessListener l) {
		listeners.add(l);
	}

	public void setElectronicEyeListener(
			ElectronicEyeListener electronicEyeListener) {
		this.electronicEyeListener = electronicEyeListener;
	}

	/**
	 * The static block runs after INSTANCE is built, so the types and distance are set on FILTER
	 * after the constructor has passed it to super.
	 */
	private static class Holder {
		// FILTER 必须先于 INSTANCE 初始化，构造方法中会用到
		private static final ElectronicEyeFilter FILTER = new ElectronicEyeFilter();

		private static final ProfessionalElectronicEyeHelper INSTANCE = new ProfessionalElectronicEyeHelper();

		static {
			// The list includes every code group the setting page toggles: {6, 8, 12}, {104, 2},
			// {53, 132, 128} and {1}.
			FILTER.setNeedfulTypes(6, 8, 12,
					135,
					113, 112,
					138, 139,
					136,
					145,
					116,
					142,
					121, 120,
					114, 115,
					126,
					118, 119,
					146,
					123,
					141,
					110,
					133, 134, 130, 129,
					131, 103,
					147,
					125,
					107, 109, 108,
					101, 102,
					117,
					105,
					106,
					140,
					144,
					143,
					111,
					124,
					127,
					122,
					104, 2,
					53,
					52,
					51,
					132,
					128,
					1
			);
			FILTER.setMaxDistance(600);
		}
	}

	/**
	 * The eye data is fetched before any notification, first through the registered listeners and
	 * then the single listener.
	 */
	@Override
	protected void onAfterUpdate() {
		ProfessionalElectronicEyeHelper.getInstance().getElectronicEye();
		listeners.conveyEvent();
		if (electronicEyeListener != null) {
			electronicEyeListener.onEvent();
		}
	}

	public interface ElectronicEyeListener {
		public void onEvent();
	}

	// 检查电子眼数据更新
	public void checkEletronicDataUpdate(Context mContext) {
		// Stays "0" when the file is missing, empty or unreadable or has no updateTime; such
		// errors are only printed and the request is still sent.
		String timeStamp = "0";
		try {
			String value = FileUtils.toString(new File(JSON_FILE));
			if (!TextUtils.isEmpty(value)) {
				timeStamp = new JSONObject(value).getString("updateTime");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpHandler httpHandler = new OBDHttpHandler(mContext);
		httpHandler.setRequest("https://obd.vendor.example/api2/roadversion/query?",
				HttpHandler.HttpRequestType.POST);
		httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		httpHandler.setGzip(false);
		httpHandler.setHeader("token", SessionInfo.getCurrent().token);
		httpHandler.addParamete("updatetime",timeStamp);
		httpHandler.addParamete("use_product", "obd_android");
		// Only the first three characters of the engine version are sent, e.g. "5.1.2" becomes
		// "5.1".
		httpHandler.addParamete("engine_version", NaviCore.getVersion().substring(0, 3));
		
		httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int responseCode, String responseMessage, byte[] b) {
				JSONObject objectJson;
				try {
					objectJson = new JSONObject(
							new String(b, "UTF-8"));
					// Codes other than 200 are ignored; JSON and encoding errors are only printed,
					// leaving the file and flag unchanged.
					int code = objectJson.getInt("code");
					switch (code) {
					case 200:
						JSONArray jsonArray = objectJson.getJSONArray("data");
						JSONObject j = (JSONObject) jsonArray.get(0);
						String roadVersion = j.getString("roadVersion");
						// The flag is cleared only when the local data file exists and roadVersion
						// equals the stored version. E.g. stored "A", server "A" and the file
						// present gives false; a different version or a missing file gives true.
						if (jsonArray.length() > 0) { // 有更新
							File f = new File(JSON_FILE);
							FileUtils.toFile(j.toString(), f);
							// 本地数据文件存在且版本号与已更新的版本号一致时不需要更新
							if (ElectronicEyeUpdatePage.isEletronicFileExits()&&roadVersion.equals(PreferencesConfig.ELETRONIC_UPDADATA_VERSION
									.get())) {
								PreferencesConfig.ISELETRONICUPDATE.set(false);
							}else{
								PreferencesConfig.ISELETRONICUPDATE.set(true);
							}
						}
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		// Nothing is returned: the result reaches the rest of the app only through JSON_FILE and
		// ISELETRONICUPDATE.
		httpHandler.execute();
	}
}
