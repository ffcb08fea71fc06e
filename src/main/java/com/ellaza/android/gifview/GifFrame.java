package com.ellaza.android.gifview;

import android.graphics.Bitmap;

/**
 * Single frame of the animated gif file.
 * 
 */
public class GifFrame {
	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}

	public Bitmap image;
	public int delay;
	/**
	 * Defaults to null until another frame is linked after this one.
	 */
	public GifFrame nextFrame = null;
}
