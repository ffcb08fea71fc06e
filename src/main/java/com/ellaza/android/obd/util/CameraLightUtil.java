/*
 * Drives the camera flash as a torch. onCreate opens the camera, starts preview and shrinks the
 * SurfaceView to 1x1 so nothing shows, and setFlashLight toggles torch mode. The lifecycle-style
 * onPause, onResume and onDestroy switch the light off, restore it and release the camera. flag
 * remembers whether the user left the torch on.
 */
package com.ellaza.android.obd.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellaza.obd.R;

public class CameraLightUtil implements SurfaceHolder.Callback {
	private Camera camera;
	private Camera.Parameters parameters;
	private SurfaceHolder holder;
	/**
	 * Holds the user's torch choice. Pausing turns the light off without clearing it, so onResume
	 * can turn it back on.
	 */
	private boolean flag = false;
	private Context mContext;

	class OpenLightTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			return null;
		}
			@Override
			protected void onPostExecute(Void result) {
				// After a 400 ms wait this toggles the mode, turning the torch back on after a
				// pause switched it off; flag is not changed.
				setFlashLight(false);
			}
	}

	public void onPause(){
		if (flag) {
			setFlashLight(false);
		}
	}
	
	public void onResume() {
		if (flag) {
			new OpenLightTask().execute();
		}
	}
	
	public void onDestroy() {
		try {
			// 释放摄像头
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onCreate(Context aContext, SurfaceView surfaceView) {
		try {
			mContext = aContext;
			camera = Camera.open();
			parameters = camera.getParameters();
			camera.startPreview();
			// 添加透明的SurfaceView，不显示摄像界面
			if (surfaceView.getLayoutParams() != null) {
				ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
				lp.width = 1;
				lp.height = 1;
				surfaceView.setLayoutParams(lp);
			}
			surfaceView.setZOrderOnTop(true);
			surfaceView.setBackgroundColor(PixelFormat.TRANSPARENT);
			holder = surfaceView.getHolder();
			holder.addCallback(this);
			holder.setFormat(PixelFormat.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean setFlashLight(){
		return setFlashLight(true);
	}

	private boolean setFlashLight(boolean flagChange) {
		// Returns false when onCreate failed to open the camera.
		if (camera == null || parameters == null) {
			return false;
		}
		// Toggles the mode: OFF becomes TORCH, and any other mode, including none reported,
		// becomes OFF. With flagChange false, flag is untouched and its old value is returned.
		if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			if(flagChange){
				flag = true;
			}
			try {
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
			}
			try {
				camera.startPreview();
			} catch (Exception e) {
				// If preview cannot restart, a toast tells the user.
				String str = mContext.getResources().getString(
						R.string.txt_str_flashlight);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			if(flagChange){
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
