/*
 * Runs a device setup screen in three steps. It shows whether Bluetooth is on, lets the user start
 * a device scan, lists each device found, and opens a connection to the one the user taps. Manager
 * callbacks reach macCallback and obdConnectCallback, which only post messages to mHandler, so
 * list and panel changes happen in that handler. showState then switches the bind-status panel
 * between searching, linking, retry and not-found. bSendOpenDevice makes the connect-state
 * callbacks move the UI only after this page's bind button has opened a device. A camera
 * flashlight helper is created in the constructor and released on the back, skip and
 * successful-connection paths before they navigate.
 */
package com.ellaza.android.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ellaza.android.obd.bean.BluetoothInfo;
import com.ellaza.android.obd.bean.CarCheckInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.util.CameraLightUtil;
import com.ellaza.android.obd.util.MySurfaceVivew;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.Util;

import java.util.ArrayList;

/**
 * 描述：车辆管理与基本安全检测页面
 */
public class DriveManagementPage extends BasePage implements OnClickListener{

	private SurfaceView surfaceView;
	// 打开蓝牙
	private ImageView iv_open_bluetooth;
	private TextView tv_open_bluetooth;
	private ImageView iv_bluetooth_opened;
	private TextView tv_bind_device_result;
	
	private ImageView iv_light; //控制闪光灯
	/**
	 * 获取到的蓝牙列表
	 */
	private ListView list_drive;
	/**
	 * Devices found in the current scan, in arrival order. showState reads its size to decide
	 * whether a finished scan found nothing, and the retry button replaces it together with the
	 * adapter.
	 */
	ArrayList<BluetoothInfo> infos ;
	private BluetoothListAdapter adapter;
	
	
	// 添加设备
	private ImageView iv_add_device;
	private TextView tv_add_device;
	private ImageView iv_add_opened;
	private LinearLayout ll_add_device;	
	private Button btn_add_device_ok;
	private ImageView iv_error_log;
	
	//绑定设备
	private ImageView iv_bind_device;
	private TextView tv_bind_device;
	private LinearLayout ll_bind_device;
	private Button btn_bind_device_again;
	
	// 前一个页面的标识,用于返回时处理
	private int mFromViewFlag;
	
	/**
	 * 控制闪光灯
	 */
	private CameraLightUtil lightUtil;
	
	//扫描绑定设备状态
	enum STATE {
		STATE_CONNECT_START, 
		STATE_CONNECTING,
		STATE_CONNECT_FAILED,
		STATE_CONNECTSUCCESS,
		STATE_NULL,
		STATE_SCANFINISHED
		}
	/**
	 * Message codes for mHandler. The OBDCONNECTSTARTED code shares the success branch.
	 */
	private final int HANDLER_BLUETOOTH = 0;
	private final int HANDLER_OBDCONNECTSUCC  = 1;
	private final int HANDLER_OBDCONNECTING  = 2;
	private final int HANDLER_OBDCONNECTFAILED  = 3;
	private final int HANDLER_OBDCONNECTSTARTED =4;
	private final int HANDLER_SCANFINISHED =5;
	
	/**
	 * Becomes true once the user confirms the add-device step or presses retry. While it is false,
	 * tapping iv_device_added opens another page instead of doing nothing.
	 */
	boolean isDriveCheckOK = false;	// 车辆基本安全检测是否通过
	/**
	 * Set just before openDevice is called. Until then, obdConnectCallback drops states 1 to 3, so
	 * a connection not started here never changes this page.
	 */
	private boolean bSendOpenDevice = false;
	/**
	 * Cleared on the non-dialog back path, so a scan-finished callback that arrives later does not
	 * reopen the not-found panel.
	 */
	private boolean buttonvlue = true;
	/**
	 * Filled by the bind button and handed on inside CarCheckInfo when the connection succeeds.
	 */
	private String mac_address;
	private String mac_name;
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Appends each reported device and hides the status panel. No duplicate check is made,
			// so a device reported twice is listed twice.
			case HANDLER_BLUETOOTH:
				DeviceInfo info = (DeviceInfo)msg.obj;
				list_drive.setVisibility(View.VISIBLE);
				showState(STATE.STATE_NULL);
				BluetoothInfo bluetoothInfo = new BluetoothInfo();
				bluetoothInfo.setName(info.deviceName);
				bluetoothInfo.setBluetooth(info.deviceMac);
				infos.add(bluetoothInfo);
				// Re-points the adapter at the current infos. After a retry, both the list and the
				// adapter are new objects, so they stay in step.
				adapter.setData(infos);
				adapter.notifyDataSetChanged();
				break;
			// On success, the step is marked done and a FilterObj is built. Its flag is 26, which
			// is this page's own position, and its tag is a CarCheckInfo carrying success and the
			// bound MAC. The flashlight is released before the page jumps back.
			case HANDLER_OBDCONNECTSUCC:
			case HANDLER_OBDCONNECTSTARTED:
				iv_bind_device.setImageResource(R.drawable.binddevice_blue);
				tv_bind_device.setTextColor(0xff35bdb2);
				final FilterObj filterObj = new FilterObj();
				final int viewFlag = 26;
				filterObj.setFlag(viewFlag);
				CarCheckInfo carCheckInfo=new CarCheckInfo();
				carCheckInfo.setSuccess(true);
				carCheckInfo.setMacAddres(mac_address);
				filterObj.setTag(carCheckInfo);
				if (lightUtil != null) {
					lightUtil.onDestroy();
				}
				mAif.showJumpPrevious(getMyViewPosition(), 1, filterObj,MAnimation.push_right_in,MAnimation.push_right_out);
				break;
			case HANDLER_OBDCONNECTING:
				iv_bind_device.setImageResource(R.drawable.binddevice_green);
				showState(STATE.STATE_CONNECTING);
				break;
			// A failure shows the retry button and hides the now stale device list.
			case HANDLER_OBDCONNECTFAILED:
				showState(STATE.STATE_CONNECT_FAILED);
				listClearHander.sendEmptyMessage(0);
				break;
			case HANDLER_SCANFINISHED:
				showState(STATE.STATE_SCANFINISHED);
				break;
			}
		}
	};
	
	/**
	 * Only hides the device list. Linking, failure and an empty finished scan all send to it.
	 */
	private Handler listClearHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			list_drive.setVisibility(View.GONE);
			super.handleMessage(msg);
		};
	};
	private boolean isFinishedInit = false;
	/**
	 * Binds the views and attaches an adapter to an empty list. The constructor's fromViewFlag
	 * only controls the skip link; goBack instead uses mFromViewFlag, recorded later in
	 * onAttachedToWindow.
	 */
	public DriveManagementPage(Context context, View view,ActivityInterface ai,int fromViewFlag, FilterObj filterObj) {
		super(context, view, ai);
		
		iv_open_bluetooth = (ImageView)view.findViewById(R.id.iv_open_bluetooth);
		tv_open_bluetooth = (TextView)view.findViewById(R.id.tv_open_bluetooth);
		iv_bluetooth_opened = (ImageView)view.findViewById(R.id.iv_bluetooth_opened);
		tv_bind_device_result = (TextView)view.findViewById(R.id.tv_bind_device_result);
		
		iv_light=(ImageView)view.findViewById(R.id.iv_light);
		iv_light.setOnClickListener(this);
		
		//显示蓝牙
		list_drive =(ListView)view.findViewById(R.id.list_drive);
		infos = new ArrayList<BluetoothInfo>();
		adapter = new BluetoothListAdapter(mContext,infos);
		list_drive.setAdapter(adapter);
		
		
		iv_add_device = (ImageView)view.findViewById(R.id.iv_add_device);
		tv_add_device = (TextView)view.findViewById(R.id.tv_add_device);
		iv_add_opened = (ImageView)view.findViewById(R.id.iv_device_added);
		iv_add_opened.setOnClickListener(this);
		ll_add_device = (LinearLayout)view.findViewById(R.id.ll_add_device);
		btn_add_device_ok = (Button)view.findViewById(R.id.btn_add_device_ok);
		iv_error_log = (ImageView)view.findViewById(R.id.iv_error_log);
		iv_error_log.setOnClickListener(this);
		// The error-log icon appears only when Manager reports that log reporting is on.
		if(Manager.getInstance().isLogReporterEnabled()) {
			iv_error_log.setVisibility(View.VISIBLE);
		} else {
			iv_error_log.setVisibility(View.GONE);
		}
		// Confirming the add-device step marks the check as done, shows the searching text and
		// starts a scan whose results come back through macCallback.
		btn_add_device_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isDriveCheckOK = true;
				iv_add_device.setImageResource(R.drawable.adddevice_green);
				tv_add_device.setTextColor(0xff35bdb2);
				iv_add_opened.setImageResource(R.drawable.bg_ok);
				ll_add_device.setVisibility(View.GONE);
				showState(STATE.STATE_CONNECT_START);
				Manager.getInstance().scanDeviceList();
			}
		});
		
		iv_bind_device = (ImageView)view.findViewById(R.id.iv_bind_device);
		tv_bind_device = (TextView)view.findViewById(R.id.tv_bind_device);
		ll_bind_device = (LinearLayout)view.findViewById(R.id.ll_bind_device);
		btn_bind_device_again = (Button)view.findViewById(R.id.btn_try_again);
		// A retry discards earlier results by creating a fresh list and adapter before rescanning.
		// Without this, devices from the failed attempt would stay listed.
		btn_bind_device_again.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isDriveCheckOK = true;
				iv_bind_device.setImageResource(R.drawable.binddevice_green);
				tv_bind_device.setTextColor(0xff35bdb2);
				ll_bind_device.setVisibility(View.GONE);
				infos = new ArrayList<BluetoothInfo>();
		 		adapter = new BluetoothListAdapter(mContext,infos);
		 		list_drive.setAdapter(adapter);
				showState(STATE.STATE_CONNECT_START);
				Manager.getInstance().scanDeviceList();
			}
		});
		
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		final TextView pageSkipView = (TextView) mAif.getTitleView(getMyViewPosition()).findViewById(R.id.tv_page_skip);
		pageSkipView.setOnClickListener(this);
		// The skip link is shown only for this one caller flag.
		if (fromViewFlag == 52) {
			pageSkipView.setVisibility(View.VISIBLE);
		} else {
			pageSkipView.setVisibility(View.GONE);
		}
		
		
		isDriveCheckOK = false;	//初始时设置为没有检测
		checkBluetooth();
		
		
		// 闪光灯功能扩展
		lightUtil = new CameraLightUtil();
		
		
		//用surfaceview打开camera
		final MySurfaceVivew surface=new MySurfaceVivew(mContext);
		// The flashlight helper gets a new MySurfaceVivew that this page does not add to its own
		// layout.
		lightUtil.onCreate(mContext, surface);
		
	}
	@Override
	public void onRestart(int fromViewFlag) {
		super.onRestart(fromViewFlag);
		// The helper is created again here because the exit paths call its onDestroy.
		lightUtil.onCreate(mContext, new MySurfaceVivew(mContext));
	}
	// 根据蓝牙的当前状态显示页面内容
	private void checkBluetooth(){
		if(UtilTools.isBluetooth()){
			iv_open_bluetooth.setImageResource(R.drawable.bluetooth_green);
			tv_open_bluetooth.setTextColor(0xff35bdb2);
			iv_bluetooth_opened.setImageResource(R.drawable.bg_ok);
			iv_add_device.setImageResource(R.drawable.adddevice_blue);
			tv_add_device.setTextColor(0xff27a7f1);
			iv_add_opened.setVisibility(View.VISIBLE);
			ll_add_device.setVisibility(View.VISIBLE);
			
		}else{
			iv_open_bluetooth.setImageResource(R.drawable.bluebooth_blue);
			tv_open_bluetooth.setTextColor(0xff27a7f1);
			iv_bluetooth_opened.setImageResource(R.drawable.mark);
		}
	}
	@Override
	public void onAttachedToWindow(int fromViewFlag, int extra) {
		mFromViewFlag = fromViewFlag;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}
	
	/**
	 * For the flag that also shows the skip link, back asks for confirmation and then exits
	 * through mAif. Otherwise it releases the flashlight, cancels the scan and returns to the
	 * previous page.
	 */
	private void goBack() {
		if (mFromViewFlag == 52) {
			final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
			mDialog.setContentView(R.layout.layout_stop_trip);
			mDialog.setCanceledOnTouchOutside(false);
			
			((TextView)mDialog.findViewById(R.id.tv_context)).setText(mContext.getResources().
					getString(R.string.txt_str_exit));
			((TextView)mDialog.findViewById(R.id.tv_yes)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.cancel();
					}
					if (lightUtil!=null) {
						lightUtil.onDestroy();
					}
					Manager.getInstance().cancelScanDeviceList();
					// Records an analytics event before exiting.
					MobclickAgentEx.onEvent(mContext,"main_event","\u8fde\u63a5\u8bbe\u5907\u9875\u9000\u51fa");
					mAif.exit();
				}
			});
			
			((TextView)mDialog.findViewById(R.id.tv_no)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			
			// Keeps the dialog from being shown a second time if it is already visible.
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		} else {
			if (lightUtil!=null) {
				lightUtil.onDestroy();
			}
			buttonvlue = false;
			Manager.getInstance().cancelScanDeviceList();
			mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
		}
	}
	@Override
	public void onAnimationEnd(Animation animation, int fromViewFlag) {
		if (!isFinishedInit) {
			isFinishedInit = true;
		}
	}
	@Override
	public int getMyViewPosition() {
		return 26;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.iv_back:
				goBack();
				break;
			case R.id.iv_light:
				// The boolean returned by setFlashLight chooses the icon: true shows the open icon
				// and false the closed one.
				if(lightUtil.setFlashLight()){
					iv_light.setBackgroundResource(R.drawable.btn_light_open);
				}else{
					iv_light.setBackgroundResource(R.drawable.btn_light_close);
				}
				break;
			case R.id.iv_device_added:
				// Acts only before the add-device step is confirmed. The flashlight is switched
				// off and released before another page opens.
				if (!isDriveCheckOK) {
					iv_light.setBackgroundResource(R.drawable.btn_light_close);
					lightUtil.onDestroy();
					mAif.showPage(getMyViewPosition(), 37, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
				}
				break;
			case R.id.tv_page_skip:
				// Skip releases the flashlight and cancels the scan before jumping back.
				if (lightUtil != null) {
					lightUtil.onDestroy();
				}
				Manager.getInstance().cancelScanDeviceList();
				mAif.showJumpPrevious(getMyViewPosition(), 1, null,MAnimation.push_left_in,MAnimation.push_left_out,2);
				break;
			case R.id.iv_error_log:
				mAif.showPage(getMyViewPosition(),53 ,-1,null,-1,MAnimation.push_left_in, MAnimation.push_left_out);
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
	public void onPause(int toViewFlag) {
		// Pause and resume are forwarded to the flashlight helper when it exists.
		if (lightUtil != null) {
			lightUtil.onPause();
		}
		super.onPause(toViewFlag);
	}
	@Override
	public void onResume() {
		if (lightUtil != null) {
			lightUtil.onResume();
		}
		super.onResume();
	}
	 /**
	  * Renders one row per device, each with its own bind button. The section methods return fixed
	  * values, so the list has no real section index.
	  */
	 class BluetoothListAdapter extends BaseAdapter implements SectionIndexer{
		private Context mContext ;
		private ArrayList<BluetoothInfo> mInfos;
		LayoutInflater inflate ;
		public BluetoothListAdapter(Context context,ArrayList<BluetoothInfo> infos) {
			mContext = context;
			inflate = LayoutInflater.from(mContext);
			mInfos = infos;
		}
		public void setData(ArrayList<BluetoothInfo> infos){
			mInfos=infos;
		}
		@Override
		public int getCount() {
			// A null list counts as empty.
			return mInfos==null ? 0 : mInfos.size();
		}

		@Override
		public BluetoothInfo getItem(int position) {
			return mInfos==null ? null : mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ItemView itemView = null;
			if(convertView == null){
				convertView = inflate.inflate(R.layout.item_list_drive, null);
				itemView = new ItemView();
				itemView.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				itemView.tv_bluetooth = (TextView)convertView.findViewById(R.id.tv_bluetooth);
				itemView.btn_bind = (Button)convertView.findViewById(R.id.btn_bind);
				convertView.setTag(itemView);
			}else{
				itemView = (ItemView)convertView.getTag();
			}
			itemView.tv_name.setText(getItem(position).getName());
			itemView.tv_bluetooth.setText(getItem(position).getBluetooth());
			itemView.btn_bind.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A device that Util.isBtDeviceNewerThanV1 accepts by name is not opened here;
					// the page goes back and shows an alert instead. Any other device is opened
					// directly.
					BluetoothInfo info = getItem(position);
					 mac_address = info.getBluetooth();
					 mac_name = info.getName();
					if (Util.isBtDeviceNewerThanV1(mac_name)) {
						goBack();
						mAif.showAlert(R.string.text_sn_binding);
					} else {
					    MobclickAgentEx.onEvent(mContext,"obd2_event","\u6dfb\u52a0\u8bbe\u5907\u540e\u8fde\u63a5");
						// The flag must be set before openDevice, so that connect callbacks raised
						// during the open pass the gate.
						bSendOpenDevice = true;
						boolean bOpen =	Manager.getInstance().openDevice(mac_address);
						// When openDevice returns false, an alert is shown and the panel is left
						// as it was.
						if (bOpen) {
							showState(STATE.STATE_CONNECTING);
						} else {
	    					mAif.showAlert(R.string.text_sn_abnormal_connections);
						}
					}
				}
			});
			return convertView;
		}
		@Override
		public int getPositionForSection(int section) {
			return 0;
		}
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
		@Override
		public Object[] getSections() {
			return null;
		}
		
	}
	 private class ItemView{
		 TextView tv_name ;
		 TextView tv_bluetooth;
		 Button btn_bind;
	 }
	 
	 
		 
	 @Override
	 public void macCallback(DeviceInfo info) {
	 Message msg = new Message();
	 msg.what = HANDLER_BLUETOOTH;
	 msg.obj = info;
	 mHandler.sendMessage(msg);
	 }
	 
	 @Override
	 public void obdConnectCallback(int state) {
		 switch (state) {
			case 1:
	 		if (bSendOpenDevice) {
	 		Message msg = new Message();
	 			msg.what = HANDLER_OBDCONNECTING;
	 			mHandler.sendMessage(msg);
	 				}
			break;
			case 2:
	 		 if (bSendOpenDevice) {
	 		Message msg = new Message();
	 		msg.what = HANDLER_OBDCONNECTSUCC;
	 		mHandler.sendMessage(msg);
	 				}
	 		break;
	 		case 3:
	 			if (bSendOpenDevice) {
	 		Message msg = new Message();
	 		msg.what = HANDLER_OBDCONNECTFAILED;
	 		mHandler.sendMessage(msg);
	 				}
			break;
			case 8:
				if (lightUtil != null) {
					lightUtil.onDestroy();
				}
				super.obdConnectCallback(state);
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
	 
	 @Override
	 public void dataCollectCallback(int type, Object data) {
	 	
	 }
	 /**
	  * Drives the bind-status panel, its text and the retry button from a single state value.
	  */
	 private void showState(STATE state) {
	 	switch (state) {
		case STATE_CONNECT_START:// 开始搜索设备
			ll_bind_device.setVisibility(View.VISIBLE);
			tv_bind_device_result.setVisibility(View.VISIBLE);
			String text = mContext.getResources().getString(R.string.txt_str_search_device);
			tv_bind_device_result.setText(text);
			btn_bind_device_again.setVisibility(View.GONE);
			break;
		case STATE_CONNECTING:// 配对中
			ll_bind_device.setVisibility(View.VISIBLE);
			tv_bind_device_result.setVisibility(View.VISIBLE);
			String text1 = mContext.getResources().getString(R.string.txt_str_linking);
			tv_bind_device_result.setText(text1);
			btn_bind_device_again.setVisibility(View.GONE);
			// While linking, the device list is hidden so it cannot be tapped again.
			listClearHander.sendEmptyMessage(0);
			break;
		case STATE_CONNECT_FAILED:// 配对失败 显示按钮
			ll_bind_device.setVisibility(View.VISIBLE);
			tv_bind_device_result.setVisibility(View.VISIBLE);
			String text2 = mContext.getResources().getString(R.string.txt_str_retry);
			tv_bind_device_result.setText(text2);
			btn_bind_device_again.setVisibility(View.VISIBLE);
			break;
		case STATE_SCANFINISHED:
			// Shows not-found only when the scan ended with no devices and the user has not left.
			// For example, a scan that found two devices leaves the list on screen and the panel
			// as it was.
			if (infos.size()==0 && buttonvlue) {
				ll_bind_device.setVisibility(View.VISIBLE);
				tv_bind_device_result.setVisibility(View.VISIBLE);
				String text3 = mContext.getResources().getString(R.string.txt_str_not_found);
				tv_bind_device_result.setText(text3);
				btn_bind_device_again.setVisibility(View.VISIBLE);
				listClearHander.sendEmptyMessage(0);
			}
			
			break;
		// Sent when the first device arrives, to hide the searching panel.
		case STATE_NULL:// 不显示
			ll_bind_device.setVisibility(View.GONE);
			break;
		default:
			break;
	 	}
	 }
	 
	@Override
	public void tripEnd(SingleTripInfo singleTripInfo) {
		// For device type 3, the base page's trip-end and alarm handling is skipped.
		if (Manager.getInstance().getDeviceType() != 3) {
			super.tripEnd(singleTripInfo);
		}
	}
	@Override
	public void alarmCallback(AlarmData alarmInfo) {
		if (Manager.getInstance().getDeviceType() != 3) {
			super.alarmCallback(alarmInfo);
		}
	}

}
