/*
 * Draws a car picture with status overlays as the background of an existing view. The constructor
 * installs a private Drawable as that view's background and decodes the base car image once.
 * setData stores a CarStatusData and asks the drawable to redraw. Each draw stretches the base
 * image over the bounds. Once data is set, it decodes overlays for lights, sunroof, windows, lock,
 * trunk and each door and stretches them on top in that order, so later layers cover earlier ones.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellaza.obd.CarStatusData;
import com.ellaza.obd.R;

public class CarStateView {

	private Context mContext;
	private CarStatusData data;
	private View view;
	private StateDrawable drawable;
	private Bitmap bmCar;
	private int result;

	/**
	 * viewId must name a view inside parentView, because the result is used at once.
	 */
	public CarStateView(View parentView, int viewId, Context context) {
		this.mContext = context;
		this.view = parentView.findViewById(viewId);
		drawable = new StateDrawable();
		bmCar = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.car_normal);
		view.setBackgroundDrawable(drawable);
	}

	public void setData(CarStatusData data) {
		this.data = data;
		invalidate();
	}

	/**
	 * invalidateSelf asks the drawable's callback, which is the view it backs, to redraw.
	 */
	public void invalidate() {
		if (drawable != null) {
			drawable.invalidateSelf();
		}
	}

	private class StateDrawable extends Drawable {
		Paint paint = new Paint();
		private Rect bounds;

		@Override
		public void draw(Canvas canvas) {
			bounds = this.getBounds();
			canvas.drawBitmap(bmCar, null, bounds, paint);
			// 绘制车门状态图片
			if (data !=null) {

				// Values 1 and 2 both add the lights overlay, and any other value adds nothing;
				// the sunroof and windows switches below follow the same rule.
				switch (data.lights) {
				case 2:
				case 1:
					Bitmap bmLights = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.state_light);
					canvas.drawBitmap(bmLights, null, bounds, paint);
					break;

				default:
					break;
				}

				switch (data.sunroof) {
				// 天窗
				case 2:
				case 1:
					Bitmap bmSunroof = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.state_sunroof);
					canvas.drawBitmap(bmSunroof, null, bounds, paint);
					break;

				default:
					break;
				}

				switch (data.windows) {
				// 车窗
				case 2:
				case 1:
					Bitmap bmWindow = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.state_window);
					canvas.drawBitmap(bmWindow, null, bounds, paint);
					break;

				default:
					break;
				}

				// 车门
				switch (data.doors) {
				// This switch has only a default branch, so the block runs for every doors value.
				default:
					// 1 draws the locked image, 2 the unlocked one, and any other value draws
					// neither.
					switch (data.lock) {
					case 1:
						Bitmap bmLock = BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.state_locked);
						canvas.drawBitmap(bmLock, null, bounds, paint);
						break;
					case 2:
						// 未锁
						Bitmap bmLockN = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.state_nonlock);
						canvas.drawBitmap(bmLockN, null, bounds, paint);
						break;
					default:
						break;

					}

					switch (data.trunk) {
					// 后备箱
					case 1:
						Bitmap bmTrunk = BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.state_trunk);
						canvas.drawBitmap(bmTrunk, null, bounds, paint);
						break;

					default:
						break;
					}

					// Each door has a pair of bits, and its overlay appears only when both are
					// set: 13-12 left front, 9-8 right front, 5-4 left back, 1-0 right back. For
					// 0x3003, the left front and right back doors are drawn.
					result = data.doorsdetail;
					// lf rf lb rb
					if (bitTest(result, 13) && bitTest(result, 12)) {
						Bitmap bmDoorLBDoorLF = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.state_door_lf);
						canvas.drawBitmap(bmDoorLBDoorLF, null, bounds, paint);
					}
					if (bitTest(result, 9) && bitTest(result, 8)) {
						Bitmap bmDoorLBDoorRF = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.state_door_rf);
						canvas.drawBitmap(bmDoorLBDoorRF, null, bounds, paint);
					}

					if (bitTest(result, 5) && bitTest(result, 4)) {
						Bitmap bmDoorLBDoorLB = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.state_door_lb);
						canvas.drawBitmap(bmDoorLBDoorLB, null, bounds, paint);
					}
					if (bitTest(result, 1) && bitTest(result, 0)) {
						Bitmap bmDoorLBDoorRB = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.state_door_rb);
						canvas.drawBitmap(bmDoorLBDoorRB, null, bounds, paint);
					}
					break;
				}
			}
		}

		/**
		 * Keeps only bit i and checks that it equals 1 << i. For result 0x3000 and i 13, the
		 * masked value is 0x2000, so it returns true.
		 */
		private boolean bitTest(int result, int i) {
			result = result & (1 << i);
			return (result == 1 << i);
		}

		/**
		 * Alpha and color filter requests are ignored.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return 0;
		}

	}
}
