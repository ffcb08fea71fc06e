/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. The GestureDetector
 * sees every intercepted event. A tap is reported from onInterceptTouchEvent when the detector
 * recognises it, and a long press is reported from within the detector's callback. In both cases
 * the item under the finger and its adapter position are passed on.
 */
package com.ellaza.android.obd.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 条目的点击和长按：轻点回调 onItemClick，长按回调 onItemLongClick，
 * 参数是手指下的条目及其位置。
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private final OnItemClickListener mListener;
	private final GestureDetector mGestureDetector;

	public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
		mListener = listener;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true here makes the detector report the tap's up event as handled,
				// which is the signal onInterceptTouchEvent uses to fire onItemClick.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// The long press is looked up at the press point; touches outside every item give
				// null and no callback.
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		// The child is found before the detector runs, so the click goes to the item under this
		// event's coordinates.
		View child = view.findChildViewUnder(e.getX(), e.getY());
		if (mGestureDetector.onTouchEvent(e) && child != null) {
			mListener.onItemClick(child, view.getChildAdapterPosition(child));
			// Intercepting the completed tap keeps the RecyclerView from handling it a second
			// time.
			return true;
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
