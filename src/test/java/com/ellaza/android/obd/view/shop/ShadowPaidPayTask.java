package com.ellaza.android.obd.view.shop;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test only: the Alipay stand-in answering paid (status 9000), for the tests that ask for it with @Config. */
@Implements(PayTask.class)
public class ShadowPaidPayTask {

	@Implementation
	protected String pay(String orderInfo) {
		return "resultStatus={9000};memo={};result={}";
	}
}
