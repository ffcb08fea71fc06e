package com.ellaza.android.obd.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.ellaza.android.obd.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 屏幕常亮与截图
 */
public class ScreenShotUtils {

	/**
	 * bright true keeps the screen on while the activity is shown, false lets it dim again.
	 * Contexts that are not activities are ignored.
	 */
	public static void isBright(boolean bright, Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		if (bright) {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Draws the whole content of the scroll view, including the part scrolled out of sight, and
	 * saves it as a PNG at Configs.SHARE_PIC_PATH.
	 */
	public static void shotBitmap(ScrollView scrollView) {
		int height = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height += scrollView.getChildAt(i).getHeight();
		}
		if (scrollView.getWidth() <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
		scrollView.draw(new Canvas(bitmap));
		File file = new File(Configs.SHARE_PIC_PATH);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			bitmap.recycle();
		}
	}
}
