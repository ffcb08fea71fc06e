/*
 * Edits one user car: licence plate, car model, purchase date and insurance date, and also shows
 * the MAC of the bound device. After each entry animation, updateInfo reads the FilterObj. Flag
 * 103 loads a UserCar into newCar, or builds a blank one for null. Flag 100 sets the plate and
 * flag 102 sets the model. A model can also come back from ChooseCarTypeActivity into
 * carGenerationId, and the date pickers write DateTime values into newCar. Several paths
 * dereference newCar, so flag 103 must arrive first. setUserCar turns numeric result events into
 * alerts or dialogs.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.view.choosecar.BrandBundle;
import com.ellaza.android.obd.view.choosecar.ChooseCarTypeActivity;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.CarGenerationListItem;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;

import java.util.Calendar;

public class CarsInfosEditPage extends BasePage implements View.OnClickListener {

	private TextView txt_car_info;
	private TextView txt_car_number;
	private TextView txt_car_buy;
	private TextView txt_car_insure;
	private TextView txt_car_bind_device;

	/**
	 * Captured once when the view is created; both pickers open on this date, not on a date chosen
	 * earlier.
	 */
	private Calendar mDate;

	/**
	 * Month is stored 1-based, for display and for DateTime.
	 */
	private int year_buy, monthOfYear_buy, dayOfMonth_buy;

	/**
	 * 保险日期
	 */
	private int year_insure, monthOfYear_insure, dayOfMonth_insure;
	/**
	 * Set only from the car-type activity result; 0 means no model was chosen, and onSave checks
	 * for this.
	 */
	private int carGenerationId;
	private UserCar newCar;

	private static final int REQUEST_CODE_CHOOSE_CAR_TYPE = 0x01;

	private BrandBundle.BrandBean[] brands;

	/**
	 * -1 means a new car and 0 means an existing car is being edited. It starts at 0, so onSave
	 * does nothing until updateCarInfo(null) runs.
	 */
	private int carindex = 0;

	/**
	 * The starting value 40 is replaced by the caller's flag each time the page is attached.
	 */
	private int previousPageIndex = 40;

	public CarsInfosEditPage(Context context, ActivityInterface aif) {
		super(context, aif);

	}

	@Override
	protected View onCreateView(Context context, LayoutInflater mlf) {
		// The layout must be set before initView so that getContentView returns the inflated
		// views.
		setContentView(R.layout.layout_car_infos_edit);
		initView(getContentView());
		return super.onCreateView(context, mlf);
	}

	private void initView(View rootview) {
		rootview.findViewById(R.id.rl_car_number).setOnClickListener(this);
		rootview.findViewById(R.id.rl_car_info).setOnClickListener(this);
		rootview.findViewById(R.id.rl_car_buy).setOnClickListener(this);
		rootview.findViewById(R.id.rl_car_insure).setOnClickListener(this);
		rootview.findViewById(R.id.btn_save).setOnClickListener(this);
		txt_car_number = (TextView) rootview.findViewById(R.id.txt_car_number);
		txt_car_info = (TextView) rootview.findViewById(R.id.txt_car_info);
		txt_car_buy = (TextView) rootview.findViewById(R.id.txt_car_buy);
		txt_car_insure = (TextView) rootview.findViewById(R.id.txt_car_insure);
		txt_car_bind_device = (TextView) rootview
				.findViewById(R.id.txt_car_bind_device);
		setTitleViewOnClickListener(R.id.iv_back, this);

		mDate = Calendar.getInstance();

		initData();
	}

	private void initData() {
		String mac = getContext().getResources().getString(
				R.string.txt_str_bluetooth_devices);
		// Shows the bluetooth label followed by the current device MAC from Manager.
		txt_car_bind_device.setText(mac
				+ Manager.getInstance().getCurrentDeviceMac());
	}

	private void updateInfo() {
		// Does nothing when no filter object was passed.
		if (getFilterObj() != null) {
			switch (getFilterObj().getFlag()) {
			case 100:
				txt_car_number.setText(getFilterObj().getTag().toString());
				// The plate is read back from the TextView, so newCar holds the string as it is
				// shown.
				newCar.licensePlate = txt_car_number.getText().toString();
				break;
			case 102:
				CarGenerationListItem cur = (CarGenerationListItem) getFilterObj()
						.getTag();
				txt_car_info.setText(cur.name);
				// The model list item's id is copied straight into newCar.
				newCar.carGenerationId = cur.id;
				break;
			case 103:
				updateCarInfo((UserCar) getFilterObj().getTag());

				break;
			}
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_CARS_EDIT;
	}

	@Override
	public void onAttachedToWindow(int flag, int position) {
		super.onAttachedToWindow(flag, position);
		// Remembers the page that opened this one, so Back, the back icon and a successful upload
		// all return there.
		previousPageIndex = flag;
	}

	@Override
	public void onAnimationEnd(Animation animation, int fromFlag) {
		super.onAnimationEnd(animation, fromFlag);
		// updateInfo runs after the entry animation ends, so the filter data is applied once the
		// page is on screen.
		updateInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:

			onSave();
			break;
		case R.id.iv_back:
			showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);

			break;
		case R.id.rl_car_info:
			// 车型选择
			Intent intent = new Intent(getContext(), ChooseCarTypeActivity.class);
			// The chosen model comes back through onActivityResult under this request code.
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_CAR_TYPE);

			break;
		case R.id.rl_car_number:
			FilterObj fo = new FilterObj();
			// The plate edit page receives this same newCar instance as its tag.
			fo.setTag(newCar);
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_CARS_NUMBER_EDIT, Configs.VIEW_FLAG_NONE, fo,
					Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_car_buy:

			// Calendar months are 0-based, which matches what DatePickerDialog expects.
			new DatePickerDialog(getContext(), mBuyDateListener,
					mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
					mDate.get(Calendar.DAY_OF_MONTH)).show();

			break;
		case R.id.rl_car_insure:

			new DatePickerDialog(getContext(), mInsureDateListener,
					mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
					mDate.get(Calendar.DAY_OF_MONTH)).show();

			break;
		default:
			break;
		}
	}

	/**
	 * 保存按钮
	 */
	private void onSave() {

		// Only a new car (carindex -1) is checked. Fields are checked in this order: model, plate,
		// insurance date, purchase date, and only the first missing one is alerted. Example: a
		// model is chosen but the plate is null, so the car-number-not-set alert is shown.
		if (carindex == -1) {
			if (carGenerationId == 0) {
				String str = getContext()
						.getResources()
						.getString(R.string.txt_str_vehicle_not_set);
				this.showAlert(str);

			} else {
				// Stored as a string, for example 1234 becomes "1234".
				newCar.carGenerationId = "" + carGenerationId;
				if (newCar.licensePlate == null) {
					String str = getContext()
							.getResources()
							.getString(R.string.txt_str_car_num_not_set);
					this.showAlert(str);
				} else {
					if (newCar.insuranceDate == null) {
						String str = getContext()
								.getResources()
								.getString(R.string.txt_str_insure_time_not_set);
						this.showAlert(str);
					} else {
						if (newCar.purchaseDate == null) {
							String str = getContext()
									.getResources()
									.getString(R.string.txt_str_buy_time_not_set);
							this.showAlert(str);
						}
					}
				}

			}
		}

	}

	/**
	 * 从车型选择界面返回后获取所选车型
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A successful pick carries three BrandBean extras for levels 1 to 3; the level-3
		// _brand_id becomes carGenerationId. Any other result goes to the base page.
		if (requestCode == REQUEST_CODE_CHOOSE_CAR_TYPE
				&& resultCode == Activity.RESULT_OK && data != null) {
			// 提取选择车型的数据
			brands = new BrandBundle.BrandBean[] {
					(BrandBundle.BrandBean) data
							.getSerializableExtra("brand_level1"),
					(BrandBundle.BrandBean) data
							.getSerializableExtra("brand_level2"),
					(BrandBundle.BrandBean) data
							.getSerializableExtra("brand_level3") };
			carGenerationId = brands[2]._brand_id;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 更新爱车信息
	 * 
	 * @param userCar
	 */
	public void updateCarInfo(UserCar userCar) {

		// Null means no car for the user was found in the database, so a blank car is built and
		// the page switches to new-car mode.
		if (userCar == null) {
			// 数据库没有获取到用户的车辆信息
			newCar = new UserCar(null, null, null, null, 0, 0, null, null);
			carindex = -1;
		} else {
			carindex = 0;
			newCar = userCar;// 此时用户只做修改，而非初次设置
			// 通过车型id到车型表中获取到名称
			CarDetail cur = Manager.getInstance()
					.getCarDetailByCarInfo(userCar.carGenerationId);
			txt_car_info.setText(cur.firstBrand + " · " + cur.carModel + " · "
					+ cur.generation);
			txt_car_number.setText("" + userCar.licensePlate);

			// Dates are shown as year-month-day without zero padding, for example 2020-3-5. The
			// stored dates must be non-null here.
			txt_car_buy.setText((userCar.purchaseDate.year) + "-"
					+ (userCar.purchaseDate.month) + "-"
					+ (userCar.purchaseDate.day));

			txt_car_insure.setText((userCar.insuranceDate.year) + "-"
					+ (userCar.insuranceDate.month) + "-"
					+ (userCar.insuranceDate.day));
		}
	}

	@Override
	public void setUserCar(int event, Object data) {

		// Event 26 shows a success alert and returns to the previous page. Event 27 with code 12
		// runs checkUserAndCarAllValid on the locally stored car. Event 25 maps codes 6 and 7, 17
		// and 9 to specific alerts. Any other code opens a dialog whose message includes the event
		// and the code.
		switch (event) {
		case 26:
			showAlert(R.string.event_caredit_upload_succ);
			showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;
		case 27:
			// data must be an Integer here; any other type makes the cast throw.
			switch (((Integer) data).intValue()) {
			case 12:
				checkUserAndCarAllValid(CarDao.queryLocalUserCar());
				break;
			default: {
				String errMessage = getContext().getResources().getString(
						R.string.event_caredit_upload_fail, event, data);
				getActivityInterface().showDialog(R.string.event_title,
						errMessage, R.drawable.ic_launcher);
			}
				break;
			}
			break;
		case 25:
			switch (((Integer) data).intValue()) {
			case 6:
			case 7:
				showAlert(R.string.event_network_is_unavialable);
				break;
			case 17:
				showAlert(R.string.event_caredit_database_demo_forbidden);
				break;
			case 9://该账户不存在
				showAlert(R.string.event_caredit_database_account_not_exits);
				break;
			default: {
				String errMessage = getContext().getResources().getString(
						R.string.event_caredit_database_fail, event, data);
				getActivityInterface().showDialog(R.string.event_title,
						errMessage, R.drawable.ic_launcher);
			}
				break;
			}
			break;
		default:
			break;
		}
	}

	/** 购买车辆日期选择监听 */
	private DatePickerDialog.OnDateSetListener mBuyDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			CarsInfosEditPage.this.year_buy = year;
			// The picker's month is 0-based, so choosing March (2) stores 3.
			CarsInfosEditPage.this.monthOfYear_buy = monthOfYear + 1;
			CarsInfosEditPage.this.dayOfMonth_buy = dayOfMonth;
			txt_car_buy.setText(year_buy + "-" + monthOfYear_buy + "-"
					+ dayOfMonth_buy);

			DateTime time_buy = new DateTime();
			// The values are narrowed to short to fit DateTime's fields.
			time_buy.year = (short) year_buy;
			time_buy.month = (short) monthOfYear_buy;
			time_buy.day = (short) dayOfMonth_buy;
			newCar.purchaseDate = time_buy;
		}
	};

	/** 保险日期选择监听 */
	private DatePickerDialog.OnDateSetListener mInsureDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			CarsInfosEditPage.this.year_insure = year;
			// Same 0-based to 1-based month conversion as the purchase picker.
			CarsInfosEditPage.this.monthOfYear_insure = monthOfYear + 1;
			CarsInfosEditPage.this.dayOfMonth_insure = dayOfMonth;
			txt_car_insure.setText(year_insure + "-" + monthOfYear_insure + "-"
					+ dayOfMonth_insure);

			DateTime time_insure = new DateTime();
			time_insure.year = (short) year_insure;
			time_insure.month = (short) monthOfYear_insure;
			time_insure.day = (short) dayOfMonth_insure;
			newCar.insuranceDate = time_insure;
		}
	};
}
