/* Stand-in for the OBD engine (the maker's JNI library behind Manager's native methods): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.obd.ExtraTripInfo;
import com.ellaza.obd.InitSdkData;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * The natives the jobs need, answered from the engine's state. Natives not listed here return
 * 0/false/null, as Robolectric gives instrumented natives.
 */
@Implements(Manager.class)
public class ShadowManager {

    @Implementation
    protected static void nativeInit(InitSdkData initData) throws IOException {
        Engine.init(initData.mPrivateDataPath);
    }

    @Implementation
    protected static void nativeCleanup() {
        Engine.cleanup();
    }

    @Implementation
    protected static void nativeAddListener(Manager.Listener callback) {
        Engine.addListener(callback);
    }

    @Implementation
    protected static void nativeRemoveListener(Manager.Listener callback) {
        Engine.removeListener(callback);
    }

    @Implementation
    protected static boolean nativeSetExtraTripInfo(String collectType, String channel) {
        Engine.extraTripInfo = new ExtraTripInfo(collectType, channel);
        return true;
    }

    @Implementation
    protected static ExtraTripInfo nativeGetExtraTripInfo() {
        return Engine.extraTripInfo;
    }

    @Implementation
    protected static boolean nativeIsSysDbUpToDate(String sysDbFilename) {
        return new File(sysDbFilename).exists();
    }

    @Implementation
    protected static String nativeGetObdServerHost() {
        return URLConfigs.toServer("http://obd.vendor.example/api2");
    }

    @Implementation
    protected static String nativeGetAuthServerHost() {
        return URLConfigs.toServer("http://obd.vendor.example/api2");
    }

    /** The product this app is to the vendor's servers. */
    @Implementation
    protected static String nativeGetProductId() {
        return Configs.OBD_ANDROID;
    }

    @Implementation
    protected static UserCar[] nativeLoadUserCar() {
        return CarStore.load();
    }

    @Implementation
    protected static boolean nativeStoreCarInfo(String carId, String licensePlate, String carGenerationId,
            int mileage, int lastMaintenanceMileage, short purchaseYear, short purchaseMonth, short purchaseDay,
            short insuranceYear, short insuranceMonth, short insuranceDay, short maintenanceYear,
            short maintenanceMonth, short maintenanceDay, int isModified, String sn, String mac, String btType,
            String btName, int speedCorrect, String snPwd, String vinManual, String brandName, String modelName,
            String generationName, String brandLogoUrl) {
        return CarStore.store(carId, licensePlate, carGenerationId, mileage, lastMaintenanceMileage, purchaseYear,
                purchaseMonth, purchaseDay, insuranceYear, insuranceMonth, insuranceDay, maintenanceYear,
                maintenanceMonth, maintenanceDay, isModified, sn, mac, btType, btName, speedCorrect, snPwd, vinManual,
                brandName, modelName, generationName, brandLogoUrl);
    }

    @Implementation
    protected static void nativeSetUserCar(String carGenerationId, String brandName, String modelName,
            String generationName, String brandLogoUrl, String licensePlate, short insuranceYear,
            short insuranceMonth, short insuranceDay, short purchaseYear, short purchaseMonth, short purchaseDay,
            int mileage, int lastMaintenanceMileage, short maintenanceYear, short maintenanceMonth,
            short maintenanceDay, int cid, int speedCorrect, String vinManual, String snPwd) {
        CarStore.set(carGenerationId, brandName, modelName, generationName, brandLogoUrl, licensePlate,
                insuranceYear, insuranceMonth, insuranceDay, purchaseYear, purchaseMonth, purchaseDay, mileage,
                lastMaintenanceMileage, maintenanceYear, maintenanceMonth, maintenanceDay, cid, speedCorrect,
                vinManual, snPwd);
    }

    // @@ accounts and cars: methods for the user's account and cars go above this line

    // The box, live data, trips and tyres: DeviceEngine.

    @Implementation
    protected static void nativeScanDeviceList() {
        DeviceEngine.scan();
    }

    @Implementation
    protected static void nativeCancelScanDeviceList() {
        DeviceEngine.cancelScan();
    }

    @Implementation
    protected static boolean nativeOpenDevice(String mac) {
        return DeviceEngine.open(mac);
    }

    @Implementation
    protected static void nativeOpenDemoDevice() {
        DeviceEngine.openDemo();
    }

    @Implementation
    protected static void nativeCloseDevice() {
        DeviceEngine.close();
    }

    @Implementation
    protected static int nativeGetState() {
        return DeviceEngine.state();
    }

    @Implementation
    protected static int nativeGetDeviceType() {
        return DeviceEngine.deviceType();
    }

    @Implementation
    protected static String nativeGetCurrentDeviceMac() {
        return DeviceEngine.currentMac();
    }

    @Implementation
    protected static void nativeEnableAlarm(int type, boolean enabled) {
        DeviceEngine.enableAlarm(type, enabled);
    }

    @Implementation
    protected static boolean nativeAlarmTypeIsEnabled(int type) {
        return DeviceEngine.alarmEnabled(type);
    }

    @Implementation
    protected static com.ellaza.obd.RealTimeData nativeGetRealTimeData() {
        return DeviceEngine.realTimeData();
    }

    @Implementation
    protected static com.ellaza.obd.UserOptions nativeGetUserOptions() {
        return DeviceEngine.userOptions();
    }

    @Implementation
    protected static void nativeSetUserOptions(int alarmTemperature, int alarmSpeed, int alarmTiredDrivingTime,
            int alarmVoltageLower, int alarmVoltageUpper, float alarmInstantGasConsume, int alarmRemainMileage,
            int alarmRemainTime, int alarmOverTime, int alarmOverMileage) {
        DeviceEngine.setUserOptions(alarmTemperature, alarmSpeed, alarmTiredDrivingTime, alarmVoltageLower,
                alarmVoltageUpper, alarmInstantGasConsume, alarmRemainMileage, alarmRemainTime, alarmOverTime,
                alarmOverMileage);
    }

    @Implementation
    protected static void nativeStopTrip(boolean noResume) {
        DeviceEngine.stopTrip(noResume);
    }

    @Implementation
    protected static void nativeRestoreTrip() {
        DeviceEngine.restoreTrip();
    }

    @Implementation
    protected static boolean nativeIsCurrentTripResumed() {
        return DeviceEngine.isTripResumed();
    }

    @Implementation
    protected static void nativeSetMode(int mode) {
        DeviceEngine.setMode(mode);
    }

    @Implementation
    protected static com.ellaza.obd.CommandItemDesc[] nativeGetCommandTable() {
        return DeviceEngine.commandTable();
    }

    @Implementation
    protected static com.ellaza.obd.CommandResultDesc[] nativeGetAdditionalDetailCommandResult() {
        return DeviceEngine.detailResults();
    }

    @Implementation
    protected static boolean nativeSetAdapterEnabledFlag(boolean enabled) {
        return DeviceEngine.setAdapterEnabledFlag(enabled);
    }

    @Implementation
    protected static boolean nativeGetAdapterEnabledFlag() {
        return DeviceEngine.adapterEnabledFlag();
    }

    @Implementation
    protected static boolean nativeIsSupportTPMS() {
        return DeviceEngine.isTyreMonitorSupported();
    }

    @Implementation
    protected static com.ellaza.obd.RealTimeDataTPMS nativeGetTPMSData(int type) {
        return DeviceEngine.tyre(type);
    }

    @Implementation
    protected static int nativeExuSpecialCarAction(String strCmd) {
        return DeviceEngine.sendCustomCommand(strCmd);
    }

    /** The box is no OTA-special (V3) box: the engine holds no VIN or version from it. */
    @Implementation
    protected static com.ellaza.obd.OtaSpecial nativeGetOtaSpecial() {
        return new com.ellaza.obd.OtaSpecial("", "");
    }

    /**
     * The main page shows the maintenance state from the engine's cached maintenance scheme; the
     * engine holds none until a scheme is fetched (queryRemoteMaintenanceInfo), so: no result.
     */
    @Implementation
    protected static com.ellaza.obd.MaintenanceInfo nativeQueryMaintenanceInfoByLocalSchemeCache() {
        return new com.ellaza.obd.MaintenanceInfo(Manager.CarInfoResponseErr.noResult, "No maintenance scheme cached", null);
    }

    /** The main page shows the car's total mileage, which grows with each recorded trip. */
    @Implementation
    protected static com.ellaza.obd.MaintenanceParameters nativeGetCarMaintenanceParameters() {
        return CarRecord.maintenanceParameters();
    }

    /** The main page and the trip start show the car's names. */
    @Implementation
    protected static com.ellaza.obd.CarDetail nativeGetCarDetailByGenerationId(String carGenerationId) {
        return CarRecord.detail(carGenerationId);
    }

    @Implementation
    protected static com.ellaza.obd.TripResumeOptions nativeGetTripResumeOptions() {
        return TripMerging.options();
    }

    @Implementation
    protected static boolean nativeSetTripResumeOptions(boolean enabled, int maxIntervalInMinutes) {
        return TripMerging.set(enabled, maxIntervalInMinutes);
    }

    // @@ device: methods for the box, live data, trips and tyres go above this line
}
