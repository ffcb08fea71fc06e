/*
 * Form page for registering a car for traffic-violation lookups, and for editing or deleting a car
 * handed over by the violation info page. On construction it defaults to Beijing. setFilterObj
 * switches it into edit mode, and onRestart applies a city picked on the city page. initRegular
 * then reshapes the engine and frame fields to match the chosen city. Save validates the input,
 * then either queries violations to add the car, or sends an update. If an edit changes the plate,
 * it adds the new plate first and deletes the old one once the query succeeds, with isModify
 * carrying that across the two callbacks. Each network listener updates CarStorageManager and
 * navigates on the UI thread.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.AsyncTaskEx;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.android.obd.bean.CarInfoBean;
import com.ellaza.android.obd.bean.CarViolationsBean;
import com.ellaza.android.obd.bean.CityAuthorityBean;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.CarStorageManager;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.util.ViolationFileHelper;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page that acts as its own click listener for the back icon, city row, save and delete buttons;
 * it stays in add mode until a CarInfoBean arrives through setFilterObj.
 */
public class ViolationAddCarPage extends BasePage implements View.OnClickListener {

	private static final String TAG = "ViolationAddCarPage";
	/** 违章信息的key */
	public static final String CAR_VIOLATION_STRING = "carviolation";

	/**
	 * Request codes passed as the first argument of showPage when returning to the info page. The
	 * delete path passes a literal 0, the same value as DELETE_CAR.
	 */
	public static final int SAVE_CAR = 4;
	public static final int DELETE_CAR = 0;
	public static final int EDIT_CAR = 2;

	/** 网络连接超时时间 */
	public static final int connectTimeOut = 60;

	private RelativeLayout rl_city;
	private TextView tv_city;
	private EditText et_carNum;
	private EditText et_engineNum;
	private EditText et_carFrameNum;
	private View rl_carNum, rl_engineNum, rl_carFrame;
	private TextView tv_cityNickName;
	private View tv_save, tv_delete;
	/**
	 * Carrier handed to the info page after a successful query or delete: its tag is carInfoBean,
	 * and after a query its bundle holds the violations under CAR_VIOLATION_STRING.
	 */
	private FilterObj filterObj;

	/**
	 * Car received in edit mode, and null in add mode; its licence number is the old plate used
	 * for comparison and deletion.
	 */
	private CarInfoBean carInfoFormInfoPage;
	private CityAuthorityBean cityBeanFormInfoPage;// 从违章中心带过来的城市
	/**
	 * Working copy that buildCarinfoBean overwrites from the form before each save, query or
	 * delete.
	 */
	private CarInfoBean carInfoBean = new CarInfoBean();
	private CityAuthorityBean cityAuthorityBean;// 用于新增页面选择的城市
	/**
	 * Assigned only in onRestart from the city picker's bundle, and sent as the province
	 * parameter.
	 */
	private String provinceName;// 城市所在的省份名称
	/**
	 * Set when an edit changes the plate, so queryListener knows to delete the old plate after a
	 * successful query; every query outcome clears it.
	 */
	private boolean isModify = false;// 编辑时车牌是否已修改

	public ViolationAddCarPage(Context context, View rootview,ActivityInterface aif) {
		super(context, rootview, aif);
		this.filterObj = new FilterObj();
		initView(rootview);
	}

	/**
	 * Wires views and listeners. initCityBean must run before initRegular, which dereferences
	 * cityAuthorityBean.
	 */
	private void initView(View rootview) {
		View title = getTitleView(getMyViewPosition());
		title.findViewById(R.id.iv_back).setOnClickListener(this);

		rl_city = (RelativeLayout) rootview.findViewById(R.id.rl_query_city_violation);
		tv_city = (TextView) rootview.findViewById(R.id.tv_text_city);

		rl_carNum = rootview.findViewById(R.id.rl_car_number_violation);
		tv_cityNickName = (TextView) rootview.findViewById(R.id.tv_nickname_city);
		et_carNum = (EditText) rootview.findViewById(R.id.et_car_number_city);

		rl_engineNum = rootview.findViewById(R.id.rl_engine_number_violation);
		et_engineNum = (EditText) rootview.findViewById(R.id.et_text_engineNum);

		rl_carFrame = rootview.findViewById(R.id.rl_car_frame_violation);
		et_carFrameNum = (EditText) rootview.findViewById(R.id.et_text_carFrameNum);

		tv_save = rootview.findViewById(R.id.tv_violation_addCar_save);
		tv_delete = rootview.findViewById(R.id.tv_violation_addCar_delete);

		// Applies the default city's rules so the fields are correct before any car or city is
		// passed in.
		initCityBean();
		initRegular(cityAuthorityBean);
		et_carNum.requestFocus();

		rl_city.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
	}

	/**
	 * Default city: engine row shown with no fixed length (engineno 0), frame row hidden (class_
	 * false, classno 0), prefix label set to the city's short form.
	 */
	private void initCityBean() {
		cityAuthorityBean = new CityAuthorityBean();
		cityAuthorityBean.setCityName("北京");
		cityAuthorityBean.setCityCode("beijing");
		cityAuthorityBean.setAddr("京");
		cityAuthorityBean.setStatus(1);
		cityAuthorityBean.setClass_(false);
		cityAuthorityBean.setClassno(0);
		cityAuthorityBean.setEngine(true);
		cityAuthorityBean.setEngineno(0);
		tv_city.setText("北京");
		tv_cityNickName.setText("京");
	}

	@Override
	public void setFilterObj(int fromWhom, FilterObj filter) {
		super.setFilterObj(fromWhom, filter);

		// Edit mode is entered only when the stored tag is a CarInfoBean; any other tag leaves the
		// page in add mode.
		FilterObj obj = getFilterObj();
		if (null != obj && obj.getTag() instanceof CarInfoBean) {
			
			carInfoFormInfoPage = (CarInfoBean) obj.getTag();

			cityAuthorityBean = carInfoFormInfoPage.getCityAuthorityBean();
			// Remembers the car's original city separately, because cityAuthorityBean is replaced
			// if the user picks another city.
			cityBeanFormInfoPage = cityAuthorityBean;

			carInfoBean.setCityAuthorityBean(carInfoFormInfoPage.getCityAuthorityBean());
			carInfoBean.setClassno(carInfoFormInfoPage.getClassno());
			carInfoBean.setCarNum(carInfoFormInfoPage.getCarNum());
			carInfoBean.setEngineno(carInfoFormInfoPage.getEngineno());
			carInfoBean.setCarType(carInfoFormInfoPage.getCarType());
			carInfoBean.setRegistno(carInfoFormInfoPage.getRegistno());

			tv_city.setText(cityAuthorityBean.getCityName());
			et_carNum.setText(carInfoFormInfoPage.getCarNum());
			tv_cityNickName.setText(cityAuthorityBean.getAddr());

			// The placeholder value '选填' is not copied into the field, so the field's hint shows
			// instead.
			if (!"选填".equals(carInfoFormInfoPage.getEngineno())) {
				et_engineNum.setText(carInfoFormInfoPage.getEngineno());
			}

			if (!"选填".equals(carInfoFormInfoPage.getClassno())) {
				et_carFrameNum.setText(carInfoFormInfoPage.getClassno());
			}
			// A visible delete button is what onClick uses to choose the update path over the add
			// path.
			tv_delete.setVisibility(View.VISIBLE);
			// Reapplies visibility, hints and length limits for the car's own city.
			initRegular(cityAuthorityBean);
		}
	}

	/** 返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the user centre; other keys fall through to BasePage.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	private void goBack() {
		showPrevious(Configs.VIEW_POSITION_USER_CENTER, null, MAnimation.push_right_in, MAnimation.push_right_out);
	}


	/**
	 * Request code 10 is the return from the city picker. The tag is cast straight to
	 * CityAuthorityBean and the bundle must hold provinceName.
	 */
	@Override
	public void onRestart(int requestCode) {
		switch (requestCode) {
		/** 请求城市页回来 */
		case 10:

			// 重新进入城市选择页，用户可能会选择不同的城市
			CityAuthorityBean bean = (CityAuthorityBean) getFilterObj().getTag();
			provinceName = getFilterObj().getBundle().getString("provinceName");
			cityAuthorityBean = bean;
			tv_city.setText(bean.getCityName());
			tv_cityNickName.setText(bean.getAddr());
			initRegular(bean);

			break;

		default:
			break;
		}
	}

	/* 初始化对车牌的处理 */
	private void initRegular(CityAuthorityBean cityAuthorityBean) {
		// Rows are shown only when the city demands the value. A required length of 0 means any
		// length. For example, classno 17 gives the hint formatted with 17 and a 17-character
		// limit, while classno 0 gives the generic hint and a 30-character limit.
		if (cityAuthorityBean.isEngine()) {
			rl_engineNum.setVisibility(View.VISIBLE);
		} else {
			rl_engineNum.setVisibility(View.GONE);
		}

		if (cityAuthorityBean.isClass_()) {
			rl_carFrame.setVisibility(View.VISIBLE);
		} else {
			rl_carFrame.setVisibility(View.GONE);
		}

		int i = cityAuthorityBean.getClassno();
		if (i == 0) {
			et_carFrameNum.setHint(getContext().getResources().getString(R.string.text_violation_add_carFrame_hint1));
		} else {
			et_carFrameNum.setHint(getContext().getResources().getString(R.string.text_violation_add_carFrame_hint2, i));
		}

		int j = cityAuthorityBean.getEngineno();
		if (j == 0) {
			et_engineNum.setHint(getContext().getResources().getString(R.string.text_violation_add_engine_hint1));
		} else {
			et_engineNum.setHint(getContext().getResources().getString(R.string.text_violation_add_engine_hint2, j));
		}

		// Filters are replaced, not appended, so switching cities resets the limits.
		et_carFrameNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(i == 0 ? 30 : i) });
		et_engineNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(j == 0 ? 30 : j) });
		// Six characters, because the province prefix is shown separately in tv_cityNickName and
		// joined to the number when the full plate is built.
		et_carNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_VIOLATION_ADD;
	}

	/**
	 * Save only proceeds when validateInputIsWrong returns false; that method has already shown a
	 * toast for each failure.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;

		case R.id.rl_query_city_violation: {
			// Opens the city picker; the chosen city comes back through onRestart.
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_VIOLATION_CITY, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		}
		case R.id.tv_violation_addCar_delete:
			// 删除
			showConfirmDeleDialog();
			break;
		case R.id.tv_violation_addCar_save:
			if (!validateInputIsWrong()) {
				getActivityInterface().hideSoftInput(et_carFrameNum);
				// A hidden delete button means add mode: build the bean from the form and query,
				// which also registers the car.
				if (View.GONE == tv_delete.getVisibility()) {
					buildCarinfoBean();
					queryViolationFormNet(carInfoBean, cityAuthorityBean);
				} else {
					modifyViolationFormNet();// 编辑界面，确认修改
				}
			}
			break;

		}
	}
	
	

	/** 弹出删除dialog */
	private void showConfirmDeleDialog() {
		// Confirmation dialog; only the confirm button triggers a request.
		Dialog dialog = new Dialog(getContext());
		dialog.setMessage(R.string.text_violation_dialog);
		dialog.setConfirmText(R.string.txt_str_yes);
		dialog.setCancelText(R.string.txt_str_no);
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The plate sent is built from the current prefix and field, for example '京' +
				// 'A12345', not from carInfoFormInfoPage. The bean is rebuilt after the request is
				// started.
				deleteCarFormNet(tv_cityNickName.getText().toString() + et_carNum.getText().toString());
				buildCarinfoBean();
			}

		});
		dialog.show();
	}

	/* **************************** 网络操作部分 **************************** */
	/** 删除违章信息 ,参数：车牌号码 */
	private void deleteCarFormNet(String carNum) {
		// Sends token, product, user id and full plate. The outcome is handled in deleteyListener,
		// which also hides the progress dialog.
		HttpHandler httpHandler = new OBDHttpHandler(getContext());
		httpHandler.setRequest("http://violation.example/wzcx/services/obdDelete?", HttpHandler.HttpRequestType.POST);
		// token,product,userid,hphm
		httpHandler.addParamete("token", SessionInfo.getCurrent().token);
		httpHandler.addParamete("product", "obd_android");
		httpHandler.addParamete("userid", SessionInfo.getCurrent().userId);
		httpHandler.addParamete("hphm", carNum);

		// 监听
		httpHandler.setHttpHandlerListener(deleteyListener);
		getActivityInterface().showProgressDialog(R.string.text_loading, true);

		// The handler is newly created, so this status check passes and the request runs.
		if (httpHandler.getStatus() != AsyncTaskEx.Status.FINISHED) {
			httpHandler.execute();
		}
	}

	/** 删除接口监听，status=200 删除成功 */
	private HttpHandler.HttpHandlerListener deleteyListener = new HttpHandler.HttpHandlerListener() {

		@Override
		public void onResponse(int responseCode, String responseString, byte[] bytes) {
			// 202 (timeout) and 503 only hide the dialog and toast. Any other code is parsed as
			// UTF-8 JSON that must contain both status and message; a parse failure is caught and
			// only printed.
			switch (responseCode) {
			case 202: // timeout
				getActivityInterface().hideProgressDialog();
				toastShow(getContext().getString(R.string.text_violation_netTimeOut));
				break;
			case 503:
				getActivityInterface().hideProgressDialog();
				toastShow(getContext().getString(R.string.event_network_is_unavialable));
				break;
			default:
				try {
					getActivityInterface().hideProgressDialog();
					JSONObject root = new JSONObject(new String(bytes, "UTF-8"));
					int code = root.getInt("status");
					String message = root.getString("message");
					switch (code) {
					// Local removal targets carInfoFormInfoPage. In the plate-changed edit flow
					// that is the old car, while the new one was already saved by queryListener.
					case 200:
						// 本地缓存中删除
						deleteCar();
						getActivityInterface().hideProgressDialog();
						buildCarinfoBean();
						filterObj.setTag(carInfoBean);
						
						MobclickAgentEx.onEvent(getContext(), "violation_event", "删除");
						// Navigation is posted through MainActivity.runOnUiThread. With no cars
						// left it jumps back to the electronic setting page; otherwise it opens
						// the info page with filterObj.
						runOnui(new Runnable() {
							@Override
							public void run() {
								// 跳回我的违章
								if (CarStorageManager.getInstence().getAllCarList().size() <= 0) {
									getActivityInterface().showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_ELECTRONIC_SETTING, MAnimation.push_right_in, MAnimation.push_right_out);
								} else {
									showPage(0, Configs.VIEW_POSITION_VIOLATION_INFO, Configs.VIEW_FLAG_NONE, filterObj, Configs.VIEW_POSITION_NONE, MAnimation.push_right_in, MAnimation.push_right_out);
								}
							}
						});
						
						break;
					default:
						toastShow(message);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 编辑违章 传递参数：token,product,userid,city,citypinyin,province,hphm车牌号码（必传
	 * ）
	 */
	private void modifyViolationFormNet() {
		// Compares the original licence number with prefix plus field, ignoring case. If they are
		// equal, obdUpdate is sent. Otherwise the edit is treated as an add, and the parameters
		// prepared here are never sent.
		HttpHandler httpHandler = new OBDHttpHandler(getContext());
		httpHandler.setConnectTimeOut(connectTimeOut);
		httpHandler.setRequest("http://violation.example/wzcx/services/obdUpdate?", HttpHandler.HttpRequestType.POST);

		httpHandler.addParamete("token", SessionInfo.getCurrent().token);
		httpHandler.addParamete("product", "obd_android");
		httpHandler.addParamete("userid", SessionInfo.getCurrent().userId);
		httpHandler.addParamete("city", cityAuthorityBean.getCityName());
		httpHandler.addParamete("citypinyin", cityAuthorityBean.getCityCode());
		httpHandler.addParamete("province", provinceName);
		httpHandler.addParamete("hphm", tv_cityNickName.getText().toString() + et_carNum.getText().toString());
		// Frame and engine numbers are included only when the city flags on carInfoBean ask for
		// them.
		if (carInfoBean.getCityAuthorityBean().isClass_())
			httpHandler.addParamete("classno", carInfoBean.getClassno());
		if (carInfoBean.getCityAuthorityBean().isEngine())
			httpHandler.addParamete("engineno", carInfoBean.getEngineno());
		if (carInfoFormInfoPage.getCarLicenceNum().equalsIgnoreCase(tv_cityNickName.getText().toString() + et_carNum.getText().toString())) {
			getActivityInterface().showProgressDialog(R.string.text_loading, true);
			httpHandler.setHttpHandlerListener(modifyListener);
			if (httpHandler.getStatus() != AsyncTaskEx.Status.FINISHED) {
				httpHandler.execute();
			}
		} else {
			// 前面的车牌已修改，等同于添加
			isModify = true;
			buildCarinfoBean();
			queryViolationFormNet(carInfoBean, cityAuthorityBean);
		}
	}

	// 编辑接口监听，status=200 修改成功，1003 未登录
	private HttpHandler.HttpHandlerListener modifyListener = new HttpHandler.HttpHandlerListener() {
		@Override
		public void onResponse(int responseCode, String responseString, byte[] bytes) {
			// Status 200 replaces the stored car and returns to the info page with EDIT_CAR and no
			// filter. 1003 shows the not-logged-in tip and jumps to login. Other statuses record
			// an edit-failure event, and only the default branch toasts the server message.
			switch (responseCode) {
			case 202: // timeout
				getActivityInterface().hideProgressDialog();
				toastShow(getContext().getString(R.string.text_violation_netTimeOut));
				break;
			case 503:
				getActivityInterface().hideProgressDialog();
				toastShow(getContext().getString(R.string.event_network_is_unavialable));
				break;
			default:
				try {
					JSONObject root = new JSONObject(new String(bytes, "UTF-8"));
					int code = root.getInt("status");
					String message = root.getString("message");
					getActivityInterface().hideProgressDialog();

					switch (code) {
					case 200:
						// 保存到本地
						modifyCar();
						// 提示，并跳回上一页
						MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑成功");
						runOnui(new Runnable() {
							@Override
							public void run() {
								showPage(EDIT_CAR, Configs.VIEW_POSITION_VIOLATION_INFO, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_right_in, MAnimation.push_right_out);
							}
						});
						break;
					case 1003:
						MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑失败");
						toastShow(getContext().getString(R.string.tip_notLogin));
						getActivityInterface().showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, MAnimation.push_right_in, MAnimation.push_right_out);
						break;
					case 1001:
						MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑失败");
						break;
					case 1002:
						MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑失败");
						break;
					case 1004:
						MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑失败");
						break;
					default:
						MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑失败");
						toastShow(message);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * Handles the add query, which is also the second half of a plate-changing edit. Unlike the
	 * other listeners, message is optional here and defaults to an empty string.
	 */
	private HttpHandler.HttpHandlerListener queryListener = new HttpHandler.HttpHandlerListener() {
		@Override
		public void onResponse(int responseCode, String responseString, byte[] bytes) {
			switch (responseCode) {
			case 202: // timeout
				getActivityInterface().hideProgressDialog();
				toastShow(getContext().getString(R.string.text_violation_netTimeOut));
				break;
			case 503:
				getActivityInterface().hideProgressDialog();
				toastShow(getContext().getString(R.string.event_network_is_unavialable));
				break;
			default:
				try {
					String message = "";
					JSONObject root = new JSONObject(new String(bytes, "UTF-8"));
					if (root.has("message")) {
						message = root.getString("message");
					}
					int code = root.getInt("status");
					getActivityInterface().hideProgressDialog();
					
					// 0 查询违章成功，1003 未登录
					switch (code) {
					// On success the car and its parsed violations are stored locally, and
					// filterObj is prepared for the info page.
					case 0:
						//保存车信息						
						saveCar();
						//将违章信息存储进去
						CarViolationsBean carviolation = ViolationFileHelper.jsonToViolationsFormNet(root);
						Bundle bundle = new Bundle();
						bundle.putSerializable(CAR_VIOLATION_STRING, carviolation);
						filterObj.setTag(carInfoBean);
						filterObj.setBundle(bundle);
						CarStorageManager.getInstence().saveViolations(carInfoBean, carviolation);
						// Plate-changed edit: delete the old plate, and let deleteyListener remove
						// it locally and navigate, so no navigation happens here.
						if (isModify) {
							isModify = false;
							deleteCarFormNet(carInfoFormInfoPage.getCarLicenceNum());
						} else {
							runOnui(new Runnable() {
								@Override
								public void run() {
									MobclickAgentEx.onEvent(getContext(), "violation_event", "添加成功");
									showPage(SAVE_CAR, Configs.VIEW_POSITION_VIOLATION_INFO, Configs.VIEW_FLAG_NONE, filterObj, Configs.VIEW_POSITION_NONE, MAnimation.push_right_in, MAnimation.push_right_out);
								}
							});							
						}
						break;
					// Each failure status clears isModify and records an edit or add failure
					// according to that flag; only 1003 and the default branch show a message.
					case 1001:
						if (isModify) {
							isModify = false;
							MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑失败");
						} else {
							MobclickAgentEx.onEvent(getContext(), "violation_event", "添加失败");
						}
						break;
					case 1002:
						if (isModify) {
							isModify = false;
							MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑失败");
						} else {
							MobclickAgentEx.onEvent(getContext(), "violation_event", "添加失败");
						}
						break;
					case 1003:
						if (isModify) {
							isModify = false;
							MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑失败");
						} else {
							MobclickAgentEx.onEvent(getContext(), "violation_event", "添加失败");
						}
						toastShow(getContext().getString(R.string.tip_notLogin));
						runOnui(new Runnable() {
							@Override
							public void run() {
								getActivityInterface().showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, MAnimation.push_right_in, MAnimation.push_right_out);
							}
						});						
						break;
					case 1004:
						if (isModify) {
							isModify = false;
							MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑失败");
						} else {
							MobclickAgentEx.onEvent(getContext(), "violation_event", "添加失败");
						}
						break;
					default:
						if (isModify) {
							isModify = false;
							MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑失败");
						} else {
							MobclickAgentEx.onEvent(getContext(), "violation_event", "添加失败");
						}
						toastShow(message);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 查询违章并添加车辆，参数：token,product,userid,city,citypinyin,province,
	 * pushid,push_tf,hphm,classno,engineno
	 */
	private void queryViolationFormNet(CarInfoBean carInfo, CityAuthorityBean cityBean) {
		// Builds the query request, then refuses to send it if a stored car already has the same
		// full plate. For example, stored '京A12345' matches prefix '京' plus input 'a12345',
		// because the comparison ignores case. In that case only a toast is shown and no progress
		// dialog appears.
		HttpHandler httpHandler = new OBDHttpHandler(getContext());
		httpHandler.setConnectTimeOut(connectTimeOut);
		httpHandler.setRequest("http://violation.example/wzcx/services/obdQuery?", HttpHandler.HttpRequestType.POST);

		httpHandler.addParamete("token", SessionInfo.getCurrent().token);
		httpHandler.addParamete("product", "obd_android");
		httpHandler.addParamete("userid", SessionInfo.getCurrent().userId);
		httpHandler.addParamete("city", cityBean.getCityName());
		httpHandler.addParamete("citypinyin", cityBean.getCityCode());
		httpHandler.addParamete("province", provinceName);
		// The push token stored in preferences goes with the request, and push_tf is fixed to '0'.
		httpHandler.addParamete("pushid", PreferencesConfig.IXINTUI_TOKEN.get());
		httpHandler.addParamete("push_tf", "0");
		
		httpHandler.addParamete("hphm", carInfo.getCarLicenceNum());
		httpHandler.addParamete("classno", carInfo.getClassno());
		httpHandler.addParamete("engineno", carInfo.getEngineno());

		// 监听
		httpHandler.setHttpHandlerListener(queryListener);

		List<CarInfoBean> list = CarStorageManager.getInstence().getAllCarList();
		for (CarInfoBean car : list) {
			if (car.getCarLicenceNum().equalsIgnoreCase(tv_cityNickName.getText().toString() + et_carNum.getText().toString())) {
				Toast.makeText(getContext(), R.string.tip_violationAdd_carExist, Toast.LENGTH_LONG).show();
				return;
			}
		}

		// The progress dialog is shown only after the duplicate check passes; the listener hides
		// it.
		getActivityInterface().showProgressDialog(R.string.text_loading, true);

		if (httpHandler.getStatus() != AsyncTaskEx.Status.FINISHED) {
			httpHandler.execute();
		}
	}

	/** 验证输入是否有误 */
	private boolean validateInputIsWrong() {
		// Returns true when any check fails, after showing exactly one toast that names the
		// combination of bad fields. Hidden rows never fail.
		boolean flag = false;

		boolean engineFlag = false, carFlag = false, frameFlag = false;
		boolean engineIsNull = false, frameIsNull = false;
		// 验证发动机号是否为空
		if (rl_engineNum.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_engineNum.getText().toString())) {
			engineIsNull = true;
		}
		// 验证车架后是否为空
		if (rl_carFrame.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_carFrameNum.getText().toString())) {
			frameIsNull = true;
		}
		// 验证车牌号
		if (TextUtils.isEmpty(et_carNum.getText().toString()) || et_carNum.getText().toString().trim().length() != 6) {
			carFlag = true;
		}

		// 是否填了
		if (engineIsNull) {
			engineFlag = true;
		} else {
			if (rl_engineNum.getVisibility() == View.VISIBLE) {
				// With a required length of 0 any non-empty value passes. Otherwise the length
				// must match exactly: engineno 6 with '12345' fails, and the tip is formatted with
				// 6.
				if (cityAuthorityBean.getEngineno() == 0) {
					engineFlag = false;
				} else if (TextUtils.isEmpty(et_engineNum.getText().toString()) || et_engineNum.getText().toString().length() != cityAuthorityBean.getEngineno()) {
					engineFlag = true;
				}
			}
		}

		if (frameIsNull) {
			frameFlag = true;
		} else {
			if (rl_carFrame.getVisibility() == View.VISIBLE) {
				if (cityAuthorityBean.getClassno() == 0) {
					frameFlag = false;
				} else if (TextUtils.isEmpty(et_carFrameNum.getText().toString()) || et_carFrameNum.getText().toString().length() != cityAuthorityBean.getClassno()) {
					frameFlag = true;
				}
			}
		}

		// Toast弹出提示
		if (carFlag && engineFlag && frameFlag) {
			Toast.makeText(getContext(), R.string.tip_violationAdd_three, Toast.LENGTH_LONG).show();
			flag = true;
		} else if (carFlag && engineFlag) {
			Toast.makeText(getContext(), R.string.tip_violationAdd_two_notFrame, Toast.LENGTH_LONG).show();
			flag = true;
		} else if (carFlag && frameFlag) {
			Toast.makeText(getContext(), R.string.tip_violationAdd_two_notEngine, Toast.LENGTH_LONG).show();
			flag = true;
		} else if (engineFlag && frameFlag) {
			Toast.makeText(getContext(), R.string.tip_violationAdd_two_notCar, Toast.LENGTH_LONG).show();
			flag = true;
		} else if (carFlag) {
			Toast.makeText(getContext(), R.string.tip_violationAdd_CarNum, Toast.LENGTH_LONG).show();
			flag = true;
		} else if (engineFlag) {
			String engineTip;
			if (engineIsNull) {
				engineTip = getContext().getResources().getString(R.string.tip_violationAdd_engineNull);
			} else {
				engineTip = getContext().getResources().getString(R.string.tip_violationAdd_engine, cityAuthorityBean.getEngineno());
			}
			Toast.makeText(getContext(), engineTip, Toast.LENGTH_LONG).show();
			flag = true;
		} else if (frameFlag) {
			String frameTip;
			if (frameIsNull) {
				frameTip = getContext().getResources().getString(R.string.tip_violationAdd_fragmeNull);
			} else {
				frameTip = getContext().getResources().getString(R.string.tip_violationAdd_fragme, cityAuthorityBean.getClassno());
			}
			Toast.makeText(getContext(), frameTip, Toast.LENGTH_LONG).show();
			flag = true;
		}

		return flag;
	}

	/**
	 * Rebuilds the bean from the form before storing it; a JSONException from storage is caught
	 * and only printed.
	 */
	private void saveCar() {
		try {
			// 保存车信息
			buildCarinfoBean();
			CarStorageManager.getInstence().saveCar(carInfoBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void deleteCar() {
		// Removes the car that was handed in, not the one currently being edited.
		CarStorageManager.getInstence().deleteCar(carInfoFormInfoPage);
	}

	/**
	 * The old entry is deleted before saving, so an unchanged plate does not leave two copies;
	 * saveCar rebuilds the bean again.
	 */
	private void modifyCar() {
		buildCarinfoBean();
		CarStorageManager.getInstence().deleteCar(carInfoFormInfoPage);
		saveCar();
	}

	/**
	 * Copies city and text fields only; car type and registration number stay as copied in
	 * setFilterObj.
	 */
	private void buildCarinfoBean() {
		carInfoBean.setCityAuthorityBean(cityAuthorityBean);
		carInfoBean.setCarNum(et_carNum.getText().toString());
		carInfoBean.setClassno(et_carFrameNum.getText().toString());
		carInfoBean.setEngineno(et_engineNum.getText().toString());
	}

	/** 显示Toast */
	public void toastShow(final String message) {
		((MainActivity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Listeners call toastShow, and the toast is posted through
				// MainActivity.runOnUiThread.
				Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/** 在UI线程执行 */
	public void runOnui(Runnable runnable) {
		((MainActivity) getContext()).runOnUiThread(runnable);
	}

}
