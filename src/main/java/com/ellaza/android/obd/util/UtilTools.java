/*
 * Static helpers shared by many pages, with no state of their own beyond the obd_para preferences
 * file. They cover input checks that report failures as alerts, unit and colour arithmetic, file
 * and asset lookups, device-state checks, and activity navigation with slide animations.
 */
package com.ellaza.android.obd.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;

import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.obd.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class UtilTools {

	/** 保存布尔参数的文件名 */
	private static final String PARA_PREFERENCES = "obd_para";

	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * Checks the account name: an email address in the overseas edition, a mobile number or an
	 * email address otherwise. An invalid name shows an alert through aif and returns false.
	 */
	public static boolean validAccount(String account, ActivityInterface aif) {
		// Computed first because both editions accept an email address.
		boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(account).matches();
		if (CompiledConfigs.IS_OVERSEAS_EDITION) {
			if (!isEmail) {
				aif.showAlert(R.string.event_user_param_username_email_format_verify);
			}
			return isEmail;
		}
		// Outside the overseas edition either form passes. For example, 12345678901 matches MOBILE
		// (a 1 followed by ten digits), while 12345 fails both checks and shows the alert.
		if (!isEmail && !MOBILE.matcher(account).matches()) {
			aif.showAlert(R.string.event_user_param_username_format_verify);
			return false;
		}
		return true;
	}

	/** 输入框改为邮箱输入 */
	public static void changeEditTextToEmailFormat(EditText editText) {
		// Only the keyboard type and the hint change; text already entered stays in the field.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		editText.setHint(R.string.login_account_email_hint);
	}

	/**
	 * Flags share the obd_para file with getParaFromBoolean, and commit writes before returning.
	 */
	public static void saveParaToBoolean(Context context, String key, boolean value) {
		getParaPreferences(context).edit().putBoolean(key, value).commit();
	}

	/** 未保存过时为false */
	public static boolean getParaFromBoolean(Context context, String key) {
		return getParaPreferences(context).getBoolean(key, false);
	}

	private static SharedPreferences getParaPreferences(Context context) {
		return context.getSharedPreferences(PARA_PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 1dp at density 1.5
	 * gives (int) 2.0 = 2, and 10dp gives (int) 15.5 = 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/** 从assets中解压出的车辆控制页面 */
	public static String getAssetsHtmlUrl(Context context) {
		// Only forms the path inside the folder named by CarControlUtils; it does not check that
		// the file exists.
		return CarControlUtils.getInstance().getUnOtaZipPath(context) + "/OTAHTML/index.html";
	}

	/** 放在应用外部目录中的车辆控制页面，存在时优先于assets中的页面 */
	public static String getLocalHtmlUrl(Context context) {
		// Same fallback as the avatar folder: internal storage when external storage is
		// unavailable.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath() + "/OTAHTML/index.html";
	}

	/** 读取assets中的图片，读取失败时返回null */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			// decodeStream returns null, without throwing, for data it cannot decode.
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed whether decoding succeeded or not. An error while closing is
			// ignored, because the result is already decided by then.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 速度校验：没有读到速度（负值）时为0 */
	public static int getCheckSpeed(int speed) {
		// Negative readings clamp to 0, for example -1 gives 0. Zero and positive speeds pass
		// unchanged.
		return speed < 0 ? 0 : speed;
	}

	/**
	 * The colour percent/100 of the way from startColor to endColor, channel by channel. For
	 * example percent 50 between black and white gives a middle grey.
	 */
	public static int getColor(int startColor, int endColor, int percent) {
		// Each ARGB channel is blended on its own, so alpha fades too.
		return Color.argb(mix(Color.alpha(startColor), Color.alpha(endColor), percent),
				mix(Color.red(startColor), Color.red(endColor), percent),
				mix(Color.green(startColor), Color.green(endColor), percent),
				mix(Color.blue(startColor), Color.blue(endColor), percent));
	}

	private static int mix(int start, int end, int percent) {
		// Integer division truncates: start 0, end 255 and percent 50 give 0 + 255 * 50 / 100 =
		// 127. Percent 0 returns start and 100 returns end.
		return start + (end - start) * percent / 100;
	}

	public static boolean isBluetooth() {
		// getDefaultAdapter is null on devices without Bluetooth, which counts as off.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public static boolean isNetworkAvailable(Activity activity) {
		return NetUtils.getInstance().isConnected(activity);
	}

	/** 打开新的Activity，从右侧推入 */
	public static void startNextActivity(Intent intent, Activity activity) {
		activity.startActivity(intent);
		// The new screen slides in from the right. The animation call must come right after
		// startActivity to apply to this transition.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 关闭Activity，向右侧推出 */
	public static void finishActivity(Activity activity) {
		activity.finish();
		// The reverse pair of animations, called right after finish so that it applies to this
		// close.
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
