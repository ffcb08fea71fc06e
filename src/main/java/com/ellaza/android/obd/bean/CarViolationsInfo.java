/*
 * One traffic violation record: time, action, place, fine and points, all kept as the strings the
 * server sent. It is Serializable, so it can travel in an Intent or Bundle. Each field starts as
 * null until its setter is called.
 */
package com.ellaza.android.obd.bean;

import java.io.Serializable;

/**
 * 一条违章记录：时间、行为、地点、罚款和扣分（均为服务器给的字符串）。
 */
public class CarViolationsInfo implements Serializable {
	private String datetime = null;
	private String action = null;
	private String area = null;
	private String money = null;
	private String score = null;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
