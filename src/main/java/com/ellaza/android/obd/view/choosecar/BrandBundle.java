/*
 * Holds the brands grouped under one upper-case initial letter, with BrandBean carrying one
 * brand's ids, pinyin, letter, image URL, level and name. Both types are Serializable.
 */
package com.ellaza.android.obd.view.choosecar;

import java.io.Serializable;
import java.util.List;

/**
 * 按首字母分组的车型品牌集合
 */
public class BrandBundle implements Serializable{

    public static class BrandBean implements Serializable{
        public String _id;
        public int _brand_id;
        public String _pinyin;
        public String _letter;// 大写标识 字母
        public String _image_url;
        public int _level;
        public int _last_id;
        public String _brand_name;
    }

    public String initialLetter;//大写标识 字母
    public List<BrandBean> brands;
}
