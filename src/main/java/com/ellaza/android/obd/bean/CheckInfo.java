/*
 * One check result with a level, title, content and expanded flag. compareTo orders results by
 * level alone, so sorting puts level 1 first and keeps each level together.
 */
package com.ellaza.android.obd.bean;

/**
 * 一条检测结果：级别（1 灾难性、2 亚健康、3 建议）、标题、内容，mIsOpen 表示列表中是否展开。
 * 按级别从小到大排序，同级别的排在一起。
 */
public class CheckInfo implements Comparable<CheckInfo> {
	private int type;
	private String title;
	private String content;
	private boolean mIsOpen;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public void setmIsOpen(boolean mIsOpen) {
		this.mIsOpen = mIsOpen;
	}

	@Override
	public int compareTo(CheckInfo another) {
		// Compares explicitly rather than subtracting; for example, type 1 against 3 gives -1, and
		// equal types give 0.
		return type < another.type ? -1 : (type == another.type ? 0 : 1);
	}
}
