/*
 * Mutable record of one location fix with public fields. Numeric fields start at -1024, and the
 * mode, status and provider strings start at fixed letters until assigned. electronicType starts
 * null and the two booleans start false. Either constructor may be used, and any field can be set
 * directly afterwards.
 */
package com.ellaza.obd;

public class GpsInfo {


    //纬度
    public double latitude = -1024;

    //纬度标准 N/S(北纬/南纬)
    public String latitudeMode = "N";

    //经度
    public double longitude = -1024;

    //经度标准 E/W(东经/西经)
    public String longitudeMode = "E";

    //垂直精度 m
    public float verticalAccuracy = -1024;

    //水平精度 m
    public float horizontalAccuracy = -1024;

    //GPS 时间
    public long gpsTime = -1024;

    //GPS航向
    public float gpsCourse = -1024;

    //obd或终端车速
    public float obdSpeed = -1024;

    //海拔高度
    public double altitude = -1024;

    //GPS  绝对时间
    public long elapsedRealtimeNanos = -1024;

    //当前可用星数
    public int gpsNum = -1024;

    //定位状态 A定位 V不定位
    public String isLocation = "A";

    //定位模式 A  D
    public String locationModel = "D";

    //Gps/Network/wifi
    public String provider = "GPS";

    //定位状态 点
    public boolean isFirstpoint = false;

    //电子班采集类型
    public String electronicType  ;

    //是否失星
    public boolean isLoseStar ;


    /**
     * Keeps every field at its declared default.
     */
    public GpsInfo(){

    }

    /**
     * Sets all 18 fields. The parameter order differs from the declaration order: isFirstpoint
     * comes before locationModel and provider, so positional callers must follow this list.
     */
    public GpsInfo(double latitude, String latitudeMode, double longitude, String longitudeMode, float verticalAccuracy, float horizontalAccuracy, long gpsTime, float gpsCourse, float obdSpeed, double altitude, long elapsedRealtimeNanos, int gpsNum, String isLocation, boolean isFirstpoint, String locationModel, String provider, String electronicType, boolean isLoseStar) {
        this.latitude = latitude;
        this.latitudeMode = latitudeMode;
        this.longitude = longitude;
        this.longitudeMode = longitudeMode;
        this.verticalAccuracy = verticalAccuracy;
        this.horizontalAccuracy = horizontalAccuracy;
        this.gpsTime = gpsTime;
        this.gpsCourse = gpsCourse;
        this.obdSpeed = obdSpeed;
        this.altitude = altitude;
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
        this.gpsNum = gpsNum;
        this.isLocation = isLocation;
        this.isFirstpoint = isFirstpoint;
        this.locationModel = locationModel;
        this.provider = provider;
        this.electronicType = electronicType;
        this.isLoseStar = isLoseStar;
    }

    /**
     * Lists the fields in the constructor's parameter order and wraps string values in single
     * quotes, so a null electronicType prints as 'null'.
     */
    @Override
    public String toString() {
        return "GpsInfo{" +
                "latitude=" + latitude +
                ", latitudeMode='" + latitudeMode + '\'' +
                ", longitude=" + longitude +
                ", longitudeMode='" + longitudeMode + '\'' +
                ", verticalAccuracy=" + verticalAccuracy +
                ", horizontalAccuracy=" + horizontalAccuracy +
                ", gpsTime=" + gpsTime +
                ", gpsCourse=" + gpsCourse +
                ", obdSpeed=" + obdSpeed +
                ", altitude=" + altitude +
                ", elapsedRealtimeNanos=" + elapsedRealtimeNanos +
                ", gpsNum=" + gpsNum +
                ", isLocation='" + isLocation + '\'' +
                ", isFirstpoint=" + isFirstpoint +
                ", locationModel='" + locationModel + '\'' +
                ", provider='" + provider + '\'' +
                ", electronicType='" + electronicType + '\'' +
                ", isLoseStar=" + isLoseStar +
                '}';
    }
}
