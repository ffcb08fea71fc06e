/*
 * Holds one brand's display values for a chooser list: its name, the pinyin spelling of the name
 * and an icon string, plus an optional BrandBean set separately. The one-argument constructor
 * leaves the pinyin, icon and bean null, and the bean's accessors are named getBrandModel and
 * setBrandModel.
 */
package com.ellaza.android.obd.view.choosecar;

public class CarBrandViewModel {
    private String name;
    private String pinYinName;
    private String icon;
    private BrandBundle.BrandBean brandBean;

    public CarBrandViewModel(String name) {
        this.name = name;
    }

    public CarBrandViewModel(String name, String pinYinName, String icon) {
        this.name = name;
        this.pinYinName = pinYinName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYinName() {
        return pinYinName;
    }

    public void setPinYinName(String pinYinName) {
        this.pinYinName = pinYinName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public BrandBundle.BrandBean getBrandModel() {
        return brandBean;
    }

    public void setBrandModel(BrandBundle.BrandBean brandBean) {
        this.brandBean = brandBean;
    }
}
