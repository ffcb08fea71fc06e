/*
 * Builds a grid of twelve month labels and returns to whichever page opened it. The constructor
 * fills lstImageItem with one map per month under the key "ItemText", and a SimpleAdapter binds
 * that key to the tv_year view of each grid cell. onAttachedToWindow records the caller's flag,
 * and goBack passes it to showPrevious, so the title back button and the back key both return to
 * that caller. Item clicks are received but do nothing.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarYearPage extends BasePage implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {


	 /**
	  * Flag handed to showPrevious on back; it stays 1 until onAttachedToWindow supplies the
	  * caller's flag.
	  */
	 private int mFromViewFlag = 1;
	 ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
    private  GridView mGridView;
    private SimpleAdapter mAdapter;
    
	public CalendarYearPage(Context context, View rootview, ActivityInterface aif) {
        super(context, rootview, aif);
        setTitleViewOnClickListener(R.id.btn_back, this);
		mGridView = (GridView) rootview.findViewById(R.id.gridview);
       
        // Runs for i = 1 to 12 inclusive; for example, i = 3 gives the label "3" followed by the
        // localized month suffix.
        for(int i=1;i<13;i++) {
        	 HashMap<String, Object> map = new HashMap<String, Object>();
        	 String mony=getContext().getResources().getString(R.string.txt_str_month);
        	 map.put("ItemText", String.valueOf(i)+mony);
        	 lstImageItem.add(map);
        }
        mAdapter=new SimpleAdapter(getContext(), 
        		lstImageItem,
                R.layout.item_grid_years, 
                new String[] {"ItemText"}, 
                new int[] {R.id.tv_year});
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    public int getMyViewPosition(){
        return Configs.VIEW_POSITION_CALENDAR_YEARS;
    }

    public void onAttachedToWindow(int flag,int position){
        // The position argument is ignored; only the flag is kept for goBack.
        mFromViewFlag = flag; 
    }


	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
		    break;
		default:
			break;
		}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is consumed and goes back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	private void goBack() {
			showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
