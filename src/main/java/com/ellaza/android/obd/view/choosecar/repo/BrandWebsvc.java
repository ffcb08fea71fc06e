/*
 * Fetches the car brand hierarchy over HTTP and turns a brand list into alphabetical section
 * headers. getBranch builds query parameters for one level of the brand tree and passes them to
 * HttpUtil together with the caller's indicator and callback. makeBrandSections works only on a
 * list that has already been loaded.
 */
package com.ellaza.android.obd.view.choosecar.repo;

import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.android.obd.view.choosecar.BrandBundle;
import com.ellaza.obd.foundation.net.HttpCallback;
import com.ellaza.obd.foundation.net.HttpPara;
import com.ellaza.obd.foundation.net.HttpUtil;
import com.ellaza.obd.foundation.net.ProgressIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BrandWebsvc {
    private static final String TAG = "BrandWebsvc";
    /**
     * 方法:获取所有车厂
     */
    public final static String LEVEL1 = "1";

    /**
     * 方法:获取车辆型号(如 车系 产品等) 
     */
    public final static String LEVEL2 = "2";

    /**
     * 方法:获取车辆具体型号(如 车款)
     */
    public final static String LEVEL3 = "3";

    public static void getBranch(String level, String brand_id,
            ProgressIndicator indicator, HttpCallback callback) {
        HttpPara para = new HttpPara.Builder().put("_level", level)
                .put("_brand_id", brand_id).put("bt", "true").get();

        HttpUtil.get(URLConfigs.GET_BRAND2, para, indicator, callback);
    }

    /**
     * 方法:根据品牌的首字母制作section
     */
    public static List<String> makeBrandSections(List<BrandBundle> brandList) {
        // The map keeps only the first index at which each initial appears, and LinkedHashMap
        // preserves insertion order. For initials A, A, B, A the sections are A, B, in list order,
        // and the later A is not repeated.
        LinkedHashMap<String, Integer> charSections = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < brandList.size(); i++) {

            BrandBundle brand = brandList.get(i);
            String initial = brand.initialLetter;
            if (!charSections.containsKey(initial)) {
                charSections.put(initial, i);
            }

        }

        List<String> lst = new ArrayList<String>(charSections.keySet());
        return lst;
    }

}
