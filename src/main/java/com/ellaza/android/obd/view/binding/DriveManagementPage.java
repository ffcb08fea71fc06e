/*
 * Runs a three-step device binding screen: turn Bluetooth on, add the device, then bind it, with
 * each step recoloured as it completes. Confirming the added device closes any open device and
 * starts a scan. Each reported device goes through mHandler into deviceList, which
 * BluetoothListAdapter shows with a bind button per row. Tapping bind calls tryConnectDevice,
 * which stores mac_address, sets bSendOpenDevice and opens the device. Only after that are
 * connection events from obdConnectCallback turned into UI updates, and on success the page jumps
 * to the main view with a CarCheckInfo.
 */
package com.ellaza.android.obd.view.binding;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.bean.BluetoothInfo;
import com.ellaza.android.obd.bean.CarCheckInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.location.LocationHelper;
import com.ellaza.android.obd.util.CameraLightUtil;
import com.ellaza.android.obd.util.MySurfaceVivew;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.Util;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.ArrayList;

/**
 * 设置蓝牙绑定界面
 */
public class DriveManagementPage extends BasePage implements View.OnClickListener{

	private static final String TAG = DriveManagementPage.class.getSimpleName();

	private static final boolean IS_MUST_CHECK_BUNDING = true;
	private TextView tv_open_bluetooth;// 点击打开蓝牙界面
	private ImageView iv_open_bluetooth, iv_bluetooth_opened, iv_light;// 第一步的两张图片
	private TextView tv_bind_device_result; 
	private ListView list_drive;
	/**
	 * Shared with BluetoothListAdapter as its backing data; mHandler appends to it without
	 * removing duplicates, and only the retry button clears it.
	 */
	private ArrayList<BluetoothInfo> deviceList;
	private BluetoothListAdapter adapter;
	private TextView tv_add_device;// 点击添加设备界面
	private ImageView iv_add_device, iv_add_opened;// 第二步的两张图片
	private LinearLayout ll_add_device; // 放置完成添加设备按钮的父布局
	private Button btn_add_device_ok;
	
	private ImageView iv_bind_device;// 第三步的两张图片
	private TextView tv_bind_device; // 点击绑定设备界面
	private LinearLayout ll_bind_device;// 放置重试按钮的父布局
	private Button btn_try_again; // 重试按钮
	/**
	 * Set to false only when goBack leaves for the previous page, so a scan-finished event
	 * arriving afterwards no longer shows the "not found" row.
	 */
	private boolean buttonvlue = true;
	/**
	 * While false, tapping iv_device_added opens the upkeep page; once either button has set it
	 * true, that tap does nothing.
	 */
	boolean isDriveCheckOK = false;		//点击完成添加设备或重试后为true
	private CameraLightUtil lightUtil;

	/**
	 * Holds the flag from onAttachedToWindow, which goBack compares with 52; the constructor's
	 * skip-link check uses its own parameter instead.
	 */
	private int mFromViewFlag;

	
	/**
	 * Gates events 1 to 3 in obdConnectCallback; it is set to true in tryConnectDevice and nothing
	 * in this class sets it back to false.
	 */
	private boolean bSendOpenDevice = false;

	public DriveManagementPage(Context context, View subViewGroup, 
			ActivityInterface activityInterface, int mFromViewFlag, 
			FilterObj passedObj) {
		super(context, subViewGroup, activityInterface);
		isFinishedInit = false;
		iv_open_bluetooth = (ImageView) subViewGroup.findViewById(R.id.iv_open_bluetooth);
		tv_open_bluetooth = (TextView) subViewGroup.findViewById(R.id.tv_open_bluetooth);
		iv_bluetooth_opened = (ImageView) subViewGroup.findViewById(R.id.iv_bluetooth_opened);
		tv_bind_device_result =(TextView) subViewGroup.findViewById(R.id.tv_bind_device_result);
		iv_light=(ImageView) subViewGroup.findViewById(R.id.iv_light);
		iv_light.setOnClickListener(this);
		list_drive = (ListView) subViewGroup.findViewById(R.id.list_drive);
		deviceList = new ArrayList<BluetoothInfo>();
		adapter = new BluetoothListAdapter();
		list_drive.setAdapter(adapter);

		iv_add_device = (ImageView) subViewGroup.findViewById(R.id.iv_add_device);
		tv_add_device = (TextView) subViewGroup.findViewById(R.id.tv_add_device);
		iv_add_opened = (ImageView) subViewGroup.findViewById(R.id.iv_device_added);
		iv_add_opened.setOnClickListener(this);
		ll_add_device = (LinearLayout) subViewGroup.findViewById(R.id.ll_add_device);
		// Kept hidden until checkBluetooth finds Bluetooth already on.
		ll_add_device.setVisibility(View.GONE);
		
		btn_add_device_ok = (Button) subViewGroup.findViewById(R.id.btn_add_device_ok);

		iv_error_log = (ImageView) subViewGroup.findViewById(R.id.iv_error_log);
		iv_error_log.setOnClickListener(this);
		// The check at the overseas edition runs afterwards, so that edition hides the error-log
		// icon even when log reporting is enabled.
		if (Manager.getInstance().isLogReporterEnabled()) {
			iv_error_log.setVisibility(View.VISIBLE);
		} else {
			iv_error_log.setVisibility(View.GONE);
		}
		if (CompiledConfigs.IS_OVERSEAS_EDITION) {
			iv_error_log.setVisibility(View.GONE);
		}
		/**
		 * 点击确定添加设备，第二步变绿，开始扫描设备
		 */
		btn_add_device_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The order matters: the searching text is shown first, then closeDevice drops any
				// open connection before scanDeviceList starts, and found devices come back
				// through macCallback.
				isDriveCheckOK = true;
				//更改第二步图标和文字颜色
				iv_add_device.setImageResource(R.drawable.adddevice_green);
				tv_add_device.setTextColor(0xff35bdb2);
				iv_add_opened.setImageResource(R.drawable.bg_ok);
				ll_add_device.setVisibility(View.GONE);		
				showState(STATE.STATE_CONNECT_START);
				Manager.getInstance().closeDevice();
				Manager.getInstance().scanDeviceList();
			}
		});

		iv_bind_device = (ImageView) subViewGroup.findViewById(R.id.iv_bind_device);
		tv_bind_device = (TextView) subViewGroup.findViewById(R.id.tv_bind_device);
		ll_bind_device = (LinearLayout) subViewGroup.findViewById(R.id.ll_bind_device);
		ll_bind_device.setVisibility(View.GONE);
		btn_try_again = (Button) subViewGroup.findViewById(R.id.btn_try_again);		
		/*
		 * 点击重试按钮，更改页面的显示：第三步显示绿色
		 */
		btn_try_again.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				isDriveCheckOK = true;
				iv_bind_device.setImageResource(R.drawable.binddevice_green);
				tv_bind_device.setTextColor(0xff35bdb2);
				ll_bind_device.setVisibility(View.GONE);
				// Old entries are removed before rescanning because mHandler only appends, so a
				// second scan would otherwise list each device twice.
				deviceList.clear();
				adapter.notifyDataSetChanged();
				showState(STATE.STATE_CONNECT_START);
				Manager.getInstance().scanDeviceList();
			}
		});

		this.setTitleViewOnClickListener(R.id.iv_back, this);

		TextView tv_page_skip = (TextView) super
				.getTitleChildView(R.id.tv_page_skip);
		this.setTitleViewOnClickListener(R.id.tv_page_skip, this);
		// Uses the constructor argument, not the field, so the skip link is visible only when the
		// page is built with flag 52.
		if (mFromViewFlag == 52) {
			tv_page_skip.setVisibility(View.VISIBLE);
		} else {
			tv_page_skip.setVisibility(View.GONE);
		}
		
		// checkBluetooth runs only here, so turning Bluetooth on later is not picked up until the
		// page is rebuilt.
		isDriveCheckOK=false;
		checkBluetooth();
		
		// The flashlight helper is tied to a surface view that lives as long as the page;
		// onRestart calls onCreate on it again because the leaving paths call lightUtil.onDestroy.
		lightUtil = new CameraLightUtil();
		surfaceView=new MySurfaceVivew(getContext());
		lightUtil.onCreate(getContext(), surfaceView);
	}
	
	
	
	@Override
	public void onRestart(int flag) {
		super.onRestart(flag);
		lightUtil.onCreate(getContext(), surfaceView);
	}



	/**
	 * If Bluetooth is on, step one turns green with a tick, step two turns blue and the add-device
	 * confirm row appears. Otherwise step one stays blue with a mark and step two is left
	 * untouched.
	 */
	private void checkBluetooth() {
		// 判断蓝牙是否打开
		if (UtilTools.isBluetooth()) {//	蓝牙已打开
			// 更改蓝牙选项颜色，显示打勾图标
			iv_open_bluetooth.setImageResource(R.drawable.bluetooth_green);
			tv_open_bluetooth.setTextColor(0xff35bdb2);
			iv_bluetooth_opened.setImageResource(R.drawable.bg_ok);
			// 更改添加设备选项文字颜色和字体颜色，显示加号
			iv_add_device.setImageResource(R.drawable.adddevice_blue);
			tv_add_device.setTextColor(0xff27a7f1);
			iv_add_opened.setVisibility(View.VISIBLE);
			// 显示完成添加设备按钮
			ll_add_device.setVisibility(View.VISIBLE);
		}else{
			iv_open_bluetooth.setImageResource(R.drawable.bluebooth_blue);
			tv_open_bluetooth.setTextColor(0xff27a7f1);
			iv_bluetooth_opened.setImageResource(R.drawable.mark);
		}
	}

	private SurfaceView surfaceView;

	@Override
	public void onAttachedToWindow(int mFromViewFlag, int position) {
		this.mFromViewFlag = mFromViewFlag;
	}

	/**
	 * Only the back key is consumed, and it always returns true after goBack; every other key
	 * returns false so it is handled elsewhere.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	/**
	 * With flag 52, asks for confirmation and, on yes, stops the light, the scan and location
	 * before exiting the whole application. Otherwise it stops the light and scan and slides back
	 * to the previous page.
	 */
	private void goBack() {
		if (this.mFromViewFlag == 52) {
			final Dialog mDialog = new Dialog(getContext(), R.style.Dialog);
			mDialog.setContentView(R.layout.layout_stop_trip);
			mDialog.setCanceledOnTouchOutside(false);
			TextView tv = (TextView) mDialog.findViewById(R.id.tv_context);
			String str_exit = getContext().getResources().getString(R.string.txt_str_exit);
			tv.setText(str_exit);
			TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
			tv_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mDialog && mDialog.isShowing()) {
						mDialog.cancel();
					}
					if(null != lightUtil){
						lightUtil.onDestroy();
					}
					Manager.getInstance().cancelScanDeviceList();
					MobclickAgentEx.onEvent(getContext(), "main_event", "连接设备页退出");
					LocationHelper.getInstance().stop();
					OBDApplication.getInstance().onApplicationExit();
				}
			});
			TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
			tv_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		} else {
			if (lightUtil != null) {
				lightUtil.onDestroy();
			}
			// Stops a later scan-finished event from showing the "not found" row after the page
			// has been left.
			buttonvlue = false;
			Manager.getInstance().cancelScanDeviceList();
			showPrevious(mFromViewFlag, MAnimation.push_right_in,
					MAnimation.push_right_out);
		}

	}

	private boolean isFinishedInit;

	@Override
	public void onAnimationEnd(Animation animation, int flag) {
		if (isFinishedInit==false) {
			isFinishedInit = true;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_DRIVEMANAGEMENT;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.iv_light:
			// The icon follows the boolean setFlashLight returns: true shows the open icon and
			// false shows the closed one.
			if (lightUtil.setFlashLight()) {
				iv_light.setBackgroundResource(R.drawable.btn_light_open);
			}else{
				iv_light.setBackgroundResource(R.drawable.btn_light_close);
			}
			break;
		case R.id.iv_device_added:
			// The icon is reset and the light released before opening the upkeep page, which
			// happens only before either button has been pressed.
			if (isDriveCheckOK==false) {
				iv_light.setBackgroundResource(R.drawable.btn_light_close);
				lightUtil.onDestroy();
				showPage(this.getMyViewPosition(),
						Configs.VIEW_POSITION_UPKEEP_I, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}
			break;
		case R.id.tv_page_skip:
			if (lightUtil != null) {
				lightUtil.onDestroy();
			}
			Manager.getInstance().cancelScanDeviceList();
			// Skips binding altogether and jumps to the main view with no filter object, after
			// stopping the light and the scan.
			getActivityInterface().showJumpPrevious(this.getMyViewPosition(),
					Configs.VIEW_POSITION_MAIN,
					null, MAnimation.push_left_in,
					MAnimation.push_left_out, 2);
			break;
		case R.id.iv_error_log:
			showPage(this.getMyViewPosition(), Configs.VIEW_ERROR_LOG, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause(int mflag) {
		// The light is paused before the base class pause and resumed before the base class
		// resume.
		if (lightUtil != null) {
			lightUtil.onPause();
		}
		super.onPause(mflag);
	}

	@Override
	public void onResume() {
		if (lightUtil!=null) {
			lightUtil.onResume();
		}
		super.onResume();
	}

	/**
	 * Renders deviceList rows with a bind button; the SectionIndexer methods return 0 for every
	 * position and null sections.
	 */
	private class BluetoothListAdapter extends BaseAdapter implements SectionIndexer {
		LayoutInflater inflate = LayoutInflater.from(getContext());

		@Override
		public int getCount() {
			// Both lookups guard against a null list, though the constructor always creates one.
			return deviceList == null ? 0 : deviceList.size();
		}

		@Override
		public BluetoothInfo getItem(int position) {
			return deviceList == null ? null : deviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ItemView {
			TextView tv_name;
			TextView tv_bluetooth;
			Button btn_bind;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			// Rows are inflated once and their child views cached in an ItemView tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.item_list_drive, null);
				itemView = new ItemView();
				itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				itemView.tv_bluetooth = (TextView) convertView.findViewById(R.id.tv_bluetooth);
				itemView.btn_bind = (Button) convertView.findViewById(R.id.btn_bind);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			// 设置显示项
			itemView.tv_name.setText(getItem(position).getName());
			itemView.tv_bluetooth.setText(getItem(position).getBluetooth());
			// The listener is replaced on every bind because a recycled row may have shown a
			// different device; the captured final reference pins this row's entry.
			final BluetoothInfo device = getItem(position);
			itemView.btn_bind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tryConnectDevice(device);
				}
			});
			return convertView;
		}

		@Override
		public int getPositionForSection(int arg0) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}

	@Override
	public void macCallback(DeviceInfo data) {
		// Each found device is posted to mHandler rather than handled here, so list and view
		// changes run on the thread that created the handler.
		Message message = new Message();
		message.what = HANDLER_BLUETOOTH;
		message.obj = data;
		mHandler.sendMessage(message);
	}

	/**
	 * Message codes used only between the callbacks and mHandler: 0 for a found device, 1 to 3 for
	 * connection results, 5 for scan finished.
	 */
	private final int HANDLER_BLUETOOTH = 0;
	private final int HANDLER_OBDCONNECTSUCC = 1;
	private final int HANDLER_OBDCONNECTING = 2;
	private final int HANDLER_OBDCONNECTFAILED = 3;
	private final int HANDLER_OBDCONNECTSTARTED = 4; 
	private final int HANDLER_SCANFINISHED = 5;
	
	/**
	 * Maps manager events to handler messages: 1 means connecting, 2 success and 3 failure, each
	 * only once bSendOpenDevice is set. Event 8 releases the light and defers to the base class,
	 * event 51 reports scan finished, and all others are ignored.
	 */
	@Override
	public void obdConnectCallback(int event) {
		switch (event) {
		case 1:
			if(bSendOpenDevice){
				Message message = new Message();
				message.what = HANDLER_OBDCONNECTING;
				mHandler.sendMessage(message);
			}
			break;
		case 2:
			if(bSendOpenDevice){
				Message message = new Message();
				message.what = HANDLER_OBDCONNECTSUCC;
				mHandler.sendMessage(message);
			}
			break;
		case 3:
			if(bSendOpenDevice){
				Message message = new Message();
				message.what = HANDLER_OBDCONNECTFAILED;
				mHandler.sendMessage(message);
			}
			break;
		case 8:
			if (lightUtil != null) {
				lightUtil.onDestroy();
			}
			super.obdConnectCallback(event);
			break;
		case 51:
			Message msg = new Message();
			msg.what = HANDLER_SCANFINISHED;
			mHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the device list on any message; it is sent from the connecting, failure and not-found
	 * states.
	 */
	private Handler listClearHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			list_drive.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_BLUETOOTH:
				DeviceInfo deviceinfo = (DeviceInfo) msg.obj;
				// Entries with a null or empty name are dropped. The first valid entry makes the
				// list visible, and STATE_NULL hides the searching row.
				if (deviceinfo != null && !TextUtils.isEmpty(deviceinfo.deviceName)) {
					if (list_drive.getVisibility() != View.VISIBLE) {
						list_drive.setVisibility(View.VISIBLE);
					}
					showState(STATE.STATE_NULL);
					BluetoothInfo info = new BluetoothInfo();
					info.setName(deviceinfo.deviceName);
					info.setBluetooth(deviceinfo.deviceMac);
					deviceList.add(info);
					adapter.notifyDataSetChanged();
				}
				break;
				
			// Builds a FilterObj with flag 26 carrying a successful CarCheckInfo whose address is
			// the mac_address stored by tryConnectDevice, releases the light, then jumps to the
			// main view.
			case HANDLER_OBDCONNECTSUCC:
			case HANDLER_OBDCONNECTSTARTED:
				//更改第三步图标和文字颜色
				iv_bind_device.setImageResource(R.drawable.binddevice_blue);
				tv_bind_device.setTextColor(0xff35bdb2);
				FilterObj filterIn = new FilterObj();
				filterIn.setFlag(26);
				CarCheckInfo cinfo = new CarCheckInfo();
				cinfo.setSuccess(true);
				cinfo.setMacAddres(mac_address);
				filterIn.setTag(cinfo);
				if (lightUtil != null) {
					lightUtil.onDestroy();
				}
				getActivityInterface().showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN, filterIn, MAnimation.push_right_in, MAnimation.push_right_out);
				break;
			case HANDLER_OBDCONNECTING:
				iv_bind_device.setImageResource(R.drawable.binddevice_green);
				showState(STATE.STATE_CONNECTING);
				break;
				
			// The list is hidden but deviceList keeps its entries until the retry button clears
			// them.
			case HANDLER_OBDCONNECTFAILED:
				showState(STATE.STATE_CONNECT_FAILED);
				listClearHander.sendEmptyMessage(0);
				break;
			case HANDLER_SCANFINISHED:
				showState(STATE.STATE_SCANFINISHED);
				break;
			default:
				break;
			}

		}
	};
	private String mac_address;
	private String mac_name;
	private ImageView iv_error_log;

	@Override
	public void dataCollectCallback(int event, Object data) {
	}

	// 界面显示的状态
	/**
	 * STATE_CONNECT_START：扫描设备 STATE_CONNECTING：连接中
	 * STATE_CONNECT_FAILED：连接失败 STATE_CONNECTSUCCESS：连接成功
	 */
	enum STATE {
		STATE_CONNECT_START, STATE_CONNECTING, STATE_CONNECT_FAILED, STATE_CONNECTSUCCESS, STATE_NULL,
		STATE_SCANFINISHED
	};

	/**
	 * Each state sets the visibility of the bind row, the result text and the retry button.
	 * CONNECTING and the not-found case also hide the list through listClearHander.
	 */
	private void showState(STATE state) {
		switch (state) {
		case STATE_CONNECT_START:
			ll_bind_device.setVisibility(View.VISIBLE);
			tv_bind_device_result.setVisibility(View.VISIBLE);
			String str_search_device =getContext().getResources().getString(R.string.txt_str_search_device);
			tv_bind_device_result.setText(str_search_device);
			btn_try_again.setVisibility(View.GONE);
			break;
		case STATE_CONNECTING:
			ll_bind_device.setVisibility(View.VISIBLE);
			tv_bind_device_result.setVisibility(View.VISIBLE);
			String str_linking =	getContext().getResources().getString(R.string.txt_str_linking);
			tv_bind_device_result.setText(str_linking);
			btn_try_again.setVisibility(View.GONE);
			listClearHander.sendEmptyMessage(0);
			break;
		case STATE_CONNECT_FAILED:
			ll_bind_device.setVisibility(View.VISIBLE);
			tv_bind_device_result.setVisibility(View.VISIBLE);
			String str_retry = getContext().getResources().getString(R.string.txt_str_retry);
			tv_bind_device_result.setText(str_retry);
			btn_try_again.setVisibility(View.VISIBLE);
			break;
		case STATE_SCANFINISHED:
			// For example, a scan that ends with deviceList holding two entries leaves the screen
			// unchanged; only an empty list on a page not yet left shows "not found" with a retry
			// button.
			if(deviceList.size() == 0 && buttonvlue){
			ll_bind_device.setVisibility(View.VISIBLE);
			tv_bind_device_result.setVisibility(View.VISIBLE);
			String str_not_found =	getContext().getResources().getString(R.string.txt_str_not_found);
			tv_bind_device_result.setText(str_not_found);
			btn_try_again.setVisibility(View.VISIBLE);
			listClearHander.sendEmptyMessage(0);
			}
			break;
		case STATE_NULL:
			ll_bind_device.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onTripEnd(SingleTripInfo data, int event) {
		// For a demo device the trip-end event is swallowed; otherwise the base class handles it.
		if(Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice){
			return;
		}else{
			super.onTripEnd(data, event);
		}
	}

	@Override
	public void alarmCallback(int event, Object data) {
		// Only event 12 is acted on: it is dropped for a demo device and passed to the base class
		// otherwise, while every other event is ignored.
		if (12 == event) {
			if(Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice){
				return;
			}else{
				super.alarmCallback(event, data);
			}
		}
	}

	/**
	 * In the overseas edition, a device whose name is empty or lacks the required substring is
	 * refused with an alert before any state changes.
	 */
	private void tryConnectDevice(BluetoothInfo device) {
		if (CompiledConfigs.IS_OVERSEAS_EDITION) {
			if (TextUtils.isEmpty(device.getName())) {
				showAlert("only mapbar bluetooth can be connected");
				return;
			} else {
				if (!device.getName().contains("mapbar")) {
					showAlert("only mapbar bluetooth can be connected");
					return;
				}
			}
		}
		mac_address = device.getBluetooth();
		mac_name = device.getName();
		// When this check holds for the device name, the page goes back and shows the binding
		// alert instead of opening the device.
		if (Util.isBtDeviceNewerThanV1(mac_name)) {
			goBack();
			showAlert(R.string.text_sn_binding);
			return;
		}
		MobclickAgentEx.onEvent(getContext(), "obd2_event", "添加设备后连接");
		// Set before openDevice so that connection events raised from then on reach mHandler.
		bSendOpenDevice = true;
		boolean bool =  Manager.getInstance().openDevice(mac_address);
		// A true result only means the open was started, so the page shows "connecting" and waits
		// for events 2 or 3. A false result shows an alert, and the flag stays set.
		if (bool) {
			showState(STATE.STATE_CONNECTING);
		} else {
			showAlert(R.string.text_sn_abnormal_connections);
			return;
		}
	}
	
}
