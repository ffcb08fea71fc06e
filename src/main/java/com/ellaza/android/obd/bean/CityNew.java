/*
 * Holds the city entries of the refuelling city list as Gson fills them straight from the JSON
 * keys, so DataBean has getters but no setters. DataBean.sort puts a list into pinyin order in
 * place.
 */
package com.ellaza.android.obd.bean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 加油城市列表（服务器 JSON 经 Gson 解析）。
 */
public class CityNew {

	/** 一个城市：id、名称、拼音和首字母，字段名与 JSON 键相同 */
	public static class DataBean {
		private String _id;
		private String _city_name;
		private String _city_pinyin;
		private String _city_letter;

		public String get_id() {
			return _id;
		}

		public String get_city_name() {
			return _city_name;
		}

		public String get_city_pinyin() {
			return _city_pinyin;
		}

		public String get_city_letter() {
			return _city_letter;
		}

		/** 按拼音排序 */
		public static void sort(List<DataBean> list) {
			Collections.sort(list, new Comparator<DataBean>() {
				@Override
				public int compare(DataBean lhs, DataBean rhs) {
					// String.compareTo orders by UTF-16 code units, so case counts, and each
					// element needs a non-null pinyin or the sort throws NullPointerException.
					return lhs._city_pinyin.compareTo(rhs._city_pinyin);
				}
			});
		}
	}
}
