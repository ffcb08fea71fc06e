/*
 * Wraps a natively allocated map annotation, an icon with optional text at a point and height,
 * behind a long handle. The public constructors create the native object from a Point or an
 * NdsPoint and mark it as owned, while the package-private handle constructor wraps an existing
 * object without ownership. The setters, getters, hitTest and setSelected skip native code when
 * the handle is 0 and otherwise call it while holding NativeEnv.SyncObject. freeNativeMemeory
 * destroys only owned objects and then clears the handle, and finalize calls it.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class Annotation extends Mark {
	private static final String TAG = "[Annotation]";

	/**
	 * Codes compared against the hitTest result; none is also returned when the handle is 0.
	 */
	public class Area {
		public static final int none = 0;
		public static final int icon = 1;
		public static final int leftButton = 2;
		public static final int middleButton = 3;
		public static final int rightButton = 4;
	}

	/**
	 * Marks the new native object as owned, so freeNativeMemeory will destroy it.
	 */
	public Annotation(int iconId, Point point, int height, Vector2DF alignment) {
		mHandle = nativeCreate(iconId, point.x, point.y, height,
				alignment.getX(), alignment.getY(), false);
		mCreated = true;
	}

	/**
	 * Differs from the Point constructor only in passing isGeo true.
	 */
	public Annotation(int iconId, NdsPoint point, int height, Vector2DF alignment) {
		mHandle = nativeCreate(iconId, point.x, point.y, height,
				alignment.getX(), alignment.getY(), true);
		mCreated = true;
	}

	/**
	 * Wraps a handle created elsewhere; with mCreated false, freeNativeMemeory only forgets the
	 * handle and never destroys it.
	 */
	Annotation(long handle) {
		mHandle = handle;
		mCreated = false;
	}

	/**
	 * Returns the raw handle with no zero check, so it is 0 after freeNativeMemeory.
	 */
	long getAnnotation() {
		return mHandle;
	}

	public void setIcon(int iconId, Vector2DF alignment) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIcon(mHandle, iconId, alignment.getX(), alignment.getY());
			}
		}
	}

	public int getIconId() {
		// The 0, "" and Area.none defaults in these getters are what callers see once the handle
		// is released.
		int iconId = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				iconId = nativeGetIconId(mHandle);
			}
		}
		return iconId;
	}

	public void setZLevel(int height) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetZLevel(mHandle, height);
			}
		}
	}

	public int getZLevel() {
		int height = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				height = nativeGetZLevel(mHandle);
			}
		}
		return height;
	}

	public void setIconText(String text, int color, Vector2DF alignment) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIconText(mHandle, text, color, alignment.getX(),
						alignment.getY());
			}
		}
	}

	public String getIconText() {
		String text = "";
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				text = nativeGetIconText(mHandle);
			}
		}
		return text;
	}

	public void setIconTextSize(int size) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIconTextSize(mHandle, size);
			}
		}
	}

	public int hitTest(Rect rect) {
		int area = Area.none;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Rectangle edges go to native code in left, top, right, bottom order.
				area = nativeHitTest(mHandle, rect.left, rect.top, rect.right,
						rect.bottom);
			}
		}
		return area;
	}

	public void setSelected(boolean selected) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, selected);
			}
		}
	}

	public void freeNativeMemeory() {
		if (mHandle != 0) {
			// Destroying only when mCreated avoids freeing an object this instance does not own;
			// clearing mCreated and the handle makes any later call, including the one from
			// finalize, do nothing.
			if (mCreated) {
				nativeDestroy(mHandle);
				mCreated = false;
			}
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			freeNativeMemeory();
		} finally {
			// super.finalize is in finally so it runs even if releasing throws.
			super.finalize();
		}
	}

	/**
	 * isGeo is false for the Point constructor and true for the NdsPoint one, telling native code
	 * which kind of point x and y came from.
	 */
	private static native long nativeCreate(int iconId, int x,
			int y, int height, float x0, float y0, boolean isGeo);
	private static native void nativeDestroy(long handleAnnotation);
	private static native void nativeSetIcon(long handleAnnotation,
			int iconId, float x0, float y0);
	private static native int nativeGetIconId(long handleAnnotation);
	private static native void nativeSetZLevel(long handleAnnotation,
			int height);
	private static native int nativeGetZLevel(long handleAnnotation);
	private static native void nativeSetIconText(long handleAnnotation,
			String text, int color, float x0, float y0);
	private static native String nativeGetIconText(long handleAnnotation);
	private static native void nativeSetIconTextSize(long handleAnnotation,
			int iSize);
	private static native int nativeHitTest(long handleAnnotation, int left,
			int top, int right, int bottom);
	private static native void nativeSetSelected(long handleAnnotation,
			boolean isSelected);
}
