/*
 * Loads a remote image into an ImageView through Picasso, throwing NullPointerException for a null
 * context or view and skipping the load when the URL is empty.
 */
package com.ellaza.obd.foundation.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {
	public static void showImage(Context context, ImageView imageView, String srcURl){
		if(context==null){
			throw new NullPointerException();
		}
		if(imageView==null){
			throw new NullPointerException();
		}
		// A null or empty URL issues no request at all, so the view keeps whatever it already
		// shows.
		if(!TextUtils.isEmpty(srcURl)) {
			Picasso.with(context).load(srcURl).into(imageView);
		}
	}
}
