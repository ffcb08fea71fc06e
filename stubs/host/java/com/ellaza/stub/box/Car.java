/* Device stand-in (the OBD box and the car behind it): the car's state that the box reads. */
package com.ellaza.stub.box;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * What the car's ECU and tyre sensors report: speed, engine speed, coolant temperature, battery
 * voltage, stored and pending fault codes and, when fitted, a pressure sensor per wheel (0 left front, 1 right
 * front, 2 left rear, 3 right rear). Tests and the start example set it; the box answers from it.
 */
public final class Car {

    /** A tyre pressure sensor fitted to one wheel. */
    static final class Tyre {
        final float bar;
        final int celsius;
        final boolean lowBattery;
        /** Whether the box's tyre receiver has learnt this sensor. */
        volatile boolean paired;

        Tyre(float bar, int celsius, boolean lowBattery, boolean paired) {
            this.bar = bar;
            this.celsius = celsius;
            this.lowBattery = lowBattery;
            this.paired = paired;
        }
    }

    private volatile int speed;
    private volatile int rpm;
    private volatile int coolant = 20;
    private volatile float voltage = 12.6f;
    private volatile int throttle;
    /** Uptime at which the engine last started; 0 while it is off. */
    private volatile long engineStartedAt;
    private final List<String> faultCodes = new ArrayList<>();
    private final List<String> pendingCodes = new ArrayList<>();
    private final Tyre[] tyres = new Tyre[4];
    /** The vehicle identification number (mode 09), null when the ECU reports none. */
    private volatile String vin;

    private volatile Body body;

    /** A body the box can work (locks, windows…); a car without one answers "?" to AT@ST commands. */
    public Car body(Body body) {
        this.body = body;
        return this;
    }

    Body body() {
        return body;
    }

    /** Engine speed in rpm; 0 is engine off. */
    public Car rpm(int rpm) {
        if (rpm > 0 && this.rpm == 0) {
            engineStartedAt = SystemClock.uptimeMillis();
        } else if (rpm == 0) {
            engineStartedAt = 0;
        }
        this.rpm = rpm;
        return this;
    }

    /** Vehicle speed in km/h. */
    public Car speed(int speed) {
        this.speed = speed;
        return this;
    }

    /** Engine coolant temperature in °C. */
    public Car coolant(int celsius) {
        this.coolant = celsius;
        return this;
    }

    /** Battery voltage at the OBD socket. */
    public Car voltage(float volts) {
        this.voltage = volts;
        return this;
    }

    /** Throttle position in percent. */
    public Car throttle(int percent) {
        this.throttle = percent;
        return this;
    }

    /** Stored diagnostic trouble codes, e.g. "P0133". */
    public synchronized Car faults(String... codes) {
        faultCodes.clear();
        for (String code : codes) {
            faultCodes.add(code);
        }
        return this;
    }

    /** Pending diagnostic trouble codes (seen once, not yet confirmed), e.g. "P0171". */
    public synchronized Car pending(String... codes) {
        pendingCodes.clear();
        pendingCodes.addAll(java.util.Arrays.asList(codes));
        return this;
    }

    /** Fits a sensor that the box already knows. */
    public Car tyre(int wheel, float bar, int celsius) {
        tyres[wheel] = new Tyre(bar, celsius, false, true);
        return this;
    }

    /** Fits a new sensor that the box has not learnt yet (it needs pairing). */
    public Car newTyreSensor(int wheel, float bar, int celsius) {
        tyres[wheel] = new Tyre(bar, celsius, false, false);
        return this;
    }

    /** The VIN the ECU reports, 17 characters. */
    public Car vin(String vin) {
        this.vin = vin;
        return this;
    }

    String vin() {
        return vin;
    }

    /** The car is brought to a stop and the engine switched off. */
    public Car stop() {
        return speed(0).rpm(0);
    }

    int speed() {
        return speed;
    }

    int rpm() {
        return rpm;
    }

    int coolant() {
        return coolant;
    }

    float voltage() {
        return voltage;
    }

    int throttle() {
        return throttle;
    }

    /** Seconds since the engine started, 0 while it is off. */
    int runSeconds() {
        long started = engineStartedAt;
        return started == 0 ? 0 : (int) ((SystemClock.uptimeMillis() - started) / 1000);
    }

    synchronized List<String> faultCodes() {
        return new ArrayList<>(faultCodes);
    }

    synchronized List<String> pendingCodes() {
        return new ArrayList<>(pendingCodes);
    }

    synchronized void clearFaults() {
        faultCodes.clear();
        pendingCodes.clear();
    }

    Tyre tyre(int wheel) {
        return tyres[wheel];
    }

    boolean hasTyreSensors() {
        for (Tyre t : tyres) {
            if (t != null) {
                return true;
            }
        }
        return false;
    }
}
