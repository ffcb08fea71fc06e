/*
 * Handles the user avatar. It starts the system crop activity on a picked gallery image or on the
 * camera's temp file, saves the cropped bitmap as a PNG in a per-user folder, reads it back, and
 * masks a bitmap to a circle or rounded rectangle for display. Every path is built from PHOTO_DIR,
 * which is computed once when the class loads. Starting a crop needs an Activity context, and each
 * failure ends in an alert through ActivityInterface.
 */
package com.ellaza.android.obd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.obd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用户头像：裁剪、保存到本地和圆角显示。
 * The crop result comes back to the page's onActivityResult with request code 170 and the
 * bitmap in the "data" extra.
 */
public class PictureActivityUtil {

	/** 裁剪结果的请求码 */
	private static final int REQUEST_CROP = 170;

	/** 头像边长（像素） */
	private static final int PHOTO_SIZE = 150;

	/** 头像目录：每个用户一个子目录，其中photo.png为头像；temp.jpg为拍照的临时文件 */
	public static final String PHOTO_DIR = getPhotoDir();

	/**
	 * Runs during class initialisation, so OBDApplication.getInstance() must already be set when
	 * this class is first touched.
	 */
	private static String getPhotoDir() {
		Context context = OBDApplication.getInstance();
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable. Internal storage is
		// used instead, so PHOTO_DIR is never built from null.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath() + "/photo";
	}

	/** 裁剪从相册选取的图片 */
	public static void doCropPhoto(Context context, ActivityInterface aif, Intent data) {
		// A result with no intent or no URI, for example after the user backs out of the picker,
		// ends in the failure alert and starts no crop.
		if (data == null || data.getData() == null) {
			aif.showAlert(R.string.event_setuserphoto_fail);
			return;
		}
		startCrop(context, aif, data.getData());
	}

	/** 裁剪拍照得到的图片（PHOTO_DIR/temp.jpg） */
	public static void doCropCameraPhoto(Context context, ActivityInterface aif, Intent data) {
		// The camera is expected to have written its picture to this fixed path. If the file is
		// absent, nothing is cropped.
		File file = new File(PHOTO_DIR, "temp.jpg");
		if (!file.exists()) {
			aif.showAlert(R.string.event_setuserphoto_fail);
			return;
		}
		startCrop(context, aif, Uri.fromFile(file));
	}

	private static void startCrop(Context context, ActivityInterface aif, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the crop activity read a content URI from the gallery without holding a permission
		// of its own.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", PHOTO_SIZE);
		intent.putExtra("outputY", PHOTO_SIZE);
		// Asks for the cropped bitmap in the result intent's data extra. The fixed 150-pixel
		// output keeps that bitmap small.
		intent.putExtra("return-data", true);
		try {
			((Activity) context).startActivityForResult(intent, REQUEST_CROP);
		} catch (RuntimeException e) {
			// no crop activity on the device, or a file uri the system refuses to pass on
			e.printStackTrace();
			aif.showAlert(R.string.event_setuserphoto_fail);
		}
	}

	/** 读取用户的本地头像，没有时返回null */
	public static Bitmap getCropPhotoFromSdcard(String userId) {
		// decodeFile returns null both when the file is missing and when it cannot be decoded.
		return BitmapFactory.decodeFile(PHOTO_DIR + "/" + userId + "/photo.png");
	}

	/** 保存用户头像到 PHOTO_DIR/userId/photo.png */
	public static void savePhoto2Sdcard(Bitmap photo, String userId) {
		File dir = new File(PHOTO_DIR, userId);
		// Creates PHOTO_DIR and the user folder as needed. The result is not checked; a failure
		// shows up as the IOException below.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
			// PNG is lossless, so the quality value of 100 has no effect. try-with-resources
			// closes the stream even when compress throws.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A copy of bitmap cut to a circle when circle is true, or with rounded corners (10dp)
	 * otherwise.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Context context, boolean circle) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Rect src = new Rect(0, 0, width, height);
		if (circle) {
			// the largest centred square is cut to a circle
			int size = Math.min(width, height);
			// Example: a 200x150 bitmap gives size 150, left 25 and top 0, so the source rect is
			// (25,0)-(175,150).
			int left = (width - size) / 2;
			int top = (height - size) / 2;
			src = new Rect(left, top, left + size, top + size);
			width = size;
			height = size;
		}
		// ARGB_8888 keeps an alpha channel, so the area outside the shape stays transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, width, height);
		// A radius of half the side turns the rounded square into a full circle; otherwise the
		// radius is 10dp converted to pixels.
		float radius = circle ? width / 2f : UtilTools.dip2px(context, 10);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// SRC_IN keeps the bitmap's pixels only where the shape was already drawn. That is why the
		// shape must be drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Scales the src part onto the whole output. The input bitmap is left unchanged and is not
		// recycled.
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, width, height), paint);
		return output;
	}
}
