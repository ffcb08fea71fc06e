/*
 * Feeds an expandable list with a two-level brand tree. Each group is a level-2 brand from the
 * constructor list, and its children are level-3 brands that arrive later through bindBrandLevel3.
 * Children are stored per group position, so an unbound group reports no children until the caller
 * binds it, and hasBindGroupData lets the caller avoid loading a group twice. Rows are built in
 * code: group rows are reused through convertView and found again by fixed view ids, while child
 * rows are created fresh each time.
 */
package com.ellaza.android.obd.view.choosecar;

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

import com.ellaza.obd.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class BrandLevel2Adapter extends BaseExpandableListAdapter {

    /**
     * Group source; it becomes null after clearData, which makes getGroupCount return 0 and
     * getGroup return null.
     */
    private List<BrandBundle.BrandBean> brandBeanListLevel2;
    /**
     * Keys are the group position as a decimal string, e.g. group 3 is "3". Bindings therefore
     * follow positions, not brands, and clearData drops them together with the groups.
     */
    private HashMap<String, List<BrandBundle.BrandBean>> brandLevel3Dict;
    /**
     * The context is held weakly so the adapter does not keep it reachable.
     */
    private WeakReference<Context> contextWeakReference;

    public BrandLevel2Adapter(Context context, List<BrandBundle.BrandBean> brandBeanListLevel2) {
        contextWeakReference = new WeakReference<>(context);
        this.brandBeanListLevel2 = brandBeanListLevel2;
        brandLevel3Dict = new HashMap<>();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<BrandBundle.BrandBean> brandBeen = brandLevel3Dict.get("" + groupPosition);
        return brandBeen == null ? 0 : brandBeen.size();
    }

    @Override
    public BrandBundle.BrandBean getChild(int groupPosition, int childPosition) {
        List<BrandBundle.BrandBean> brandBeen = brandLevel3Dict.get("" + groupPosition);
        // Returns null for an unbound group; for a bound group, an out-of-range child position
        // throws from List.get.
        return brandBeen == null ? null : brandBeen.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids equal positions, which is what hasStableIds reports as stable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A new row is built on every call and convertView is not used, so child rows carry no
        // state between calls.
        LinearLayout ll = new LinearLayout(contextWeakReference.get());
        ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(20, 10, 0, 10);
        ll.setBackgroundColor(Color.parseColor("#f8f9fa"));

        TextView textView = createTextView();
        // Overrides the createTextView defaults of 22sp black text with smaller grey text for
        // children.
        textView.setTextColor(Color.parseColor("#999ca1"));
        textView.setTextSize(16f);
        ll.addView(textView);

        BrandBundle.BrandBean child = getChild(groupPosition, childPosition);
        if (child != null) {
            textView.setText(child._brand_name);
        }
        return ll;
    }

    @Override
    public BrandBundle.BrandBean getGroup(int groupPosition) {
        return brandBeanListLevel2 == null ? null : brandBeanListLevel2.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return brandBeanListLevel2 == null ? 0 : brandBeanListLevel2.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        TextView textView;
        // A recycled row already holds the text and arrow views, so only the arrow icon is
        // refreshed and the text is set below. A new row is laid out with the text on the left and
        // the arrow on the right.
        if (convertView == null) {
            RelativeLayout ll = new RelativeLayout(contextWeakReference.get());
            AbsListView.LayoutParams llParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(llParams);
            ll.setPadding(20, 10, 20, 10);

            textView = createTextView();
            RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textView.setLayoutParams(txtParams);
            // Ids 16 and 17 are how the else branch finds these views in a recycled row; changing
            // either one means changing its findViewById as well.
            textView.setId(16);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(19);
            ll.addView(textView);

            ImageView imageView = new ImageView(contextWeakReference.get());
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageView.setId(17);
            imageView.setLayoutParams(imgParams);
            // The arrow reflects the expansion state passed in, so it flips each time the list
            // redraws the group.
            imageView.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
            ll.addView(imageView);

            convertView = ll;

        } else {
            textView = (TextView) convertView.findViewById(16);
            ImageView imageView = (ImageView) convertView.findViewById(17);
            imageView.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
        }

        // The text is set on both the new and the recycled path; a null group leaves whatever text
        // the view already had.
        BrandBundle.BrandBean brandBeanLevel2 = getGroup(groupPosition);
        if (brandBeanLevel2 != null) {
            textView.setText(brandBeanLevel2._brand_name);
        }

        return convertView;
    }

    /**
     * Shared base for both row types. Callers override its size and colour, and the group row
     * replaces its layout params with RelativeLayout ones.
     */
    private TextView createTextView() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(contextWeakReference.get());
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextSize(22f);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 绑定分组对应的三级车型数据
     */
    public void bindBrandLevel3(int group, List<BrandBundle.BrandBean> brandLevel3) {
        // Replaces any list already bound to the group and notifies, so an expanded group redraws
        // with its new children.
        brandLevel3Dict.put("" + group, brandLevel3);
        notifyDataSetChanged();
    }

    /**
     * 该分组是否已经绑定三级车型的数据
     */
    public boolean hasBindGroupData(int groupPosition) {
        // Only the key is checked, so a group bound to an empty or null list still counts as
        // bound.
        return brandLevel3Dict.containsKey("" + groupPosition);
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Notifies so the list drops the cleared groups and their expanded state at once.
        brandBeanListLevel2 = null;
        brandLevel3Dict.clear();
        notifyDataSetChanged();
    }
}
