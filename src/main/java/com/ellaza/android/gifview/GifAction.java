package com.ellaza.android.gifview;

/**
 * Callback that is notified while a gif picture is being parsed.
 * 
 */
public interface GifAction {
	/**
	 * Called when the picture has been parsed.
	 * 
	 * @param parseStatus
	 *            True if this picture was decoded successfully.
	 * @param frameIndex
	 *            Index of the frame that has been loaded.
	 */
	public void parseOk(boolean parseStatus, int frameIndex);
}
