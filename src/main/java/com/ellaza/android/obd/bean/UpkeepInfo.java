/*
 * Data holder for one upkeep entry: a double price, title and attr strings, and open and urgent
 * flags. Unset values read 0.0, false and null; the open flag is read through isOpen but written
 * through setmIsOpen.
 */
package com.ellaza.android.obd.bean;

public class UpkeepInfo {
	private double mPrice;
	private boolean mIsOpen;
	private String mTitle;
	private String mAttr;
	private boolean mUrgent;

	public double getmPrice() {
		return mPrice;
	}

	public void setmPrice(double mPrice) {
		this.mPrice = mPrice;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public void setmIsOpen(boolean mIsOpen) {
		this.mIsOpen = mIsOpen;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getAttr() {
		return mAttr;
	}

	public void setAttr(String mAttr) {
		this.mAttr = mAttr;
	}

	public boolean isUrgent() {
		return mUrgent;
	}

	public void setUrgent(boolean mUrgent) {
		this.mUrgent = mUrgent;
	}

}
