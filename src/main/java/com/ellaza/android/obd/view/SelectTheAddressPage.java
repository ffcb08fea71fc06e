/*
 * Lets the user pick a province, then a city, then a district from the WorldManager region tree.
 * It uses three stacked ListViews, plus two header TextViews that show the choices made so far.
 * Each level is filled by walking a node's children with getFirstChildId and getNextSiblingId
 * until -1 and collecting each child's chsName. An item click refills the next backing list, then
 * posts a message to handler, which switches headers and list visibility. When the last level is
 * reached, the chosen names are copied into FillOrderPage's static Province, City and Region
 * fields and the previous page is shown.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.adapter.CityAdapter;
import com.ellaza.android.obd.adapter.SecondaryCityAdapter;
import com.ellaza.android.obd.adapter.ThirdCityAdapter;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.obd.R;

import java.util.ArrayList;
import java.util.List;

public class SelectTheAddressPage extends BasePage implements View.OnClickListener {
	private WorldManager worldManager;
	/**
	 * The backing lists are handed to the adapters and are cleared and refilled in place rather
	 * than replaced, so the adapters keep the same list objects.
	 */
	private List<String> cityList = new ArrayList<String>();
	private List<String> secondaryCity = new ArrayList<String>();
	private List<String> thirdCityList = new ArrayList<String>();
	private String allCityName;
	/**
	 * cityName holds the chosen province and name holds the chosen city; SelectCity and
	 * SelectRegion look tree nodes up by these names, so the names must be set before either
	 * method is called.
	 */
	private String cityName;
	private String name, RegionName;
	private ListView selecttheaddress_list, selecttheaddress_list2, selecttheaddress_list3;
	private TextView selectCityName;
	private TextView CityName2;
	private CityAdapter cityAdapter;
	private SecondaryCityAdapter secondaryCityAdapter;
	private ThirdCityAdapter thirdCityAdapter;
	private int mFromViewFlag = 1;
	private CharSequence text2;
	private Animation animation = MAnimation.push_down_in;
	public SelectTheAddressPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		initData();
		animation = MAnimation.push_down_in;
		selecttheaddress_list = (ListView) rootview.findViewById(R.id.selecttheaddress_list);
		selecttheaddress_list2 = (ListView) rootview.findViewById(R.id.selecttheaddress_list2);
		selecttheaddress_list3 = (ListView) rootview.findViewById(R.id.selecttheaddress_list3);
		selectCityName = (TextView) rootview.findViewById(R.id.selectCityName);
		CityName2 = (TextView) rootview.findViewById(R.id.CityName2);
		selectCityName.setOnClickListener(this);
		CityName2.setOnClickListener(this);
		this.setTitleViewOnClickListener(R.id.btn_back, this);
		selecttheaddress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityName = cityList.get(position);
				SelectCity();	
				// SelectCity has already refilled secondaryCity by this point, and message 0 binds
				// that list to the second ListView.
				handler.sendEmptyMessage(0);
			}
		});
		selecttheaddress_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					name = secondaryCity.get(position);
					SelectRegion();
					handler.sendEmptyMessage(1);
			}
		});
		selecttheaddress_list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// SelectCity refills secondaryCity with the full child list, but the CityName2
				// click shows that list on list3 without its first entry, hence position + 1; for
				// example, [header, A, B] is shown as [A, B], and tapping position 0 gives A.
				SelectCity();			
				if (secondaryCity != null && position + 1 < secondaryCity.size()) {
					RegionName = secondaryCity.get(position+1);
				}
				// A non-empty district list takes precedence over the offset city name chosen just
				// above.
				if (thirdCityList != null && thirdCityList.size() != 0) {
					RegionName = thirdCityList.get(position);
				}
				if (CityName2.getText().equals(R.string.city)) {
					RegionName = thirdCityList.get(position);
				}
				SelectRegion();
				handler.sendEmptyMessage(2);
			}
		});
		cityAdapter = new CityAdapter(getContext(), cityList);
		selecttheaddress_list.setAdapter(cityAdapter);
	}
	
	/**
	 * The three FillOrderPage fields are reset only after showPrevious has run, so the values
	 * written by handler are still set during that call.
	 */
	private void goBack() {
		showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
		FillOrderPage.Province = "";
		FillOrderPage.City = "";
		FillOrderPage.Region = "";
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
	 * Runs in the constructor before any view is looked up, so cityList already holds the
	 * provinces when the first adapter is attached at the end of the constructor.
	 */
	private void initData() {
		WorldManager.getInstance().init();
		worldManager = WorldManager.getInstance();
		thirdCityAdapter = new ThirdCityAdapter(getContext(), thirdCityList);
		secondaryCityAdapter = new SecondaryCityAdapter(getContext(), secondaryCity);
		cityAdapter = new CityAdapter(getContext(), cityList);
		SelectProvince();
	}
	/**查询城市*/
		private List<String> SelectProvince() {
			if (cityList!=null) {
				cityList.clear();
				cityAdapter.setCityList(cityList);
			}
			// A root of -1 leaves cityList empty, and the province list shows nothing.
			int root = worldManager.getRoot();
			if (root != -1) {
				WmrObject cityObj = new WmrObject(root);

				int cityId = cityObj.getFirstChildId();
				while (cityId != -1) {
					WmrObject wobj = new WmrObject(cityId);
					cityId = wobj.getNextSiblingId();
					allCityName = wobj.chsName;
					cityList.add(allCityName);
				}
			}
			return cityList;
		}

		/**
		 * 查询城市名称
		 */
		private List<String> SelectCity() {
			if (secondaryCity!=null) {
				secondaryCity.clear();
				secondaryCityAdapter.setSecondaryCity(secondaryCity);
			}
			int root = worldManager.getRoot();
			WmrObject cityObj = new WmrObject(root);

			// The province is found by name under the root, so cityName must be one of the names
			// in cityList.
			int cityId = cityObj.getChildIdByName(cityName);
			WmrObject wobj2 = new WmrObject(cityId);
			int id = wobj2.getFirstChildId();
			while (id != -1) {
				WmrObject id_CityObj = new WmrObject(id);
				id = id_CityObj.getNextSiblingId();
				String name = id_CityObj.chsName;
				secondaryCity.add(name);	
			}
			return secondaryCity;
		}
		/**
		 * 查询城区名称
		 */
		private List<String> SelectRegion() {
			if (thirdCityList!=null) {
				thirdCityList.clear();
				thirdCityAdapter.setThirdCityList(thirdCityList);
			}
			int root = worldManager.getRoot();
			WmrObject cityObj = new WmrObject(root);

			// The path is resolved as province cityName, then city name, so both names must be set
			// before this call; the collected names reach list3 through thirdCityAdapter.
			int cityId = cityObj.getChildIdByName(cityName);
			WmrObject wobj2 = new WmrObject(cityId);
			int Region_id = wobj2.getChildIdByName(name);
			WmrObject Region_Obj = new WmrObject(Region_id);
			int id2 = Region_Obj.getFirstChildIdWithVirtualNode(false);
			while (id2 != -1) {
				WmrObject id_RegionObj = new WmrObject(id2);
				id2 = id_RegionObj.getNextSiblingId();
				String name2 = id_RegionObj.chsName;
				thirdCityList.add(name2);	
			}
			return thirdCityList;
		}
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_SELECTTHEADDRESS;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the province header returns to the province list and hides every level below it.
		case R.id.selectCityName:
			CityName2.setVisibility(View.GONE);
			selectCityName.setVisibility(View.GONE);
			selecttheaddress_list3.setVisibility(View.GONE);
			selecttheaddress_list2.setVisibility(View.GONE);
			selecttheaddress_list.setVisibility(View.VISIBLE);
			break;
		case R.id.CityName2:
			// While the district list is hidden, list3 is reused to show secondaryCity without its
			// first entry; the list3 click handler compensates for this with position + 1.
			if (!selecttheaddress_list3.isShown()) {
				secondaryCityAdapter = new SecondaryCityAdapter(getContext(), secondaryCity);
				selecttheaddress_list.setVisibility(View.GONE);
				secondaryCity.remove(0);
				selecttheaddress_list3.setAdapter(secondaryCityAdapter);
				selecttheaddress_list2.setVisibility(View.GONE);
				selecttheaddress_list3.setVisibility(View.VISIBLE);
			} else {
				// Otherwise, a header holding the R.string.city text keeps list3 showing, and any
				// other header collapses back to the city list.
				if (getContext().getResources().getString(R.string.city).equals(CityName2.getText())) {
					selecttheaddress_list3.setVisibility(View.VISIBLE);
				}else {
					CityName2.setVisibility(View.GONE);
					selecttheaddress_list3.setVisibility(View.GONE);
					selecttheaddress_list2.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.btn_back:
			goBack();
			break;
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the page;
	 * messages 0, 1 and 2 come from the province, city and district clicks.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				selectCityName.setText(cityName);
				selectCityName.setVisibility(View.VISIBLE);
				selectCityName.setAnimation(animation);
				selectCityName.startAnimation(animation);
				selecttheaddress_list.setVisibility(View.GONE);
				secondaryCityAdapter.setSecondaryCity(secondaryCity);
				selecttheaddress_list2.setAdapter(secondaryCityAdapter);
				selecttheaddress_list2.setVisibility(View.VISIBLE);
				// If the province's first child is named with the R.string.city text, that text
				// becomes the second header and the city list stays hidden until the header is
				// tapped.
				if (getContext().getResources().getString(R.string.city).equals(secondaryCity.get(0))) {
		 			CityName2.setText(R.string.city);
					CityName2.setVisibility(View.VISIBLE);	
					selecttheaddress_list2.setVisibility(View.GONE);
				}	
				break;
			case 1:
				CityName2.setText(name);
				CityName2.setVisibility(View.VISIBLE);
				CityName2.setAnimation(animation);
				CityName2.startAnimation(animation);
				selecttheaddress_list3.setAdapter(thirdCityAdapter);
				selecttheaddress_list2.setVisibility(View.GONE);
				selecttheaddress_list3.setVisibility(View.VISIBLE);
				
				// Rebuilds thirdCityList with the same traversal as SelectRegion to find out
				// whether the chosen city has any districts.
				int root = worldManager.getRoot();
				WmrObject cityObj = new WmrObject(root);
				int cityId = cityObj.getChildIdByName(cityName);
				WmrObject wobj2 = new WmrObject(cityId);

				int Region_id = wobj2.getChildIdByName(name);
				WmrObject Region_Obj = new WmrObject(Region_id);
				thirdCityList.clear();
				int id2 = Region_Obj.getFirstChildIdWithVirtualNode(false);
				while (id2 != -1) {
					WmrObject id_RegionObj = new WmrObject(id2);
					id2 = id_RegionObj.getNextSiblingId();
					String name2 = id_RegionObj.chsName;
					thirdCityList.add(name2);	
				}
				if (thirdCityList.size()>0) {
					//省市区都有
				}else {
					//省市有区没有
					CharSequence text = selectCityName.getText();
					 String Province = text.toString();
					 text2 = CityName2.getText();
					 String City = text2.toString();
					// When there are no districts, the choice ends at the city; province and city
					// are read back from the two header texts rather than from the fields.
					FillOrderPage.Province = Province;
					FillOrderPage.City = City;
					goBack();
				}	
				break;
			case 2:
				//区
				CharSequence text = selectCityName.getText();
				 String Province = text.toString();
				 text2 = CityName2.getText();
				 String City = text2.toString();
				FillOrderPage.Province = Province;
				FillOrderPage.City = City;
				// RegionName was set in the list3 click handler before message 2 was sent.
				FillOrderPage.Region = RegionName;
				goBack();
			default:
				break;
			}
		};
	};
	

	

}
