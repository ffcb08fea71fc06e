/*
 * Shows traffic-violation query results for the stored cars: a ViewPager holds one summary card
 * per car, a ListView below lists the selected car's violations, and a drawable row of dots marks
 * the current card. Violation lists come from the CarStorageManager cache. When a car has nothing
 * cached, or its card's refresh button is pressed, refreshCarViolationFromNet posts a query,
 * parses the JSON reply, saves the result and updates the list and card on the UI thread.
 * carViolationsInfoArrayList and currentPagePosition are shared by both adapters, the page
 * listener and the network callback. onAnimationEnd sizes the dot strip and syncs the pager and
 * list visibility once the page is shown.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.AsyncTaskEx;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.bean.CarInfoBean;
import com.ellaza.android.obd.bean.CarViolationsBean;
import com.ellaza.android.obd.bean.CarViolationsInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.CarStorageManager;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.util.ViolationFileHelper;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法说明：查询结果页
 */
public class ViolationInfoPage extends BasePage implements View.OnClickListener {
	private static final String TAG = "ViolationInfoPage";

	/**
	 * Upper bound on stored cars. onClick refuses to open the add page once allCars holds this
	 * many, so with 10 cars a toast is shown instead.
	 */
	private static final int TOTAL_CAR = 10;

	private ViewPager viewPager;// 车辆信息
	private ListView listView;// 车的违章详情
	private View dotView;// 页面下面的点点
	private DotDrawable dotDrawable;
	private View view_bg;

	/**
	 * Backing list read by infoListAdapter on every getCount and getView. refreshCarDate and
	 * setFilterObj replace it by reference, while the network callback clears and refills it in
	 * place, so either way notifyDataSetChanged shows the new rows.
	 */
	private List<CarViolationsInfo> carViolationsInfoArrayList;
	private ViolationInfoBaseAdapter infoListAdapter;// 违章记录适配器
	private ViolationInfoViewpagerAdapter infoViewpagerAdapter;// 车基本信息
	/**
	 * Also used by updateCarInfo to locate the visible card through the Integer tag set in
	 * instantiateItem.
	 */
	private int currentPagePosition;// 当前滑到第几个viewPager控件了
	private ArrayList<CarInfoBean> allCars;

	public ViolationInfoPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);// 设置回退按钮的监听
		setTitleViewOnClickListener(R.id.tv_violation_add, this);// 设置添加车辆的点击事件

		// The constructor needs at least one stored car, because the first car seeds the list.
		// With no cache an empty list is installed and a query started, and the reply later fills
		// that same list object.
		allCars = CarStorageManager.getInstence().getAllCarList();
		if(CarStorageManager.getInstence().getViolation(allCars.get(0))==null) {
		    carViolationsInfoArrayList=new ArrayList<CarViolationsInfo>();
		    refreshCarViolationFromNet(allCars.get(0));
		}else{
		    carViolationsInfoArrayList = CarStorageManager.getInstence().getViolation(allCars.get(0)).getCarviolations();
		}
		initView(rootview);
	}

	/**
	 * 方法说明：初始化
	 */
	private void initView(View rootview) {
		viewPager = (ViewPager) rootview.findViewById(R.id.viewPager_violation);
		listView = (ListView) rootview.findViewById(R.id.listView_violation);

		dotView = rootview.findViewById(R.id.view_dot_violation);
		view_bg = rootview.findViewById(R.id.tv_violation_noInfo);

		infoListAdapter = new ViolationInfoBaseAdapter();
		infoViewpagerAdapter = new ViolationInfoViewpagerAdapter();
		// Page changes drive refreshCarDate, so the list below follows whichever card is selected.
		viewPager.setOnPageChangeListener(new ViolationInfoPageChangeListener());

		viewPager.setAdapter(infoViewpagerAdapter);
		listView.setAdapter(infoListAdapter);

		dotDrawable = new DotDrawable();
		// DotDrawable reads viewPager and allCars on every draw, so invalidateSelf alone redraws
		// it after a page change.
		dotView.setBackgroundDrawable(dotDrawable);

	}

	@Override
	public void setFilterObj(int fromFlag, FilterObj filterObj) {
		super.setFilterObj(fromFlag, filterObj);

		// Only a CarInfoBean tag is handled. Its licence number is matched against allCars to find
		// the card index; if nothing matches, currentPagePosition keeps its previous value.
		if (filterObj != null && getFilterObj().getTag() instanceof CarInfoBean) {
			CarInfoBean carInfoBean = (CarInfoBean) getFilterObj().getTag();
			for (CarInfoBean carInfo : allCars) {
				if (carInfo.getCarLicenceNum().equals(((CarInfoBean) filterObj.getTag()).getCarLicenceNum())) {
					currentPagePosition = allCars.indexOf(carInfo);
					break;
				}
			}
			switch (fromFlag) {// 设置是编辑还是查询刷新
				case 2:// 编辑
					// Edit: replace the stored bean at that index and rewrite the visible card's
					// texts directly from the violations passed back in the bundle, rather than
					// rebuilding the pager.
					allCars.set(currentPagePosition, carInfoBean);
					viewPager.setCurrentItem(currentPagePosition);
					CarViolationsBean carViolationsBean = (CarViolationsBean) getFilterObj().getBundle()
							.getSerializable("carviolation");
					updateCarInfo(carInfoBean.getCarLicenceNum(), carViolationsBean);
					if (carViolationsBean != null) {
						carViolationsInfoArrayList = carViolationsBean.getCarviolations();
						if (infoListAdapter != null) {
							infoListAdapter.notifyDataSetChanged();
						}
					}
					break;

				case 4:// 添加
					// Add: the pager is told its data changed so a card for the added car can
					// appear, and the list switches to the violations carried in the bundle, if
					// any.
					viewPager.setCurrentItem(currentPagePosition);
					infoViewpagerAdapter.notifyDataSetChanged();
					carViolationsBean = (CarViolationsBean) getFilterObj().getBundle().getSerializable("carviolation");
					if (carViolationsBean != null) {
						carViolationsInfoArrayList = carViolationsBean.getCarviolations();
						if (infoListAdapter != null) {
							infoListAdapter.notifyDataSetChanged();
						}
					}
					break;

				default:
					break;
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isRetrue;
		// Back is consumed after navigating back; every other key is left to BasePage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			isRetrue = true;
		} else {
			isRetrue = super.onKeyDown(keyCode, event);
		}
		return isRetrue;
	}

	/**
	 * 方法说明：更新车的信息
	 * 
	 * @param carNum
	 *            车牌号
	 * @param carViolationsBean
	 *            违章信息
	 */
	private void updateCarInfo(String carNum, CarViolationsBean carViolationsBean) {
		// instantiateItem tags each card with Integer.valueOf(position), so the autoboxed
		// currentPagePosition finds the card of the current car; that card must already be
		// instantiated for the lookups below.
		View view = viewPager.findViewWithTag(currentPagePosition);
		TextView tv_carNum = (TextView) view.findViewById(R.id.tv_item_viewPager_carNum);
		TextView tv_violationNum = (TextView) view.findViewById(R.id.tv_item_viewPager_violationNum);
		TextView tv_totalMoney = (TextView) view.findViewById(R.id.tv_item_viewPager_totalMoney);
		TextView tv_totalScore = (TextView) view.findViewById(R.id.tv_item_viewPager_totalSore);

		if (carNum != null) {
			tv_carNum.setText(carNum);
		}

		// A null bean shows zeros, the same as instantiateItem shows for a car with no cached
		// violations.
		if (carViolationsBean == null) {
			tv_violationNum.setText("0");
			tv_totalMoney.setText("0");
			tv_totalScore.setText("0");
		} else {
			tv_violationNum.setText(carViolationsBean.getCarviolations().size() + "");
			tv_totalMoney.setText(carViolationsBean.getAllMoney() + "");
			tv_totalScore.setText(carViolationsBean.getAllScore() + "");
		}
	}

	/**
	 * 方法说明：回退
	 */
	private void goBack() {
		getActivityInterface().showJumpPrevious(0, Configs.VIEW_POSITION_ELECTRONIC_SETTING, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_VIOLATION_INFO;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:// 点击退回按钮
				goBack();
				break;

			case R.id.tv_violation_add:// 点击添加车辆的按钮

				// Checked before logging the event, so a refused add is not counted.
				if (allCars.size() >= TOTAL_CAR) {
					Toast.makeText(getContext(), R.string.tip_violationAdd_totalCar, Toast.LENGTH_LONG).show();
					break;
				}
				MobclickAgentEx.onEvent(getContext(), "violation_event", "添加");
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_VIOLATION_ADD, Configs.VIEW_FLAG_NONE, null,
						Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				break;
			default:
				break;
		}
	}

	/**
	 * With cached violations the list is swapped and the list or the no-data placeholder is shown.
	 * With no cache, a network load starts and the current list and visibility stay as they are
	 * until the reply arrives.
	 */
	private void refreshCarDate(CarInfoBean car) {
		CarViolationsBean carViolationsBean = CarStorageManager.getInstence().getViolation(car);
		if(carViolationsBean==null){
		    refreshCarViolationFromNet(car);
		}else{
		    carViolationsInfoArrayList = carViolationsBean.getCarviolations();
		    if (carViolationsInfoArrayList.size() > 0) {
	            listView.setVisibility(View.VISIBLE);
	            view_bg.setVisibility(View.GONE);
	        } else {
	            listView.setVisibility(View.INVISIBLE);
	            view_bg.setVisibility(View.VISIBLE);
	        }
		    infoListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 车辆违章信息适配器
	 */
	private class ViolationInfoBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field on each call, so reassigning carViolationsInfoArrayList and then
			// notifying is enough to switch cars.
			return carViolationsInfoArrayList.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the violation; getView indexes
			// carViolationsInfoArrayList directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A row view is inflated once and its TextViews are cached in a Holder stored as the
			// view's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(OBDApplication.getInstance().getApplicationContext(),
						R.layout.item_violation_infopage, null);
				holder = new Holder();
				holder.tv_dateYear = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_dateYear);
				holder.tv_dateHour = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_dateHour);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_arer);
				holder.tv_action = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_action);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_money);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_score);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tv_dateYear.setText(carViolationsInfoArrayList.get(position).getDatetime());
			// Area and action are formatted into string resources; money and score are shown as
			// they come.
			holder.tv_area.setText(getContext().getResources().getString(R.string.text_violation_location,
					carViolationsInfoArrayList.get(position).getArea()));
			holder.tv_action.setText(getContext().getResources().getString(R.string.text_violation_reason,
					carViolationsInfoArrayList.get(position).getAction()));
			holder.tv_money.setText(carViolationsInfoArrayList.get(position).getMoney());
			holder.tv_score.setText(carViolationsInfoArrayList.get(position).getScore());

			return convertView;
		}

		class Holder {
			TextView tv_dateYear;
			TextView tv_dateHour;
			TextView tv_area;
			TextView tv_action;
			TextView tv_money;
			TextView tv_score;
		}

	}

	/**
	 * 方法说明：viewpager的适配器
	 */
	private class ViolationInfoViewpagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return allCars.size();
		}

		/**
		 * 方法说明：重新加载的时候，防止item消失
		 */
		@Override
		public int getItemPosition(Object object) {
			// The object here is the View returned by instantiateItem, so indexOf over car beans
			// finds no match and returns -1. PagerAdapter treats -1 as POSITION_NONE, so every
			// card is recreated on notifyDataSetChanged and shows the current allCars data.
			return allCars.indexOf(object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {

			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(getContext(), R.layout.item_violationinfo_viewpager, null);
			TextView tv_carNum = (TextView) view.findViewById(R.id.tv_item_viewPager_carNum);// 车牌号
			TextView tv_violationNum = (TextView) view.findViewById(R.id.tv_item_viewPager_violationNum);// 违章条数
			TextView tv_totalMoney = (TextView) view.findViewById(R.id.tv_item_viewPager_totalMoney);// 总罚款金额
			TextView tv_totalScore = (TextView) view.findViewById(R.id.tv_item_viewPager_totalSore);// 总罚分

			Button btn_refresh = (Button) view.findViewById(R.id.btn_item_viewPager_refresh);// 刷新
			View iv_editCar = view.findViewById(R.id.iv_item_viewpager_editCar); // 编辑车辆

			// This Integer tag is what updateCarInfo looks up with findViewWithTag.
			view.setTag(Integer.valueOf(position));

			final CarInfoBean carInfoBean = allCars.get(position);

			tv_carNum.setText(carInfoBean.getCarLicenceNum());
			// The card's totals come from the cache only; a refresh updates them later through
			// updateCarInfo.
			CarViolationsBean carViolationsBean = CarStorageManager.getInstence().getViolation(carInfoBean);
			if(carViolationsBean==null){
			    tv_violationNum.setText("0");
                tv_totalMoney.setText("0");
                tv_totalScore.setText("0");
			}else{
			    tv_violationNum.setText(carViolationsBean.getCarviolations().size()+"");
			    tv_totalMoney.setText(carViolationsBean.getAllMoney()+"");
			    tv_totalScore.setText(carViolationsBean.getAllScore()+"");
			}
			btn_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request is started before the progress dialog is shown; the callback
					// hides the dialog on 503 and 202 responses and on a status 0 reply.
					refreshCarViolationFromNet(carInfoBean);
					getActivityInterface().showProgressDialog(R.string.text_loading, true);
					MobclickAgentEx.onEvent(getContext(), "violation_event", "刷新");
				}
			});
			iv_editCar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgentEx.onEvent(getContext(), "violation_event", "编辑");
					FilterObj filterObj = new FilterObj();
					// The add page receives the car to edit as the FilterObj tag; with a null
					// FilterObj, as in onClick, it adds a new car instead.
					filterObj.setTag(carInfoBean);
					showPage(getMyViewPosition(), Configs.VIEW_POSITION_VIOLATION_ADD,
							Configs.VIEW_FLAG_NONE, filterObj, Configs.VIEW_POSITION_NONE,
							MAnimation.push_left_in, MAnimation.push_left_out);
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public String getItemAtPosition() {
			return null;
		}
	}

	/**
	 * 方法说明：viewpager的OnPageChangeListener
	 */
	private class ViolationInfoPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// Loads the list for the newly selected car and redraws the dots before recording the
			// position, so the list and dots already follow the new page.
			CarInfoBean car = allCars.get(position);
			refreshCarDate(car);
			dotDrawable.invalidateSelf();
			currentPagePosition = position;
		}

	};

	/**
	 * 页面指示点
	 */
	private class DotDrawable extends Drawable {

		/**
		 * Normal dot radius, enlarged radius for the current page, and the gap between dots, all
		 * converted from dp.
		 */
		float radius = UtilTools.dip2px(getContext(), 3f);
		float bigRadius = UtilTools.dip2px(getContext(), 5f);
		float dotDistance = UtilTools.dip2px(getContext(), 3f);
		Paint paint = new Paint();
		private int dotX ;


		@Override
		public void draw(Canvas canvas) {
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor("#4cffffff"));
			int currentItem = viewPager.getCurrentItem();
		    // dotX is reset on every draw and advances by dotDistance + 2 * radius per car. If 3
		    // dp converts to 6 px and 5 dp to 10 px, the centres fall at 10, 28 and 46 px, and the
		    // current dot is drawn with a 10 px radius.
		    dotX = UtilTools.dip2px(getContext(), 5f);
		    int dotY = UtilTools.dip2px(getContext(), 5f);
			for (int i = 0; i < allCars.size(); i++) {
				if(i == currentItem){
					// The current dot gets the highlight colour, and the dim colour is restored at
					// once so the later dots use it.
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawCircle(dotX, dotY, bigRadius, paint);
					paint.setColor(Color.parseColor("#4cffffff"));
				}else {
					canvas.drawCircle(dotX, dotY, radius, paint);
				}
                dotX += dotDistance + 2 * radius;

			}
		}

        /**
         * Returns the x reached after the last dot of the most recent draw, or 0 before any draw.
         */
        public int getDrawableSize(){
            return dotX;
        }

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {

			// 0 is the value of PixelFormat.UNKNOWN.
			return 0;
		}
	}
	
	
    /**
     * 方法说明：从网络加载车违章信息
     */
    private void refreshCarViolationFromNet(final CarInfoBean carInfoBean){
        HttpHandler httpHandler = new OBDHttpHandler(getContext());
        httpHandler.setRequest("https://wireless.example/wzcx/services/obdQuery?", HttpHandler.HttpRequestType.POST);
        httpHandler.setConnectTimeOut(60);

        httpHandler.addParamete("token", SessionInfo.getCurrent().token);
        httpHandler.addParamete("product", "obd_android");
        httpHandler.addParamete("userid", SessionInfo.getCurrent().userId);
        httpHandler.addParamete("city", carInfoBean.getCityAuthorityBean().getCityName());
        httpHandler.addParamete("citypinyin", carInfoBean.getCityAuthorityBean().getCityCode());
        httpHandler.addParamete("pushid", PreferencesConfig.IXINTUI_TOKEN.get());
        httpHandler.addParamete("push_tf","0");
        httpHandler.addParamete("hphm", carInfoBean.getCarLicenceNum());
        // classno and engineno are sent only when the car's city authority flags them as required.
        if (carInfoBean.getCityAuthorityBean().isClass_()) {
            httpHandler.addParamete("classno", carInfoBean.getClassno());
        }
        if (carInfoBean.getCityAuthorityBean().isEngine()) {
            httpHandler.addParamete("engineno", carInfoBean.getEngineno());
        }
        httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int statusCode, String url, byte[] bytes) {
                // 503 and 202 are handled without reading the body; any other status parses the
                // body as UTF-8 JSON.
                switch (statusCode) {
                    case 503:
                        getActivityInterface().hideProgressDialog();
                        toastShow(getContext().getString(R.string.event_network_is_unavialable));
                        break;
                    case 202://网络状况差，请求时间超时
                        getActivityInterface().hideProgressDialog();
                        toastShow(getContext().getString(R.string.text_violation_netTimeOut));
                        break;
                    default:
                        try {
                            JSONObject object = new JSONObject(new String(bytes, "UTF-8"));
                            // message and count are optional and default to "" and 0; a missing
                            // status throws JSONException, which is caught below and only printed.
                            final String message = object.has("message") ? object.getString("message") : "";
                            int code = object.getInt("status");
                            final int count = object.has("count") ? object.getInt("count") : 0;

                            switch (code) {
                                case 0:
                                	final CarViolationsBean carViolationsBean = ViolationFileHelper.jsonToViolationsFormNet(object);
                                	// The list is refilled in place, so the adapter keeps the same
                                	// backing object, including the empty one from the
                                	// constructor; the result is cached for later page switches.
                                	carViolationsInfoArrayList.clear();
                                    carViolationsInfoArrayList.addAll(carViolationsBean.getCarviolations());
                                    CarStorageManager.getInstence().saveViolations(carInfoBean, carViolationsBean);
                                    // View and toast work is posted to the main thread through
                                    // runOnui.
                                    runOnui(new Runnable() {
                                        @Override
                                        public void run() {
                                        	getActivityInterface().hideProgressDialog();
                                            // The server's count, not the parsed list size,
                                            // decides between the placeholder with the server
                                            // message and the refreshed list plus updated card
                                            // totals.
                                            if(count==0){
                                                listView.setVisibility(View.INVISIBLE);
                                                view_bg.setVisibility(View.VISIBLE);
                                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                            } else{
                                                    listView.setVisibility(View.VISIBLE);
                                                    view_bg.setVisibility(View.GONE);
                                                    infoListAdapter.notifyDataSetChanged();
                                                    updateCarInfo(carInfoBean.getCarLicenceNum(), carViolationsBean);
                                            }
                                        }
                                    });
                                // After case 0, execution continues into this shared break, so
                                // status 0 and 1001, 1002 and 1004 all end here without a toast.
                                case 1001:
                                case 1002:
                                case 1004:
                                    break;
                                case 1003:
                                	toastShow(getContext().getString(R.string.tip_notLogin));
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
                }

            }
        });
        // Only a handler that has not finished is executed.
        if (httpHandler.getStatus() != AsyncTaskEx.Status.FINISHED) {
            httpHandler.execute();
        }
    }
	
	
	@Override
	public void onAnimationEnd(Animation animation,int fromFlag) {
		if (dotView != null) {
			// Width covers one dot step per car plus 3 px. With 6 px radius, 6 px gap and 3 cars
			// that is 18 * 3 + 3 = 57 px, and the height is twice bigRadius.
			dotView.getLayoutParams().width = (int) ((dotDrawable.dotDistance + 2 * dotDrawable.radius) * allCars
					.size()) + 3;
			dotView.getLayoutParams().height = (int) (2 * dotDrawable.bigRadius);
		}
		// Reselects the remembered card, which may have been set by setFilterObj while the page
		// was animating in.
		viewPager.setCurrentItem(currentPagePosition);
		if (infoViewpagerAdapter != null) {
			// Refreshes the violation list, although the check above is on the pager adapter.
			infoListAdapter.notifyDataSetChanged();
		}
		// Shows the list or the no-violations placeholder depending on whether the current list
		// has entries.
		if (carViolationsInfoArrayList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            view_bg.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.INVISIBLE);
            view_bg.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Posts the toast through MainActivity.runOnUiThread so it can be called from the network
	 * callback; getContext must be a MainActivity.
	 */
	public void toastShow(final String str){
	    ((MainActivity)getContext()).runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            Toast.makeText(getContext(), str, Toast.LENGTH_LONG).show();
	        }
	    });
	}
	/**
	 * Same cast as toastShow; used by the network callback to run view updates on the main thread.
	 */
	public void runOnui(Runnable runnable){
	    ((MainActivity)getContext()).runOnUiThread(runnable);
	}
}
