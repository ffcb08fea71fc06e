/*
 * Shows the credit screen inherited from CreditActivity without a title bar; the other overrides
 * only delegate to the parent.
 */
package com.ellaza.android.obd.integral;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class MileageCreditActivity extends CreditActivity{
	
	protected void onCreate(Bundle savedInstanceState) {
		 // Must come before super.onCreate, because Android rejects window feature requests once
		 // content has been set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	
	
	public void finishActivity(Activity activity) {
		super.finishActivity(activity);
	}

	  @Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
