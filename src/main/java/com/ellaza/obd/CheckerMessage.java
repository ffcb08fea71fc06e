/*
 * Plain mutable holder for one check-up message. toString prints all three fields on one bracketed
 * line for logging.
 */
package com.ellaza.obd;

/**
 * 体检结果中的一条提示：级别、标题和内容
 */
public final class CheckerMessage {
	public int level;
	public String title;
	public String content;

	public CheckerMessage(int level, String title, String content) {
		this.level = level;
		this.title = title;
		this.content = content;
	}

	@Override
	public String toString() {
		return "CheckerMessage [level=" + level + ", title=" + title
				+ ", content=" + content + "]";
	}
}
