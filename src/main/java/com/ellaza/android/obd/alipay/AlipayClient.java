/*
 * Builds an order string from the values given to the constructor, signs it with RSA and hands it
 * to MobileSecurePayer, then reports the outcome to a PayResultListener. pay() first checks the
 * secure pay service and shows a progress dialog once the payer accepts the request. mHandler
 * closes that dialog when message 1 arrives and parses the result text. The context must be an
 * Activity, because pay() casts it.
 */
package com.ellaza.android.obd.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ellaza.obd.R;

import java.net.URLEncoder;

/**
 * 支付client
 * 
 */
public class AlipayClient {
	private Context mContext;

	private String mOut_trade_no = "";
	private String mSubject = "";
	private String mBody = "";
	private String mTotal_fee = "";
	private String mNotify_url = "";
	private PayResultListener mPayResultListener;
	/**
	 * Set only when the payer accepts the request; closeProgress() dismisses it and puts it back
	 * to null.
	 */
	private ProgressDialog mProgress = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文环境
	 * @param out_trade_no
	 *            订单号
	 * @param subject
	 *            简介信息
	 * @param body
	 *            详细信息
	 * @param total_fee
	 *            金额
	 * @param notify_url
	 *            通知地址
	 */
	public AlipayClient(Context context, String out_trade_no, String subject, String body, String total_fee,
			String notify_url) {
		Intent intent = new Intent();
		String easy_br = context.getResources().getString(R.string.txt_str_program_name);
		String tv_list = context.getResources().getString(R.string.txt_str_schedule);
		String[] str = { "qq", "360", "快播", "迅雷" };
		String[] joe = { "80", "76", "55", "68" };
		intent.putExtra(easy_br, str);
		intent.putExtra(tv_list, joe);
		mContext = context;
		mOut_trade_no = out_trade_no;
		mSubject = subject;
		mBody = body;
		mTotal_fee = total_fee;
		mNotify_url = notify_url;
	}

	/**
	 * 设置支付结果监听器
	 * 
	 * @param listener
	 *            支付结果监听器
	 */
	public void setListener(PayResultListener listener) {
		mPayResultListener = listener;
	}

	/**
	 * 调用支付宝进行支付
	 */
	public void pay() {

		// Stops before building anything when the helper reports that the secure pay service is
		// not available.
		if (false == new MobileSecurePayHelper(mContext).detectMobile_sp()) {
			return;
		}

		if (checkInfo()) {
			try {
				String info = getInfo();
				// The signature covers the info string as built so far, so it must be computed
				// before the sign fields are appended.
				String sign = sign(getSignType(), info);
				sign = URLEncoder.encode(sign);
				// The final string ends in the form ...&sign="<encoded
				// signature>"&sign_type="RSA".
				info += "&sign=\"" + sign + "\"&" + getSignType();

				// start the pay.
				MobileSecurePayer msp = new MobileSecurePayer();
				// Message code 1 matches the only case handled in mHandler, and the cast requires
				// mContext to be an Activity.
				boolean bRet = msp.pay(info, mHandler, 1, (Activity) mContext);
				if (bRet) {
					// show the progress bar to indicate that we have started
					// paying.
					mProgress = BaseHelper.showProgress(mContext, null, "正在支付", false, true);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * get the trade info
	 * 
	 * @return 交易信息
	 */
	private String getInfo() {
		// 交易信息string
		String tradeInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		// Each field is written as key="value" and joined with &, with the values inserted
		// unescaped, e.g. ...&out_trade_no="A1"&subject="S".
		tradeInfo += "&";
		tradeInfo += "seller=\"" + "YOUR_PARTNER_ID" + "\"";

		tradeInfo += "&";
		tradeInfo += "out_trade_no=\"" + mOut_trade_no + "\"";

		tradeInfo += "&";
		tradeInfo += "subject=\"" + mSubject + "\"";

		tradeInfo += "&";
		tradeInfo += "body=\"" + mBody + "\"";

		tradeInfo += "&";
		tradeInfo += "total_fee=\"" + mTotal_fee + "\"";

		tradeInfo += "&";
		tradeInfo += "notify_url=\"" + mNotify_url + "\"";

		return tradeInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名类型
	 * @param content
	 *            签名内容
	 * @return 签名后的信息
	 */
	private String sign(String signType, String content) {
		// signType is not passed on; Rsa.sign receives only the content and the key.
		return Rsa.sign(content, "YOUR_RSA_PRIVATE_KEY");
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 * @return 签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 检查商户信息是否已配置
	 * 
	 * @return 是否已配置
	 */
	private boolean checkInfo() {
		String partner = "YOUR_PARTNER_ID";
		// 商户支付宝账户
		String seller = "YOUR_PARTNER_ID";
		// Reports the merchant as configured only when partner and seller are both non-null and
		// non-empty.
		if (partner == null || partner.equalsIgnoreCase("") || partner.length() <= 0 || seller == null
				|| seller.equalsIgnoreCase("") || seller.length() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * the handler use to receive the pay result. 支付结果处理，调用mPayResultListener的回调方法
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				{
					closeProgress();
					String strRet = (String) msg.obj;
					String tradeStatus = "支付失败?";
					// These defaults stand when parsing throws or when the signature check rejects
					// the result: status 4000 with the preset failure text.
					int resultStatus = 4000;
					try {
						// For a result such as resultStatus={9000};memo={ok}, the splits take the
						// text between the braces, giving 9000 and memo "ok". A missing marker or
						// a non-numeric status throws and leaves the defaults.
						int parsedStatus = Integer.parseInt(strRet.split("resultStatus=\\{")[1].split("\\}")[0]);
						String memo = strRet.split("memo=\\{")[1].split("\\}")[0];
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// 1 表示签名校验失败
						if (retVal == 1) {
							tradeStatus = "您的订单信息已被非法篡改?";
						} else {
							// The parsed status is adopted only after the signature check passes,
							// so a rejected signature still reports 4000.
							resultStatus = parsedStatus;
							if (memo.length() == 0) {
								tradeStatus = "支付失败?";
							} else {
								tradeStatus = memo;
							}
						}
					} catch (Exception e) {
					}
					// The listener is optional; without one, the result is dropped after the
					// dialog closes.
					if (mPayResultListener != null) {
						mPayResultListener.onResult(resultStatus, tradeStatus, mOut_trade_no);
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 关闭进度框
	 */
	private void closeProgress() {
		// Guarded so that repeated calls, or a result that arrives before any dialog was shown, do
		// nothing.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
	}
}
