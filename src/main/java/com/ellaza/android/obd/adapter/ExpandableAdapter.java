/*
 * Backs an ExpandableListView whose groups are the strings in generalsTypes and whose children
 * under group g are the Generals in generals[g], each shown by name. Rows are built in code rather
 * than inflated: a group row is a RelativeLayout with a black title on the left and an arrow on
 * the right, and a child row is a LinearLayout with one grey label. Until setData is called both
 * arrays are null and the list reports no groups. The arrays must line up by index, since each
 * group position is also used as a row index into generals.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.bean.Generals;
import com.ellaza.obd.R;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private String[] generalsTypes;
    private Generals[][] generals;
    private String carName;

    public ExpandableAdapter(Context context) {
        this.context = context;
    }

    /**
     * Common base for both row kinds, which then override size and colour; setTextSize without a
     * unit takes scaled pixels. AbsListView.LayoutParams suits a view handed straight to the list,
     * and group rows replace them with RelativeLayout params.
     */
    TextView getTextView() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextSize(22);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    /**
     * Only stores the references; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setData(String carName, String[] generalsTypes, Generals[][] generals) {
        this.generalsTypes = generalsTypes;
        this.generals = generals;
        this.carName = carName;
    }

    public String getCarName() {
        return carName;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No bounds check; positions are expected to come from the counts this adapter reports.
        return generals[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A new row is built on every call and convertView is ignored, so child rows carry no
        // state from earlier bindings; the padding values are raw pixels.
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(20, 10, 0, 10);
        ll.setBackgroundColor(0xfff8f9fa);

        TextView textView = getTextView();
        // The cast assumes every element of generals is a Generals, which the array type
        // guarantees.
        textView.setText(((Generals) getChild(groupPosition, childPosition)).getName());
        textView.setTextColor(0xff999ca1);
        textView.setTextSize(16);
        ll.addView(textView);

        return ll;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 while generals is null; otherwise generals[groupPosition] must exist and be
        // non-null.
        return null == generals ? 0 : generals[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null only before setData; getGroupCount is then 0, so no group view is asked
        // for.
        return null == generalsTypes ? null : generalsTypes[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return null == generalsTypes ? 0 : generalsTypes.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A fresh group row is built only here; reused rows are found again through the fixed view
        // ids 16 and 17 set below, so those ids and the lookups in the else branch must stay in
        // step.
        if (null == convertView) {
            RelativeLayout ll = new RelativeLayout(context);
            AbsListView.LayoutParams llParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(llParams);
            ll.setPadding(20, 10, 20, 10);

            TextView textView = getTextView();
            RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textView.setLayoutParams(txtParams);
            textView.setId(16);
            textView.setTextColor(0xff000000);
            textView.setText(getGroup(groupPosition).toString());
            textView.setTextSize(19);
            ll.addView(textView);

            ImageView imageView = new ImageView(context);
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageView.setId(17);
            imageView.setLayoutParams(imgParams);
            // The arrow follows the expansion state passed in: down when expanded, right when
            // collapsed.
            imageView.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
            ll.addView(imageView);

            convertView = ll;
        } else {
            // Reused row: only the title and arrow are updated, keeping the layout and styling
            // from the first build.
            TextView textView = (TextView) convertView.findViewById(16);
            textView.setText(getGroup(groupPosition).toString());

            ImageView imageView = (ImageView) convertView.findViewById(17);
            imageView.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
