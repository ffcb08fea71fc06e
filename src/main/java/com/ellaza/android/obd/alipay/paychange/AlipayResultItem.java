/*
 * Integer result codes passed to AliPay.onResult; AliPay's handler only ever produces
 * RESULT_SUCCESS, RESULT_CANCEL and RESULT_SYSTEM_EXCEPTION, and onResult makes no callback for
 * the other codes.
 */
package com.ellaza.android.obd.alipay.paychange;

public class AlipayResultItem {
	// 支付成功
	public static final int RESULT_SUCCESS = 9000;
	// 系统异常
	public static final int RESULT_SYSTEM_EXCEPTION = 4000;
	// 用户中途取消
	public static final int RESULT_CANCEL = 6001;
	// 数据格式不正确
	public static final int RESULT_FORMAT_ERROR = 4001;
	// 重新绑定
	public static final int RESULT_REBIND = 4010;
	// 拒绝支付
	public static final int RESULT_REJECT_PAY = 4003;
	// 解除绑定
	public static final int RESULT_RELEASE_BIND = 4004;
	// 需要升级
	public static final int RESULT_UPGRADE = 6000;
	// 支付失败
	public static final int RESULT_FAIL = 4006;
}
