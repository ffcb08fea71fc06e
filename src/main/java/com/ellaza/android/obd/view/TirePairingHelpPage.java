/*
 * Shows a help page whose content depends on the integer tag in the FilterObj handed over by the
 * page that opened it. Tag 1 shows the web view and loads the pairing help address; tag 2 hides
 * the web view and shows a local help layout instead. The constructor finds the views and wires
 * the title back button, so the attach callback only has to switch visibility and title. The title
 * back button and the hardware back key both return to page index 1 with a right-slide animation.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.MyWebView;
import com.ellaza.obd.R;

/**     
* @Description: 胎压配对帮助页面
*/
public class TirePairingHelpPage extends BasePage implements OnClickListener{
	private static final String ENGING_CHECK_HELP = "http://help.example/adin/obd/help/20160913/OBDhelp.html";
	private static final String TIRE_PAIRING_HELP = "http://help.example/adin/obd/help/index.html";
	private TextView tv_title;
	private MyWebView webView;
	private View mRootView;
	private Context mContext;
	/**
	 * Page index that goBack passes to showPrevious; it is fixed, so this page returns to the same
	 * page whatever opened it.
	 */
	private int previousPageIndex = 1;
	private LinearLayout ll_help;

	public TirePairingHelpPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		mRootView = rootview;
		mContext = context;
		init();

	}
	
	private void init(){
		this.setTitleViewOnClickListener(R.id.iv_back, this);
		webView = (MyWebView) mRootView.findViewById(R.id.web_pairing_help);
		// The title view is looked up by this page's own position, so getMyViewPosition must
		// already return the right constant while the constructor runs.
		tv_title = (TextView) getTitleView(getMyViewPosition()).findViewById(R.id.tv_title);
		ll_help = (LinearLayout) mRootView.findViewById(R.id.ll_help);
	}
	@Override
	public void onAttachedForUmeng(int fromViewFlag, int containerViewFlag) {
		super.onAttachedForUmeng(fromViewFlag, containerViewFlag);
		FilterObj filterObj = getFilterObj();
		if(filterObj!=null){
			// The tag is cast to Integer, so callers must set an int tag; TirePairingPage sets 1.
			// Any value other than 1 or 2 leaves the title and both views unchanged.
			if(2 == (Integer)filterObj.getTag()){
				tv_title.setText("发动机燃烧状况检测帮助");
				ll_help.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}else if(1 == (Integer)filterObj.getTag()){
				tv_title.setText("配对帮助");
				ll_help.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				loadWeb(TIRE_PAIRING_HELP);
			}
		}
	}
	
	private void loadWeb(String loadUrl) {
		// The context is cast to Activity, so this page must be built with an Activity. With no
		// network only a long toast appears, and the web view keeps whatever it showed before.
		if (UtilTools.isNetworkAvailable((Activity)mContext)) {
			webView.loadUrl(loadUrl);
		} else {
			Toast.makeText(mContext, "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_PAIRING_HELP;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			flag = true;
			break;
		default:
			// Keys other than back go to the base page, which decides whether they are consumed.
			flag = super.onKeyDown(keyCode, event);
			break;
		}

		return flag;
	}

	private void goBack() {
		showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

}
