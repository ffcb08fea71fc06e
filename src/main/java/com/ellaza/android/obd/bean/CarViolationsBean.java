/*
 * Holds the violation list for one plate along with a date-time string. The total points and total
 * fines are summed from the list on first request and cached, with -1 meaning "not yet computed".
 */
package com.ellaza.android.obd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆违章
 */
public class CarViolationsBean implements Serializable {
	private String datetime = null;
	private String carnum = null;
	private List<CarViolationsInfo> carviolations = null;
	private int allScore = -1;
	private int allMoney = -1;

	public CarViolationsBean() {

	}

	public String getDatetime() {
		return this.datetime;
	}

	public void setCarNum(String carnum) {
		this.carnum = carnum;
	}

	public String getCarNum() {
		return this.carnum;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public List<CarViolationsInfo> getCarviolations() {
		return this.carviolations;
	}

	public void setCarviolations(List<CarViolationsInfo> carviolations) {
		this.carviolations = carviolations;
	}

	/**
	 * 得到总扣分
	 * 
	 * @return 总扣分，解析失败时为0
	 */
	public int getAllScore() {
		// The list must be non-null. For example, scores "3" and "6" give 9. The first score that
		// fails to parse, including null, resets the total and returns 0; because the cache then
		// holds 0 rather than -1, later calls return 0 without retrying. Replacing the list does
		// not clear the cache.
		if (allScore == -1) {
			allScore = 0;
			for (CarViolationsInfo cvi : getCarviolations()) {
				try {
					allScore += Integer.parseInt(cvi.getScore());
				} catch (Exception e) {
					allScore = 0;
					return 0;
				}
			}
		}
		return allScore;
	}

	/**
	 * 得到总罚款
	 * 
	 * @return 总罚款，解析失败时为0
	 */
	public int getAllMoney() {
		// Follows the same caching and failure rule as getAllScore, applied to each entry's money
		// string.
		if (allMoney == -1) {
			allMoney = 0;
			for (CarViolationsInfo cvi : getCarviolations()) {
				try {
					allMoney += Integer.parseInt(cvi.getMoney());
				} catch (Exception e) {
					allMoney = 0;
					return 0;
				}
			}
		}
		return allMoney;
	}
}
