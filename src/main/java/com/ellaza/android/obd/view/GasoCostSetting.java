/*
 * A settings page where the user picks a fuel price for the saved city, either from a list fetched
 * from the server or as a custom value they type in. The constructor binds the views and
 * listeners, then calls initData, which reads the city from the "GasoCity" preferences, shows a
 * progress dialog and displays the stored OilSetting. Once the page's animation ends,
 * loadOilCostByCityName fetches the city's prices and fills the list. That request hides the
 * dialog on both success and failure. Tapping a list row and saving a custom price both go through
 * setCurrentOilInfo, which hands a new OilSetting to Manager.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.Configs;
import com.google.gson.reflect.TypeToken;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.adapter.GasoCostAdapter;
import com.ellaza.android.obd.bean.OilsettingServer;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.net.GsonHttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.obd.foundation.net.HttpUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GasoCostSetting extends BasePage implements View.OnClickListener {
    private static final String TAG = GasoCostSetting.class.getSimpleName();
    /**
     * Default city id that initData uses when no "cityId1" value is saved.
     */
    public static final String BEIJING_ID = "5848c499205b6686beefe00a";
    SharedPreferences sp ;
    View rootview ;
    private TextView tv_city;
    /**
     * line_gasocost holds the custom price input and is shown by tapping rela_dianji, which shows
     * the current custom price. Tapping customcost toggles custom mode.
     */
    private RelativeLayout line_gasocost,customcost,rela_dianji;
    private EditText et_cost;
    private CheckBox cb_type;
    private ListView list_gasocost;
    private GasoCostAdapter adapter;
    private String cityName;     
    private String cityId;
    /**
     * Set in onAttachedToWindow; goBack returns to this page position.
     */
    private int mFromViewFlag;
    private Button btn_savecost;
	private TextView tv_customcost;
	private Context mContext;
    public GasoCostSetting(Context context, View rootview,
            ActivityInterface aif) {
		super(context, rootview, aif);
		mContext = context;
		setTitleViewOnClickListener(R.id.iv_back, this);//注册后退监听
		rootview.findViewById(R.id.rl_gasocost).setOnClickListener(this);
		tv_city = (TextView)rootview.findViewById(R.id.tv_city);
		line_gasocost  = (RelativeLayout)rootview.findViewById(R.id.line_gasocost);
		et_cost = (EditText)rootview.findViewById(R.id.et_cost);
		cb_type = (CheckBox)rootview.findViewById(R.id.cb_type);
		customcost = (RelativeLayout)rootview.findViewById(R.id.customcost);
		list_gasocost = (ListView)rootview.findViewById(R.id.list_gasocost);
		rela_dianji = (RelativeLayout)rootview.findViewById(R.id.rela_dianji);
		btn_savecost = (Button)rootview.findViewById(R.id.btn_savecost);
		tv_customcost = (TextView)rootview.findViewById(R.id.tv_customcost);
		rootview.findViewById(R.id.customcost).setOnClickListener(this);
		btn_savecost.setOnClickListener(this);
		customcost.setOnClickListener(this);
		rela_dianji.setOnClickListener(this);
		// initData runs before the cb_type listener is registered, so its setChecked calls do not
		// fire that listener. That is why initData sets rela_dianji's visibility itself.
		initData();
		list_gasocost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Leaves custom mode. If cb_type was checked, its listener resets the adapter and
				// hides both custom rows.
				cb_type.setChecked(false);
				CheckBox cBox = (CheckBox) view.findViewById(R.id.cb_type);
				// The tapped row's box is toggled, and a price is saved only when the box ends up
				// checked. Unchecking a row saves nothing.
				cBox.setChecked(!cBox.isChecked());
				if (cBox.isChecked()) {
					OilsettingServer.OilPricesBean oil = (OilsettingServer.OilPricesBean) parent.getAdapter().getItem(position);
					setCurrentOilInfo(oil,0);
				}
				// Only rows currently attached as children are unchecked, compared by their adapter
				// position against the tapped position.
				int count = list_gasocost.getChildCount();
				for (int i = 0; i < count; i++) {
					if (i + list_gasocost.getFirstVisiblePosition() != position) {
						View mView = list_gasocost.getChildAt(i);
						CheckBox mCb = (CheckBox) mView.findViewById(R.id.cb_type);
						mCb.setChecked(false);
					}
				}
			}
		});
		cb_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the custom-price summary row. Unchecked re-sets the adapter, which
				// rebuilds the rows with their own state, and hides both custom rows.
				if (isChecked) {
					rela_dianji.setVisibility(View.VISIBLE);
				} else {
					list_gasocost.setAdapter(adapter);
					rela_dianji.setVisibility(View.GONE);
					line_gasocost.setVisibility(View.GONE);
				}
			}
		});
		
		et_cost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens the soft keyboard for et_cost and losing focus closes it, so
				// rela_dianji's requestFocus also brings up the keyboard.
				if(v!=null){
					if(hasFocus){
						getActivityInterface().showSoftInput(et_cost);
					}else{
						getActivityInterface().hideSoftInput(et_cost);
					}
				}
			}
		});
    }
    /**
	 * 设置当前油价消息
	 */
	private boolean setCurrentOilInfo(OilsettingServer.OilPricesBean oil,int oilPrice) {
		// The "isSetted" flag in the "count" preferences is written before the setting is built,
		// whether or not Manager's save then succeeds.
		SharedPreferences prefs = mContext.getSharedPreferences("count",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("isSetted", true);
		edit.apply();
		OilSetting oilSetting = null;
		// A list price uses the bean's number string as both text and parsed int, and parses its
		// price with Integer.parseInt. A non-integer string there throws NumberFormatException.
		if (oil != null) {
			oilSetting = new OilSetting(cityId,cityName
					, oil.getNumber(),Integer.parseInt(oil.getNumber()),
					Integer.parseInt(oil.getPrice()),false,0);
		}else{
			 // A custom price passes an empty number string, 0, true, and the cent value twice.
			 oilSetting = new OilSetting(cityId,cityName
						, "",0, oilPrice	,true,oilPrice);
		}
		// The boolean result picks between the success and failure alerts in the save handler.
		return Manager.getInstance().setCurrentOilSetting(oilSetting);
	}
    
    private void initData(){
        sp = mContext.getSharedPreferences("GasoCity", Context.MODE_PRIVATE);
        // Falls back to the default city name and BEIJING_ID when nothing has been stored under
        // "city" and "cityId1".
        cityName = sp.getString("city", "北京");
        cityId = sp.getString("cityId1", BEIJING_ID);
        // The dialog is shown through cb_type's message queue. The callbacks in
        // loadOilCostByCityName hide it.
        cb_type.post( new Runnable() {
			
			@Override
			public void run() {
				getActivityInterface().showProgressDialog(R.string.text_loading, true);
			}
		});
        OilSetting oilSetting = Manager.getInstance().loadCurrentOilSetting();
        if(oilSetting.useCustomPrice){
        	cb_type.setChecked(true);
        }else{
        	cb_type.setChecked(false);
        }
        if(cb_type.isChecked()){
			rela_dianji.setVisibility(View.VISIBLE);
		}
        String str_money = mContext.getResources().getString(R.string.txt_str_money);
        // The stored price is in cents and is divided by 100 for display, so 750 is formatted as
        // 7.5 by format2dot2, followed by the currency text.
        tv_customcost.setText(DecFormatUtil.format2dot2(oilSetting.customPriceInCent/100.0f) + str_money);
        tv_city.setText(cityName);
    }
    
	@Override
	public void onAnimationEnd(Animation animation, int flag) {
		super.onAnimationEnd(animation, flag);
		// The price list is requested only after the page's transition animation has finished.
		loadOilCostByCityName(cityId,cityName);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
       return false;
    }
    

    private void goBack() {
        // The previous page receives a FilterObj carrying flag 45.
        FilterObj f = new FilterObj();
        f.setFlag(45);
        getActivityInterface().showPrevious(mFromViewFlag, f,MAnimation.push_right_in, MAnimation.push_right_out);        
    }

    @Override
    public void onAttachedToWindow(int fromPos, int toPos) {
        // Records the page this one was opened from, for goBack.
        mFromViewFlag = fromPos;
    }

    @Override
    public void onRestart(int viewFlag) {
        // Reloads the saved city and stored setting, for example after returning from the city
        // list, before delegating to the base class.
        initData();
        super.onRestart(viewFlag);
    }


    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_GASOCOSTSETTING;
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.customcost:
			//自定义油价
			if(!cb_type.isChecked()){
				cb_type.setChecked(true);
				int count = list_gasocost.getChildCount();
				for (int i = 0; i < count; i++) {
						View mView = list_gasocost.getChildAt(i);
						CheckBox mCb = (CheckBox) mView.findViewById(R.id.cb_type);
						mCb.setChecked(false);
				}
			}else{
				cb_type.setChecked(false);
			}
			break;
		case R.id.btn_savecost:
			String str_money = mContext.getResources().getString(R.string.txt_str_money);
			
			// An empty field and a value Float cannot parse each raise an alert without saving.
			// The break inside the catch leaves the switch.
			if(TextUtils.isEmpty(et_cost.getText())){
				String str_oil_price = mContext.getResources().getString(R.string.txt_str_oil_price1);
				getActivityInterface().showAlert(str_oil_price);
			}else{
				try {
					Float.parseFloat(et_cost.getText().toString());
				} catch (NumberFormatException e) {
					getActivityInterface().showAlert(mContext.getResources().getString(R.string.txt_str_oil_price2));
					break;
				}
				// The integer part must be nonzero and below 100. "0.5" truncates to 0 and is
				// rejected, "99.9" gives 99 and is accepted, and "100" is rejected.
				if((int)Float.parseFloat(et_cost.getText().toString())<100&&
						(int)Float.parseFloat(et_cost.getText().toString())!=0){
					// The entered price is stored rounded to whole cents. For example, "7.5"
					// becomes 750.
					if(setCurrentOilInfo(null,Math.round(Float.parseFloat(et_cost.getText().toString())*100))){
						String str_save = mContext.getResources().getString(R.string.txt_str_save_success);
						getActivityInterface().showAlert(str_save);
						line_gasocost.setVisibility(View.GONE);
						rela_dianji.setVisibility(View.VISIBLE);
						// The displayed price is read back from Manager rather than from the typed
						// text, so it shows the stored cent value.
						OilSetting oilSetting = Manager.getInstance().loadCurrentOilSetting();
						tv_customcost.setText(DecFormatUtil.format2dot2(oilSetting.customPriceInCent/100.0f) + str_money);
					}else{
						String str_failed = mContext.getResources().getString(R.string.txt_str_save_failed);
						getActivityInterface().showAlert(str_failed);
					}
				}else{
					String str_oil_price = mContext.getResources().getString(R.string.txt_str_oil_price2);
					getActivityInterface().showAlert(str_oil_price);
				}
			}
			break;
		case R.id.iv_back:
			goBack();
			break;
		case R.id.rela_dianji:
			// Swaps the price summary for the input row. Focusing et_cost triggers its focus
			// listener, which opens the keyboard.
			rela_dianji.setVisibility(View.GONE);
			line_gasocost.setVisibility(View.VISIBLE);
			et_cost.requestFocus();
			et_cost.requestFocusFromTouch();
			break;
		case R.id.rl_gasocost:
			// Opens the city list page from this page with a left push animation.
			getActivityInterface().showPage(getMyViewPosition(), Configs.VIEW_POSITION_CITYLIST,Configs.VIEW_FLAG_NONE,null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				break;
		default:
			break;
		}
	}
	
	private void loadOilCostByCityName(final String cityId,final String cityName) {
			// Gson needs this Type to deserialize the response body into OilsettingServer.
			Type type = new TypeToken<OilsettingServer>() {
			}
			.getType();
			HashMap<String, String> paras = new HashMap<String, String>();
			// Only the city name is sent. cityId is used solely to build the adapter.
			paras.put("CityName", cityName);
			HttpUtil.post(URLConfigs.QUERY_BY_CITY_NAME, null, paras,
					new GsonHttpCallback<OilsettingServer>(
						type) {
					@Override
					protected void onSuccess(final OilsettingServer oilSetting,
							HttpResponse httpResponse) {
						// When the body or its price list is null, only the dialog is hidden.
						if (oilSetting!=null&&oilSetting.get_oilPrices() != null) {
							// The adapter update and the dialog hide run through the view's queue
							// on the UI thread, not directly in the callback.
							line_gasocost.post(new Runnable() {
								@Override
								public void run() {
									// Replaces the adapter field that the cb_type listener re-sets
									// when custom mode is turned off.
									adapter = new GasoCostAdapter(mContext,oilSetting.get_oilPrices(),cityId,cityName);
									list_gasocost.setAdapter(adapter);
									getActivityInterface().hideProgressDialog();
								}
							});
						} else {
							line_gasocost.post(new Runnable() {
								@Override
								public void run() {
									getActivityInterface().hideProgressDialog();
								}
							});
						}
					}
					@Override
					public void onFailure(int httpCode, Exception e,
							HttpResponse httpResponse) {
						// Runs the base failure handling first, then posts the dialog hide so the
						// loading indicator does not stay up.
						super.onFailure(httpCode, e, httpResponse);
						line_gasocost.post(new Runnable() {
							@Override
							public void run() {
								getActivityInterface().hideProgressDialog();
							}
						});
					}
			}
			, null);
	}

}
