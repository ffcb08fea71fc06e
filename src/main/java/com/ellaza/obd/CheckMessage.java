/*
 * Numbered message whose toString prints one list line, e.g. "3. text" followed by a newline.
 */
package com.ellaza.obd;

public final class CheckMessage {
	public int nid;
	public String msg;

	public CheckMessage(int nid, String msg) {
		this.nid = nid;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return nid + ". " + msg + "\n";
	}

}
