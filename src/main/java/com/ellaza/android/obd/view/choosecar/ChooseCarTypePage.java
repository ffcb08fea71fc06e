/*
 * A fragment that lets the user pick a car in three levels. Level-1 brands are fetched into a
 * sectioned ListView with a letter index strip. Tapping a brand slides in an ExpandableListView of
 * its level-2 brands and grays out the rest of the left column. Expanding a group fetches that
 * group's level-3 entries, and tapping one returns all three choices to the host activity. The
 * selectedBrandLevel fields fill in that order. The back key, a right swipe or a tap on a gray
 * layer closes the level-2 panel.
 */
package com.ellaza.android.obd.view.choosecar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.view.choosecar.repo.BrandWebsvc;
import com.ellaza.android.obd.widget.ProgressDialogIndicator;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.base.BaseFragment;
import com.ellaza.obd.foundation.net.GsonHttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.obd.foundation.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 汽车品牌选择页
 * 
 * @Comment 车型选择页
 */
public class ChooseCarTypePage extends BaseFragment implements AbsListView.OnScrollListener, View.OnTouchListener {

	private static final String TAG = "ChooseCarTypePage";
	private View rootView;
	private LinearLayout indexView;
	private ListView listView;
	private ListViewAdapter adapter;
	private ProgressDialogIndicator progressDialogIndicator;
	private List<CarBrandViewModel> carItems = null;
	private TextView tv_show;
	/**
	 * Set after the first global layout so the index strip is sized and built only once.
	 */
	private boolean flag = false;
	/**
	 * Pixel height of one letter in the index strip: the strip's measured height divided by the
	 * number of letters.
	 */
	private int height;
	private List<String> indexArray;// 索引数组
	/**
	 * Maps each section letter to the position of its header row in carItems, which the index
	 * strip uses to jump the list.
	 */
	private HashMap<String, Integer> firstCharOfPontDict;
	private ExpandableListView expandableListViewLevel2;
	private BrandLevel2Adapter expandableAdapterLevel2;
	private ImageView layer_top, layer_bottom;
	/**
	 * Computed on the first brand tap and then reused as the level-2 panel width.
	 */
	private int expandlistWidth = 0;
	private int selectedItemTop = 0, selectedItemBottom = 0;

	/**
	 * Filled in order: level 1 on a list tap, level 2 on a group expand, level 3 on a child tap.
	 */
	private BrandBundle.BrandBean selectedBrandLevel1;
	private BrandBundle.BrandBean selectedBrandLevel2;
	private BrandBundle.BrandBean selectedBrandLevel3;

	/**
	 * Posts run on the Looper of the thread that constructed the fragment; network results are
	 * applied to adapters through it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated tree is kept across view recreation, so views are built and level-1 data is
		// fetched only the first time.
		if (rootView == null) {// 将inflate层次控件树一次布放在rootView上面
			rootView = inflater.inflate(R.layout.layout_choose_car, null);
			// Must run before loading, because it creates the progress indicator passed to the
			// request.
			iniView();// 初始化控件

			loadData_BrandLevel1();// 加载第一阶品牌
		}
		return rootView;
	}

	/**
	 * 实例化控件
	 */
	protected void iniView() {
		indexView = (LinearLayout) rootView.findViewById(R.id.layout);
		indexView.setBackgroundColor(0x00000000);

		layer_top = (ImageView) rootView.findViewById(R.id.gray_layer_top);
		layer_bottom = (ImageView) rootView.findViewById(R.id.gray_layer_bottom);

		tv_show = (TextView) rootView.findViewById(R.id.tv);
		tv_show.setVisibility(View.GONE);
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setVisibility(View.VISIBLE);

		adapter = new ListViewAdapter(getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		listView.setOnScrollListener(this);

		expandableListViewLevel2 = (ExpandableListView) rootView.findViewById(R.id.expandablelistView);
		// Routes touches on the level-2 panel to onTouch, which detects the right-swipe close
		// gesture.
		expandableListViewLevel2.setOnTouchListener(this);
		expandableListViewLevel2.setDivider(new ColorDrawable(0xfff8f9fa));// 分割线灰色
		expandableListViewLevel2.setChildDivider(new ColorDrawable(0x00000fff));
		expandableListViewLevel2.setDividerHeight(2);
		// Keeps only one group open. Level-3 data is requested only when the adapter reports none
		// bound for the group; the load callback then expands it.
		expandableListViewLevel2.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				if (expandableListViewLevel2 != null) {
					int cnt = expandableAdapterLevel2.getGroupCount();
					for (int i = 0; i < cnt; i++) {
						if (groupPosition != i) {
							expandableListViewLevel2.collapseGroup(i);
						}
					}

					selectedBrandLevel2 = expandableAdapterLevel2.getGroup(groupPosition);
					if (!expandableAdapterLevel2.hasBindGroupData(groupPosition)) {
						loadData_BrandLevel3(selectedBrandLevel2, groupPosition);
					}
				}
			}
		});
		expandableListViewLevel2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				selectedBrandLevel3 = expandableAdapterLevel2.getChild(groupPosition, childPosition);
				// A level-3 tap ends the flow at once, using whatever levels 1 and 2 were last
				// selected.
				onChooseComplete(selectedBrandLevel1, selectedBrandLevel2, selectedBrandLevel3);
				return true;
			}
		});
		progressDialogIndicator = new ProgressDialogIndicator(getActivity());
	}

	/** 获取屏幕宽度 */
	public int getScreenWidth() {
		// Returns only the width of the default display; the height is read but unused.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		int width = size.x;
		int height = size.y;
		return width;
	}

	/************ 根据构造indexArray数组创建索引图 **************/
	protected void buildIndexView() {
		// Adds one TextView per letter, each exactly height tall, so a touch y divided by height
		// gives the letter index. With height 20 and y 135, index is 6. A y slightly above the
		// strip, such as -5, truncates to 0.
		if (indexArray != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
			for (int i = 0; i < indexArray.size(); i++) {
				TextView tv = new TextView(getContext());
				tv.setLayoutParams(params);
				tv.setText(indexArray.get(i));
				tv.setPadding(10, 0, 10, 0);// 文字附近区域
				indexView.addView(tv);

				indexView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						float y = event.getY();// 触摸事件触发点的Y坐标
						int index = (int) (y / height);// 当前触摸在哪一个字母上的索引

						if (index > -1 && index < indexArray.size()) {// 防止越界
							String key = indexArray.get(index);
							if (firstCharOfPontDict.containsKey(key)) {
								int pos = firstCharOfPontDict.get(key);
								// Header views shift adapter positions, so their count is added to
								// the dict position.
								if (listView.getHeaderViewsCount() > 0) {// 防止ListView有标题栏
									listView.setSelectionFromTop(pos + listView.getHeaderViewsCount(), 0);
								} else {
									listView.setSelectionFromTop(pos, 0);
								}
								tv_show.setVisibility(View.VISIBLE);
								tv_show.setText(indexArray.get(index));
							}
						}

						// The letter overlay stays visible while the finger moves and hides on
						// release. Returning true keeps the move events coming.
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							tv_show.setVisibility(View.GONE);
							break;
						default:
							break;
						}
						return true;
					}
				});
			}
		}
	}

	/**
	 * The strip's height is 0 until layout, so sizing waits for a global layout pass. The listener
	 * stays registered, but flag limits the work to one pass.
	 */
	protected void showIndexview() {
		/********* 创建动态布局 **********/
		// 取得布局大小有点技巧，开始高度都是0，等所有控件创建完成后再取值
		indexView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!flag) {
					// 高是linearLayout的高，
					// 总数为字母表的长度 含有中文时：总数为字母表长度
					if (indexView != null && indexArray != null) {
						// For example, a 520 px strip with 26 letters gives height 20.
						height = indexView.getMeasuredHeight() / indexArray.size();
						buildIndexView();
					}
					flag = true;
				}
			}
		});
	}

	/**
	 * Requests level "1" with an empty parent id. A null or empty result shows an alert and leaves
	 * the list unchanged.
	 */
	private void loadData_BrandLevel1() {
		Type beanType = new TypeToken<List<BrandBundle>>() {
		}.getType();
		BrandWebsvc.getBranch("1", "", progressDialogIndicator, new GsonHttpCallback<List<BrandBundle>>(beanType) {
			@Override
			protected void onSuccess(List<BrandBundle> brandList, HttpResponse httpResponse) {
				if (brandList == null || brandList.size() == 0) {
					alert("空数据");
					return;
				}
				if (indexArray != null) {
					indexArray.clear();
				}
				indexArray = BrandWebsvc.makeBrandSections(brandList);
				// The strip is sized after layout, while the rows are swapped in through the
				// handler.
				showIndexview();
				showBrandLevel1(brandList);
			}
		});
	}

	private void showBrandLevel1(List<BrandBundle> brandList) {
		if (brandList == null) {
			return;
		}
		// Flattens the bundles into one list: a header row named by the bundle's initial letter,
		// then its brands. Bundles A with two brands and B with one give rows A, a1, a2, B, b1 and
		// dict A→0, B→3. Null brand beans are skipped. A repeated initial letter overwrites the
		// earlier dict entry.
		firstCharOfPontDict = new HashMap<String, Integer>();
		final ArrayList<CarBrandViewModel> cars = new ArrayList<CarBrandViewModel>();
		for (int i = 0; i < brandList.size(); i++) {
			BrandBundle brandBundle = brandList.get(i);
			String char1 = brandBundle.initialLetter;
			cars.add(new CarBrandViewModel(char1));
			firstCharOfPontDict.put(char1, cars.size() - 1);

			if (brandBundle.brands != null) {
				for (int j = 0; j < brandBundle.brands.size(); j++) {
					BrandBundle.BrandBean brandBean = brandBundle.brands.get(j);
					if (brandBean != null) {
						CarBrandViewModel car = new CarBrandViewModel(brandBean._brand_name);
						car.setIcon(brandBean._image_url);
						car.setBrandModel(brandBean);
						cars.add(car);
					}
				}
			}
		}

		// The adapter reads carItems directly, so the list swap and notify are done together in
		// one posted step.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				carItems = cars;
				adapter.notifyDataSetChanged();
			}
		});
	}

	// ***************************************************************************************
	private View.OnClickListener mGrayLayerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resetView();
		}
	};
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps are ignored while the level-2 panel is open.
			if (expandableListViewLevel2.getVisibility() != View.VISIBLE) {
				// The two gray layers cover the 110dp left column above and below the tapped row,
				// leaving that row visible. With a 1000 px list and a row from 300 to 360, the top
				// layer is 300 tall and the bottom layer is 640 tall.
				selectedItemTop = view.getTop();
				selectedItemBottom = view.getBottom();

				int width1 = DensityUtil.dip2px(getActivity(), 110);
				layer_top.getLayoutParams().width = width1;
				layer_top.getLayoutParams().height = selectedItemTop;
				layer_top.startAnimation(MAnimation.fade_in);
				layer_top.setVisibility(View.VISIBLE);
				layer_top.setClickable(true);
				layer_top.setOnClickListener(mGrayLayerOnClickListener);

				layer_bottom.getLayoutParams().width = width1;
				layer_bottom.getLayoutParams().height = listView.getHeight() - selectedItemBottom;
				layer_bottom.startAnimation(MAnimation.fade_in);
				layer_bottom.setVisibility(View.VISIBLE);
				layer_bottom.setClickable(true);
				layer_bottom.setOnClickListener(mGrayLayerOnClickListener);

				// The panel fills the screen width to the right of the 110dp column.
				if (expandlistWidth == 0) {
					expandlistWidth = getScreenWidth() - width1;
					expandableListViewLevel2.getLayoutParams().width = expandlistWidth;
				}
				listView.setBackgroundColor(0xffa9a9a9);
				expandableListViewLevel2.setVisibility(View.VISIBLE);
				expandableListViewLevel2.startAnimation(MAnimation.push_left_part_in);

				// 加载第2阶品牌数据
				CarBrandViewModel car = adapter.getItem(position);
				// Header rows are disabled by isEnabled, so a tapped row carries a brand model. A
				// null model makes loadData_BrandLevel2 return without a request.
				selectedBrandLevel1 = car.getBrandModel();
				loadData_BrandLevel2(selectedBrandLevel1);
			}
		}
	};

	/**
	 * Animates the panel and layers out only if the panel is showing. It then clears level-2 data
	 * and always leaves the panel gone.
	 */
	private void resetView() {
		if (expandableListViewLevel2 != null && isBrandLevel2Visiable()) {
			expandableListViewLevel2.setVisibility(View.GONE);
			expandableListViewLevel2.startAnimation(MAnimation.push_right_out);
			layer_top.startAnimation(MAnimation.fade_out);
			layer_top.setVisibility(View.GONE);
			layer_bottom.startAnimation(MAnimation.fade_out);
			layer_bottom.setVisibility(View.GONE);

		}
		if (expandableAdapterLevel2 != null) {
			expandableAdapterLevel2.clearData();
		}
		if (expandableListViewLevel2 != null) {
			expandableListViewLevel2.setVisibility(View.GONE);
		}
	}

	private boolean isBrandLevel2Visiable() {
		return expandableListViewLevel2 != null && expandableListViewLevel2.getVisibility() == View.VISIBLE;
	}

	/**
	 * Requests level "2" using the level-1 id as a string. Each success replaces the panel's
	 * adapter with a new one built from the result.
	 */
	private void loadData_BrandLevel2(BrandBundle.BrandBean brandLevel1) {
		if (brandLevel1 == null) {
			return;
		}

		int brandID = brandLevel1._brand_id;
		Type beanType = new TypeToken<List<BrandBundle.BrandBean>>() {
		}.getType();
		BrandWebsvc.getBranch("2", "" + brandID, progressDialogIndicator, new GsonHttpCallback<List<BrandBundle.BrandBean>>(beanType) {
			@Override
			protected void onSuccess(final List<BrandBundle.BrandBean> brandList, HttpResponse httpResponse) {
				if (brandList == null || brandList.size() == 0) {
					alert("空数据");
					return;
				}

				myHandler.post(new Runnable() {
					@Override
					public void run() {
						expandableAdapterLevel2 = new BrandLevel2Adapter(getContext(), brandList);
						expandableListViewLevel2.setAdapter(expandableAdapterLevel2);
					}
				});
			}
		});
	}

	/**
	 * Requests level "3" for one level-2 brand. On success the children are bound to groupIndex
	 * and that group is expanded.
	 */
	private void loadData_BrandLevel3(BrandBundle.BrandBean brandLevel2, final int groupIndex) {
		if (brandLevel2 == null) {
			return;
		}

		int brandID = brandLevel2._brand_id;
		Type beanType = new TypeToken<List<BrandBundle.BrandBean>>() {
		}.getType();
		BrandWebsvc.getBranch("3", "" + brandID, progressDialogIndicator, new GsonHttpCallback<List<BrandBundle.BrandBean>>(beanType) {
			@Override
			protected void onSuccess(final List<BrandBundle.BrandBean> brandList3, HttpResponse httpResponse) {
				if (brandList3 == null || brandList3.size() == 0) {
					alert("空数据");
					return;
				}

				myHandler.post(new Runnable() {
					@Override
					public void run() {
						// The adapter is created by the level-2 load; without it there is no group
						// to bind to.
						if (expandableAdapterLevel2 != null) {
							expandableAdapterLevel2.bindBrandLevel3(groupIndex, brandList3);
							expandableListViewLevel2.expandGroup(groupIndex);
						}
					}
				});
			}
		});
	}

	/**
	 * Passing BrandBean to putExtra compiles only if it is Serializable or Parcelable. The host
	 * activity receives RESULT_OK with the three beans and is then finished.
	 */
	private void onChooseComplete(BrandBundle.BrandBean brandLevel1, BrandBundle.BrandBean brandLevel2, BrandBundle.BrandBean brandLevel3) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("brand_level1", brandLevel1);
		resultIntent.putExtra("brand_level2", brandLevel2);
		resultIntent.putExtra("brand_level3", brandLevel3);

		getActivity().setResult(Activity.RESULT_OK, resultIntent);
		getActivity().finish();
	}

	private static class ViewHolder {
		public TextView itemTv;
	}

	// *************** Adapter ListView *****************************
	private class ListViewAdapter extends BaseAdapter {
		private Context context;

		public ListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return carItems == null ? 0 : carItems.size();
		}

		@Override
		public CarBrandViewModel getItem(int position) {
			return carItems == null ? null : carItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// A row whose name is exactly one character is treated as a section header and
			// disabled. A brand with a one-letter name is treated the same. A null carItems
			// disables everything.
			return carItems == null ? false
					: (carItems.get(position) == null || carItems.get(position).getName() == null || carItems.get(position).getName()
							.length() != 1) ? super.isEnabled(position) : false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String name = getItem(position).getName();
			if (name == null) {
				name = "";
			}

			// Header rows are always inflated fresh and tagged with their letter string. Item rows
			// reuse convertView only when its tag is a ViewHolder, whose toString is never one
			// character long.
			if (name.length() == 1) {// 显示索引
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_choose_car_index, null);
				TextView txt = (TextView) convertView.findViewById(R.id.indexTv);
				txt.setText(name);
				convertView.setTag(name);
			} else {
				ViewHolder viewHolder;
				if (convertView == null || convertView.getTag().toString().length() == 1) {
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_choose_car_item2, null);
					viewHolder = new ViewHolder();
					TextView txt = (TextView) convertView.findViewById(R.id.itemTv);
					viewHolder.itemTv = txt;
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				viewHolder.itemTv.setText(name);
				String imgUrl = getItem(position).getIcon();
				// Tagging with the holder lets the next recycle tell this row apart from a header.
				convertView.setTag(viewHolder);
			}

			return convertView;
		}
	}

	// ***************************************************************************************
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Registered in iniView as the list's scroll listener, but neither callback takes any action.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// ***************** 左右滑动一层右进左出 *****************
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Closes the level-2 panel on a rightward drag. With a start at (50, 200) and a move to
		// (180, 240), dx is 130, which is over 100, and dy is 40, which is under 130, so the panel
		// closes. Unlike resetView, this keeps the level-2 adapter data.
		boolean b = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if ((event.getX() - startX) > 100 && (Math.abs(event.getY() - startY)) < (event.getX() - startX)) {
				b = true;

				expandableListViewLevel2.setVisibility(View.GONE);
				expandableListViewLevel2.startAnimation(MAnimation.push_right_out);
				layer_top.startAnimation(MAnimation.fade_out);
				layer_top.setVisibility(View.GONE);
				layer_bottom.startAnimation(MAnimation.fade_out);
				layer_bottom.setVisibility(View.GONE);
			}
		}
		// Only the closing move is consumed; other events reach the list for scrolling and clicks.
		return b;
	}

	/** 按下返回键时关闭已展开的品牌列表 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Not an override: the host activity must forward key events. Returns true only when a
		// back press closed the level-2 panel.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBrandLevel2Visiable()) {
				resetView();
				b = true;
			}
		}
		return b;
	}

	/**
	 * Set on ACTION_DOWN in onTouch and compared against each later move.
	 */
	private float startX = 0;
	private float startY = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the indicator that the brand requests were given.
		if (progressDialogIndicator != null) {
			progressDialogIndicator.release();
		}
	}
}
