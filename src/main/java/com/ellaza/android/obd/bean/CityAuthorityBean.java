/*
 * Describes a city for violation queries: the plate prefix, city code and name, which numbers a
 * query needs, how many digits of each, and a status. It is Serializable so it can be passed
 * between screens. equals and hashCode cover the same ten fields, so two beans with matching
 * values count as the same in sets and maps. Strings start as null, booleans as false and numbers
 * as 0.
 */
package com.ellaza.android.obd.bean;

import java.io.Serializable;

/**
 * 违章查询城市及其要求：车牌简称 addr、城市代码和名称，是否需要车架号（class_）、发动机号
 * （engine）、登记证书号（regist）以及各自要填的位数，和城市状态。
 */
public class CityAuthorityBean implements Serializable {
	private String addr = null;
	private String cityCode = null;
	private String cityName = null;
	/**
	 * Whether the vehicle frame number is required; classno gives how many of its digits to enter.
	 */
	private boolean class_ = false;
	private int classno = 0;
	/**
	 * Whether the engine number is required; engineno gives how many of its digits to enter.
	 */
	private boolean engine = false;
	private int engineno = 0;
	/**
	 * Whether the registration certificate number is required; registno gives how many of its
	 * digits to enter.
	 */
	private boolean regist = false;
	private int registno = 0;
	private int status = 0;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public boolean isClass_() {
		return class_;
	}

	public void setClass_(boolean class_) {
		this.class_ = class_;
	}

	public int getClassno() {
		return classno;
	}

	public void setClassno(int classno) {
		this.classno = classno;
	}

	public boolean isEngine() {
		return engine;
	}

	public void setEngine(boolean engine) {
		this.engine = engine;
	}

	public int getEngineno() {
		return engineno;
	}

	public void setEngineno(int engineno) {
		this.engineno = engineno;
	}

	public boolean isRegist() {
		return regist;
	}

	public void setRegist(boolean regist) {
		this.regist = regist;
	}

	public int getRegistno() {
		return registno;
	}

	public void setRegistno(int registno) {
		this.registno = registno;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null strings count as 0, so beans with unset fields can still be hashed.
		result = prime * result + ((addr == null) ? 0 : addr.hashCode());
		result = prime * result + ((cityCode == null) ? 0 : cityCode.hashCode());
		result = prime * result + ((cityName == null) ? 0 : cityName.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (class_ ? 1231 : 1237);
		result = prime * result + classno;
		result = prime * result + (engine ? 1231 : 1237);
		result = prime * result + engineno;
		result = prime * result + (regist ? 1231 : 1237);
		result = prime * result + registno;
		result = prime * result + status;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing classes means a subclass instance is never equal to this class, which keeps
		// equals symmetric.
		if (obj == null || getClass() != obj.getClass())
			return false;
		CityAuthorityBean other = (CityAuthorityBean) obj;
		// Every field used in hashCode is compared here, so equal beans always hash alike.
		return equal(addr, other.addr) && equal(cityCode, other.cityCode)
				&& equal(cityName, other.cityName) && class_ == other.class_
				&& classno == other.classno && engine == other.engine
				&& engineno == other.engineno && regist == other.regist
				&& registno == other.registno && status == other.status;
	}

	private static boolean equal(String a, String b) {
		// Two nulls count as equal; a null and a non-null never do.
		return a == null ? b == null : a.equals(b);
	}
}
