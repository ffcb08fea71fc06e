/*
 * Holds one user's car record: model identifiers and names, plate, insurance, purchase and
 * maintenance dates, mileage, speed correction, the paired device's serial, Bluetooth MAC, type
 * and name, a server car ID, a connection password and a manually entered VIN. All fields are
 * public and mutable, so callers set and read them directly after choosing one of four
 * constructors. The constructors fill either every field, a date-and-mileage subset with an
 * invalid or caller-given cid, or defaults for all fields except brandName, brandLogoUrl,
 * modelName, generationName and snPwd, which stay null. isValid looks only at carGenerationId.
 */
package com.ellaza.obd;

import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;

/**
 * 用户车信息
 */
public final class UserCar {
    private static final String TAG = "[UserCar]";
    /**
     * Marks a record that has no cid; the no-arg and public eight-argument constructors store it,
     * while the package-private one takes a real value from its caller.
     */
    static final int INVALID_CID = -1;

    /**
     * 车型标识码
     */
    public String carGenerationId;

    /**
     * 汽车品牌名称
     */
    public String brandName;

    /**
     * 汽车品牌图片地址
     */
    public String brandLogoUrl;

    /**
     * 汽车型号
     */
    public String modelName;

    /**
     * 汽车款式
     */
    public String generationName;

    /**
     * 车牌号
     */
    public String licensePlate;

    /**
     * 保险日期
     */
    public DateTime insuranceDate;

    /**
     * 购买日期
     */
    public DateTime purchaseDate;

    /**
     * 总里程
     */
    public int totalMileage;

    /**
     * 上次保养的里程
     */
    public int lastMaintenanceMileage;

    /**
     * 最后一次保养的日期
     */
    public DateTime lastMaintenanceDate;

    /**
     * 速度校准值
     */
    public int speedCorrect;

    /**
     * 设备序列号
     */
    public String sn;

    /**
     * 设备蓝牙MAC地址
     */
    public String mac;

    /**
     * 蓝牙设备类型
     */
    public String btType;

    /**
     * 蓝牙设备名称
     */
    public String btName;

    /**
     * 车辆后台 ID
     */
    public String carId;

    /**
     * 车辆连接密码
     */
    public String snPwd;

    /**
     * Holds INVALID_CID (-1) unless the full or package-private constructor supplies a value or it
     * is assigned directly; isValid ignores it.
     */
    public int cid;

    /**
     * 手动输入的车架号
     */
    public String vinManually;

    /**
     * Copies each argument into its field unchanged, with bTname landing in btName; nothing is
     * checked or defaulted, so null strings or dates are stored as passed.
     */
    public UserCar(String carGenerationId, String brandName,
            String brandLogoUrl, String modelName, String generationName,
            String licensePlate, DateTime insuranceDate, DateTime purchaseDate,
            int totalMileage, int lastMaintenanceMileage,
            DateTime lastMaintenanceDate, int speedCorrect, int cid,
            String carId, String snPwd, String vinManually, String sn,
            String mac, String btType, String bTname) {
        super();
        this.carGenerationId = carGenerationId;
        this.brandName = brandName;
        this.brandLogoUrl = brandLogoUrl;
        this.modelName = modelName;
        this.generationName = generationName;
        this.licensePlate = licensePlate;
        this.insuranceDate = insuranceDate;
        this.purchaseDate = purchaseDate;
        this.totalMileage = totalMileage;
        this.lastMaintenanceMileage = lastMaintenanceMileage;
        this.lastMaintenanceDate = lastMaintenanceDate;
        this.speedCorrect = speedCorrect;
        this.cid = cid;
        this.carId = carId;
        this.snPwd = snPwd;
        this.vinManually = vinManually;
        this.sn = sn;
        this.mac = mac;
        this.btType = btType;
        this.btName = bTname;
    }

    /**
     * Fills only the date-and-mileage subset; brandName, brandLogoUrl, modelName, generationName,
     * snPwd and vinManually stay null and speedCorrect stays 0, unlike the no-arg constructor.
     */
    public UserCar(String carGenerationId, String licensePlate,
            DateTime insuranceDate, DateTime purchaseDate, int totalMileage,
            int lastMaintenanceMileage, DateTime lastMaintenanceDate,
            String carId) {
        super();
        this.carGenerationId = carGenerationId;
        this.licensePlate = licensePlate;
        this.insuranceDate = insuranceDate;
        this.purchaseDate = purchaseDate;
        this.totalMileage = totalMileage;
        this.lastMaintenanceMileage = lastMaintenanceMileage;
        this.lastMaintenanceDate = lastMaintenanceDate;
        // The four device fields start as empty strings rather than null, so string methods can be
        // called on them without a null check.
        this.sn = "";
        this.mac = "";
        this.btType = "";
        this.btName = "";
        this.carId = carId;
        this.cid = INVALID_CID;
    }

    /**
     * Same as the public subset constructor except that cid comes from the caller instead of
     * INVALID_CID; being package-private, only classes in this package can set cid this way.
     */
    UserCar(String carGenerationId, String licensePlate,
            DateTime insuranceDate, DateTime purchaseDate, int totalMileage,
            int lastMaintenanceMileage, DateTime lastMaintenanceDate,
            String carId, int cid) {
        super();
        this.carGenerationId = carGenerationId;
        this.licensePlate = licensePlate;
        this.insuranceDate = insuranceDate;
        this.purchaseDate = purchaseDate;
        this.totalMileage = totalMileage;
        this.lastMaintenanceMileage = lastMaintenanceMileage;
        this.lastMaintenanceDate = lastMaintenanceDate;
        this.sn = "";
        this.mac = "";
        this.btType = "";
        this.btName = "";
        this.carId = carId;
        this.cid = cid;
    }

    public UserCar() {
        super();
        this.carGenerationId = "";
        this.licensePlate = "";
        // Each date starts as a DateTime whose six short components are all zero, never null, so
        // code reading a date on a fresh record always gets an object.
        this.insuranceDate = new DateTime((short) 0, (short) 0, (short) 0,
                (short) 0, (short) 0, (short) 0);
        this.purchaseDate = new DateTime((short) 0, (short) 0, (short) 0,
                (short) 0, (short) 0, (short) 0);
        this.totalMileage = 0;
        this.lastMaintenanceMileage = 0;
        this.lastMaintenanceDate = new DateTime((short) 0, (short) 0,
                (short) 0, (short) 0, (short) 0, (short) 0);
        this.sn = "";
        this.mac = "";
        this.btType = "";
        this.btName = "";
        this.carId = "";
        this.cid = INVALID_CID;
        // A fresh record starts with speedCorrect 5, whereas the subset constructors leave it at 0
        // and the full constructor takes it as an argument.
        this.speedCorrect = 5;
        this.vinManually = "";
    }

    /**
     * Prints every field except speedCorrect and vinManually as name=value; null fields come out
     * as the text null through StringBuilder.append.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("UserCar [carGenerationId=");
        builder.append(this.carGenerationId);
        builder.append(", licensePlate=");
        builder.append(this.licensePlate);
        builder.append(", insuranceDate=");
        builder.append(this.insuranceDate);
        builder.append(", purchaseDate=");
        builder.append(this.purchaseDate);
        builder.append(", totalMileage=");
        builder.append(this.totalMileage);
        builder.append(", lastMaintenanceMileage=");
        builder.append(this.lastMaintenanceMileage);
        builder.append(", lastMaintenanceDate=");
        builder.append(this.lastMaintenanceDate);
        builder.append(", sn=");
        builder.append(this.sn);
        builder.append(", mac=");
        builder.append(this.mac);
        builder.append(", btType=");
        builder.append(this.btType);
        builder.append(", btName=");
        builder.append(this.btName);
        builder.append(", cid=");
        builder.append(this.cid);
        builder.append(", carId=");
        builder.append(this.carId);
        builder.append(", snPwd=");
        builder.append(this.snPwd);
        builder.append(", brandName=").append(brandName)
                .append(", modelName=").append(modelName)
                .append(", generationName=").append(generationName)
                .append(", brandLogoUrl=").append(brandLogoUrl).append("]");
        return builder.toString();
    }

    /**
     * 是否有效
     * <p>
     * {@link #carGenerationId carGenerationId}不能为空
     */
    public boolean isValid() {
        // Example: null or "" yields false, any non-empty string such as "A1" yields true; no
        // other field affects the result.
        return (this.carGenerationId != null)
                && !TextUtils.isEmpty(this.carGenerationId);
    }
}
