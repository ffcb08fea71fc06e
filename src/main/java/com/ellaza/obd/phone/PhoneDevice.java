/*
 * Holds a handset's brand and model and answers case-insensitive checks on whether the device
 * matches a given brand, or a given brand and model.
 */
package com.ellaza.obd.phone;

import java.io.Serializable;

/**
 * 手机设备.
 */
public class PhoneDevice implements Serializable {

    /**
     * 品牌.
     */
    public String brand;
    /**
     * 型号.
     */
    public String model;

    @Override
    public String toString() {
        return String.format("brand=%s, model=%s", brand, model);
    }

    /**
     * 检查设备与指定的品牌是否匹配.
     *
     * @param brand 品牌
     * @return 设备与指定的品牌是否匹配
     */
    private boolean isBrandEqual(String brand) {
        // Null matches only null; otherwise both sides are upper-cased, so "oppo" matches "OPPO",
        // and a non-null brand against a null argument yields false through equals(null).
        return this.brand == null ? brand == null : this.brand.toUpperCase()
                .equals(brand == null ? null : brand.toUpperCase());
    }

    /**
     * 是否与指定的机型匹配.
     *
     * @param model 要检查的机型
     * @return 是否与指定的机型匹配
     */
    private boolean isModelEqual(String model) {
        // Same rule as the brand check: null only matches null, and other values compare
        // upper-cased.
        return this.model == null ? model == null : this.model.toUpperCase()
                .equals(model == null ? null : model.toUpperCase());
    }

    /**
     * 是否为 R9。
     *
     * @return 是否为 R9
     */
    public boolean is_oppo_r9() {
        // Both the brand and the model must match, each without regard to case.
        return this.isBrandEqual("OPPO") && this.isModelEqual("");
    }

    /**
     * 是否为Meizu 的手机
     */
    public boolean is_Meizu() {
        return this.isBrandEqual("");
    }
}
