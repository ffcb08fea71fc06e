/*
 * Result of a points or credits request: a status code drawn from the RESULT_CODE_* set, an error
 * message, sign-in and total points, task and total credits, mileage info, and a flag with a tip
 * for showing a toast. The accessors are plain with no validation.
 */
package com.ellaza.android.obd.bean;

/**
 * 积分获取结果
 * 
 */
public class ObtainResult {
	/**
	 * 成功
	 */
	public final static int RESULT_CODE_SUCCESS = 287453970;
	/**
	 * 没有数据
	 */
	public final static int RESULT_CODE_NODATA = 287453971;
	/**
	 * 解析异常
	 */
	public final static int RESULT_CODE_PARSE_ERROR = 287453972;
	/**
	 * 异常错误
	 */
	public final static int RESULT_CODE_ERROR = 287453975;
	
	/**
	 * 今日已经签到
	 */
	public final static int RESULT_CODE_ALREADY_SIGNIN = 287453976;
	
	/**
	 * 请勿重复领取
	 */
	public final static int RESULT_CODE_REPEAT_RECEIVE = 287453977;
	
	/**
	 * Total points, set by the caller as given; the class does not derive it from the other score
	 * fields.
	 */
	private int allScore;
	/**
	 * 签到成功获取的积分
	 */
	private int signInScore;
	/**
	 * 获取结果
	 */
	private int code;
	/**
	 * 错误提示内容
	 */
	private String errorMsg="";
	/**
	 * 结果码
	 */
	private int resultCode=0; 

	/**
	 * Mileage info attached to the result; it stays null unless setMileageInfo is called.
	 */
	private MileageInfo info;
	private int state;
	private int taskCredits;
	private int totalCredits;
	/**
	 * Paired with tip; the class only stores both values and does not link them.
	 */
	private boolean toast;
	private String tip;
	
	
	public int getSignInScore() {
		return signInScore;
	}

	public void setSignInScore(int signInScore) {
		this.signInScore = signInScore;
	}

	public int getAllScore() {
		return allScore;
	}

	public void setAllScore(int allScore) {
		this.allScore = allScore;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public MileageInfo getMileageInfo() {
		return info;
	}

	public void setMileageInfo(MileageInfo info) {
		this.info = info;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTaskCredits() {
		return taskCredits;
	}

	public void setTaskCredits(int taskCredits) {
		this.taskCredits = taskCredits;
	}

	public int getTotalCredits() {
		return totalCredits;
	}

	public void setTotalCredits(int totalCredits) {
		this.totalCredits = totalCredits;
	}

	public boolean isToast() {
		return toast;
	}

	public void setToast(boolean toast) {
		this.toast = toast;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	
	
}
