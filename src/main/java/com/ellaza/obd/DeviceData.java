/*
 * Carries one data report from a device: identity, timing, engine readings, fuel and voltage,
 * fault codes and extra key-value text. The fields are package-visible with fixed starting values,
 * strings empty and numbers 0 except maf, which starts at -999, so an unset field never reads as
 * null. toString writes every field in declaration order for logging.
 */
package com.ellaza.obd;

/**
 * 设备的数据上报。
 *
 */
final class DeviceData {
	protected String uuid = "";
	protected int version = 0;

	protected long time = 0;
	protected long driveTag = 0;

	protected int speed = 0;
	protected int rpm = 0;
	protected int engineLoad = 0;
	protected int engineCoolantTemperature = 0;
	/**
	 * Starts at -999 rather than 0, unlike every other numeric field.
	 */
	protected float maf = -999;

	protected int fuelLevel = 0; // 油量
	protected float voltage = 0; // 电压

	protected int throttlePosition = 0; // 节气门位置
	protected int acceleratorPedalPosition = 0; // 踏板位置

	protected long startTime = 0;
	protected int mileage = 0;

	/**
	 * Each count sits beside its code text; nothing here keeps the two consistent.
	 */
	protected int dtcsCount = 0;
	protected String dtcs = "";

	protected int pendingDTCsCount = 0;
	protected String pendingDTCs = "";

	protected float fuelConsumption = 0.0f;
	protected float fuelConsumption2 = 0.0f;

	protected int intakeAirTemperature = 0;
	protected float o2SensorVoltage = 0;
	protected int catalystTemp = 0;

	/**
	 * Free text holding name-value pairs from OBD command results; empty when there are none.
	 */
	protected String extObdKVs = ""; // Obd 命令结果的名值对
	protected String errorMsg = ""; // 错误信息

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeviceData [uuid=");
		builder.append(uuid);
		builder.append(", version=");
		builder.append(version);
		builder.append(", time=");
		builder.append(time);
		builder.append(", driveTag=");
		builder.append(driveTag);
		builder.append(", speed=");
		builder.append(speed);
		builder.append(", rpm=");
		builder.append(rpm);
		builder.append(", engineLoad=");
		builder.append(engineLoad);
		builder.append(", engineCoolantTemperature=");
		builder.append(engineCoolantTemperature);
		builder.append(", maf=");
		builder.append(maf);
		builder.append(", fuelLevel=");
		builder.append(fuelLevel);
		builder.append(", voltage=");
		builder.append(voltage);
		builder.append(", throttlePosition=");
		builder.append(throttlePosition);
		builder.append(", acceleratorPedalPosition=");
		builder.append(acceleratorPedalPosition);
		builder.append(", startTime=");
		builder.append(startTime);
		builder.append(", mileage=");
		builder.append(mileage);
		builder.append(", dtcsCount=");
		builder.append(dtcsCount);
		builder.append(", dtcs=");
		builder.append(dtcs);
		builder.append(", pendingDTCsCount=");
		builder.append(pendingDTCsCount);
		builder.append(", pendingDTCs=");
		builder.append(pendingDTCs);
		builder.append(", fuelConsumption=");
		builder.append(fuelConsumption);
		builder.append(", fuelConsumption2=");
		builder.append(fuelConsumption2);
		builder.append(", intakeAirTemperature=");
		builder.append(intakeAirTemperature);
		builder.append(", o2SensorVoltage=");
		builder.append(o2SensorVoltage);
		builder.append(", catalystTemp=");
		builder.append(catalystTemp);
		builder.append(", extObdKVs=");
		builder.append(extObdKVs);
		builder.append(", errorMsg=");
		builder.append(errorMsg);
		builder.append("]");
		return builder.toString();
	}
	
}
