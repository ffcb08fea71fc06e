/*
 * Implements a city picker page that loads the city list from the server into an indexed list with
 * a letter sidebar. It also matches typed text against names or pinyin prefixes, shows up to three
 * recent picks from a per-user history table, and offers the city found by reverse-geocoding the
 * device location. Every pick writes cityId1 and city to the "GasoCity" preferences and returns to
 * the previous view with filter flag 46. Any pick made from a list row is also recorded in
 * history. switchUi toggles four panels: main list, location row, history and search results. The
 * location helper is started from the list's success callback, and the geocoded city is matched
 * against that loaded list.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.Configs;
import com.google.gson.reflect.TypeToken;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.adapter.CityListAdapter;
import com.ellaza.android.obd.bean.CityHistory;
import com.ellaza.android.obd.bean.CityNew;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.location.LocationHelper;
import com.ellaza.android.obd.obd_db.HistoryCityDao;
import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.android.obd.widget.ClearEditText;
import com.ellaza.android.obd.widget.LetterIndexerView;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.foundation.net.GsonHttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.obd.foundation.net.HttpUtil;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityList extends BasePage implements View.OnClickListener, LocationListener, AdapterView.OnItemClickListener {
	private static final String TAG = "CityList";
	private ClearEditText filter_edit;
	/**
	 * Holds the server list, keeping only entries whose name, id, pinyin and letter are all
	 * non-null. It is the source for filtering, for location matching and for the id lookup of
	 * history and search picks.
	 */
	private List<CityNew.DataBean> loadOilAreaList;
	/**
	 * Holds the sorted search matches; resultStrings holds their names in the same order for
	 * resultAdapter.
	 */
	private ArrayList<CityNew.DataBean> earchLists;
	private CityListAdapter adapter;
	private TextView tv_clear, tv_citylist_no_result, tv_citylist_location;
	private RelativeLayout rl_citylist_main, rl_citylist_location;
	private LinearLayout ll_citylist_history, ll_citylist_earch;
	private ListView list_citvlist, lv_citylist_history, lv_citylist_earch_result;
	private ArrayList<String> strings, resultStrings;
	private TextView textView_dialog;// 点击放大的字母

	private LetterIndexerView letterIndexerView;// 右侧索引表
	private ArrayAdapter<String> arrayAdapter, resultAdapter;
	private HistoryCityDao historyCityDao;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private List<CityHistory> cityHistories;
	private ReverseGeocoderDetail reverseGeocoderDetail;
	/**
	 * Set by isShowLocationView to the matched list name; together with cityIdLocation it is saved
	 * when the location row is tapped.
	 */
	private String loctionCity = "";
	private String cityIdLocation;
	private static final int mFromViewFlag = 1;

	/**
	 * initView must run first, because initData and setListener use the views it looks up.
	 */
	public CityList(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		initView(rootview);
		initData();
		setListener();

	}

	private void initView(View rootview) {
		list_citvlist = (ListView) rootview.findViewById(R.id.list_citvlist);
		textView_dialog = (TextView) rootview.findViewById(R.id.textView_dialog);
		letterIndexerView = (LetterIndexerView) rootview.findViewById(R.id.letterIndexerView);
		letterIndexerView.initTextView(textView_dialog);
		filter_edit = (ClearEditText) rootview.findViewById(R.id.filter_edit);
		rl_citylist_location = (RelativeLayout) rootview.findViewById(R.id.rl_citylist_location);
		rl_citylist_main = (RelativeLayout) rootview.findViewById(R.id.rl_citylist_main);
		ll_citylist_history = (LinearLayout) rootview.findViewById(R.id.ll_citylist_history);
		lv_citylist_history = (ListView) rootview.findViewById(R.id.lv_citylist_history);
		tv_clear = (TextView) rootview.findViewById(R.id.tv_clear);
		ll_citylist_earch = (LinearLayout) rootview.findViewById(R.id.ll_citylist_earch);
		tv_citylist_no_result = (TextView) rootview.findViewById(R.id.tv_citylist_no_result);
		tv_citylist_location = (TextView) rootview.findViewById(R.id.tv_citylist_location);
		lv_citylist_earch_result = (ListView) rootview.findViewById(R.id.lv_citylist_earch_result);
	}

	private void initData() {
		sp = getContext().getSharedPreferences("GasoCity", 0);
		edit = sp.edit();
		loadOilAreaList = new ArrayList<>();
		//从服务器获取数据.
		list_citvlist.post(new Runnable() {
			@Override
			public void run() {
				getActivityInterface().showProgressDialog(R.string.text_loading, true);
			}
		});
		getCityList();
		//加载适配器.
		adapter = new CityListAdapter(getContext());
		list_citvlist.setAdapter(adapter);

		//历史搜索
		strings = new ArrayList<>();
		historyCityDao = new HistoryCityDao(getContext());
		// The adapter wraps strings, so queryData can clear and refill that list and then notify
		// the adapter.
		arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.item_cityoil_tv, strings);
		lv_citylist_history.setAdapter(arrayAdapter);

		earchLists = new ArrayList<>();
		resultStrings = new ArrayList<>();
		resultAdapter = new ArrayAdapter<>(getContext(), R.layout.item_cityoil_tv, resultStrings);
		lv_citylist_earch_result.setAdapter(resultAdapter);
	}

	private void setListener() {
		rl_citylist_location.setOnClickListener(this);
		setTitleViewOnClickListener(R.id.iv_back, this);
		tv_clear.setOnClickListener(this);
		list_citvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				saveCheckCity(parent, position);
				goBack(true);
			}
		});
		lv_citylist_history.setOnItemClickListener(this);
		lv_citylist_earch_result.setOnItemClickListener(this);
		list_citvlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Kept from onScroll, because onScrollStateChanged receives only the state and not the
			// position.
			private int firstVisibleItem;


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// When scrolling stops (state 0, idle), the first visible row's section is
					// cast to a char and the matching sidebar letter is highlighted. For example,
					// section 66 becomes "B", which is chosen if arrLetters contains "B".
					case 0:
						int i = adapter.getSectionForPosition(firstVisibleItem);
						if (i != -1) {
							char s = (char) i;
							for (int index = 0; index < letterIndexerView.arrLetters.length; index++) {

								if (String.valueOf(s).equals(letterIndexerView.arrLetters[index])) {
									letterIndexerView.setChoosedPosition(index);
								}
							}
						}
						break;
					default:
						break;
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
			}
		});

		letterIndexerView.setOnLetterClickedListener(new LetterIndexerView.OnLetterClickedListener() {
			@Override
			public void onLetterClicked(String letter) {
				// The clicked letter's first char is used as the section key, and the list jumps
				// to the position the adapter returns for it.
				int i = adapter.getPositionForSection(letter.charAt(0));
				list_citvlist.setSelection(i);
			}
		});
		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit refilters the list; clearing the text switches filterData to the
				// history panel.
				filterData(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		filter_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				switchUi(R.id.ll_citylist_history);
				queryData();
			}
		});
		// The listener is registered here and removed in onDestroy.
		LocationHelper.getInstance().addListener(this);
	}

	private void saveHistoryByDb(String id, String name) {
		// Each record is stamped with the current time, so picking a city again refreshes its time
		// and moves it to the top of the "time desc" query in queryData.
		CityHistory history = new CityHistory(id, name, UserCenter.getInstance().getCurrentIdAndType().userId, System.currentTimeMillis());
		// The update matches on cityName and userId; a new row is inserted only when no row matched.
		int updateById = historyCityDao.update(history, "cityName=? and userId=?", new String[]{name, UserCenter.getInstance().getCurrentIdAndType().userId});
		if (updateById < 1) {
			historyCityDao.create(history);
		}
	}

	/**
	 * Main-list items are DataBean objects. The id and name are committed synchronously before the
	 * history row is written.
	 */
	private void saveCheckCity(AdapterView<?> parent, int position) {
		String item = ((CityNew.DataBean) parent.getAdapter().getItem(position)).get_city_name();
		String id = ((CityNew.DataBean) parent.getAdapter().getItem(position)).get_id();
		edit.putString("cityId1", id);
		edit.putString("city", item);
		edit.commit();
		saveHistoryByDb(id, item);
	}

	/**
	 * History and search rows hold only names, so the id comes from the first exact name match in
	 * loadOilAreaList. If nothing matches, an empty id is saved along with the name.
	 */
	private void saveCheckCity1(AdapterView<?> parent, int position) {
		String cityId = "";
		String cityItem = (String) parent.getAdapter().getItem(position);
		for (CityNew.DataBean oilArea : loadOilAreaList) {
			if (oilArea.get_city_name().equals(cityItem)) {
				cityId = oilArea.get_id();
				break;
			}
		}

		edit.putString("cityId1", cityId);
		edit.putString("city", cityItem);
		edit.commit();
		saveHistoryByDb(cityId, cityItem);
	}


	private void filterData(String filterStr) {
		// The search panel is shown first; empty input then switches to history instead and leaves
		// earchLists cleared.
		switchUi(R.id.ll_citylist_earch);
		earchLists.clear();
		if (!TextUtils.isEmpty(filterStr)) {
			for (CityNew.DataBean oilAreal : loadOilAreaList) {
				String cityName = oilAreal.get_city_name();
				// A city matches if its name contains the text or its pinyin starts with the
				// lowercased text; for example, typing "SH" tests the pinyin prefix "sh".
				if (cityName.contains(filterStr) || oilAreal.get_city_pinyin().startsWith(filterStr.toLowerCase())) {
					earchLists.add(oilAreal);
				}
			}
		} else {
			switchUi(R.id.ll_citylist_history);
			queryData();
		}

		// The no-result label appears only for non-empty input that matched nothing.
		if ((!TextUtils.isEmpty(filterStr)) && earchLists.size() <= 0) {
			tv_citylist_no_result.setVisibility(View.VISIBLE);
		} else {
			tv_citylist_no_result.setVisibility(View.GONE);
		}
		CityNew.DataBean.sort(earchLists);
		resultStrings.clear();
		for (CityNew.DataBean oilAreal : earchLists) {
			resultStrings.add(oilAreal.get_city_name());
		}
		resultAdapter.notifyDataSetChanged();
	}

	/**
	 * The history and search cases hide the location row. The main case shows it only when
	 * isShowLocationView matches, and otherwise leaves its visibility as it was.
	 */
	private void switchUi(int viewId) {
		switch (viewId) {
			case R.id.ll_citylist_history:
				ll_citylist_earch.setVisibility(View.GONE);
				ll_citylist_history.setVisibility(View.VISIBLE);
				rl_citylist_location.setVisibility(View.GONE);
				rl_citylist_main.setVisibility(View.GONE);
				break;
			case R.id.ll_citylist_earch:
				ll_citylist_earch.setVisibility(View.VISIBLE);
				ll_citylist_history.setVisibility(View.GONE);
				rl_citylist_location.setVisibility(View.GONE);
				rl_citylist_main.setVisibility(View.GONE);
				break;
			case R.id.rl_citylist_main:
				ll_citylist_earch.setVisibility(View.GONE);
				ll_citylist_history.setVisibility(View.GONE);
				rl_citylist_main.setVisibility(View.VISIBLE);
				if (isShowLocationView(reverseGeocoderDetail)) {
					rl_citylist_location.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Besides returning a result, this sets loctionCity and cityIdLocation from the first list
	 * entry whose name contains the stripped city. When nothing matches, those fields keep their
	 * earlier values and the method returns false.
	 */
	private boolean isShowLocationView(ReverseGeocoderDetail reverseGeocoderDetail) {
		if (reverseGeocoderDetail == null || TextUtils.isEmpty(reverseGeocoderDetail.city)) {
			return false;
		}
		// Strip from the last "市" onward, e.g. "北京市" becomes "北京". Without that suffix,
		// the whole city name is used.
		int lastIndexOf = reverseGeocoderDetail.city.lastIndexOf("市");
		if (lastIndexOf != -1) {
			loctionCity = reverseGeocoderDetail.city.substring(0, lastIndexOf);
		} else {
			loctionCity = reverseGeocoderDetail.city;
		}
		for (CityNew.DataBean newObject : loadOilAreaList) {
			if (newObject.get_city_name().contains(loctionCity)) {
				loctionCity = newObject.get_city_name();
				cityIdLocation = newObject.get_id();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in setListener.
		LocationHelper.getInstance().removeListener(this);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CITYLIST;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack(false);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void goBack(boolean isSeclected) {
		// After a pick the page always returns. Otherwise it returns only from the main panel;
		// from history or search, back first switches to the main panel.
		if (isSeclected) {
			FilterObj filter = new FilterObj();
			filter.setFlag(46);
			getActivityInterface().showPrevious(mFromViewFlag, filter, MAnimation.push_right_in, MAnimation.push_right_out);
		} else {
			if (rl_citylist_main.getVisibility() == View.VISIBLE) {
				FilterObj filter = new FilterObj();
				filter.setFlag(46);
				getActivityInterface().showPrevious(mFromViewFlag, filter, MAnimation.push_right_in, MAnimation.push_right_out);
			} else {
				switchUi(R.id.rl_citylist_main);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				goBack(false);
				break;
			case R.id.rl_citylist_location:
				// Does nothing until a location match has set both the name and the id.
				if (!TextUtils.isEmpty(loctionCity) && !TextUtils.isEmpty(cityIdLocation)) {
					edit.putString("cityId1", cityIdLocation);
					edit.putString("city", loctionCity);
					edit.commit();
					goBack(true);
				}
				break;
			case R.id.tv_clear:
				// After the delete, queryData finds no rows for the user and switches to the main
				// panel.
				historyCityDao.deleteAll();
				queryData();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		saveCheckCity1(parent, position);
		goBack(true);
	}

	/**
	 * 历史查询
	 */
	private void queryData() {
		strings.clear();
		cityHistories = historyCityDao.get(null, "userId=?", new String[]{UserCenter.getInstance().getCurrentIdAndType().userId},
				null, null, "time desc", null);
		// Rows come newest first, and at most three names are shown; for example, five rows show
		// the first three. With no rows the main panel is shown.
		if (cityHistories.size() > 0 && cityHistories.size() <= 3) {
			for (CityHistory history : cityHistories) {
				strings.add(history.name);
			}
		} else if (cityHistories.size() > 3) {
			for (int i = 0; i < 3; i++) {
				strings.add(cityHistories.get(i).name);
			}
		} else if (cityHistories.size() <= 0) {
			switchUi(R.id.rl_citylist_main);
		}
		arrayAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Updates stop after the first non-null fix. Degrees are scaled by 100000 and truncated to
		// int, so a longitude of 116.5 becomes 11650000 as the point's x, and latitude becomes y.
		if (location != null) {
			LocationHelper.getInstance().stop();
			Point point = new Point((int) (location.getLongitude() * 100000), (int) (location.getLatitude() * 100000));
			reverseGeo(point);
		}
	}

	private void reverseGeo(Point point) {
		ReverseGeocoder reverseGeocoder = new ReverseGeocoder(new ReverseGeocoder.EventHandler() {
			@Override
			public void onReverseGeoRequest(ReverseGeocoder re, int what, int arg1, Object obj) {

				switch (what) {

					// Only event 2 is handled; every other event code is ignored.
					case 2:
						reverseGeocoderDetail = re.getResult();
						if (reverseGeocoderDetail != null) {
							tv_citylist_location.setText(reverseGeocoderDetail.city);
							// The main panel is refreshed only if it is already visible, so the
							// location row can appear without pulling the user out of history or
							// search.
							if (rl_citylist_main.getVisibility() == View.VISIBLE) {
								switchUi(R.id.rl_citylist_main);
							}
						}
						break;
				}
			}

		});
		reverseGeocoder.setMode(0);
		reverseGeocoder.start(point);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void getCityList() {
		Type t = new TypeToken<List<CityNew.DataBean>>() {}.getType();
		// Posts to CITY_LIST with no parameters and parses the body as a list of DataBean through
		// the Gson type token.
		HttpUtil.post(URLConfigs.CITY_LIST, null, null, new GsonHttpCallback<List<CityNew.DataBean>>(t) {
			@Override
			protected void onSuccess(List<CityNew.DataBean> beens, HttpResponse response) {
				// Location starts only after the list arrives, because isShowLocationView matches
				// against it.
				LocationHelper.getInstance().startOrApplyModeWithDelay();
				loadOilAreaList.clear();
				for (CityNew.DataBean bean : beens) {
					// Entries missing any field are dropped, because filtering, sorting and
					// location matching call methods on these values.
					if (null != bean.get_city_name() && null != bean.get_id() && null != bean.get_city_pinyin() && null != bean.get_city_letter()) {
						loadOilAreaList.add(bean);
					}
				}
				// The adapter update and dialog hide are posted to the list's UI queue.
				list_citvlist.post(new Runnable() {
					@Override
					public void run() {
						getActivityInterface().hideProgressDialog();
						adapter.updateListView(loadOilAreaList);
						Log.e("citylist", "" + loadOilAreaList.size());
					}
				});
			}

			@Override
			public void onFailure(int code, Exception e, HttpResponse response) {
				// Failure only hides the dialog; loadOilAreaList stays empty, so filtering and
				// location matching find nothing.
				list_citvlist.post(new Runnable() {
					@Override
					public void run() {
						getActivityInterface().hideProgressDialog();
					}
				});
			}
		}, null);
	}

}
