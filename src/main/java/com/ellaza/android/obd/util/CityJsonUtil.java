/*
 * Parses a JSON object of provinces into one list of provinces, each with its own cities, and a
 * separate list of municipality cities, both held by a single lazily created instance.
 * psrseCityJson builds both lists; the getters return whatever the last successful parse left, or
 * null before any parse. Two private helpers obtain the JSON text, one from a POST response that
 * is handed straight to psrseCityJson and one read from an asset file and returned to the caller.
 */
package com.ellaza.android.obd.util;

import android.content.res.AssetManager;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.bean.CityAuthorityBean;
import com.ellaza.android.obd.bean.ProvinceAuthorityBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityJsonUtil {

	/**
	 * Filled by psrseCityJson; holds only provinces that kept at least one non-municipality city.
	 */
	private ArrayList<ProvinceAuthorityBean> provinceList;
	/**
	 * Municipality cities gathered from every province's city array, in parse order.
	 */
	private ArrayList<CityAuthorityBean> municipalityList;
	private CityJsonUtil() {
	}
	
	private static final class InstanceHolder {
		/**
		 * Created on first access to the holder class, which the JVM initializes once, so
		 * getInstance needs no locking.
		 */
		private static final CityJsonUtil INSTANCE = new CityJsonUtil();
	}

	public static CityJsonUtil getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public ArrayList<ProvinceAuthorityBean> getProvinceList(){
		if(provinceList == null){
		}
		return provinceList;
	}
	
	public ArrayList<CityAuthorityBean> getMunicipalityList(){
		if(municipalityList == null){
		}
		return municipalityList;
	}
	
	public void psrseCityJson(String jsonStr) throws JSONException{
		// Parsing runs only when either list is null or empty; once both hold entries, later calls
		// return without reading jsonStr.
		if(provinceList == null || provinceList.size()<=0 || municipalityList ==null || municipalityList.size()<=0){
			synchronized (this) {
				// Both lists are replaced before parsing, so a JSONException thrown partway leaves
				// them holding only what was added before the failure.
				provinceList = new ArrayList<ProvinceAuthorityBean>();
				municipalityList = new ArrayList<CityAuthorityBean>();
				JSONObject jsonObject = new JSONObject(jsonStr);
				Iterator<?> it = jsonObject.keys();
				while (it.hasNext()) {
					ProvinceAuthorityBean authorityBean = new ProvinceAuthorityBean();
					String provinceName = it.next().toString();
					authorityBean.setShortProvince(provinceName);
					// Each top-level key is a short province name whose value must be an object
					// with a "province" string and a "citys" array; any other value type fails the
					// cast.
					JSONObject obj = (JSONObject) jsonObject.get(provinceName);
					authorityBean.setProvince(obj.getString("province"));
					JSONArray citysObj = (JSONArray) obj.get("citys");
					List<CityAuthorityBean> cityArray = new ArrayList<CityAuthorityBean>();
					CityAuthorityBean cityBean = null;
					for (int i = 0; i < citysObj.length(); i++) {
						cityBean = new CityAuthorityBean();
						// Each array element is re-parsed from its string form into its own
						// JSONObject.
						JSONObject citysJson = new JSONObject(citysObj.getString(i));
						cityBean.setCityCode(citysJson.getString("city_code"));
						cityBean.setCityName(citysJson.getString("city_name"));
						cityBean.setAddr(citysJson.getString("abbr"));
						// The flag is 1 or not; "engineno" is read only when it is 1, so
						// {"engine":0} needs no "engineno", while {"engine":1} without it throws
						// JSONException.
						cityBean.setEngine(citysJson.getInt("engine") == 1);
						if(citysJson.getInt("engine") == 1){
							cityBean.setEngineno(citysJson.getInt("engineno"));
							cityBean.setEngine(true);
						}
						// Same pattern as engine: "classno" is required only when "class" is 1.
						cityBean.setClass_(citysJson.getInt("class") == 1);
						if(citysJson.getInt("class") == 1){
							cityBean.setClassno(citysJson.getInt("classno"));
							cityBean.setClass_(true);
						}
						cityBean.setRegist(citysJson.getInt("regist") == 1);
						if(citysJson.getInt("regist") == 1){
							cityBean.setRegistno(citysJson.getInt("registno"));
						}
						// "status" is required for every city and is stored as given.
						cityBean.setStatus(citysJson.getInt("status"));
						//增加4个直辖市到单独列表中
						if ("北京天津上海重庆".contains(cityBean.getCityName())) {
							// A city whose name appears as a substring of the four-municipality
							// string goes here instead of into its province's list.
							municipalityList.add(cityBean);
						}else{
							cityArray.add(cityBean);
						}
					}
					//不包含这些城市则添加城市列表
					if(!cityArray.isEmpty()){
						// A province whose cities all went to the municipality list is left out of
						// provinceList.
						authorityBean.setCityAuthoritys(cityArray);
						provinceList.add(authorityBean);
					}
				}
			}
		}
	}
	
	/**
	 * Fetches the city list only while either list is still missing or empty.
	 */
	private void getJsonDateFromNet(){
		if(provinceList == null || provinceList.size()<=0 || municipalityList ==null || municipalityList.size()<=0){
			OBDHttpHandler httpHandler = new OBDHttpHandler(OBDApplication.getInstance().getApplicationContext());
			httpHandler.setRequest("http://wireless.example/wzcx/services/CityList?", HttpHandler.HttpRequestType.POST);
			httpHandler.execute();
			httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				
				@Override
				public void onResponse(int code, String message, byte[] content) {
					try {
						// The body is decoded as UTF-8 and parsed once here as a check; malformed
						// JSON throws and is only printed, so psrseCityJson is not reached.
						new JSONObject(new String(content,"UTF-8"));
						psrseCityJson(new String(content,"UTF-8"));	
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private String getJsonDateFromLocal(){
		AssetManager am = OBDApplication.getInstance().getAssets();
		InputStream is = null; 
		StringBuilder sb = new StringBuilder();
		try {
			is = am.open("cityjson.json"); 
			// No charset is given, so the asset is decoded with the platform default charset.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			String str = null;
			while ((str = bufferedReader.readLine()) != null) { 
				// Lines are joined without newlines.
				sb.append(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// On an IOException the text read so far is returned, which may be empty.
		return sb.toString();
	}
	
}
