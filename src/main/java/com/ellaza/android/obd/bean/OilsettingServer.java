/*
 * Plain data holder for one region's fuel price record: five identifying strings plus a list of
 * OilPricesBean entries, each pairing a number with a price, both kept as strings. Getters and
 * setters store and return values as given, with no parsing or validation, and every field stays
 * null until set. toString prints every field and appends the list through List.toString, which in
 * turn calls OilPricesBean.toString for each entry.
 */
package com.ellaza.android.obd.bean;

import java.util.List;

public class OilsettingServer {

    private String _AdminCode;
    private String _id;
    private String _province;
    private String _city_name;
    private String _city_pinyin;
    private String _city_letter;

    @Override
    public String toString() {
        // Reads _oilPrices even though that field is declared below, since Java fields are visible
        // throughout the class; a null list prints as "null".
        return "OilsettingServer{" + "_AdminCode='" + _AdminCode + '\'' + ", _id='" + _id + '\''
                + ", _province='" + _province + '\'' + ", _city_name='" + _city_name + '\''
                + ", _city_pinyin='" + _city_pinyin + '\'' + ", _city_letter='" + _city_letter
                + '\'' + ", _oilPrices=" + _oilPrices + '}';
    }

    /**
     * Part of the same object state despite sitting after toString; the list reference is stored
     * and returned as is, so changes made through a returned list are seen by this object.
     */
    private List<OilPricesBean> _oilPrices;

    public String get_AdminCode() {
        return _AdminCode;
    }

    public void set_AdminCode(String _AdminCode) {
        this._AdminCode = _AdminCode;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_province() {
        return _province;
    }

    public void set_province(String _province) {
        this._province = _province;
    }

    public String get_city_name() {
        return _city_name;
    }

    public void set_city_name(String _city_name) {
        this._city_name = _city_name;
    }

    public String get_city_pinyin() {
        return _city_pinyin;
    }

    public void set_city_pinyin(String _city_pinyin) {
        this._city_pinyin = _city_pinyin;
    }

    public String get_city_letter() {
        return _city_letter;
    }

    public void set_city_letter(String _city_letter) {
        this._city_letter = _city_letter;
    }

    public List<OilsettingServer.OilPricesBean> get_oilPrices() {
        return _oilPrices;
    }

    public void set_oilPrices(List<OilsettingServer.OilPricesBean> _oilPrices) {
        this._oilPrices = _oilPrices;
    }

    public static class OilPricesBean {

        private String number;
        private String price;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        @Override
        public String toString() {
            return "OilPricesBean{" + "number='" + number + '\'' + ", price='" + price + '\'' + '}';
        }
    }
}
