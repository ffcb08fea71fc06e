/*
 * Subscribes to the device orientation sensor and relays each reading to a main-thread Handler.
 * initSensor registers mListener at UI rate, and every onSensorChanged stores the event values and
 * posts a message with what = 1 to threeHandler. initSensor fetches the sensor service from
 * context, so context must be set before it is called.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MainActivity {

	private Activity context;
	private SensorManager mSensorManager;

	protected void onCreate(Bundle savedInstanceState) {
	}

	private void initSensor() {
		mSensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
		Sensor mOritation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(mListener, mOritation,
				SensorManager.SENSOR_DELAY_UI);
	}

	
	private final SensorEventListener mListener = new SensorEventListener() {

		private float mValues[];

		@Override
		public void onSensorChanged(SensorEvent event) {
			mValues = event.values;
			Message msg = threeHandler.obtainMessage();
			msg.what = 1;
			threeHandler.sendMessage(msg);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};
	
	Handler threeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case 1:
				synchronized(this)
				{
					 

				}
				break;
			}
			// Code 1 is the only value the listener sends; any other code goes straight to the
			// base handler.
			super.handleMessage(msg);
		}
	};

}
