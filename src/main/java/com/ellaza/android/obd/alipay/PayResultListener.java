package com.ellaza.android.obd.alipay;

/**
 * 支付结果监听
 * 
 */
public interface PayResultListener {
	/**
	 * 支付结果处理
	 * @param tradeStatus 支付结果代号
	 * @param resultStr 支付结果信息
	 */
	void onResult(int tradeStatus, String resultStr, String user_phone);
}
