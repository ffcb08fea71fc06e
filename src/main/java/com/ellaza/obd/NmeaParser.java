/*
 * Provides a single shared parser that owns one RuntimeInfo record of engine and fuel readings.
 * parse does not touch that record and always returns false, so getInfo hands every caller the
 * same object.
 */
package com.ellaza.obd;

/**
 * Nmea解析器。
 */
final class NmeaParser {

	/**
	 * 运行时信息。
	 */
	static final class RuntimeInfo {

		float voltage;
		int fuelLevelInput;
		int engineLoad;
		int rpm;
		int speed;
		int engineCoolantTemperature;
		int protocolType;
		long engineRunningTime;
		int throttlePosition;
		float averageGasConsum;
		float gasConsum;
		float gasConsumInLPerHour;
	}

	// 运行时信息。
	private RuntimeInfo mRuntimeInfo = null;

	/**
	 * 构造方法。
	 */
	private NmeaParser() {

		// 实例化
		mRuntimeInfo = new RuntimeInfo();
	}

	/**
	 * 获得唯一实例。
	 * 
	 * @return 唯一实例。
	 */
	public static NmeaParser getInstance() {
		// The holder class is initialised once, on first access, so the instance is created lazily
		// and every caller receives the same object.
		return SingleHolder.instance;
	}

	/**
	 * 解析Nmea句子，当前不做解析。
	 * 
	 * @param nmeaSentence
	 *            单个Nmea句子(string类型)。
	 * 
	 * @return 始终返回 false。
	 */
	public boolean parse(String nmeaSentence) {
		return false;
	}

	/**
	 * 取出此类的数据。
	 * 
	 * @return 运行时信息。
	 */
	public RuntimeInfo getInfo() {
		return mRuntimeInfo;
	}

	// 单例静态持有者
	private static final class SingleHolder {
		public static final NmeaParser instance = new NmeaParser();
	}
}
