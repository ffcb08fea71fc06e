/*
 * Keeps the app's persistent settings as named, typed entries in one private SharedPreferences
 * file. Each entry object pairs a key with a default value and reads or writes only that key.
 * Declaring the entries touches no storage; the file is looked up on every get or set. So every
 * access needs OBDApplication.getInstance() to return a context. Writes use commit, so the value
 * is on disk before set returns.
 */
package com.ellaza.android.obd.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.obd.OBDApplication;

/**
 * 应用的持久化设置。Each entry is a typed value in one SharedPreferences file, stored under
 * its own name, e.g. PreferencesConfig.LAST_MILEAGE.get() / set(v).
 */
public class PreferencesConfig {

	/**
	 * Name of the single file that every entry shares. Changing it would make all values stored so
	 * far invisible, and every entry would fall back to its default.
	 */
	private static final String FILE_NAME = "obd_preferences";

	/** 电子眼总开关 */
	public static final BooleanEntry TOTAL_ELETRONIC = new BooleanEntry("TOTAL_ELETRONIC", true);
	/** 限速电子眼提醒 */
	public static final BooleanEntry LIMIT_SPEED = new BooleanEntry("LIMIT_SPEED", true);
	/** 闯红灯电子眼提醒 */
	public static final BooleanEntry BREAK_TRAFFIC = new BooleanEntry("BREAK_TRAFFIC", true);
	/** 危险路段电子眼提醒 */
	public static final BooleanEntry DANGER_AREA = new BooleanEntry("DANGER_AREA", true);
	/** 违章拍照电子眼提醒 */
	public static final BooleanEntry BREAK_RULES = new BooleanEntry("BREAK_RULES", true);
	/** 电子眼数据有新版本 */
	public static final BooleanEntry ISELETRONICUPDATE = new BooleanEntry("ISELETRONICUPDATE", false);
	/** 本地电子眼数据的版本 */
	public static final StringEntry ELETRONIC_UPDADATA_VERSION = new StringEntry("ELETRONIC_UPDADATA_VERSION", "");

	/** 记录轨迹开关 */
	public static final BooleanEntry TRACK_SWITCH = new BooleanEntry("TRACK_SWITCH", true);
	/** 自动启动开关 */
	public static final BooleanEntry AUTO_LAUNCH = new BooleanEntry("AUTO_LAUNCH", true);
	/** 轨迹配置文件的最后修改时间 */
	public static final LongEntry TRACK_LASTMODIFY = new LongEntry("TRACK_LASTMODIFY", 0);
	/** 本次行程已提示过GPS */
	public static final BooleanEntry IS_SINGLE_JOURNEY = new BooleanEntry("IS_SINGLE_JOURNEY", false);
	/** GPS未打开时是否提示 */
	public static final BooleanEntry IS_SHOW_GPS_DIALOG = new BooleanEntry("IS_SHOW_GPS_DIALOG", true);

	/** 仪表盘提示条显示次数 */
	public static final IntEntry DASH_COUNT = new IntEntry("DASH_COUNT", 0);
	/** 仪表盘电子眼提示条显示次数 */
	public static final IntEntry DASH_COUNT_ELETRONIC = new IntEntry("DASH_COUNT_ELETRONIC", 0);

	/** 行程详情页广告是否显示 */
	public static final BooleanEntry ISCLOSEADVERTISEMENT = new BooleanEntry("ISCLOSEADVERTISEMENT", true);
	/** 行程详情页广告被关闭的次数 */
	public static final LongEntry CLOSEADVERTISEMENTNUM = new LongEntry("CLOSEADVERTISEMENTNUM", 0);

	/** 首次进入油耗检测 */
	public static final BooleanEntry ISFIRSTOIL = new BooleanEntry("ISFIRSTOIL", true);
	/** 首次进入胎压配对 */
	public static final BooleanEntry ISFIRSTOIL_PAIRING = new BooleanEntry("ISFIRSTOIL_PAIRING", true);

	/** 违章推送开关 */
	public static final BooleanEntry IS_VIOLATION_PUSH_OPEN = new BooleanEntry("IS_VIOLATION_PUSH_OPEN", true);
	/** 推送服务的token */
	public static final StringEntry IXINTUI_TOKEN = new StringEntry("IXINTUI_TOKEN", "");

	/** 用户车辆的蓝牙类型 */
	public static final StringEntry USERCAR_BTTYPE = new StringEntry("USERCAR_BTTYPE", "");
	/** 是否为专车固件升级 */
	public static final BooleanEntry OTA_SPEC = new BooleanEntry("OTA_SPEC", false);
	/** 进入车架号页面的来源：1 添加车辆，2 确认车辆 */
	public static final IntEntry WHICH_PAGE_GOVIN = new IntEntry("WHICH_PAGE_GOVIN", 0);
	/** 应用启动时蓝牙是否已打开 */
	public static final BooleanEntry HAS_ENABLED_BLUETOOTH_WHEN_APP_START = new BooleanEntry("HAS_ENABLED_BLUETOOTH_WHEN_APP_START", true);

	/** 消息盒子：最新消息的标识 */
	public static final StringEntry UTIME = new StringEntry("UTIME", "");
	/** 消息盒子：最新消息的标题 */
	public static final StringEntry TITLE = new StringEntry("TITLE", "");
	/** 消息盒子：提示计数 */
	public static final IntEntry MESSAGE_COUNT = new IntEntry("MESSAGE_COUNT", 1);

	/** 当前行程的开始时间 */
	public static final LongEntry TRIP_START_TIME = new LongEntry("TRIP_START_TIME", 0);
	/** 上次保存里程时行程的开始时间 */
	public static final LongEntry LAST_MILEAGE_STARTTIME = new LongEntry("LAST_MILEAGE_STARTTIME", 0);
	/** 上次保存的行程里程（米） */
	public static final IntEntry LAST_MILEAGE = new IntEntry("LAST_MILEAGE", 0);
	/** 用户总积分 */
	public static final IntEntry TOTAL_CREDITS = new IntEntry("TOTAL_CREDITS", 0);
	/** 完成体检的用户与日期：userId + yyyy-MM-dd */
	public static final StringEntry PHYSICAL_CHECKEND_DATE = new StringEntry("PHYSICAL_CHECKEND_DATE", "");
	/** 积分活动开始时间（yyyy-MM-dd HH:mm:ss） */
	public static final StringEntry RULE_ACTIVITY_STIME = new StringEntry("RULE_ACTIVITY_STIME", "");
	/** 积分活动结束时间（yyyy-MM-dd HH:mm:ss） */
	public static final StringEntry RULE_ACTIVITY_ETIME = new StringEntry("RULE_ACTIVITY_ETIME", "");
	/** 积分活动期间的积分倍数 */
	public static final IntEntry RULE_ACTIVITY_DOUBLE = new IntEntry("RULE_ACTIVITY_DOUBLE", 1);

	/**
	 * Not cached here, but the platform hands back the same SharedPreferences object for the same
	 * name, so repeated calls stay cheap after the first load.
	 */
	private static SharedPreferences getPreferences() {
		return OBDApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Boolean setting: the key it is stored under and the value get() returns while nothing is
	 * stored. The constructor is package-private, so new entries can be declared only inside this
	 * package.
	 */
	public static class BooleanEntry {
		private final String key;
		private final boolean defValue;

		BooleanEntry(String key, boolean defValue) {
			this.key = key;
			this.defValue = defValue;
		}

		/**
		 * Gives defValue while the key is absent. If the key holds a value of another type,
		 * getBoolean throws ClassCastException, so one key must never be shared by two entry
		 * types.
		 */
		public boolean get() {
			return getPreferences().getBoolean(key, defValue);
		}

		/**
		 * commit writes synchronously and returns whether it succeeded; that result is not passed
		 * on to the caller.
		 */
		public void set(boolean value) {
			getPreferences().edit().putBoolean(key, value).commit();
		}
	}

	/**
	 * Integer setting with the same key and default pattern. For example, MESSAGE_COUNT and
	 * RULE_ACTIVITY_DOUBLE default to 1, and the other IntEntry fields default to 0.
	 */
	public static class IntEntry {
		private final String key;
		private final int defValue;

		IntEntry(String key, int defValue) {
			this.key = key;
			this.defValue = defValue;
		}

		/**
		 * Values are stored with their type, so a key written as a long cannot be read back
		 * through getInt.
		 */
		public int get() {
			return getPreferences().getInt(key, defValue);
		}

		public void set(int value) {
			getPreferences().edit().putInt(key, value).commit();
		}
	}

	/**
	 * Long setting used for times and counters. Every LongEntry declared above defaults to 0.
	 */
	public static class LongEntry {
		private final String key;
		private final long defValue;

		LongEntry(String key, long defValue) {
			this.key = key;
			this.defValue = defValue;
		}

		public long get() {
			return getPreferences().getLong(key, defValue);
		}

		public void set(long value) {
			getPreferences().edit().putLong(key, value).commit();
		}
	}

	/** Setting null removes the value, so get() gives the default again. */
	public static class StringEntry {
		private final String key;
		private final String defValue;

		StringEntry(String key, String defValue) {
			this.key = key;
			this.defValue = defValue;
		}

		/**
		 * Every StringEntry declared above has a non-null default, so get() does not return null
		 * for them even after null has been stored.
		 */
		public String get() {
			return getPreferences().getString(key, defValue);
		}

		public void set(String value) {
			getPreferences().edit().putString(key, value).commit();
		}
	}
}
