/*
 * Keeps a single shared history of recent location fixes and turns the newest one into a coarse
 * speed weight. updateLocation has to be called repeatedly: each call reads the last known fix,
 * filters it by accuracy, derives a speed from the previous stored fix and appends it.
 * getSpeedWeight and toString then read only the newest entries of that shared Vector. The
 * LocationManager is fetched once in the private constructor, so the Context passed to the first
 * getInstance call is the one used.
 */
package com.ellaza.android.activity.recognition;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.Vector;

public final class LocationTracker {
	/**
	 * Index 0 is the service name passed to getSystemService, and index 1 is the provider asked
	 * for its last known location.
	 */
	private final static String[] providers =
	{ decode(""), decode("") };

	private static LocationTracker instance = null;

	/**
	 * Ordered oldest to newest by fix time; updateLocation caps it at 60 entries by dropping from
	 * the front.
	 */
	private Vector<Location> locations = new Vector<Location>();
	private LocationManager locationManager = null;

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String value)
	{
		int[] xorKeys = new int[] { 59, 109, 20, 10, 19 };
		char[] charArray = value.toCharArray();

		for (int idx = 0; idx < charArray.length; idx++)
			charArray[idx] = (char) (charArray[idx] ^ xorKeys[idx % 5]);

		return new String(charArray).intern();
	}

	public static synchronized LocationTracker getInstance(Context context)
	{
		if (instance == null)
			instance = new LocationTracker(context);

		return instance;
	}

	private LocationTracker(Context context)
	{
		locationManager = (LocationManager) context.getSystemService(providers[0]);
	}

	public final double getSpeedWeight()
	{
		int debugMode = TimeSync.DEBUG_MODE ? 1 : 0;

		// -1 is returned when there is no fix, when the newest fix is 60 seconds old or more, when
		// its speed is not positive, or when an exception occurs.
		double factor = -1;

		try
		{
			if (!locations.isEmpty())
			{
				// get the latest speed sample

				Location loc = (Location) locations.lastElement();
				boolean validTime = System.currentTimeMillis() - loc.getTime() < 60000L;

				if (validTime)
				{
					float speed = loc.getSpeed();

					// Outside debug mode the thresholds are checked from fastest down: 2.0 fails
					// the 5 test, passes 1.5 and returns 0.7, while 0.1 passes none and gets 0.05.
					if (speed > 0)
					{
						factor = speed >= 5 ? 1.0 : factor;
						if (factor == 1.0 && debugMode == 0)
							return factor;
						factor = speed >= 1.5 ? 0.7 : factor;
						if (factor == 0.7 && debugMode == 0)
							return factor;
						factor = speed >= 0.15 ? 0.4 : factor;
						if (factor == 0.4 && debugMode == 0)
							return factor;

						return factor = 0.05;
					}
				}
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return factor;
	}

	public final String updateLocation()
	{
		int debugMode = TimeSync.DEBUG_MODE ? 1 : 0;

		Location newLoc;

		try
		{
			try
			{
				newLoc = locationManager.getLastKnownLocation(providers[1]);
				// A fix whose accuracy radius is 100 metres or more is ignored.
				if (newLoc != null && newLoc.getAccuracy() < 100)
				{
					if (locations.isEmpty())
					{
						locations.addElement(new Location(newLoc));
					}
					else
					{
						Location lastLoc = (Location) locations.lastElement();
						// Only strictly newer fixes are stored, so reading the same last known fix
						// twice adds nothing.
						if (newLoc.getTime() > lastLoc.getTime())
						{
							Location locEvent = new Location(newLoc);
							// Speed is recomputed only when the gap is under ten minutes, for
							// example 50 m over 20 s gives 2.5. The 0.001 floor makes a fix that
							// has not moved count as positive, so getSpeedWeight gives 0.05
							// instead of -1.
							if (locEvent.getTime() - lastLoc.getTime() < 10 * 60 * 1000)
							{
								double distance = locEvent.distanceTo(lastLoc);
								double duration = (locEvent.getTime() - lastLoc.getTime()) / 1000.0;
								locEvent.setSpeed((float) Math.max(0.001, distance / duration));
							}

							locations.addElement(locEvent);
							if (debugMode == 1)
								locations.remove(0);
						}

						while (locations.size() > 60)
							locations.remove(0);
					}
				}
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Always returns null; the result is the change to the stored history.
		return null;
	}

	public final String toString()
	{
		int debugMode = TimeSync.DEBUG_MODE ? 1 : 0;

		StringBuffer strBuf = new StringBuffer();

		// in debug mode the first entry is appended without checking the bounds
		for (int j = 0; (debugMode == 1 && j == 0) || j < 2 && j < locations.size(); j++)
		{
			// Walks back from the newest entry, at most two of them, appending the stored values,
			// the speed and the age in whole seconds.
			Location loc = (Location) locations.elementAt(locations.size() - j - 1);

			strBuf.append("" + loc.getLongitude()
					+ "" + loc.getLongitude()
					+ "" + loc.getSpeed()
					+ "" + (float) Math.round(
							(System.currentTimeMillis() - loc.getTime()) / 1000.0));
		}

		return strBuf.toString();
	}
}
