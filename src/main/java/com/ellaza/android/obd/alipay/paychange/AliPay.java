/*
 * Builds an Alipay order string, signs it, and runs it through the SDK's PayTask on a background
 * thread, then turns the returned status into a finish callback. pay() stores the order number and
 * activity, assembles the key="value" pairs with getOrderInfo, signs them with sign, URL-encodes
 * only the signature, and appends it with getSignType. The worker thread posts the raw result
 * string to mHandler, which parses it with AliPayResult and passes a mapped code to onResult.
 * onResult calls the FinishListener with 0 and the order number, or with 1 and null. The listener
 * must be set before the result arrives, or the outcome is dropped.
 */
package com.ellaza.android.obd.alipay.paychange;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ellaza.android.obd.alipay.GoodsInfoBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPay {
	/**
	 * Stored by pay so the worker thread can build the PayTask after pay has returned.
	 */
	private Activity mActivity;

	/**
	 * Kept between pay and the handler: it is handed to the listener on success and used for the
	 * order-state request.
	 */
	private String mOrderNo;
	/**
	 * Message "what" value that tags the PayTask result posted from the worker thread.
	 */
	private static final int SDK_PAY_FLAG = 11;
	private static final int SDK_CHECK_FLAG = 12;
	// 获取激活结果
	private static final int MSG_GET_ACTIVATION = 2;
	
	public AliPay(){
	}
	
	public void pay(String priUrl,String orderNo,Activity activity,GoodsInfoBean goodsInfoBean){
		mOrderNo = orderNo;
		mActivity=activity;
		String notifyUrl = priUrl;
		String goodsName=goodsInfoBean.getGoodsName();
		String goodsNumber=goodsInfoBean.getGoodsNumber();
		String orderInfo = getOrderInfo(goodsName, goodsNumber, goodsInfoBean.getGoodsPrice(),mOrderNo,notifyUrl);
		String sign=sign(orderInfo);
		try {
			// 仅需对sign 做URL编码；没有可用的商户私钥时sign为null，订单不带签名
			sign=URLEncoder.encode(sign == null ? "" : sign, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The result has the form orderInfo&sign="<encoded>"&sign_type="RSA"; only the signature
		// is URL-encoded, and the order fields stay as raw quoted text.
		final String payInfo=orderInfo+"&sign=\"" + sign + "\"&" + getSignType();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				// The payment runs only when the SDK reports a non-empty version; otherwise no
				// message is posted and the listener is never called.
				if (!TextUtils.isEmpty(alipay.getVersion())) {
					String pay_result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = pay_result;
					// Sending the result through the handler moves its handling off the worker
					// thread and onto the handler's looper thread.
					mHandler.sendMessage(msg);
				}

			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Created during field initialisation without an explicit Looper, so it binds to the looper of
	 * the thread that constructs AliPay; that thread must have a Looper.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AliPayResult payResult = new AliPayResult((String) msg.obj);
				// 同步获取结果返回码
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					onResult(AlipayResultItem.RESULT_SUCCESS);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// "8000" 结果待确认，按未成功返回
					onResult(AlipayResultItem.RESULT_SYSTEM_EXCEPTION);
				} else if(TextUtils.equals(resultStatus, "6001")){
					onResult(AlipayResultItem.RESULT_CANCEL);
				}else if(TextUtils.equals(resultStatus,"6002")){
					// "6002" 网络异常，按未成功返回
					onResult(AlipayResultItem.RESULT_SYSTEM_EXCEPTION);
				}else {
					onResult(AlipayResultItem.RESULT_SYSTEM_EXCEPTION);
				}
				break;
			}
			// A message with what 2 calls getOrderState with the stored order number rather than
			// with any value carried in the message.
			case MSG_GET_ACTIVATION:{
				getOrderState(mOrderNo);
				break;
			}
			default:
				break;
			}
		};
	};
	 /**
	  * 生成支付宝订单信息
	  * @param goodsName
	  * @param goodsNumber
	  * @param goodsPrice
	  * @param sTradeNo
	  * @param notifyUrl
	  * @return 订单信息
	  */
	 
		public  String getOrderInfo(String goodsName, String goodsNumber, String goodsPrice,String sTradeNo,String notifyUrl) {
			// 签约合作者身份ID
			String orderInfo = "partner=" + "\"" + PARTNER + "\"";
			// 签约卖家支付宝账号
			orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
			// 商户网站唯一订单号
			orderInfo += "&out_trade_no=" + "\"" + sTradeNo + "\"";
			// 商品名称
			orderInfo += "&subject=" + "\"" + goodsName + "\"";
			// 商品详情
			orderInfo += "&body=" + "\"" + goodsNumber + "\"";
			// 商品金额
			orderInfo += "&total_fee=" + "\"" + goodsPrice + "\"";
			// 服务器异步通知页面路径
			orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
			// 服务接口名称， 固定值
			orderInfo += "&service=\"mobile.securitypay.pay\"";
			// 支付类型， 固定值
			orderInfo += "&payment_type=\"1\"";
			// 参数编码， 固定值
			orderInfo += "&_input_charset=\"utf-8\"";
			// 未付款交易的超时时间：30分钟
			orderInfo += "&it_b_pay=\"" + "30m" + "\"";
			// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
			orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";
			// Values are placed unescaped inside double quotes; for example, trade number A1 gives
			// the fragment &out_trade_no="A1".
			return orderInfo;
		}

		/**
		 * 用商户私钥对订单信息签名
		 * @param content
		 * @return 签名
		 */
	 public String sign(String content){
		 // Signs with the RSA_PRIVATE constant; pay substitutes an empty string when this returns
		 // null.
		 return AliPaySignUtils.sign(content,RSA_PRIVATE);
	 }
	 public String getSignType() {
			return "sign_type=\"RSA\"";
		}
	 
	 public static final String PARTNER = "YOUR_PARTNER_ID";
	 // 商户收款账号
	 public static final String SELLER = "YOUR_SELLER_ID";
	 // 商户私钥
	 public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	 // 支付宝公钥
	 public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaA0WwfNokAqDyXNu39oY6aXJbx4HKz5Iv853s"
	 + " uYNGtwkSQZxeInMgg6ILF5ZtsEss0JY7TdPQuKOWINldTI6TDCONfJ4Z7/WEa9z"
	 + "pcFeGzjh2IIev PmsFxj2y4eO9CbzMPaq6SuaANQD+rUODL3bObR8cRZHULfdktoK"
	 + "MeAAewwIDAQAB";
	 
	 /***************************************
		 * 支付结果返回
		 ***************************************
		 * @param resultCode
		 */
		public void onResult(int resultCode) {
			// RESULT_CANCEL and RESULT_SYSTEM_EXCEPTION both report failure as (1, null), and
			// RESULT_SUCCESS reports (0, mOrderNo); any other code calls nothing.
			switch (resultCode) {
			case AlipayResultItem.RESULT_CANCEL:
			case AlipayResultItem.RESULT_SYSTEM_EXCEPTION:
				if(mFinishListener!=null){
					mFinishListener.onFinishListener(1, null);
				}
				break;
			case AlipayResultItem.RESULT_SUCCESS:
				if(mFinishListener!=null){
					mFinishListener.onFinishListener(0, mOrderNo);
				}
				break;
			}
		}
		/**
		 * Has an empty body here and is protected, so a subclass can override it to query the
		 * order state.
		 */
		protected void getOrderState(String result) {
		}
		private FinishListener mFinishListener;
		public void setOnFinishListener(FinishListener listener){
			mFinishListener=listener;
		}
		
		/**
		 * Receives the final outcome on the handler's thread; orderType 0 carries the order number
		 * in o, and orderType 1 carries null.
		 */
		public interface FinishListener{
			//orderType:0,success;1,failed
			public void onFinishListener(int orderType,Object o);
		}
}
