package com.ellaza.android.obd.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 图片加载
 */
public class ImageLoaderUtil {

	/** 把assets中的图片fileName显示到imageView；fileName为空时不做处理 */
	public static void displayImageFromAssetsFile(Context context, String fileName, ImageView imageView) {
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		Picasso.with(context).load("file:///android_asset/" + fileName).into(imageView);
	}
}
