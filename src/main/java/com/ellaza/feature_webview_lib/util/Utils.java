/*
 * Static helpers with no shared state: network link and type checks through ConnectivityManager,
 * the app version code, a device id reduced to letters and digits, a null-or-blank test, and
 * whole-file text write and read. isShouldCheckNetState consults the WebViewManager singleton
 * first, so when that manager turns net checking off, callers see the network as available without
 * any query. Each method takes the Context or File it needs, and the failure paths return
 * fallbacks such as 0, null, "" or UnLinked instead of throwing checked exceptions.
 */
package com.ellaza.feature_webview_lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ellaza.feature_webview_lib.base.WebViewManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Utils {

    public static boolean isShouldCheckNetState(Context mContext){
        // Returns true without touching ConnectivityManager when checking is disabled.
        if(WebViewManager.getInstance().isCheckNet()){
            return isNetLinked(mContext);
        } else {
            return true;
        }
    }
	/**
	 * 判断网络是否连通
	 * 
	 * @param mContext
	 * @return true:连通，false:未连通
	 */
	public static boolean isNetLinked(Context mContext) {
		boolean isLinked = false;

		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null active network means no connection at all, so false is returned.
		NetworkInfo net = conMan.getActiveNetworkInfo();
		if (net == null) {
			isLinked = false;
		} else {
			NetworkInfo.State s = null;
			s = net.getState();
			// Only CONNECTED counts as linked; CONNECTING, SUSPENDED and every other state leave
			// isLinked false.
			switch (s) {
			case CONNECTED:
				isLinked = true;
				break;
			case CONNECTING:
				break;
			case SUSPENDED:
				break;
			case DISCONNECTING:
				break;
			case DISCONNECTED:
				break;
			case UNKNOWN:
				break;
			default:
				break;
			}
		}
		return isLinked;
	}

	public static int getVersion(Context mContext) {
		// Stays 0 when the package lookup fails, so callers get 0 rather than an exception.
		int versionCode = 0;
		String packageName = mContext.getPackageName();
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(
					packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 
	 * 功能简述：获取设备IMEI
	 * 
	 * @return
	 */
	public static String getIMEI(Context mContext) {
		String mIMEI = null;
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Any exception from getDeviceId is caught and null is returned, while a null or blank
			// id yields "" through splitSpecialString.
			mIMEI = splitSpecialString(telephonyManager.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mIMEI;
	}

	/**
	 * 检查输入是否为null、空或"null"
	 * 
	 * @param inputStr 输入
	 * @return return-true:null/空,false:正常
	 */
	public static boolean isNull(Object inputStr) {
		// 查空操作
		if (null == inputStr || "".equals(inputStr) || "null".equals(inputStr))
			return true;
		// Also true for whitespace-only input, e.g. "  " trims to ""; the "null" match is
		// case-sensitive, so "NULL" returns false.
		if ("".equals(inputStr.toString().trim()))
			return true;
		return false;
	}

	/**
	 * <br>
	 * <b>功能简述：</b>去除指定字符串中非字母及数字 <br>
	 * 
	 * @param str
	 * @return
	 */
	public static String splitSpecialString(String str) {
		String reg = "[^a-zA-Z0-9]";
		String ret = null;
		// For "35-12 34" the regex leaves "351234"; null or blank input gives "" rather than null.
		if (null != str && !str.trim().equals("")) {
			ret = str.replaceAll(reg, "");
		} else {
			ret = "";
		}
		return ret;
	}

	public static void toFile(String str, File file) {
		FileWriter fileWriter = null;
		try {
			// FileWriter replaces any existing content; an IOException here is caught without
			// report and the writer is still closed in finally.
			fileWriter = new FileWriter(file);
			fileWriter.write(str);
			fileWriter.flush();
		} catch (IOException e) {
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String toString(File file) {
		// A missing path or a directory yields "", while an IOException after opening leaves ret
		// null.
		if (!file.isFile()) {
			return "";
		}
		String ret = null;
		char[] buf = new char[1024];
		StringBuilder sb = new StringBuilder();
		FileReader fileReader = null;
		try {
			fileReader = new FileReader(file);
			// Reads 1024-char chunks while the reader reports ready, appending only the n chars
			// each read returned.
			while (fileReader.ready()) {
				int n = fileReader.read(buf);
				sb.append(buf, 0, n);
			}
			ret = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	/**
	 * Return values of getNetType.
	 */
	public static enum enumNetType {
		UnLinked, Unknown, Wifi, MOBILE_3G, MOBILE_2G;
	}

	/**
	 * 网络类型
	 */
	public static enumNetType getNetType(Context mContext) {
		// Starts as UnLinked and becomes Unknown only for a CONNECTED network, so any other state
		// returns UnLinked.
		enumNetType retType = enumNetType.UnLinked;
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = conMan.getActiveNetworkInfo();
		if (net == null) {
			retType = enumNetType.UnLinked;
		} else {
			NetworkInfo.State s = null;
			s = net.getState();
			switch (s) {
			case CONNECTED:
				retType = enumNetType.Unknown;
				break;
			default:
				break;
			}
			if (retType != enumNetType.UnLinked) {
				// Wi-Fi is chosen by connection type alone; otherwise the subtype decides, e.g.
				// EDGE gives MOBILE_2G, UMTS gives MOBILE_3G, and any unlisted subtype gives
				// Unknown.
				if (net.getType() == ConnectivityManager.TYPE_WIFI) {
					retType = enumNetType.Wifi;
				} else {
					switch (net.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
						retType = enumNetType.MOBILE_2G;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						retType = enumNetType.MOBILE_3G;
						break;
					default:
						retType = enumNetType.Unknown;
						break;
					}
				}
			}
		}
		return retType;
	}

}
