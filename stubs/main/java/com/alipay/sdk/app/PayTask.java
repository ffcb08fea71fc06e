/* Stand-in for the Alipay payment SDK (not served by any registry): only the members this app calls; never charges, always answers unpaid. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Status 6001: the payment was cancelled, so the caller takes its not-paid path. */
    private static final String NOT_PAID_RESULT =
            "resultStatus={6001};memo={payment not available in this build};result={}";

    public PayTask(Activity activity) {
    }

    /** Non-empty, so the caller goes on to pay() and hears the not-paid answer. */
    public String getVersion() {
        return "stand-in";
    }

    /** Always unpaid; the order is not sent anywhere. */
    public String pay(String orderInfo) {
        return NOT_PAID_RESULT;
    }
}
