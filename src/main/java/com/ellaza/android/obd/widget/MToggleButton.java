/*
 * A RelativeLayout that works as a two-state switch: it inflates a layout holding a track image
 * and a knob image, and a click anywhere on it flips the state. Each state change builds fresh
 * layout params that pin the knob to the right edge of the track when checked or to the left edge
 * when not, and marks the track selected to match. onClick notifies the optional listener, while
 * setChecked updates state and visuals silently. The flag starts true, and the knob is placed only
 * when setChecked or onClick runs.
 */
package com.ellaza.android.obd.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellaza.obd.R;

/**
 * 自定义{@link RelativeLayout}实现类似ToggleButton效果控件类
 */
public class MToggleButton extends RelativeLayout implements OnClickListener{
	/**
	 * Knob image; its layout params are replaced on every state change to move it.
	 */
	private ImageView toggleButton;
	/**
	 * Track image; its selected flag mirrors the checked state so a selector drawable can change
	 * its look.
	 */
	private ImageView imgToggle;
	/** toggleButton的状态 */
	private boolean checked;
	private OnCheckedChangeListener listener;
	@SuppressLint("NewApi")
	public MToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}
	public MToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}
	public MToggleButton(Context context) {
		super(context);
		initLayout(context);
	}
	private void initLayout(Context context) {
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the root's layout_ attributes from XML are not applied;
		// the view is attached by addView below.
		View view = inflater.inflate(R.layout.layout_toggle_button, null);
		toggleButton = (ImageView) view.findViewById(R.id.toggle_button);
		imgToggle = (ImageView) view.findViewById(R.id.img_bg_toggle);
		addView(view);
		
		//设置初始化的状态
		checked = true;
		
		// The whole control is the click target, so a tap anywhere toggles it.
		setOnClickListener(this);
	}
	
	/**
	 * Does not call the listener, so state set in code is not echoed back as a change.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		// New params each time so a rule from the previous state (e.g. ALIGN_LEFT) cannot remain
		// beside the new one.
		LayoutParams toggleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		toggleParams.addRule(CENTER_VERTICAL);
		if(checked) {
			toggleParams.addRule(ALIGN_RIGHT, R.id.img_bg_toggle);
		}else {
			toggleParams.addRule(ALIGN_LEFT, R.id.img_bg_toggle);
		}
		toggleButton.setLayoutParams(toggleParams);
		imgToggle.setSelected(checked);
	}
	
	public boolean isChecked() {
		return this.checked;
	}
	
	/**
	 * 设置{@link OnCheckedChangeListener}，监听toggleButton状态改变回调
	 * @param listener 监听回调接口
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * {@link MToggleButton}的点击事件回调接口
	 */
	public interface OnCheckedChangeListener {
		/**
		 * 当toggleButton状态变化时调用
		 * @param checked toggleButton的当前状态，true-打开；false-关闭
		 */
		void onCheckedChanged(boolean checked);
	}
	
	@Override
	public void onClick(View arg0) {
		// Flipped first so the layout and the callback see the new value; e.g. false becomes true,
		// the knob aligns right, and the listener receives true.
		checked = !checked;
		LayoutParams toggleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		toggleParams.addRule(CENTER_VERTICAL);
		if(checked) {
			toggleParams.addRule(ALIGN_RIGHT, R.id.img_bg_toggle);
			imgToggle.setSelected(true);
		}else {
			toggleParams.addRule(ALIGN_LEFT, R.id.img_bg_toggle);
			imgToggle.setSelected(false);
		}
		toggleButton.setLayoutParams(toggleParams);
		if (listener != null) {
			listener.onCheckedChanged(checked);
		}
	}
}
