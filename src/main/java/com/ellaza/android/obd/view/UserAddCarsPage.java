/*
 * Shows and edits the user's one registered car, along with the fuel price, the high fuel
 * consumption alarm and the car model's specifications. The car comes from the first entry of
 * Manager's local car query. Most rows open another page through mAif.showPage, using numeric page
 * indices. When a page transition ends, updateInfo reads the flag of the current FilterObj and
 * refreshes or saves the matching part. The three date rows instead open date pickers that share
 * one listener, and selectType tells that listener which date to write. Results of remote saves
 * and queries come back through queryCarResponse and setUserCar.
 */
package com.ellaza.android.obd.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.adapter.MyCarListAdapter;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.CarGenerationListItem;
import com.ellaza.obd.CarModelInfo;
import com.ellaza.obd.LocalCarModelInfoResult;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserOptions;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * userCar is the car object that gets edited and passed to Manager.setUserCar; mDataSrc only feeds
 * it to the list row adapter.
 */
public class UserAddCarsPage extends BasePage implements View.OnClickListener {
	private TextView txt_add_cars;
	private ListView mListview;
	private Context mContext;
	private View mView;
	private MyCarListAdapter mAdapter; 
	/**
	 * Every path in this class clears the list before it adds a car, so it holds at most one car.
	 */
	private ArrayList<UserCar> mDataSrc = new ArrayList<UserCar>();
	/**
	 * Created once in the constructor, so the pickers' fallback date is the time this page was
	 * built, not the time the dialog opens.
	 */
	private Calendar mDate;
	private TextView tv_car_number;
	private TextView tv_buy_car_time;
	private TextView tv_insurance_time;
	private TextView tv_gasocost;
	private TextView tv_voice_prompt;
	private TextView tv_run_km;
	private TextView tv_maintain_km;
	private TextView tv_maintain_time;
	private TextView tv_postbox_capacity;
	private TextView tv_automatically;
	private TextView tv_emissions;
	private TextView tv_announce_time;
	private TextView tv_car_weight;
	private TextView tv_transmission_type;	
	private TextView tv_gear;
	
	private TextView tv_binding_box;
	/**
	 * Set in onClick just before a picker is shown: 1 means purchase date, 2 insurance date, 3
	 * last maintenance date; read by mInsureDateListener.
	 */
	private int selectType = 0;
	/**
	 * Each flag is true only while its TextView holds a "year-month-day" text written from a valid
	 * date, which onClick can split and parse back; false means the row shows the not-set string.
	 */
	private boolean boolPurchaseDate = false;
	private boolean boolInsuranceDate = false;
	private boolean boolLastMaintenanceDate = false;
	private UserCar userCar;
	//默认页面
	private TextView tv_tipsTextView;

	private LocalCarModelInfoResult localCarModelInfoResult;

	/**
	 * Index of the page that back navigation returns to; onAttachedToWindow replaces the default
	 * with the page that opened this one.
	 */
	private int previousPageIndex = 16;

	public UserAddCarsPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);

		mContext = context;
		mView = view;
		// Wires the back arrow in this page's title bar to the iv_back branch of onClick.
		this.mAif.getTitleView(this.getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		txt_add_cars = (TextView)mView.findViewById(R.id.txt_add_cars);
		mListview = (ListView)mView.findViewById(R.id.listview);
		
		tv_tipsTextView = (TextView)mView.findViewById(R.id.tv_tipsTextView);
		txt_add_cars.setOnClickListener(this);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Tapping the car row opens page 27 without a filter object.
				mAif.showPage(getMyViewPosition(), 27, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			}
		});
		mDate = Calendar.getInstance();
		
		
		this.tv_car_number = ((TextView) mView.findViewById(R.id.tv_car_number));//车牌号码
		this.tv_buy_car_time = ((TextView) mView.findViewById(R.id.tv_buy_car_time));//购车日期
		this.tv_insurance_time = ((TextView) mView.findViewById(R.id.tv_insurance_time));//保险日期
		this.tv_gasocost = ((TextView) mView.findViewById(R.id.tv_gasocost));//油费成本
		this.tv_voice_prompt = ((TextView) mView.findViewById(R.id.tv_voice_prompt));//高油耗提醒
		this.tv_run_km = ((TextView) mView.findViewById(R.id.tv_run_km));//行驶公里
		this.tv_maintain_km = ((TextView) mView.findViewById(R.id.tv_maintain_km));//保养公里
		this.tv_maintain_time = ((TextView) mView.findViewById(R.id.tv_maintain_time));//保养日期
		
		this.tv_postbox_capacity = ((TextView) mView.findViewById(R.id.tv_postbox_capacity));//油箱容积	
		this.tv_automatically = ((TextView) mView.findViewById(R.id.tv_automatically));//启停技术
		this.tv_emissions = ((TextView) mView.findViewById(R.id.tv_emissions));//排量L
		this.tv_announce_time = ((TextView) mView.findViewById(R.id.tv_announce_time));//上市年份
		this.tv_car_weight = ((TextView) mView.findViewById(R.id.tv_car_weight));//汽车整备质量
		this.tv_transmission_type = ((TextView) mView.findViewById(R.id.tv_transmission_type));//變速器
		this.tv_gear = ((TextView) mView.findViewById(R.id.tv_gear));//档位数
		  
		this.tv_binding_box = ((TextView) mView.findViewById(R.id.tv_binding_box));//绑定盒子
		
	
		mView.findViewById(R.id.rl_voice_prompt).setOnClickListener(this);
		mView.findViewById(R.id.rl_gasocost).setOnClickListener(this);
		mView.findViewById(R.id.rl_car_number).setOnClickListener(this);
		mView.findViewById(R.id.rl_buy_car_time).setOnClickListener(this);
		mView.findViewById(R.id.rl_insurance_time).setOnClickListener(this);
		mView.findViewById(R.id.rl_run_km).setOnClickListener(this);
		mView.findViewById(R.id.rl_maintain_km).setOnClickListener(this);
		mView.findViewById(R.id.rl_maintain_time).setOnClickListener(this);
		mView.findViewById(R.id.rl_binding_box).setOnClickListener(this);
		OilSetting os = Manager.getInstance().loadCurrentOilSetting();
		// The price is stored in cents, so 735 becomes 7.35 and is formatted by format2dot2 with
		// the per-litre unit string appended.
		float price = os.priceInCent / 100.0f;
		String yuan_l = mContext.getResources().getString(R.string.yuan_l);
		tv_gasocost.setText(DecFormatUtil.format2dot2(price) + yuan_l);
		
		UserOptions mUserOptions = Manager.getInstance()
			.getUserOptions();
		// The alarm threshold is truncated, so 8.9 is shown as "8L/100km".
		int gasConsume = (int) mUserOptions.alarmInstantGasConsume;
		tv_voice_prompt.setText(gasConsume+"L/100km");
		
		// Runs last so that every TextView it fills has already been looked up.
		updateCarInfo();
	}
	
	/**
	 * Reloads the whole page from local data: a car that passes checkUserAndCarAllValid fills the
	 * list and every row, and anything else switches to the empty-state tip.
	 */
	private void updateCarInfo() {
		
		LocalUserCarResult localUserCarResult = Manager.getInstance().queryLocalUserCar();
		boolean checkUserAndCarAllValid = checkUserAndCarAllValid(localUserCarResult);
		if(checkUserAndCarAllValid){
			mDataSrc.clear();
			// Only the first car of the result is used.
			this.userCar = localUserCarResult.userCars[0];
			mDataSrc.add(userCar);
			mAdapter = new MyCarListAdapter(mContext, mDataSrc);
			mListview.setAdapter(mAdapter);
			
			hideListView(false);
			
			
			// Month and day are written without zero padding and joined with '-', the format the
			// date branches of onClick split apart again.
			if(userCar.purchaseDate.isValid()){
				boolPurchaseDate = true;
				tv_buy_car_time.setText(userCar.purchaseDate.year + "-" + userCar.purchaseDate.month + "-" + userCar.purchaseDate.day);
			}else{
				boolPurchaseDate = false;
				tv_buy_car_time.setText(mContext.getResources().getString(R.string.isnotset));
			}
			if(userCar.insuranceDate.isValid()){
				boolInsuranceDate = true;
				tv_insurance_time.setText(userCar.insuranceDate.year + "-" + userCar.insuranceDate.month + "-" + userCar.insuranceDate.day);
			}else{
				boolInsuranceDate = false;
				tv_insurance_time.setText(mContext.getResources().getString(R.string.isnotset));
			}

			if(userCar.lastMaintenanceDate.isValid()){
				boolLastMaintenanceDate = true;
				tv_maintain_time.setText(userCar.lastMaintenanceDate.year + "-" + userCar.lastMaintenanceDate.month + "-" + userCar.lastMaintenanceDate.day);
			}else{
				boolLastMaintenanceDate = false;
				tv_maintain_time.setText(mContext.getResources().getString(R.string.isnotset));
			}
			//绑定盒子
			if(!TextUtils.isEmpty(userCar.sn)){
				tv_binding_box.setText(userCar.sn);
			}else{//绑定盒子sn未填写
				tv_binding_box.setText(mContext.getResources().getString(R.string.text_sn_snNotBound));
			}
			tv_car_number.setText(userCar.licensePlate);
			
			// The cast applies before the division, so a mileage of 12345.6 becomes 12345, then
			// 12, and shows as "12km".
			int run_km =(int) this.userCar.totalMileage/1000;
			tv_run_km.setText(run_km+"km");
		
			int maintain_km =(int) this.userCar.lastMaintenanceMileage/1000;
			tv_maintain_km.setText(maintain_km+"km");

			//读取汽车基本信息
			CarModelInfo carModelInfo2;
			
			// Model details are read from local storage for the car's generation; they are filled
			// only when errCode is 0, otherwise the rows keep their earlier text.
			localCarModelInfoResult = Manager.getInstance().queryLocalCarModelInfo(userCar.carGenerationId,1);
			if(localCarModelInfoResult.errCode == 0){
				carModelInfo2 = localCarModelInfoResult.info;
				
				tv_postbox_capacity.setText(carModelInfo2.fuelCapacity + mContext.getResources().getString(R.string.l));	
				tv_automatically.setText(carModelInfo2.startStopTech);
				tv_emissions.setText(carModelInfo2.displacementLiter);
				tv_announce_time.setText(carModelInfo2.mYear);//上市日期
				// A zero or negative curb weight leaves the row blank rather than showing "0kg".
				if(carModelInfo2.curbWeight <= 0){
					tv_car_weight.setText("");//汽车整备质量
				}else{
					tv_car_weight.setText(carModelInfo2.curbWeight+"kg");//汽车整备质量
				}
				tv_transmission_type.setText(carModelInfo2.transmissionType);
				tv_gear.setText(carModelInfo2.stallsCount);
			}

			
		}else{
			hideListView(true);
			
		}
	}

	/**
	 * Called after each transition animation. It switches on the flag of the current FilterObj:
	 * 45, 55, 56 and 105 refresh a single row, 100 and 102 apply the returned value to userCar,
	 * save it and request remote model info, and 103 reloads everything. Other flags and a null
	 * filter object do nothing.
	 */
	private void updateInfo() {
		if(getFilterObj() != null){
			switch(getFilterObj().getFlag()){
				case 45:
					OilSetting oilSetting = Manager.getInstance().loadCurrentOilSetting();
					float yuanPerL = oilSetting.priceInCent / 100f;
					String yuanPerLStr = mContext.getResources().getString(R.string.yuan_l);
					String text = DecFormatUtil.format2dot2(yuanPerL) + yuanPerLStr;
					tv_gasocost.setText(text);	
					break;
				case 55:
					// Redraws the row from the value currently held in userCar; nothing is
					// reloaded from Manager here.
					int run_km =(int) this.userCar.totalMileage/1000;
					tv_run_km.setText(run_km+"km");
					break;	
				case 56:
					int maintain_km =(int) this.userCar.lastMaintenanceMileage/1000;
					tv_maintain_km.setText(maintain_km+"km");
					break;
					
				case 102:
					// The tag must be a CarGenerationListItem, and only its id is copied into the
					// car.
					CarGenerationListItem carItem2 = (CarGenerationListItem)getFilterObj().getTag();
					
					userCar.carGenerationId = carItem2.id;
					mDataSrc.clear();
					mDataSrc.add(userCar);
					mAdapter = new MyCarListAdapter(mContext, mDataSrc);
					mListview.setAdapter(mAdapter);
					hideListView(false);
					// The save comes first, then a remote model info query for the new generation;
					// its result arrives in setUserCar as request 71 or 72.
					Manager.getInstance().setUserCar(userCar);
					Manager.getInstance().queryRemoteCarModelInfo(userCar.carGenerationId, 1);
					break;
				case 100://输入汽车牌照
					
					// The plate text from the tag is shown first and then copied from the TextView
					// into userCar, so the two always match before the save.
					tv_car_number.setText(getFilterObj().getTag().toString());
					userCar.licensePlate = tv_car_number.getText().toString();
					mDataSrc.clear();
					mDataSrc.add(userCar);
					mAdapter = new MyCarListAdapter(mContext, mDataSrc);
					mListview.setAdapter(mAdapter);
					hideListView(false);
					Manager.getInstance().setUserCar(userCar);
					Manager.getInstance().queryRemoteCarModelInfo(userCar.carGenerationId, 1);
					break;
				case 103:
					updateCarInfo();
					break;
				case 105://高油耗
					UserOptions mUserOptions = Manager.getInstance()
						.getUserOptions();
					int gasConsume = (int) mUserOptions.alarmInstantGasConsume;
					tv_voice_prompt.setText(gasConsume+"L/100km");
					break;
			}
		}
	}

	/**
	 * true shows the empty-state tip; txt_add_cars is made visible and then hidden again, so it
	 * ends up hidden in both branches.
	 */
	private void hideListView(boolean b) {
		if(b){
			mListview.setVisibility(View.GONE);
			txt_add_cars.setVisibility(View.VISIBLE);
			tv_tipsTextView.setVisibility(View.VISIBLE);
			txt_add_cars.setVisibility(View.GONE);//默认页面隐藏
		}else{
			mListview.setVisibility(View.VISIBLE);
			txt_add_cars.setVisibility(View.GONE);
			tv_tipsTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRestart(int from) {
		super.onRestart(from);
		// Reloads from local data each time the page is restarted, so edits saved by other pages
		// are shown.
		updateCarInfo();
	}

	@Override
	public int getMyViewPosition() {
		// This index is the source page passed to every showPage call and also the flag sent back
		// on the back key.
		return 40;
	}

	@Override
	public void onAttachedToWindow(int from, int to) {
		super.onAttachedToWindow(from, to);
		// Remembers the page that opened this one so that both back paths return there.
		previousPageIndex = from;
	}

	@Override
	public void onAnimationEnd(Animation animation, int animationpos) {
		super.onAnimationEnd(animation, animationpos);
		// The refresh waits for the animation to end and uses whatever filter object the page
		// holds at that moment.
		updateInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key sends flag 40 to the previous page and consumes the event; the title
			// bar back arrow returns without a filter object.
			FilterObj fo = new FilterObj();
			fo.setFlag(40);
			mAif.showPrevious(previousPageIndex, fo, MAnimation.push_right_in, MAnimation.push_right_out);
			retValue = true;
			break;

		default:
			retValue = super.onKeyDown(keyCode, event);
			break;
		}
		return retValue;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_add_cars://注册第一辆车
		{
			FilterObj fo = new FilterObj();
			// Flag 103 is also the value updateInfo answers with a full reload.
			fo.setFlag(103);
			mAif.showPage(getMyViewPosition(), 13, -1, fo, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		}
		case R.id.rl_binding_box://绑定盒子！			
			// With no SN, page 61 opens to enter one; otherwise page 60 opens with the displayed
			// SN as its tag.
			if(TextUtils.isEmpty(userCar.sn)){//如果没有绑定过，就输入SN
				FilterObj fo = new FilterObj();
				fo.setFlag(40);
				mAif.showPage(getMyViewPosition(), 61, -1, fo, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			}else{//查看绑定盒子的信息
				FilterObj fo = new FilterObj();
				fo.setFlag(40);
				fo.setTag(tv_binding_box.getText().toString());
				mAif.showPage(getMyViewPosition(), 60, -1, fo, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			}
			break;
		case R.id.rl_car_number://牌照
		{
			FilterObj fo3 = new FilterObj();
			// The current car goes along as the tag only if one is loaded; otherwise page 14 gets
			// an empty filter object.
			if(mDataSrc.size()>0){
				fo3.setTag(mDataSrc.get(0));
			}
			mAif.showPage(getMyViewPosition(), 14, -1, fo3, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		}
		case R.id.rl_run_km://行驶公里
		{
			FilterObj fo3 = new FilterObj();
			
			mAif.showPage(getMyViewPosition(), 55, -1, fo3, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		}
		case R.id.rl_maintain_km://保养公里
		{
			FilterObj fo3 = new FilterObj();
			
			mAif.showPage(getMyViewPosition(), 56, -1, fo3, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		}
		case R.id.rl_maintain_time://保养日期
		{
			// A valid stored date is parsed back from the row text; DatePickerDialog months are
			// 0-based, so a text month of 3 becomes 2. Without one, the picker starts at mDate.
			selectType = 3;
			if(boolLastMaintenanceDate){
				String lastMaintenanceTime = tv_maintain_time.getText().toString();
				String[] split = lastMaintenanceTime.split("-");
				int year = Integer.parseInt(split[0]);
				int month = Integer.parseInt(split[1])-1;
				int day = Integer.parseInt(split[2]);
				MyDatePickerDialog lastMaintenanceDate = new MyDatePickerDialog(mContext, mInsureDateListener, year, month, day);
				lastMaintenanceDate.show();
			}else{
				MyDatePickerDialog lastMaintenanceDate = new MyDatePickerDialog(mContext, mInsureDateListener, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
				lastMaintenanceDate.show();
			}
			break;
		}
		
		case R.id.rl_buy_car_time://购车日期
		{
			selectType = 1;
			if(boolPurchaseDate){
				String purchaseTime = tv_buy_car_time.getText().toString();
				String[] split = purchaseTime.split("-");
				int year = Integer.parseInt(split[0]);
				int month = Integer.parseInt(split[1])-1;
				int day = Integer.parseInt(split[2]);
				MyDatePickerDialog insuranceTime = new MyDatePickerDialog(mContext, mInsureDateListener, year, month, day);
				insuranceTime.show();
			}else{
				MyDatePickerDialog insuranceTime = new MyDatePickerDialog(mContext, mInsureDateListener, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
				insuranceTime.show();
			}
			break;
		}
		case R.id.rl_insurance_time://保险日期
		{
			selectType = 2;
			if(boolInsuranceDate){
				String buyCarTime = tv_insurance_time.getText().toString();
				String[] split = buyCarTime.split("-");
				int year = Integer.parseInt(split[0]);
				int month = Integer.parseInt(split[1])-1;
				int day = Integer.parseInt(split[2]);
				MyDatePickerDialog buyCarTime2 = new MyDatePickerDialog(mContext, mInsureDateListener, year, month, day);
				buyCarTime2.show();
			}else{
				MyDatePickerDialog buyCarTime2 = new MyDatePickerDialog(mContext, mInsureDateListener, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
				buyCarTime2.show();
			}
			break;
		}
		case R.id.rl_gasocost://油费成本
		{
			mAif.showPage(getMyViewPosition(), 45, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);				
			break;
		}
		case R.id.rl_voice_prompt://高油耗提醒
		{
			// Records an analytics event before opening the alarm settings page 31.
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击高油耗提醒");
			mAif.showPage(getMyViewPosition(), 31, -1, null, -1,  MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		}
		case R.id.iv_back:
		{
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
		}
			break;
		}
	}

	@Override
	public void queryCarResponse(int requestid, Object param) {
		if(requestid == 22){
			updateCarInfo();
		}else if(requestid == 23){
			updateCarInfo();
			int errCode = (Integer) param;
			switch (errCode) {
			case 1:
				break;
			case 6:
			case 7:
				mAif.showAlert(R.string.event_network_is_unavialable);
				break;
			default:
				String message = mContext.getResources().getString(
						R.string.event_addcar_fail, requestid, param);
				mAif.showDialog(R.string.event_title, message,
						R.drawable.ic_launcher);
				break;
			}
		}
	}

	@Override
	public void setUserCar(int requestid, Object param) {
		mAif.hideProgressDialog();
		switch(requestid) {
			case 24:
				// After a successful save, maintenance info is requested again from the server
				// before the saved alert is shown.
				Manager.getInstance().queryRemoteMaintenanceInfo();
				mAif.showAlert(R.string.dataissuccessfullysaved);
				break;
			case 25:
				mAif.showAlert(R.string.submitfailed_pleaseagain);
				break;
			case 27://更新汽车信息失败
			{
				mAif.showAlert(R.string.submitfailed_pleaseagain);
				break;
			}
			case 71:
			{
				CarModelInfo info = (CarModelInfo) param;
				// This path appends a literal "L", while updateCarInfo appends the R.string.l
				// resource.
				tv_postbox_capacity.setText(info.fuelCapacity+"L");
				tv_emissions.setText(info.displacementLiter);
				//汽车整备质量
				if(info.curbWeight <= 0){
					tv_car_weight.setText("");
				}else{
					tv_car_weight.setText(info.curbWeight+"kg");
				}
				tv_transmission_type.setText(info.transmissionType);
				
				tv_announce_time.setText(info.mYear);
				tv_automatically.setText(info.startStopTech);
				tv_gear.setText(info.stallsCount);
				break;
			}
			case 72:
				mAif.showAlert(R.string.query_carinfo_fail);
				break;
		}
	}

	/**
	 * Shared by all three date pickers. It turns the picker's 0-based month back into 1-based,
	 * builds a DateTime and stores it in the field chosen by selectType before checking it. A
	 * failed check shows an alert and breaks out of the switch, so the row text and the save are
	 * skipped, but the new date remains set on userCar.
	 */
	private DatePickerDialog.OnDateSetListener mInsureDateListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			year_insure = year;
			monthOfYear_insure = monthOfYear + 1;
			dayOfMonth_insure = dayOfMonth;
	
			DateTime date = new DateTime();
			date.year = (short) year_insure;
			date.month = (short) monthOfYear_insure;
			date.day = (short) dayOfMonth_insure;
			switch(selectType){
				case 1:
					userCar.purchaseDate = date;
					// Timestamps are compared with the current time in seconds, currentTimeMillis
					// divided by 1000.
					long lastMaintenanceTimestamp = userCar.lastMaintenanceDate.toTimestamp();
					long purchaseTimestamp = userCar.purchaseDate.toTimestamp();
					if(purchaseTimestamp > System.currentTimeMillis()/1000){
						mAif.showAlert(R.string.txt_str_set_usercar_error6);
						break;
					}
					// A purchase date on or after the last maintenance date is rejected, and so is
					// a future one.
					if(lastMaintenanceTimestamp<=purchaseTimestamp){
						
						mAif.showAlert(R.string.txt_str_set_usercar_error4);
						
							break;
					}
					tv_buy_car_time.setText(year_insure + "-" + monthOfYear_insure + "-" + dayOfMonth_insure);
					Manager.getInstance().setUserCar(userCar);
					break;
				case 2:
					userCar.insuranceDate = date;
					// The insurance date is only checked against the current time.
					if(userCar.insuranceDate.toTimestamp()>System.currentTimeMillis()/1000){
						
						mAif.showAlert(R.string.txt_str_set_usercar_error7);
						
							break;
					}
					tv_insurance_time.setText(year_insure + "-" + monthOfYear_insure + "-" + dayOfMonth_insure);
					Manager.getInstance().setUserCar(userCar);
					break;
				case 3:
					userCar.lastMaintenanceDate = date;
					long lastMaintenanceTimestamp1 = userCar.lastMaintenanceDate.toTimestamp();
					long purchaseTimestamp1 = userCar.purchaseDate.toTimestamp();
					if(lastMaintenanceTimestamp1>System.currentTimeMillis()/1000){
						mAif.showAlert(R.string.txt_str_set_usercar_error5);
						break;
					}
					// A maintenance date on or before the purchase date is rejected, as is one in
					// the future.
					if(lastMaintenanceTimestamp1<=purchaseTimestamp1){
						
						mAif.showAlert(R.string.txt_str_set_usercar_error3);
						
							break;
					}
					tv_maintain_time.setText(year_insure + "-" + monthOfYear_insure + "-" + dayOfMonth_insure);
					Manager.getInstance().setUserCar(userCar);
					break;
			}
			
		}
	};

	/**
	 * Hold the date last picked in any picker, with the month already 1-based; used to build the
	 * row text.
	 */
	private int year_insure;
	private int monthOfYear_insure;
	private int dayOfMonth_insure;

	/**
	 * Date picker whose onStop is overridden with an empty body, so DatePickerDialog's own onStop
	 * code does not run.
	 */
	class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context,
				DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		protected void onStop() {
		}
	}


}
