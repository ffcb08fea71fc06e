/*
 * Shows car brands in a scrolling list grouped under section letters, with a side strip of letters
 * for jumping to a section and a sliding child list of series and generations for a tapped brand.
 * The constructor calls setData to build one flat list of Car rows and record where each section
 * header sits. The letter strip is built once, after layout gives it a height, from either
 * onWindowFocusChanged or a 500 ms timer, with flag letting only the first of them run. Tapping a
 * brand grays out the list around that row and fills the child list. Picking a generation returns
 * to the previous page with the chosen item; a right swipe or Back closes the child list.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.adapter.ExpandableAdapter;
import com.ellaza.android.obd.bean.Car;
import com.ellaza.android.obd.bean.Generals;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.ImageLoaderUtil;
import com.ellaza.obd.CarBrandListItem;
import com.ellaza.obd.CarGenerationListItem;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择车型页面
 */
public class ChooseCarPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener {

	private View rootView;
	private LinearLayout layoutIndex;
	private ListView listView;
	private TextView tv_show;
	private List<Car> cars = null;
	private ListViewAdapter adapter;
	private boolean flag = false;// 索引视图是否已生成
	/**
	 * Height of one letter cell: the measured strip height divided by the number of sections, so a
	 * 520 px strip with 26 sections gives 20 px.
	 */
	private int height;
	private String[] indexStr;
	/**
	 * Maps each section letter to the position of its header row in cars.
	 */
	private HashMap<String, Integer> selector;
	/**
	 * Page that Back and a generation pick return to; onAttachedToWindow overwrites this default
	 * with the caller's index.
	 */
	private int previousPageIndex = 13;
	private ImageView layer_top, layer_bottom;
	private ExpandableListView expandlist;
	private ExpandableAdapter mExpandableAdapter;
	/**
	 * While true, taps on brand rows are ignored.
	 */
	private boolean expandlistShown;
	/**
	 * Zero until the first brand tap computes it; after that it is reused.
	 */
	private int expandlistWidth = 0;
	/** 选中条目顶端坐标 */
	private int selectedItemTop = 0;
	/** 选中条目底端坐标 */
	private int selectedItemBottom = 0;
	/**
	 * Where the current touch went down on the child list, used to detect a right swipe.
	 */
	private float startX = 0, startY = 0;

	public ChooseCarPage(Context context, View rootView, ActivityInterface ai) {
		super(context, rootView, ai);
		this.rootView = rootView;
		indexStr = Manager.getInstance().getCarBrandSections(); // 获取索引
		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		layoutIndex.setBackgroundColor(Color.TRANSPARENT);
		layer_top = (ImageView) findViewById(R.id.gray_layer_top);
		layer_bottom = (ImageView) findViewById(R.id.gray_layer_bottom);
		listView = (ListView) findViewById(R.id.listView);
		tv_show = (TextView) findViewById(R.id.tv);
		tv_show.setVisibility(View.GONE);
		expandlist = (ExpandableListView) findViewById(R.id.expandablelistView);
		// 子列表右滑收起
		expandlist.setOnTouchListener(this);
		// Must run before the adapter is built, because it fills cars and selector, and after
		// indexStr is set.
		setData();
		adapter = new ListViewAdapter(mContext, cars);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		mExpandableAdapter = new ExpandableAdapter(mContext);
		expandlist.setAdapter(mExpandableAdapter);
		expandlist.setDivider(new ColorDrawable(0xfff8f9fa));
		expandlist.setChildDivider(new ColorDrawable(0x00000FFF));
		expandlist.setDividerHeight(2);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		Handler handler = new Handler();
		// Fallback in case focus never changes; because of flag, the strip is filled only once
		// whichever path runs first.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!flag) {
					height = layoutIndex.getMeasuredHeight() / indexStr.length;
					getIndexView();
					flag = true;
				}
			}
		}, 500);
	}

	@Override
	public void onAttachedToWindow(int previousPageIndex, int nextViewPosition) {
		super.onAttachedToWindow(previousPageIndex, nextViewPosition);
		// Remembers the calling page so Back can return to it.
		this.previousPageIndex = previousPageIndex;
	}

	private View findViewById(int resId) {
		return rootView.findViewById(resId);
	}

	@Override
	public int getMyViewPosition() {
		return 27;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;

		default:
			break;
		}
	}

	/**
	 * 测量索引高度
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The measured height is only non-zero after layout, which is why this waits for focus
		// rather than running in the constructor.
		if (!flag) {
			height = layoutIndex.getMeasuredHeight() / indexStr.length;
			getIndexView();
			flag = true;
		}
	}

	/**
	 * 填充IndexView,A~Z
	 */
	public void getIndexView() {
		// All letters share one params object with a fixed height, so a touch's y coordinate maps
		// straight to a letter.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < indexStr.length; i++) {
			TextView tv = new TextView(mContext);
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			// Set again on every pass of the loop; each call replaces the previous listener with
			// an equal one.
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// With height 20, y = 45 gives index 2, the third letter; a y below the strip
					// gives an index past the end and is skipped.
					int index = (int) (event.getY() / height);
					if (index > -1 && index < indexStr.length) {
						String key = indexStr[index];
						if (selector.containsKey(key)) {
							int pos = selector.get(key);
							// The header views come before the adapter's rows, so the target
							// position is shifted by their count.
							if (listView.getHeaderViewsCount() > 0) {
								listView.setSelectionFromTop(pos + listView.getHeaderViewsCount(), 0);
							} else {
								listView.setSelectionFromTop(pos, 0);
							}
							tv_show.setVisibility(View.VISIBLE);
							tv_show.setText(indexStr[index]);
						}
					}

					// The big letter stays on screen while the finger is down and hides when it
					// lifts.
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

	/**
	 * 按索引加载品牌列表
	 */
	private void setData() {
		selector = new HashMap<String, Integer>();
		cars = new ArrayList<Car>();
		for (int i = 0; i < indexStr.length; i++) {
			CarBrandListItem[] brands = Manager.getInstance().getCarBrandsBySection(indexStr[i]);
			// Each section begins with a header Car named by its letter; the adapter treats any
			// one-character name as a header.
			Car header = new Car(indexStr[i]);
			cars.add(header);
			// The header was just appended, so its position is size minus one.
			selector.put(indexStr[i], cars.size() - 1);
			for (int j = 0; j < brands.length; j++) {
				Car model = new Car(brands[j].name);
				model.setIcon(brands[j].icon);
				cars.add(model);
			}
		}
	}

	/**
	 * 列表服务类
	 */
	public class ListViewAdapter extends BaseAdapter {

		private Context context;
		private List<Car> list;

		public ListViewAdapter(Context context, List<Car> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows are disabled, so onItemClick only ever receives brand rows.
			if (list.get(position).getName().length() == 1) {
				// 表头则不监听
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			String item = list.get(position).getName();
			ViewHolder viewHolder = null;
			// Header rows are inflated fresh every time and tagged with their letter string. Brand
			// rows reuse convertView only when its tag is not a one-character string, meaning it
			// holds a ViewHolder.
			if (item.length() == 1) {
				row = LayoutInflater.from(context).inflate(R.layout.layout_choose_car_index, null);
				TextView indexText = (TextView) row.findViewById(R.id.indexTv);
				indexText.setText(item);
				row.setTag(item);
			} else {
				if (row == null || row.getTag().toString().length() == 1) {
					row = LayoutInflater.from(context).inflate(R.layout.layout_choose_car_item, null);
					viewHolder = new ViewHolder();
					viewHolder.itemTv = (TextView) row.findViewById(R.id.itemTv);
					viewHolder.itemIcon = (ImageView) row.findViewById(R.id.img_cars_icon);
				} else {
					viewHolder = (ViewHolder) row.getTag();
				}
				viewHolder.tag = item;
				viewHolder.itemTv.setText(viewHolder.tag);
				String icon = list.get(position).getIcon();
				// Loads the brand icon from the assets folder using the stored path.
				ImageLoaderUtil.displayImageFromAssetsFile(context, icon, viewHolder.itemIcon);
				row.setTag(viewHolder);
			}
			return row;
		}

		public class ViewHolder {
			public ImageView itemIcon;
			public TextView itemTv;
			public String tag;
		}
	}

	/**
	 * 响应 ListView Item 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		if (!expandlistShown) {
			selectedItemTop = itemView.getTop();
			selectedItemBottom = itemView.getBottom();
			// Both gray layers are as wide as the text's left offset. The top one reaches down to
			// the row and the bottom one fills from the row to the list's end, leaving the tapped
			// row uncovered.
			layer_top.getLayoutParams().width = itemView.findViewById(R.id.itemTv).getLeft();
			layer_top.getLayoutParams().height = selectedItemTop;
			layer_top.startAnimation(MAnimation.fade_in);
			layer_top.setVisibility(View.VISIBLE);
			layer_bottom.getLayoutParams().width = itemView.findViewById(R.id.itemTv).getLeft();
			layer_bottom.getLayoutParams().height = listView.getHeight() - selectedItemBottom;
			layer_bottom.startAnimation(MAnimation.fade_in);
			layer_bottom.setVisibility(View.VISIBLE);
			if (expandlistWidth == 0) {
				// The child list fills the screen from the text's left edge to the right; the
				// width is set only on the first tap.
				expandlistWidth = mAif.getScreenWidth() - itemView.findViewById(R.id.itemTv).getLeft();
				expandlist.getLayoutParams().width = expandlistWidth;
			}

			listView.setBackgroundColor(0xffa9a9a9);
			expandlist.setVisibility(View.VISIBLE);
			expandlist.startAnimation(MAnimation.push_left_part_in);
			expandlistShown = true;

			// A fresh listener is attached on every open.
			expandlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
						long id) {
					Generals child = (Generals) mExpandableAdapter.getChild(groupPosition, childPosition);
					String name = child.getName();
					// Rows with an empty name are ignored.
					if (!TextUtils.isEmpty(name)) {
						String brand = (String) mExpandableAdapter.getGroup(groupPosition);
						String carName = mExpandableAdapter.getCarName();
						FilterObj obj = new FilterObj();
						obj.setFlag(102);
						// Builds a label such as "carName · brand · name" and wraps it with the
						// generation id as the result for the previous page.
						String name1 = carName + " · " + brand + " · " + name;
						obj.setTag(new CarGenerationListItem(name1,child.getId()));
						mAif.showPrevious(previousPageIndex,obj,  MAnimation.push_right_in,
								MAnimation.push_right_out);
					}
					// Returns false, so the click is not marked as handled.
					return false;
				}
			});

			String item = ((Car) adapter.getItem(position)).getName();
			String[] series = Manager.getInstance().getCarModelsByBrand(item);
			// One row of generations per series; a series whose lookup returns null gets an empty
			// row.
			Generals[][] generals = new Generals[series.length][];
			for (int i = 0; i < series.length; i++) {

				CarGenerationListItem[] generations = Manager.getInstance().getCarGenerationsByModel(item, series[i]);
				if (generations == null) {
					generals[i] = new Generals[0];
					continue;
				}
				generals[i] = new Generals[generations.length];
				for (int j = 0; j < generations.length; j++) {

					generals[i][j] = new Generals(generations[j].name,generations[j].id);

				}
			}
			// Replaces the list's adapter on every open so the groups match the tapped brand.
			mExpandableAdapter = new ExpandableAdapter(mContext);
			mExpandableAdapter.setData(item, series, generals);
			expandlist.setAdapter(mExpandableAdapter);

		}
	}

	/**
	 * Required by the scroll listener interface; both callbacks do nothing.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A right swipe means moving more than 100 px right, with the horizontal distance
			// larger than the vertical. From x 50 to 170 with a 30 px vertical drift, 120 > 100
			// and 30 < 120, so the list closes.
			if (event.getX() - startX > 100 && Math.abs(event.getY() - startY) < event.getX() - startX) {
				expandlist.setVisibility(View.GONE);
				expandlist.startAnimation(MAnimation.push_right_out);
				listView.setBackgroundColor(0);
				expandlistShown = false;
				layer_top.startAnimation(MAnimation.fade_out);
				layer_top.setVisibility(View.GONE);
				layer_bottom.startAnimation(MAnimation.fade_out);
				layer_bottom.setVisibility(View.GONE);
				result = true;
			}
		}
		// True only when the swipe closes the list, so other touches still reach the child list
		// for scrolling and clicks.
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open child list, using the same teardown as the swipe, and only
			// leaves the page when the child list is hidden.
			if (expandlist.getVisibility() == View.VISIBLE) {
				expandlist.setVisibility(View.GONE);
				expandlist.startAnimation(MAnimation.push_right_out);
				listView.setBackgroundColor(0);
				expandlistShown = false;
				layer_top.startAnimation(MAnimation.fade_out);
				layer_top.setVisibility(View.GONE);
				layer_bottom.startAnimation(MAnimation.fade_out);
				layer_bottom.setVisibility(View.GONE);
				return true;
			} else {
				mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
				return true;
			}
		}
		// Keys other than Back go to the base page.
		return super.onKeyDown(keyCode, event);
	}

}
