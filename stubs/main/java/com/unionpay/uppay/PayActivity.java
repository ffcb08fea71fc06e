/* Stand-in for the UnionPay payment plug-in (not served by any registry): the app only names this class; it is never started. */
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
