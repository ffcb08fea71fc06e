/*
 * Serializable record of one resumable download: the source URL, the target file path, a long
 * resume position, a completion flag, an expected MD5 value and a progress number. It holds state
 * only, with plain getters and setters and no validation, so any caller can set any combination of
 * values.
 */
package com.ellaza.obd.foundation.net.breakpoint;

import java.io.Serializable;

public class DownloadTask implements Serializable {
	private long breakpoint;
	private String url;
	private String filePath;
	private boolean isCompelete;
	private String MD5;
	/**
	 * Stored exactly as given; no range is enforced here or kept in step with breakpoint.
	 */
	private int progress;

	public long getBreakpoint() {
		return breakpoint;
	}

	public void setBreakpoint(long breakpoint) {
		this.breakpoint = breakpoint;
	}


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public boolean isCompelete() {
        return isCompelete;
    }

    public void setCompelete(boolean compelete) {
        isCompelete = compelete;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public int getProgress() {
        return progress;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

	@Override
	public String toString() {
		// filePath and MD5 are appended with nothing between them inside one pair of quotes, so
		// the printed text shows them joined.
		return "DownloadTask{" +
				"breakpoint=" + breakpoint +
				", url='" + url + '\'' +
				", filePath='" + filePath + "" + MD5 + '\'' +
				", isCompelete=" + isCompelete +
				", progress=" + progress +
				'}';
	}
}
