/* Device stand-in: the phone's GPS receiver in the car, giving its fixes to Android's LocationManager. */
package com.ellaza.stub.box;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone riding in a car: once on, every second of the main looper it moves due east at the
 * car's speed from where it started and gives its position, as the GPS provider's fix, to the
 * application's LocationManager.
 */
public final class Gps implements Runnable {
    private static final long FIX_MS = 1000;
    private static final double METERS_PER_DEGREE = 111320;

    private final Car car;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final double latitude;
    private volatile double longitude;

    public Gps(Car car, double latitude, double longitude) {
        this.car = car;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Gps on() {
        handler.postDelayed(this, FIX_MS);
        return this;
    }

    public void off() {
        handler.removeCallbacks(this);
    }

    public double latitude() {
        return latitude;
    }

    public double longitude() {
        return longitude;
    }

    @Override
    public void run() {
        float metersPerSecond = car.speed() / 3.6f;
        longitude += metersPerSecond * FIX_MS / 1000 / (METERS_PER_DEGREE * Math.cos(Math.toRadians(latitude)));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setSpeed(metersPerSecond);
        fix.setBearing(90);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        handler.postDelayed(this, FIX_MS);
    }
}
