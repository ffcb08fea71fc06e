/*
 * Parses the payment result string into resultStatus and result by splitting it on ';'. The memo
 * part, and any other part, is ignored. An empty or null input leaves both values null.
 */
package com.ellaza.android.obd.alipay.paychange;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串：resultStatus={..};memo={..};result={..}
 */
public class AliPayResult {
	private String resultStatus;
	private String result;

	public AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String item : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result"; in the other
			// order, it would be read as result.
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	/**
	 * Takes the text between "key={" and the last '}'; for example, "result={abc}" gives "abc".
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
