/*
 * Serializable vehicle record holding the plate number, vehicle type, engine, class and
 * registration numbers, and city authority info. getCarNum upper-cases the stored plate, and
 * getCarLicenceNum prefixes it with the city's address string. The static helpers split a full
 * plate into its first character and the remainder. equals and hashCode compare all eight fields
 * on their stored values, so records whose carNum differs only in letter case are unequal even
 * though getCarNum returns the same text for both.
 */
package com.ellaza.android.obd.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 车辆基本信息
 */
public class CarInfoBean implements Serializable {
	private CityAuthorityBean cityAuthorityBean = null; // 城市授权信息
	private String carNum = null;
	private int carType = 0;
	private String engineno = null;
	private String classno = null;
	private String registno = null;
	/**
	 * Defaults to the string "0" rather than null, so equals and hashCode see "0" until it is set.
	 */
	private String change = "0";
	/**
	 * true:本地车辆
	 */
	private boolean isLocalCar = true;
	
	public boolean isLocalCar() {
		return isLocalCar;
	}

	public void setLocalCar(boolean isLocalCar) {
		this.isLocalCar = isLocalCar;
	}

	
	
	public CityAuthorityBean getCityAuthorityBean() {
		return cityAuthorityBean;
	}

	public void setCityAuthorityBean(CityAuthorityBean cityAuthorityBean) {
		this.cityAuthorityBean = cityAuthorityBean;
	}

	public String getCarNum() {
		// Upper-cases on every call while the stored value keeps its original case; carNum must be
		// set first, because the default null throws a NullPointerException here.
		return this.carNum.toUpperCase();
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getRegistno() {
		return registno;
	}

	public void setRegistno(String registno) {
		this.registno = registno;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getCarLicenceNum() {
		// Returns "" when there is no city info; otherwise it joins the two parts, so address "京"
		// and plate "a12345" give "京A12345".
		return getCityAuthorityBean()==null?"":getCityAuthorityBean().getAddr() + getCarNum();
	}
	public static String getAdds(String hphm) {
		// Takes the first character, so "京A12345" gives "京"; null or empty input gives null.
		return TextUtils.isEmpty(hphm)?null:hphm.substring(0, 1);
	}

	public static String getCarNo(String hphm) {
		// Drops the first character, so "京A12345" gives "A12345", with no case change; null or
		// empty input gives null.
		return TextUtils.isEmpty(hphm)?null:hphm.substring(1);
	}

	@Override
	public String toString() {
		return "CarInfoBean [cityAuthorityBean=" + cityAuthorityBean + ", carNum=" + carNum + ", carType=" + carType
				+ ", engineno=" + engineno + ", classno=" + classno + ", registno=" + registno + ", change=" + change
				+ ", isLocalCar=" + isLocalCar + "]";
	}

	@Override
	public int hashCode() {
		// Folds each field in with multiplier 31, using 0 for null and 1231 or 1237 for the
		// boolean, over the same fields that equals compares.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((carNum == null) ? 0 : carNum.hashCode());
		result = prime * result + carType;
		result = prime * result + ((change == null) ? 0 : change.hashCode());
		result = prime * result + ((cityAuthorityBean == null) ? 0 : cityAuthorityBean.hashCode());
		result = prime * result + ((classno == null) ? 0 : classno.hashCode());
		result = prime * result + ((engineno == null) ? 0 : engineno.hashCode());
		result = prime * result + (isLocalCar ? 1231 : 1237);
		result = prime * result + ((registno == null) ? 0 : registno.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so an instance of a subclass is never equal to a
		// CarInfoBean.
		if (getClass() != obj.getClass())
			return false;
		CarInfoBean other = (CarInfoBean) obj;
		if (carNum == null) {
			if (other.carNum != null)
				return false;
		} else if (!carNum.equals(other.carNum))
			return false;
		if (carType != other.carType)
			return false;
		if (change == null) {
			if (other.change != null)
				return false;
		} else if (!change.equals(other.change))
			return false;
		if (cityAuthorityBean == null) {
			if (other.cityAuthorityBean != null)
				return false;
		} else if (!cityAuthorityBean.equals(other.cityAuthorityBean))
			return false;
		if (classno == null) {
			if (other.classno != null)
				return false;
		} else if (!classno.equals(other.classno))
			return false;
		if (engineno == null) {
			if (other.engineno != null)
				return false;
		} else if (!engineno.equals(other.engineno))
			return false;
		if (isLocalCar != other.isLocalCar)
			return false;
		if (registno == null) {
			if (other.registno != null)
				return false;
		} else if (!registno.equals(other.registno))
			return false;
		return true;
	}

	
}
