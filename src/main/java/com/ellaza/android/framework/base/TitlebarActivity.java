/*
 * Shows a title bar whose back button finishes the activity, above a content area where subclasses
 * swap fragments with showFragment. onCreate must run first, because it sets the layout that holds
 * both the back button and the fragment container.
 */
package com.ellaza.android.framework.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.ellaza.obd.R;

/**
 * 带标题栏的 Activity：标题栏的返回按钮关闭本页，标题栏下面的内容区放一个 Fragment。
 */
public class TitlebarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before findViewById, or the back button lookup finds nothing.
		setContentView(R.layout.titlebar_activity);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 在内容区显示 fragment；addToBackStack 为 true 时按返回键回到之前的内容 */
	protected void showFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// replace removes whatever fragment is in container1, so only one fragment is shown at a
		// time.
		transaction.replace(R.id.container1, fragment);
		if (addToBackStack) {
			// A null name is enough, since the entry is only popped by the back key and never
			// looked up by name.
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
