/*
 * Shows one of two remote service-terms pages in a web view, chosen by the data type set on the
 * page. setDataType does all the setup: it sets the title text, loads the matching page when the
 * network is connected or shows the offline text otherwise, and hooks the title back arrow. Back,
 * by key or arrow, returns to the user registration position.
 */
package com.ellaza.android.obd.view.user;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.NetUtils;
import com.ellaza.android.obd.widget.MyWebView;
import com.ellaza.obd.R;

public class DisclaimerPage extends BasePage{
	private View rootview;
	private MyWebView myWebView;
	private ActivityInterface aif;
	private Context context;
	private int dataType;
	public DisclaimerPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		this.rootview=rootview;
		this.aif=aif;
		this.context=context;
	}
	@Override
	public void setDataType(int dataType) {
		super.setDataType(dataType);
		this.dataType=dataType;
		// A dataType of -1 picks the first title and the second address; any other value picks the
		// second title and the first address.
		View titleView = aif.getTitleView(296);
		((TextView) titleView.findViewById(R.id.tv_title))
		.setText(dataType==-1? context.getResources().getString(R.string.user_center_service_title0):context.getResources().getString(R.string.user_center_service_title1));
		myWebView = (MyWebView) rootview.findViewById(R.id.disclaimer_webview);	
		boolean isNet = NetUtils.getInstance().isConnected(context);
		if (isNet) {
			rootview.findViewById(R.id.disc_txt)
					.setVisibility(View.GONE);
			if (dataType!=-1) {
				myWebView.loadUrl("https://r.provider.example/webSystemConfigure/2018/7/30/100/20180730024904.html");
			} else {
				myWebView.loadUrl("https://r.provider.example/webSystemConfigure/2018/7/30/100/20180730024852.html");
			}
		} else {
			// When offline, nothing is loaded into the web view; only the notice text is shown.
			rootview.findViewById(R.id.disc_txt)
					.setVisibility(View.VISIBLE);
		}
		titleView.findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();// 返回
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void goBack() {
		// No filter object is passed back.
		showPrevious(Configs.VIEW_POSITION_USER_REGISTE,null,MAnimation.push_right_in,
				MAnimation.push_right_out);
	}
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_DISCLAIMER;
	}
}
