/*
 * Holds what one page hands another through showPage, showPrevious or showJumpPrevious. Every
 * field starts empty (flag 0, the rest null), and the setters store the references as given.
 */
package com.ellaza.android.obd.framework.model;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * 页面之间传递的参数：一个标记、一个对象、一组对象和一个Bundle。
 */
public class FilterObj {
	private int flag;
	private Object tag;
	private ArrayList<Object> objs;
	private Bundle bundle;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public ArrayList<Object> getObjs() {
		return objs;
	}

	public void setObjs(ArrayList<Object> objs) {
		this.objs = objs;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
}
