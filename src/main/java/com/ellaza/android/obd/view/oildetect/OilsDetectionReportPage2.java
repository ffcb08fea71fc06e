/*
 * Shows a stored oil detection report in a web view. When the page is attached with a report id in
 * its filter object, it asks the OilCheck singleton for that report. A success state arriving in
 * oilCheckGetReport has the report detail turned into a JSON string, kept in detectReportJson,
 * before the bundled HTML page is loaded. The web view's script object holds this page as its
 * report provider, so the page's script can fetch that string through
 * loadEngineCombustionStatusData. Back, by key or title arrow, returns to previousPageIndex with
 * whereIs as the filter tag.
 */
package com.ellaza.android.obd.view.oildetect;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.view.oildetect.contract.IDetectReportProvider;
import com.ellaza.android.obd.widget.MyWebView;
import com.ellaza.obd.OilCheck;
import com.ellaza.obd.OilCheckGetReportDetail;
import com.ellaza.obd.OilCheckReportItem;
import com.ellaza.obd.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilsDetectionReportPage2 extends BasePage implements IDetectReportProvider {
	private static final String TAG = "OilsDetectionReportPage2";
	private MyWebView myWebView;
	//进入页面之前的页面
	private int previousPageIndex = 88;
	private int whereIs;
	//历史检测报告（json格式）
	private String detectReportJson;
	private OilCheckGetReportDetail oilCheckGetReportDetail;
	private long reportId;

	public OilsDetectionReportPage2(Context context, ActivityInterface aif) {
		super(context, aif);
		setTitleViewOnClickListener(R.id.iv_back, new View.OnClickListener() {
			public void onClick(View arg0) {
				goBack();
			}
		});
	}

	@Override
	protected View onCreateView(Context context, LayoutInflater inflater) {
		if(this.getContentView() == null){
			this.setContentView(R.layout.oils_detection_report_page2);
			init();
		}
		return this.getContentView();
	}

	private void init() {
		myWebView = (MyWebView) getContentView().findViewById(R.id.mywebvie1);
		// Registers this page with the web view's script bridge so that the JSON built later can
		// be handed to the HTML page; init runs again on every attach, so the registration is
		// renewed each time.
		myWebView.getJsObject().getOBD().setDetectReportProvider(this);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_OILS_REPORT;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Flag 1 and the whereIs tag go in the filter object handed to the previous page, which is
	 * shown with a push-right animation.
	 */
	private void goBack() {
		FilterObj filterObj = new FilterObj();
		filterObj.setFlag(1);
		filterObj.setTag(whereIs);
		showPrevious(previousPageIndex, filterObj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onAttachedToWindow(int previousPageIndex, int currentPageIndex) {
		super.onAttachedToWindow(previousPageIndex, currentPageIndex);
		init();
		// Expects the filter objects as [Long reportId, Integer whereIs]; with an empty list no
		// report is requested and both fields keep their earlier values.
		if (getFilterObj().getObjs().size() > 0) {
			reportId = (Long) (getFilterObj().getObjs().get(0));
			OilCheck.getInstance().oilCheckGetReport(reportId);
			whereIs = (Integer)(getFilterObj().getObjs().get(1));
		}
	}
	

	@Override
	public void oilCheckGetReport(int state, Object obj) {
		super.oilCheckGetReport(state, obj);
		// Only state 226 is handled, by casting obj to the report detail; every other state is
		// ignored once the base class has seen it.
		switch (state) {
		// 获取报告成功
		case 226:
			oilCheckGetReportDetail = (OilCheckGetReportDetail) obj;
			onGetReportSuccess(oilCheckGetReportDetail);
			break;

		default:
			break;
		}
	}

	private void onGetReportSuccess(OilCheckGetReportDetail reportDetail) {
		try {
			// Maps report fields to the key names the HTML page reads, e.g. nscore goes under
			// detectionScore and each report item becomes one object in detectionItems.
			JSONObject json = new JSONObject();
			json.put("carModelInfo", reportDetail.strcarinfo);
			json.put("detectionScore", reportDetail.nscore);
			json.put("reportId", reportDetail.nreportid);
			json.put("carLicensePlate", reportDetail.strlicenseplate);
			json.put("detectionTime", reportDetail.nchecktime);
			json.put("detectionConclusionDetail", reportDetail.strchecktitle);
			JSONArray detectionItems = new JSONArray();
			// A null item array still yields an empty array, so such a report serialises with
			// "detectionItems":[].
			if(reportDetail.t_pReItem != null) {
				for (int i = 0; i < reportDetail.t_pReItem.length; i++) {
					OilCheckReportItem reportItem = reportDetail.t_pReItem[i];
					JSONObject detectionItem = new JSONObject();
					detectionItem.put("detectionItemMinValue", reportItem.dmin);
					detectionItem.put("detectionItemMaxValue", reportItem.dmax);
					detectionItem.put("exception", reportItem.strfailedcause);
					detectionItem.put("detectionValue",reportItem.dvalue);
					detectionItem.put("detectionItemName", reportItem.strname);
					detectionItem.put("detectionItemUnits", reportItem.strunit);
					detectionItems.put(detectionItem);
				}
			}
			json.put("detectionItems", detectionItems);
			detectReportJson = json.toString();
		} catch (JSONException e) {
			detectReportJson = null;
			e.printStackTrace();
		}
		// A JSONException leaves detectReportJson null, so the alert is shown
		// instead of the page.
		if (TextUtils.isEmpty(detectReportJson)) {
			showAlert("读取检测报告失败");
		} else {
			myWebView.loadUrl("file:///android_asset/html/FuelDetectionHtml/index.html");
		}
	}

	@Override
	public String loadEngineCombustionStatusData() {
		return detectReportJson;
	}

}
