/*
 * Holds one entry of a page stack: the page's position, its root view and its AppPage object. All
 * three are fixed at construction and read back through getters.
 */
package com.ellaza.android.obd.framework.model;

import android.view.View;

/**
 * 页面栈中的一项：页面位置、根视图和页面对象。
 */
public class PageObject {
	private final int position;
	private final View view;
	private final AppPage page;

	public PageObject(int position, View view, AppPage page) {
		this.position = position;
		this.view = view;
		this.page = page;
	}

	public int getPosition() {
		return position;
	}

	public View getView() {
		return view;
	}

	public AppPage getPage() {
		return page;
	}
}
