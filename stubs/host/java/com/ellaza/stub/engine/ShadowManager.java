/* Stand-in for the OBD engine (the maker's JNI library behind Manager's native methods): a Robolectric shadow. */
package com.ellaza.stub.engine;

import android.os.Handler;
import android.os.Looper;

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
        // The stub always reports success, whatever the two values are. The pair is only kept so
        // that nativeGetExtraTripInfo can hand it back.
        return true;
    }

    @Implementation
    protected static ExtraTripInfo nativeGetExtraTripInfo() {
        return Engine.extraTripInfo;
    }

    @Implementation
    protected static boolean nativeIsSysDbUpToDate(String sysDbFilename) {
        // The stub answers only whether a file exists at that path. It never reads the file's
        // contents, so any file there counts as up to date.
        return new File(sysDbFilename).exists();
    }

    @Implementation
    protected static String nativeGetObdServerHost() {
        // This host and the auth host below are the same address, passed through
        // URLConfigs.toServer. The stub keeps no separate auth server.
        return URLConfigs.toServer("http://obd.vendor.example/api2");
    }

    @Implementation
    protected static String nativeGetAuthServerHost() {
        return URLConfigs.toServer("http://obd.vendor.example/api2");
    }

    @Implementation
    protected static String nativeGetVersion() {
        return Engine.VERSION;
    }

    /** The product this app is to the vendor's servers. */
    @Implementation
    protected static String nativeGetProductId() {
        return Configs.OBD_ANDROID;
    }

    // Settings: the fuel price, the log reporter and problem reports, the compact service and
    // Wi-Fi-only uploads (Options, LogReport).

    @Implementation
    protected static com.ellaza.obd.OilSetting nativeLoadCurrentOilSetting() {
        return Options.oilSetting();
    }

    @Implementation
    protected static boolean nativeSetCurrentOilSetting(String areaId, String areaName, String typeName,
            int typeLabelNumber, int priceInCent, boolean useCustomPrice, int customPriceInCent) {
        return Options.setOilSetting(areaId, areaName, typeName, typeLabelNumber, priceInCent, useCustomPrice,
                customPriceInCent);
    }

    @Implementation
    protected static boolean nativeEnableLogReporter(boolean enabled) {
        return LogReport.enable(enabled);
    }

    @Implementation
    protected static boolean nativeIsLogReporterEnabled() {
        return LogReport.enabled();
    }

    @Implementation
    protected static com.ellaza.mapdal.DateTime[] nativeGetLogRange() {
        return LogReport.range();
    }

    @Implementation
    protected static boolean nativeCommitLogReport(String[] keys, String[] values) {
        return LogReport.commit(keys, values);
    }

    @Implementation
    protected static boolean nativeEnableCompactService(boolean enabled) {
        return Options.setFlag(Options.COMPACT_SERVICE, enabled);
    }

    @Implementation
    protected static boolean nativeIsCompactServiceEnabled() {
        return Options.flag(Options.COMPACT_SERVICE);
    }

    @Implementation
    protected static void nativeSetUploadUnderWifiOnly(boolean on) {
        Options.setFlag(Options.WIFI_ONLY, on);
    }

    @Implementation
    protected static boolean nativeIsUploadUnderWifiOnly() {
        return Options.flag(Options.WIFI_ONLY);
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

    /** Writes the app's car and tells the pages: 24 written, or 25 with 9 when the user has no such car. */
    @Implementation
    protected static void nativeSetUserCar(String carGenerationId, String brandName, String modelName,
            String generationName, String brandLogoUrl, String licensePlate, short insuranceYear,
            short insuranceMonth, short insuranceDay, short purchaseYear, short purchaseMonth, short purchaseDay,
            int mileage, int lastMaintenanceMileage, short maintenanceYear, short maintenanceMonth,
            short maintenanceDay, int cid, int speedCorrect, String vinManual, String snPwd) {
        boolean written = CarStore.set(carGenerationId, brandName, modelName, generationName, brandLogoUrl, licensePlate,
                insuranceYear, insuranceMonth, insuranceDay, purchaseYear, purchaseMonth, purchaseDay, mileage,
                lastMaintenanceMileage, maintenanceYear, maintenanceMonth, maintenanceDay, cid, speedCorrect,
                vinManual, snPwd);
        // the engine reports the write later, as its callbacks do
        new Handler(Looper.getMainLooper()).post(
                () -> Engine.fire(written ? 24 : 25, written ? null : Manager.CarInfoResponseErr.accountNotExits));
    }

    @Implementation
    protected static String nativeGetCarPlateInitials() {
        return CarProfile.PLATE_INITIALS;
    }

    @Implementation
    protected static com.ellaza.obd.LocalCarModelInfoResult nativeQueryLocalCarModelInfo(String carGenerationId,
            int detailLevel) {
        // The stub ignores detailLevel, so every level gets the same answer from CarProfile.
        return CarProfile.localModelInfo(carGenerationId);
    }

    @Implementation
    protected static int nativeGetCurrentMaintenanceState(long handle) {
        return Maintenance.estimate(handle);
    }

    @Implementation
    protected static void nativeQueryRemoteMaintenanceInfo() {
        Maintenance.queryRemote(false);
    }

    @Implementation
    protected static void nativeQueryRemoteMaintenanceInfo_alarm() {
        Maintenance.queryRemote(true);
    }

    @Implementation
    protected static boolean nativeIsCarMileageRegulated() {
        return Maintenance.regulated();
    }

    @Implementation
    protected static void nativeDoCarMileageRegulating() {
        Maintenance.regulate();
    }

    /** The VIN the user typed for the car (CarInfo's vin_manual), "" for none. */
    @Implementation
    protected static String nativeGetObdVinManual() {
        return CarStore.vinManual();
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

    /** The VIN the box read from the car (empty without one); the box is no OTA-special (V3) box, so no version. */
    @Implementation
    protected static com.ellaza.obd.OtaSpecial nativeGetOtaSpecial() {
        return new com.ellaza.obd.OtaSpecial(DeviceEngine.vin(), "");
    }

    /** The maintenance state from the engine's kept scheme (none until queryRemoteMaintenanceInfo fetched one). */
    @Implementation
    protected static com.ellaza.obd.MaintenanceInfo nativeQueryMaintenanceInfoByLocalSchemeCache() {
        return Maintenance.local();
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

    // Fault codes: HealthCheck.

    @Implementation
    protected static com.ellaza.obd.FaultCodeInfoItem[] nativeQueryFaultCodeInfo(String faultCode) {
        return HealthCheck.faultCodeInfo(faultCode);
    }

    @Implementation
    protected static void nativeClearDTCs() {
        HealthCheck.clearCodes();
    }

    @Implementation
    protected static com.ellaza.obd.TripResumeOptions nativeGetTripResumeOptions() {
        return TripMerging.options();
    }

    @Implementation
    protected static boolean nativeSetTripResumeOptions(boolean enabled, int maxIntervalInMinutes) {
        return TripMerging.set(enabled, maxIntervalInMinutes);
    }

    @Implementation
    protected static String nativeGetDeviceVersion() {
        return BoxFirmware.version();
    }

    @Implementation
    protected static boolean nativeIsBluetoothConnected() {
        return DeviceEngine.isLinked();
    }

    @Implementation
    protected static boolean nativeIsDataReaderThreadRunning() {
        return DeviceEngine.isReaderRunning();
    }

    @Implementation
    protected static void nativeStopDataReaderThreadForUpgrade() {
        DeviceEngine.stopReaderForUpgrade();
    }

    @Implementation
    protected static void nativePrepareUpgradeBox() {
        DeviceEngine.prepareUpgrade();
    }

    @Implementation
    protected static boolean nativeUpgradeBox(String localPath, com.ellaza.obd.Upgrade state) {
        return DeviceEngine.upgrade(localPath, state);
    }

    @Implementation
    protected static boolean nativeSendCustomCommandRequest(String cmdString) {
        return DeviceEngine.requestCarState(cmdString);
    }

    /** Whether the box works the car's body (the pages ask by a command's text). */
    @Implementation
    protected static boolean nativeGetObdOtaSpecialSurpport(String strMac) {
        // The stub ignores strMac, so any box address gets the same answer.
        // nativeGetObdOtaSpecialState below does pass the address on.
        return DeviceEngine.carSupports();
    }

    @Implementation
    protected static int nativeGetObdOtaSpecialState(String strMac) {
        return DeviceEngine.carFeatureState(strMac);
    }

    /** The app's GPS fixes on a trip, kept by the trip's start time (TripTrack). */
    @Implementation
    protected static boolean nativeSaveGPSData(com.ellaza.obd.GpsInfo gpsInfo) {
        return TripTrack.save(gpsInfo);
    }

    @Implementation
    protected static String[][][] nativeGetGPSData(long startTime, int minute) {
        return TripTrack.read(startTime, minute);
    }

    // @@ device: methods for the box, live data, trips and tyres go above this line
}
