/*
 * Shows the car control settings menu: a list whose rows come from the car_contorl_setting_names
 * string array, plus a service row that opens the smart service page. The list is visible only
 * when the stored USERCAR_BTTYPE preference is "3" or "6". Row 0 opens car control after checks on
 * the device type, the connection state and the first character of the session serial number. Row
 * 1 opens the car type page, and other rows do nothing. The back button and the back key both call
 * showPrevious with previousPageIndex.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

/**
* Description: 车控设置
*/
public class CarContorlSettingPage extends BasePage implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	//配置页面栈信息
	private int previousPageIndex = 7;
	private ListView mListView;
	private RelativeLayout rela_service;

	public CarContorlSettingPage(Context context, View rootview, ActivityInterface aif) {
        super(context, rootview, aif);
        setTitleViewOnClickListener(R.id.iv_back, this);
        mListView = (ListView) rootview.findViewById(R.id.lv);
        rela_service = (RelativeLayout) rootview.findViewById(R.id.rela_service);
        rela_service.setOnClickListener(this);
        mListView.setAdapter(new LocalAdapter());
        mListView.setOnItemClickListener(this);
        // Only bluetooth type "3" or "6" shows the list; any other stored value hides it, leaving
        // just the service row.
        if (PreferencesConfig.USERCAR_BTTYPE.get().equals("3") || PreferencesConfig.USERCAR_BTTYPE.get().equals("6")) {
        	mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
		}
    }
	
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
		    break;
		case R.id.rela_service:
			showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_SMART_SERVICE, Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
    }

    public int getMyViewPosition(){
        return Configs.VIEW_POSITION_CAR_CONTROL_SETTING;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
    /**
     * 后退
     */
    private void goBack() {
        this.showPrevious(previousPageIndex, null, MAnimation.push_right_in, MAnimation.push_right_out);
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final CharSequence ret ;
		switch (position) {
		case 0:
			// Demo devices get a not-supported alert, and no further checks are made.
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				showAlert(R.string.main_demodevice_notsupport);
				break;
			}
			ret = SessionInfo.getCurrent().sn.subSequence(0, 1);

			int state = Manager.getInstance().getState();
			// Only these three states may open car control; any other state shows a not-connected
			// alert. Within them, a serial starting with "1" or "2" is refused, and one starting
			// with "3" passes only when isV3SpecialOta is true. For example, "3…" with
			// isV3SpecialOta false shows car_state_null. Other first characters go straight on.
			if(state==5||state==6||state==3){
				if ("1".equals(ret) || "2".equals(ret)) {
					showAlert("您的硬件不支持");
					return;
				} else if("3".equals(ret)){
					if(Manager.getInstance().isV3SpecialOta()){
					}else{
						showAlert(R.string.car_state_null);
						return;
					}
				}
				// The event is logged before the car control page is opened.
				MobclickAgentEx.onEvent(this.getContext(), "VehicleControl_event", "主页进入车辆控制");
				showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_CARCONTROL, Configs.VIEW_FLAG_NONE, null,
						Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			}else{
				showAlert(R.string.car_state_no_connect);
			}
			break;
		case 1:
			showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_CARTYPE, Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Row labels come from the string array, and both the item and the item id are just the row
	 * position, so onItemClick switches on that position.
	 */
	private class LocalAdapter extends BaseAdapter{
		 private String[] names;

		public LocalAdapter() {
			names = getContext().getResources().getStringArray(R.array.car_contorl_setting_names);
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated and tagged with its holder only when no recycled view is
			// given; a recycled view reuses the holder stored in its tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(getContext(), R.layout.item_user_center_list, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(names[position]);
			return convertView;
		}
		
		

		class ViewHolder{
			TextView tv_name;
			ImageView iv_line;
		}
	}
}
