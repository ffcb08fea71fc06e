/*
 * Static key-value store over the private SharedPreferences file "MAPBARODB", with keys and values
 * given as enum constants. init() must run first: until it does, every save returns false, getData
 * and getString return null, and getInt returns -1.
 */
package com.ellaza.android.obd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储类，键值对存储
 */

public class StorageLogic {
	static Context mContext = null;

	static public void init(Context aContext) {
		// Only the first context is kept; later calls do nothing.
		if(mContext == null) {
			mContext = aContext;
			mSp = mContext.getSharedPreferences("MAPBARODB", Context.MODE_PRIVATE);
			mEditor = mSp.edit();
		}
	}
	
	public enum mKey implements AhdEnumKey {
		OBD_ORIENTATION,
	}
	public enum mValue implements AhdEnumValue {
		OBD_ORIENTATION_P,
		OBD_ORIENTATION_R,
	}
	
	static SharedPreferences mSp = null;
	static SharedPreferences.Editor mEditor = null;

	/**
	 * 保存键值对
	 */
	public static boolean saveData(AhdEnumKey aKey, AhdEnumValue aValues) {
		if(mEditor == null) 
			return false;
		mEditor.putString(aKey.toString(), aValues.toString());
		// commit() writes synchronously before the method returns true, whatever the commit result
		// is.
		mEditor.commit();
		return true;
	}
	/*
	*获取数据
	*/
	public static AhdEnumValue getData(AhdEnumKey aKey, AhdEnumValue aDefault) {
		if(mSp == null) 
			return null;
		String str = mSp.getString(aKey.toString(), null);
		if(str != null)
			aDefault = Enum.valueOf(mValue.class, str);
		return aDefault;
	}
	public static boolean saveInt(AhdEnumKey aKey, int aInt) {
		if(mEditor == null) 
			return false;
		mEditor.putInt(aKey.toString(), aInt);
		mEditor.commit();
		return true;
	}
	public static int getInt(AhdEnumKey aKey, int aDefault) {
		if(mSp == null) 
			return -1;
		return mSp.getInt(aKey.toString(), aDefault);
	}
	/**
	 * 保存String
	 * key
	 * aStr
	 * return true if 成功，false if 失败.
	 * **/
	public static boolean saveString(AhdEnumKey aKey, String aStr) {
		if(mEditor == null) 
			return false;
		mEditor.putString(aKey.toString(), aStr);
		mEditor.commit();
		return true;
	}
	/**
	 * 获取String
	 * key
	 * str default
	 * return String
	 * **/
	public String getString(AhdEnumKey aKey, String str) {
		if(mSp == null) 
			return null;
		return mSp.getString(aKey.toString(), str);
	}
}
