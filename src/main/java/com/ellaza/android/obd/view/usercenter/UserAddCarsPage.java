/*
 * Shows the user's first stored car on one page and lets the user edit it. The page reads local
 * car data, fills a one-row list and many detail text views, and opens sub-pages or date pickers
 * when rows are tapped. Every refresh goes through updateCarInfo, which posts updateCarInfoTask to
 * the main looper. Refreshes run at construction, on restart, and after some query, save or flag
 * events. Edits to the plate and to the purchase, insurance and last-maintenance dates are written
 * into the in-memory userCar and sent with CarRepository.saveCarInfo. The userCar field is set
 * only when the local data passes the validity check, and the click and date handlers read it
 * after that.
 */
package com.ellaza.android.obd.view.usercenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.framework.base.RespoCallback;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.adapter.MyCarListAdapter;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.view.car.repo.CarRepository;
import com.ellaza.android.obd.view.choosecar.BrandBundle;
import com.ellaza.android.obd.view.choosecar.ChooseCarTypeActivity;
import com.ellaza.android.obd.view.choosecar.repo.CarTypeRepository;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.CarModelInfo;
import com.ellaza.obd.LocalCarModelInfoResult;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserOptions;
import com.ellaza.obd.Util;
import com.ellaza.obd.car.CarDao;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * initView runs right after the superclass constructor and looks up views through
 * getContentView(), so it relies on the content view being available once the BasePage constructor
 * returns.
 */
public class UserAddCarsPage extends BasePage implements View.OnClickListener {
	/**
	 * Passed to startActivityForResult for the car-type chooser and matched again in
	 * onActivityResult to pick out that result.
	 */
	private static final int REQUEST_CODE_CHOOSE_CAR_TYPE = 1;
	private static final String TAG = "UserAddCarsPage";
	private MyCarListAdapter mAdapter;
	/**
	 * Holds at most one car. Both places that fill it clear it first, so the adapter never shows
	 * more than one row.
	 */
	private ArrayList<UserCar> mDataSrc = new ArrayList<UserCar>(); // 车辆列表数据
	private TextView txt_add_cars;
	private ListView mListview;
	private TextView tv_tipsTextView;
	private Handler handler;
	/**
	 * The car being shown and edited. It stays null until updateCarInfoTask finds valid local
	 * data, and each refresh replaces it with a new object.
	 */
	private UserCar userCar;
	/**
	 * Time at page creation. It is the picker's starting date when the chosen field has no date
	 * set.
	 */
	private Calendar mDate;
	private TextView tv_car_number, tv_buy_car_time, tv_insurance_time,
			tv_gasocost, tv_voice_prompt, tv_run_km, tv_maintain_km,
			tv_maintain_time,tv_postbox_capacity, 
			tv_automatically, tv_emissions,tv_announce_time ,
			tv_car_weight, tv_transmission_type, tv_gear,
			tv_binding_box;
	private RelativeLayout rl_carvin;
	/**
	 * Last date picked in the dialog, with the month already converted to 1-based.
	 */
	private int year_insure, monthOfYear_insure, dayOfMonth_insure;
	/**
	 * Tells the shared date listener which field to change: 1 purchase, 2 insurance, 3 last
	 * maintenance. onClick sets it just before opening the dialog.
	 */
	private int selectType = 0;
	/**
	 * True when the matching text view holds a year-month-day date rather than the not-set string,
	 * so onClick can parse that text back into a picker date.
	 */
	private boolean boolPurchaseDate = false, boolInsuranceDate = false,
			boolLastMaintenanceDate = false;
	private int set = 6;
	/**
	 * Replaced by onAttachedToWindow with the index of the page that opened this one. Back
	 * navigation returns there.
	 */
	private int previousPageIndex = 16;
	public UserAddCarsPage(Context context, ActivityInterface aif) {
		super(context, aif);
		initView();
	}
	/**
	 * Shared by every saveCarInfo call on this page. Success does nothing, and failure only shows
	 * an alert, leaving any local change in place.
	 */
	private RespoCallback mSaveCarInfoCallback = new RespoCallback() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(Exception e) {
			showAlert("更新失败");
		}
	};
	
	/**
	 * Retry does not repeat the failed action. It only checks connectivity again and, if still
	 * offline, shows this dialog again, so the dialog can recur until the network returns or the
	 * user cancels. The context must be an Activity because of the cast.
	 */
	public static void showNetworkErrorDialog(final Context context) {
		Dialog dialog = new Dialog(context);
		dialog.setTitle("");
		dialog.setMessage(R.string.txt_str_synchro_trip_network_error);
		dialog.setCancelClick(null);
		dialog.setCancelText(R.string.cancel);
		dialog.setConfirmText(R.string.retry);
		dialog.setConfirmClick(new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!UtilTools.isNetworkAvailable(((Activity) context))) {
					showNetworkErrorDialog(context);
				}
				
			}
		});
		dialog.show();
	}
	
	@Override
	protected View onCreateView(Context context, LayoutInflater layoutInflater) {
		// Reuses an existing content view, so the layout is inflated only once.
		return getContentView() == null ? layoutInflater.inflate(R.layout.layout_add_cars_prompt, null) : getContentView();
	}

	private void initView() {
		// Bound to the main looper, so refreshes posted through updateCarInfo always touch views
		// on the UI thread.
		handler = new Handler(Looper.getMainLooper());

		setTitleViewOnClickListener(R.id.iv_back, this);

		txt_add_cars = (TextView) getContentView().findViewById(
				R.id.txt_add_cars);
		mListview = (ListView) this.getContentView().findViewById(R.id.listview);
		tv_tipsTextView = (TextView) this.getContentView().findViewById(R.id.tv_tipsTextView);
		txt_add_cars.setOnClickListener(this);
		// Any tap on the row opens the car-type chooser, whatever the position, since the list
		// holds a single car.
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goView_chooseCarType();
			}
		});

		this.mDate = Calendar.getInstance();
		this.tv_car_number = (TextView) getContentView().findViewById(R.id.tv_car_number);
		this.tv_buy_car_time = (TextView) getContentView().findViewById(R.id.tv_buy_car_time);
		this.tv_insurance_time = (TextView) getContentView().findViewById(R.id.tv_insurance_time);
		this.tv_gasocost = (TextView) getContentView().findViewById(R.id.tv_gasocost);
		this.tv_voice_prompt = (TextView) getContentView().findViewById(R.id.tv_voice_prompt);
		this.tv_run_km = (TextView) getContentView().findViewById(R.id.tv_run_km);
		this.tv_maintain_km = (TextView) getContentView().findViewById(R.id.tv_maintain_km);
		this.tv_maintain_time = (TextView) getContentView().findViewById(R.id.tv_maintain_time);
		this.tv_postbox_capacity = (TextView) getContentView().findViewById(R.id.tv_postbox_capacity);
		this.tv_automatically = (TextView) getContentView().findViewById(R.id.tv_automatically);
		this.tv_emissions = (TextView) getContentView().findViewById(R.id.tv_emissions);
		this.tv_announce_time = (TextView) getContentView().findViewById(R.id.tv_announce_time);
		this.tv_car_weight = (TextView) getContentView().findViewById(R.id.tv_car_weight);
		this.tv_transmission_type = (TextView) getContentView().findViewById(R.id.tv_transmission_type);
		this.tv_gear = (TextView) getContentView().findViewById(R.id.tv_gear);
		this.tv_binding_box = (TextView) getContentView().findViewById(R.id.tv_binding_box);

		this.rl_carvin = (RelativeLayout) getContentView().findViewById(R.id.rl_carvin);

		getContentView().findViewById(R.id.rl_voice_prompt).setOnClickListener(this);
		getContentView().findViewById(R.id.rl_correction_rate)
				.setOnClickListener(this);
		getContentView().findViewById(R.id.rl_gasocost).setOnClickListener(this);
		getContentView().findViewById(R.id.rl_car_number).setOnClickListener(this);
		getContentView().findViewById(R.id.rl_buy_car_time).setOnClickListener(this);
		getContentView().findViewById(R.id.rl_insurance_time).setOnClickListener(this);
		getContentView().findViewById(R.id.rl_run_km).setOnClickListener(this);
		getContentView().findViewById(R.id.rl_maintain_km).setOnClickListener(this);
		getContentView().findViewById(R.id.rl_maintain_time).setOnClickListener(this);
		getContentView().findViewById(R.id.rl_binding_box).setOnClickListener(this);

		this.rl_carvin.setOnClickListener(this);
		
		// The price is stored in cents. For example, priceInCent 735 becomes 7.35 before
		// formatting, and the per-litre unit string is appended.
		OilSetting ost = Manager.getInstance().loadCurrentOilSetting();
		tv_gasocost.setText(DecFormatUtil.format2dot2(ost.priceInCent / 100f)
				+ getContext().getResources().getString(R.string.yuan_l));

		UserOptions userOption = Manager.getInstance().getUserOptions();
		// The cast truncates the threshold, so a value of 8.7 shows as 8L/100km.
		tv_voice_prompt.setText((int) userOption.alarmInstantGasConsume + "L/100km");

		// Overseas builds hide these rows. showCarModelInfo also skips the transmission, year,
		// start-stop and gear fields for those builds.
		if(CompiledConfigs.IS_OVERSEAS_EDITION){
			getContentView().findViewById(R.id.rl_car_number).setVisibility(View.GONE);
			getContentView().findViewById(R.id.rl_maintain_km).setVisibility(View.GONE);
			getContentView().findViewById(R.id.rl_maintain_time).setVisibility(View.GONE);
			getContentView().findViewById(R.id.rl_gasocost).setVisibility(View.GONE);
			getContentView().findViewById(R.id.rl_announce_time).setVisibility(View.GONE);
			getContentView().findViewById(R.id.rl_automatically).setVisibility(View.GONE);
			getContentView().findViewById(R.id.rl_gear).setVisibility(View.GONE);
			getContentView().findViewById(R.id.rl_transmission_type).setVisibility(View.GONE);
		}
		
		// Posted rather than run directly, so the first fill happens after the current main-thread
		// work, including the constructor, finishes.
		updateCarInfo();
	}

	private void goView_chooseCarType() {
		// The chooser opens only when a network is available. When offline, the retry dialog is
		// shown and nothing is started.
		if (!UtilTools.isNetworkAvailable((Activity) this.getContext())) {
			showNetworkErrorDialog(getContext());
			return;
		}

		// Started through the hosting Activity. The slide-in transition is applied right after the
		// start call.
		Intent intent = new Intent(getContext(), ChooseCarTypeActivity.class);
		((Activity) getContext()).startActivityForResult(intent,
				REQUEST_CODE_CHOOSE_CAR_TYPE);
		((Activity) getContext())
				.overridePendingTransition(R.anim.from_right, R.anim.from_stay);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Only a successful choice that carries data is handled here;
		// every other result goes to the superclass.
		if (requestCode == REQUEST_CODE_CHOOSE_CAR_TYPE && resultCode == -1
				&& data != null) {
			BrandBundle.BrandBean brand_level1 = (BrandBundle.BrandBean) data
					.getSerializableExtra("brand_level1");
			BrandBundle.BrandBean brand_level2 = (BrandBundle.BrandBean) data
					.getSerializableExtra("brand_level2");
			BrandBundle.BrandBean brand_level3 = (BrandBundle.BrandBean) data
					.getSerializableExtra("brand_level3");
			// Levels are kept in order 1 to 3. An entry is null if its extra was absent, because
			// getSerializableExtra returns null for a missing key.
			BrandBundle.BrandBean[] brands = new BrandBundle.BrandBean[] { brand_level1, brand_level2,
					brand_level3 };
			saveCarType(brands);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 保存车型
	private void saveCarType(BrandBundle.BrandBean[] brandTypeArray) {
		// The array must hold exactly three entries, one for each brand level.
		if (null == brandTypeArray || brandTypeArray.length != 3) {
			showAlert("选定的车型不合法");
		}

		try {
			// The first argument is passed as null. On success, remote model info is requested
			// again for the first stored car. On failure, the exception message is shown, or a
			// generic text if there is no exception.
			CarTypeRepository.uploadCarNumberAndType(null,
					brandTypeArray, new RespoCallback() {
						@Override
						public void onSuccess() {
							// 查询最新的车型信息
							queryRemoteCarBaseInfo();
						}

						@Override
						public void onFailure(Exception e) {
							showAlert(e == null ? "操作失败" : e.getMessage());
						}
					});
		} catch (Exception e) {
			// Exceptions thrown by the upload call itself, rather than reported through the
			// callback, are logged and shown as an alert.
			e.printStackTrace();
			showAlert(e.getMessage());
		}
	}

	private void updateCarInfo() {
		// Every refresh path goes through here, so refreshes run one at a time on the main thread
		// in the order they were posted.
		handler.post(new Runnable() {
			@Override
			public void run() {
				updateCarInfoTask();
			}
		});
	}

	private void updateCarInfoTask() {
		// Reads only locally stored cars. Nothing in this method contacts the server.
		LocalUserCarResult cars = CarDao.queryLocalUserCar();
		// 确认用户基本数据 和 车型数据的完整性

		if (this.checkUserAndCarAllValid(cars)) {
			// Only the first car is used. The list and a new adapter are rebuilt from it on each
			// refresh.
			mDataSrc.clear();
			userCar = cars.userCars[0];
			mDataSrc.add(userCar);
			mAdapter = new MyCarListAdapter(getContext(), mDataSrc);
			mListview.setAdapter(mAdapter);
			hideListView(false);
			
			// Each date flag records whether the text view holds a parseable date. Months are
			// printed unpadded, for example 2020-3-5. The click handler splits this text on '-'
			// and subtracts 1 from the month.
			if (userCar.purchaseDate.isValid()) {
				boolPurchaseDate = true;
				tv_buy_car_time.setText(userCar.purchaseDate.year + "-"+ userCar.purchaseDate.month + "-"
								+ userCar.purchaseDate.day);
			} else {
				boolPurchaseDate=false;
				tv_buy_car_time.setText(getContext().getResources().getString(R.string.isnotset));
			}
			
			if (userCar.insuranceDate.isValid()) {
				boolInsuranceDate = true;
				tv_insurance_time.setText(userCar.insuranceDate.year + "-"
						+ userCar.insuranceDate.month + "-"
						+ userCar.insuranceDate.day);
			} else {
				boolInsuranceDate=false;
				tv_insurance_time.setText(getContext().getResources().getString(R.string.isnotset));
			}
			
			if (userCar.lastMaintenanceDate.isValid()) {
				boolLastMaintenanceDate = true;
				tv_maintain_time.setText(userCar.lastMaintenanceDate.year + "-"
						+ userCar.lastMaintenanceDate.month + "-"
						+ userCar.lastMaintenanceDate.day);
			} else {
				boolLastMaintenanceDate=false;
				tv_maintain_time.setText(getContext().getResources().getString(R.string.isnotset));
			}
			// A null or empty serial shows the not-bound text.
			if(!TextUtils.isEmpty(userCar.sn)){
				tv_binding_box.setText(userCar.sn);
			}else{
				tv_binding_box.setText(getContext().getResources().getString(R.string.text_sn_snNotBound));
			}
			
			
			tv_car_number.setText(userCar.licensePlate);
			int totalMileage=userCar.totalMileage;
			// Integer division truncates, so 12345 shows as 12km. The same rule applies to the
			// maintenance mileage below.
			tv_run_km.setText(totalMileage/1000 + "km");
			int lastMaintenanceMileage=userCar.lastMaintenanceMileage;
			tv_maintain_km.setText(lastMaintenanceMileage/1000 + "km");

			// Looked up again on every refresh instead of being kept in a field.
			TextView tv_correction_rate = (TextView) getContentView().findViewById(R.id.tv_correction_rate);
			tv_correction_rate.setText("" + userCar.speedCorrect);
			
			// Fills the model details from the local model cache for this car's generation id.
			showCarBaseInfo();//显示车辆详细信息
		} else {
			// No valid user or car data: the list is hidden and the tips view is shown.
			this.hideListView(true);
		}
	}
	
	


	private void queryRemoteCarBaseInfo() {
		// With no stored car, nothing is requested. The second argument 1 matches every other
		// model-info query on this page.
		UserCar car = CarDao.getFirstUserCar();
		if (car == null) {
			return;
		}

		Manager.getInstance().queryRemoteCarModelInfo(
				car.carGenerationId,
				1);
	}

	/**
	 * Called with the model info carried by event 71 in setUserCar. A curb weight of zero or less
	 * leaves the weight field blank instead of showing 0kg.
	 */
	private void showCarModelInfo(CarModelInfo cmInfo) {
		// Appends a literal "L" here, while showCarBaseInfo uses the R.string.l resource.
		tv_postbox_capacity.setText(cmInfo.fuelCapacity + "L");
		tv_emissions.setText(cmInfo.displacementLiter);
		int curb=cmInfo.curbWeight;
		if(curb<=0){
			tv_car_weight.setText("");
		}else{
			tv_car_weight.setText(cmInfo.curbWeight + "kg");
		}
		
		// 海外版不显示变速箱形式、车辆年份、自动启停技术和档位系数
		if(!CompiledConfigs.IS_OVERSEAS_EDITION){
			tv_transmission_type.setText(cmInfo.transmissionType);
			tv_announce_time.setText(cmInfo.mYear);
			tv_automatically.setText(cmInfo.startStopTech);
			tv_gear.setText(cmInfo.stallsCount);
		}
	}

	private void showCarBaseInfo() {
		// Local lookup only. When errCode is not 0, every field keeps its previous text.
		LocalCarModelInfoResult result = Manager.getInstance()
				.queryLocalCarModelInfo(
						userCar.carGenerationId,
						1);

		if (result.errCode == 0) {
			CarModelInfo cmInfo = result.info;
			tv_postbox_capacity.setText(cmInfo.fuelCapacity
					+ getContext().getResources().getString(R.string.l));
			tv_automatically.setText(cmInfo.startStopTech);
			tv_emissions.setText(cmInfo.displacementLiter);
			tv_announce_time.setText(cmInfo.mYear);
			int curb=cmInfo.curbWeight;
			if(curb<=0){
				tv_car_weight.setText("");
			}else{
				tv_car_weight.setText(cmInfo.curbWeight + "kg");
			}
			
			tv_transmission_type.setText(cmInfo.transmissionType);
			tv_gear.setText(cmInfo.stallsCount);
		}
	}

	/**
	 * Runs after the entry animation ends. It applies the change named by the flag of the
	 * FilterObj this page was shown with. With no filter object, or an unknown flag, nothing
	 * changes.
	 */
	private void updateInfo() {
		if (null != getFilterObj()) {
			switch (getFilterObj().getFlag()) {
			case 45:
				// Reloads the stored oil setting and formats it as in initView.
				OilSetting ost = Manager.getInstance().loadCurrentOilSetting();
				String str = getContext().getResources().getString(
						R.string.yuan_l);
				tv_gasocost.setText(DecFormatUtil
						.format2dot2(ost.priceInCent / 100f)
						+ str);
				break;
			case 55:
				// Redrawn from the in-memory userCar, not from storage, so only changes already
				// made to that object appear.
				tv_run_km.setText(userCar.totalMileage/1000 + "km");
				break;
			case 56:
				tv_maintain_km.setText(userCar.lastMaintenanceMileage/1000 + "km");
				break;

			case 100: // 修改车牌
				// The tag carries the new plate text. The plate is shown, copied into userCar, and
				// the one-row list is rebuilt so the row shows it too.
				tv_car_number.setText(getFilterObj().getTag().toString());
				String carCode = tv_car_number.getText().toString();
				userCar.licensePlate = carCode;
				mDataSrc.clear();
				mDataSrc.add(userCar);
				mAdapter = new MyCarListAdapter(getContext(), mDataSrc);
				mListview.setAdapter(mAdapter);
				hideListView(false);

				{
					// 保存更新信息
					String carid = userCar.carId;
					HashMap<String, String> carInfo = new HashMap<String, String>();
					// Only the plate is sent, under the key car_code.
					carInfo.put("car_code", carCode); // 车牌号码

					CarRepository.saveCarInfo(carid, carInfo,
							mSaveCarInfoCallback);

					// Model info for the car's generation is requested again after the plate save
					// is issued.
					Manager.getInstance().queryRemoteCarModelInfo(
							userCar.carGenerationId,
							1);
				}
				break;

			case 105: // 提醒方式 刷新界面
				UserOptions userOption = Manager.getInstance().getUserOptions();
				tv_voice_prompt.setText((int) userOption.alarmInstantGasConsume
						+ "L/100km");
				break;
			case 103: // 车辆基本信息的更新
				
				// Full reload from local storage, posted to the main thread.
				updateCarInfo();
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * true hides the list and shows the tips text. false shows the list and hides both the tips
	 * text and the add button.
	 */
	private void hideListView(boolean isHide) {
		if (isHide) {
			mListview.setVisibility(View.GONE);
			txt_add_cars.setVisibility(View.VISIBLE);
			tv_tipsTextView.setVisibility(View.VISIBLE);
			txt_add_cars.setVisibility(View.GONE);
		} else {
			mListview.setVisibility(View.VISIBLE);
			txt_add_cars.setVisibility(View.GONE);
			tv_tipsTextView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onRestart(int flag) {
		super.onRestart(flag);
		// Reloads on every restart, so changes made on other pages show here.
		updateCarInfo();
	}

		
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ADD_CARS;
	}
	
	@Override
	public void onAttachedToWindow(int previousPageIndex, int destinationPageIndex) {
		super.onAttachedToWindow(previousPageIndex, destinationPageIndex);
		// Remembered for the back key and the back button, which both return to this page index.
		this.previousPageIndex = previousPageIndex;
	}
	
	@Override
	public void onAnimationEnd(Animation animation, int previousPageIndex) {
		super.onAnimationEnd(animation, previousPageIndex);
		// Flag-driven updates wait until the transition animation has finished.
		updateInfo();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key returns to the previous page with flag 40 and consumes the event. Any other
		// key goes to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			FilterObj filter = new FilterObj();
			filter.setFlag(40);
			showPrevious(previousPageIndex ,filter, MAnimation.push_right_in, MAnimation.push_right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_add_cars: // 添加车辆
			FilterObj obj = new FilterObj();
			// Flag 103 is the value updateInfo handles with a full car refresh.
			obj.setFlag(103);
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_CARS_EDIT, Configs.VIEW_FLAG_NONE, obj,
					Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_car_number:
			FilterObj fo = new FilterObj();
			// When no car is loaded, the tag stays unset and the edit page opens without one.
			if(mDataSrc.size()>0){
				fo.setTag(mDataSrc.get(0));
			}			
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_CARS_NUMBER_EDIT, Configs.VIEW_FLAG_NONE,
					fo, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			showPrevious(previousPageIndex , MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		case R.id.rl_gasocost: // 加油费用
			// The gas cost page opens only when online. Otherwise the retry dialog is shown.
			if (UtilTools.isNetworkAvailable((Activity) this.getContext())) {
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_GASOCOSTSETTING, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, 
						MAnimation.push_left_in, MAnimation.push_left_out);
			}else{
				showNetworkErrorDialog(getContext());
			}
			break;
		case R.id.rl_run_km:
			FilterObj fobj = new FilterObj();
			showPage(getMyViewPosition(), Configs.VIEW_DRIVE_TOTAL_MILEAGE, Configs.VIEW_FLAG_NONE, fobj, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_maintain_km:
			FilterObj fobj1 = new FilterObj();
			showPage(getMyViewPosition(), Configs.VIEW_DRIVE_MAINTAIN_MILEAGE, Configs.VIEW_FLAG_NONE, fobj1, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_voice_prompt:
			MobclickAgentEx.onEvent(getContext(), "setting_event", "点击高油耗提醒");
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_VOICE_PROMPT, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_carvin:
			FilterObj fobj2 = new FilterObj();
			// Stores the value 1 in this preference before opening the VIN page.
			PreferencesConfig.WHICH_PAGE_GOVIN.set(1);
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CARVIN, Configs.VIEW_FLAG_NONE, fobj2, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_correction_rate://点击进入到速度校准页面
			MobclickAgentEx.onEvent(getContext(), "obd2_setting_mycar", "点击校正速度");
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CORRECTION_RATE, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_buy_car_time: //购车日期
			// Must be set before the dialog opens, so the shared listener knows which field the
			// picked date belongs to.
			selectType = 1;
			if (boolPurchaseDate) {
				String str = tv_buy_car_time.getText().toString();

				// The text has the form year-month-day with a 1-based month. For example,
				// "2019-7-15" opens the picker at year 2019, month index 6, day 15, because
				// DatePickerDialog months are 0-based.
				String[] time = str.split("-");
				
				int year = Integer.parseInt(time[0]);
				int monty = Integer.parseInt(time[1]) - 1;
				int date = Integer.parseInt(time[2]);
				
				new MyDatePickerDialog(getContext(), mInsureDateListener,
					year, monty, date)
				.show();
			} else {
				// No date set yet: the picker starts at the page creation date.
				new MyDatePickerDialog(getContext(), mInsureDateListener,
						mDate.get(Calendar.YEAR),
						mDate.get(Calendar.MONTH),
						mDate.get(Calendar.DAY_OF_MONTH))
				.show();
			}
			
			break;
		case R.id.rl_insurance_time: //保险时间
			selectType = 2;
			// Same parsing as the purchase date, applied to the insurance text.
			if (boolInsuranceDate) {
				String str = tv_insurance_time.getText().toString();

				String[] time = str.split("-");

				int year = Integer.parseInt(time[0]);
				int monty = Integer.parseInt(time[1]) - 1;
				int date = Integer.parseInt(time[2]);
				
				new MyDatePickerDialog(getContext(), mInsureDateListener,
					year, monty, date)
				.show();
			} else {
				new MyDatePickerDialog(getContext(), mInsureDateListener,
						mDate.get(Calendar.YEAR),
						mDate.get(Calendar.MONTH),
						mDate.get(Calendar.DAY_OF_MONTH))
				.show();
			}
			break;
		case R.id.rl_maintain_time:
			selectType = 3;
			// Same parsing as the purchase date, applied to the last-maintenance text.
			if (boolLastMaintenanceDate) {
				String str = tv_maintain_time.getText().toString();
				
				String[] time = str.split("-");

				int year = Integer.parseInt(time[0]);
				int monty = Integer.parseInt(time[1]) - 1;
				int date = Integer.parseInt(time[2]);
				
				new MyDatePickerDialog(getContext(), mInsureDateListener,
					year, monty, date)
				.show();
			} else {
				new MyDatePickerDialog(getContext(), mInsureDateListener,
						mDate.get(Calendar.YEAR),
						mDate.get(Calendar.MONTH),
						mDate.get(Calendar.DAY_OF_MONTH))
				.show();
			}
			break;
		case R.id.rl_binding_box:// 绑定盒子
			
			// Without a serial, the not-bound page opens. Otherwise the bound page receives the
			// serial, read from the text view, as its tag. Both use flag 40.
			if (TextUtils.isEmpty(userCar.sn)) {
				FilterObj fobj3 = new FilterObj();
				fobj3.setFlag(40);
				showPage(getMyViewPosition(), Configs.VIEW_SN_NOT_BINDING, Configs.VIEW_FLAG_NONE, fobj3, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}else{
				FilterObj fobj3 = new FilterObj();
				fobj3.setFlag(40);
				String sn=tv_binding_box.getText().toString();
				fobj3.setTag(sn);
				showPage(getMyViewPosition(), Configs.VIEW_SN_BINDING, Configs.VIEW_FLAG_NONE, fobj3, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A DatePickerDialog whose onStop is overridden with an empty body, so the superclass onStop
	 * does not run.
	 */
	private class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context,
				DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		protected void onStop() {
		}

	}

	@Override
	public void queryCarResponse(int event, Object data) {
		if (event == 22) { // 获取车辆信息成功
			updateCarInfo();
		} else if (event == 23) { // 获取车辆信息失败
			// Refreshes from local data even on failure, then reports by error code. Code 1 shows
			// nothing, codes 6 and 7 show the network message, and any other code shows a dialog
			// with the event and error values.
			updateCarInfo();
			// This event must carry an Integer as data, or the cast throws.
			Integer error = (Integer) data;
			switch (error) {
			case 1:
				break;
			case 6:
			case 7:
				showAlert(R.string.event_network_is_unavialable);
				break;
			default:
				String errMessage = this.getContext().getResources()
						.getString(R.string.event_addcar_fail, "" + event, data);
				getActivityInterface().showDialog(R.string.event_title,
						errMessage, R.drawable.ic_launcher);
				break;
			}
		}
	}

	@Override
	public void setUserCar(int event, Object data) {
		// The progress dialog is hidden for every event before it is handled.
		getActivityInterface().hideProgressDialog();

		switch (event) {

		case 24:
			// After a successful save, remote maintenance info is requested, a success alert is
			// shown, and the page reloads from local data.
			Manager.getInstance().queryRemoteMaintenanceInfo();
			this.showAlert(R.string.dataissuccessfullysaved);
			updateCarInfo();
			break;
		case 25:
			this.showAlert(R.string.submitfailed_pleaseagain);
			break;
		case 27:
			this.showAlert(R.string.submitfailed_pleaseagain);
			break;
		case 71:
			// For this event, data carries the CarModelInfo to display.
			CarModelInfo cmInfo = (CarModelInfo)data;
			this.showCarModelInfo(cmInfo);
			break;
		case 72:
			this.showAlert(R.string.query_carinfo_fail);
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by all three date rows. selectType chooses the field, and each branch checks the
	 * date, then updates the text and saves only that field.
	 */
	private DatePickerDialog.OnDateSetListener mInsureDateListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			year_insure = year;
			// Picker months are 0-based, so adding 1 gives the calendar month stored in DateTime
			// and shown in the text.
			monthOfYear_insure = monthOfYear + 1;
			dayOfMonth_insure = dayOfMonth;
			DateTime time_insure=new DateTime();
			time_insure.year=(short)year_insure;
			time_insure.month=(short)monthOfYear_insure;
			time_insure.day=(short)dayOfMonth_insure;
			switch (selectType) {
			case 1: //购车日期
				// The new date is assigned first, and the checks below read it back through
				// toTimestamp.
				userCar.purchaseDate = time_insure;
				long lastMaintenanceDate = userCar.lastMaintenanceDate.toTimestamp();//最终保养日期
				long purchaseDate=userCar.purchaseDate.toTimestamp();
				// Current time in seconds, compared directly with the toTimestamp values.
				long newDate = (System.currentTimeMillis()/1000);
				// A future purchase date is rejected first. Then the purchase date must fall
				// strictly before the last maintenance date; equal dates are also rejected. Either
				// failure alerts and skips the text update and the save.
				if(purchaseDate>newDate){
					showAlert(R.string.txt_str_set_usercar_error6);
					break;
				}
				else if(lastMaintenanceDate<=purchaseDate){
					showAlert(R.string.txt_str_set_usercar_error4);
					break;
				}
				
				tv_buy_car_time.setText(year_insure + "-"
						+ monthOfYear_insure + "-"
						+ dayOfMonth_insure);
				
				String carid = userCar.carId;
				HashMap<String, String> carInfo = new HashMap<String, String>();
				// Sent as a decimal string of milliseconds under buy_time. The insurance and
				// maintenance branches use the same form under their own keys.
				carInfo.put("buy_time",
						Util.utcDateTimeToTimestampInMs(time_insure)+ "");

				CarRepository.saveCarInfo(carid, carInfo, mSaveCarInfoCallback);
				
				break;
			case 2://保险日期
				userCar.insuranceDate = time_insure;
				long insuranceDate=userCar.insuranceDate.toTimestamp();
				long newDates = (System.currentTimeMillis()/1000);
				// Only a future insurance date is rejected. There is no ordering check against the
				// other dates.
				if(insuranceDate>newDates){
					showAlert(R.string.txt_str_set_usercar_error7);
					break;
				}
				tv_insurance_time.setText(year_insure + "-"
						+ monthOfYear_insure + "-"
						+ dayOfMonth_insure);
				String carid1 = userCar.carId;
				HashMap<String, String> carInfo1 = new HashMap<String, String>();
				carInfo1.put(
						"insure_time",
						Util.utcDateTimeToTimestampInMs(time_insure)
								+ "");

				CarRepository.saveCarInfo(carid1, carInfo1,
						mSaveCarInfoCallback);
				break;

			case 3://最终保养日期
				userCar.lastMaintenanceDate = time_insure;
				long lastMaintenanceDate2 = userCar.lastMaintenanceDate.toTimestamp();//最终保养日期
				long purchaseDate2=userCar.purchaseDate.toTimestamp();
				long newDate2 = (System.currentTimeMillis()/1000);
				// The maintenance date must not be in the future and must fall strictly after the
				// purchase date. For example, a maintenance date equal to the purchase date shows
				// the error and is not saved.
				if(lastMaintenanceDate2>newDate2){
					showAlert(R.string.txt_str_set_usercar_error5);
					break;
				}
				else if(lastMaintenanceDate2<=purchaseDate2){
					showAlert(R.string.txt_str_set_usercar_error3);
					break;
				}
				tv_maintain_time.setText(year_insure + "-"
						+ monthOfYear_insure + "-"
						+ dayOfMonth_insure);
				
				String carid2 = userCar.carId;
				HashMap<String, String> carInfo2 = new HashMap<String, String>();
				carInfo2.put("maintain_time",
						Util.utcDateTimeToTimestampInMs(time_insure)
								+ "");

				CarRepository.saveCarInfo(carid2, carInfo2,
						mSaveCarInfoCallback);

				break;

			default:
				break;
			}

		}
	};
}
