/*
 * Keeps one ActiveTimer per device condition, keyed by the integer indices below, in a single
 * shared instance. The constructor first creates a timer for each label index, then refreshes
 * charging, airplane mode, Wi-Fi and Bluetooth state into those timers. It also holds one saved
 * identifier, restored from the default SharedPreferences on creation and written back by
 * setSavedId. toString lists the active conditions, each with its timer's getElapsedTime rounded
 * to seconds.
 */
package com.ellaza.android.activity.recognition;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.Hashtable;

public final class StatusMonitor {
	/**
	 * These are indices into states and labels; indices that have no constant here still get a
	 * timer in initStates.
	 */
	private final static int IS_PLUGGED = 0;
	private final static int SENSOR_READY = 3;
	private final static int BLUETOOTH_READY = 4;
	private final static int IS_FLYING = 6;
	private final static int GPS_READY = 7;
	private final static int ON_WIFI = 9;
	private final static int WIFI_ON = 10;

	/**
	 * By their use, entries 0 and 3 are service names for getSystemService, 1 and 2 are the
	 * battery intent filter action and its status extra, and 4 and 5 are the airplane-mode setting
	 * read before and from API 17.
	 */
	private final static String[] keyNames =
	{ decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Preference key under which the saved identifier is kept.
	 */
	private final static String prefKey = decode("");

	private final static String[] labels =
	{ decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("") };

	private static StatusMonitor instance = null;

	/**
	 * Maps a boxed Integer index to an ActiveTimer; put and get both autobox their int keys, so
	 * they agree.
	 */
	private Hashtable states = new Hashtable();
	private String savedId = null;

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String value)
	{
		int[] xorKeys = new int[] { 87, 101, 110, 23, 91 };
		char[] charArray = value.toCharArray();

		for (int idx = 0; idx < charArray.length; idx++)
			charArray[idx] = (char) (charArray[idx] ^ xorKeys[idx % 5]);

		return new String(charArray).intern();
	}

	public static synchronized StatusMonitor getInstance(Context context)
	{
		if (instance == null)
			instance = new StatusMonitor(context);

		return instance;
	}

	private StatusMonitor(Context context)
	{
		initStates(context);
		refreshStates(context);
	}

	private void initStates(Context context)
	{
		int debugMode = TimeSync.DEBUG_MODE ? 1 : 0;

		try
		{
			// Outside debug mode each case breaks after its own put: GPS starts active, airplane
			// mode and Wi-Fi connection start from their current values, and every other index
			// starts inactive.
			for (int i = 0; i < labels.length; i++)
			{
				// in debug mode the cases fall through
				switch (i)
				{
					case GPS_READY:
						states.put(i, new ActiveTimer(true));
						if (debugMode == 0)
							break;
					case IS_FLYING:
						states.put(i, new ActiveTimer(isAirplaneModeOn(context)));
						if (debugMode == 0)
							break;
					case ON_WIFI:
						states.put(i, new ActiveTimer(isWifiConnected(context)));
						if (debugMode == 0)
							break;
					default :
						states.put(i, new ActiveTimer(false));
				}
			}

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

			if (debugMode == 0)
			{
				// setSavedId stores the value in memory and writes it back under the same key, and
				// it ignores an empty value.
				if (sharedPrefs.contains(prefKey))
					setSavedId(context, sharedPrefs.getString(prefKey, null));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private static boolean isAirplaneModeOn(Context context)
	{
		boolean isOn = false;

		// API 17 moved the airplane-mode setting from Settings.System to Settings.Global; a
		// missing setting reads as 0, which means off.
		if (Build.VERSION.SDK_INT < 17)
		{
			isOn = Settings.System.getInt(context.getContentResolver(),
					keyNames[4],
					0) != 0;
		}
		else
		{
			isOn = Settings.Global.getInt(context.getContentResolver(),
					keyNames[5],
					0) != 0;
		}

		return isOn;
	}

	private synchronized void refreshStates(Context context)
	{
		try
		{
			ActiveTimer timer = getState(IS_PLUGGED);
			timer.setActive(isCharging(context));

			timer = getState(IS_FLYING);
			timer.setActive(isAirplaneModeOn(context));

			timer = getState(ON_WIFI);
			timer.setActive(isWifiConnected(context));

			// The GPS and sensor timers are not touched here, so they keep their values from
			// initStates until they are changed through getState.
			WifiManager wifiMgr = (WifiManager) context.getSystemService(keyNames[0]);

			timer = getState(WIFI_ON);
			timer.setActive(wifiMgr.isWifiEnabled());

			timer = getState(BLUETOOTH_READY);

			// getDefaultAdapter returns null on devices without Bluetooth, and that counts as not
			// ready.
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			timer.setActive(btAdapter != null && btAdapter.isEnabled());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private static boolean isWifiConnected(Context context)
	{
		boolean isConnected = false;

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(keyNames[3]);

		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// If there is no Wi-Fi network info, the state counts as disconnected.
		isConnected = networkInfo != null && networkInfo.isConnected();

		return isConnected;
	}

	private static boolean isCharging(Context context)
	{
		boolean charging = false;

		try
		{
			context = context.getApplicationContext();

			IntentFilter ifilter = new IntentFilter(keyNames[1]);
			// Registering a null receiver returns the last sticky battery intent without
			// subscribing to it.
			Intent batteryStatus = context.registerReceiver(null, ifilter);

			int status = batteryStatus.getIntExtra(keyNames[2], -1);
			// Status values 1 and 2 count as charging; a missing extra gives -1, which does not.
			charging = status == 1 || status == 2;

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return charging;
	}

	public final ActiveTimer getState(int id)
	{
		return (ActiveTimer) states.get(id);
	}

	public final void setSavedId(Context context, String macId)
	{
		try
		{
			// A null or empty identifier is ignored, leaving both the field and the stored
			// preference unchanged.
			if (StringUtil.isNotEmpty(macId))
			{
				savedId = macId;

				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
				if (sharedPref != null)
				{
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString(prefKey, macId);
					editor.commit();
				}
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final boolean isReady()
	{
		// Needs both the Bluetooth and the sensor timers to be active; within this class the
		// sensor timer changes only through getState.
		return getState(BLUETOOTH_READY).active && getState(SENSOR_READY).active;
	}

	public final boolean matchesSavedId(String macId)
	{
		// The comparison ignores case, and an empty argument never matches, even when nothing is
		// saved.
		return StringUtil.isNotEmpty(macId) && macId.equalsIgnoreCase(savedId);
	}

	public final boolean hasSavedId()
	{
		return StringUtil.isNotEmpty(savedId);
	}

	public final String toString()
	{
		StringBuffer strBuf = new StringBuffer();

		try
		{
			for (int i = 0; i < labels.length; i++)
			{
				ActiveTimer item = getState(i);
				if (item != null)
					try
					{
						// Inactive conditions are left out; each active one appends its label
						// followed by its whole seconds.
						if (item.active)
							strBuf.append("" + labels[i]
									+ (int) Math.round(item.getElapsedTime() / 1000.0));
					}
					catch (Exception ex2)
					{
						throw ex2;
					}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return strBuf.toString();
	}
}
