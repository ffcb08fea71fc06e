/*
 * Holds one user's car details: generation id, plate, three DateTime values and a Bitmap icon,
 * each stored by reference through plain setters and returned unchanged by getters.
 */
package com.ellaza.android.obd.bean;

import android.graphics.Bitmap;

import com.ellaza.mapdal.DateTime;

/**
 * Every field is null until set. The three dates use DateTime from com.ellaza.mapdal, not
 * java.util.Date.
 */
public class UserCarInfo {

    private String   carGenerationId;
    private String   licensePlate;
    /**
     * Insurance, purchase and annual check dates share one type, so a swapped setter call compiles
     * without error.
     */
    private DateTime insuranceDate;
    private DateTime purchaseDate;
    private DateTime yearCheckDate;
    /**
     * Keeps a direct reference to the Bitmap, so the bitmap stays reachable for as long as this
     * object holds it.
     */
    private Bitmap   icon;

    public String getCarGenerationId() {
        return carGenerationId;
    }

    public void setCarGenerationId(String carGenerationId) {
        this.carGenerationId = carGenerationId;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public DateTime getInsuranceDate() {
        return insuranceDate;
    }

    public void setInsuranceDate(DateTime insuranceDate) {
        this.insuranceDate = insuranceDate;
    }

    public DateTime getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(DateTime purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public DateTime getYearCheckDate() {
        return yearCheckDate;
    }

    public void setYearCheckDate(DateTime yearCheckDate) {
        this.yearCheckDate = yearCheckDate;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

}
