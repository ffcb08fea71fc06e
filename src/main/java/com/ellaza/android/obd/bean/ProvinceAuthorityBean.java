/*
 * Data holder for one province entry: a short province string, the full province string and its
 * list of CityAuthorityBean entries. Each field starts null explicitly, setters store references
 * without copying, and toString includes the city list through List.toString.
 */
package com.ellaza.android.obd.bean;

import java.util.List;

/**
 * 爱车加油权限省份实体
 */
public class ProvinceAuthorityBean {

    private String                 shortProvince  = null;
    private String                 province       = null;
    private List<CityAuthorityBean> cityAuthoritys = null;

    public String getShortProvince() {
        return shortProvince;
    }

    public void setShortProvince(String shortProvince) {
        this.shortProvince = shortProvince;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CityAuthorityBean> getCityAuthoritys() {
        return cityAuthoritys;
    }

    public void setCityAuthoritys(List<CityAuthorityBean> cityAuthoritys) {
        this.cityAuthoritys = cityAuthoritys;
    }

    @Override
    public String toString() {
        // A null city list prints as "null" rather than throwing.
        return "ProvinceAuthorityBean [shortProvince=" + shortProvince + ", province=" + province
                + ", cityAuthoritys=" + cityAuthoritys + "]";
    }

}
