/*
 * Two public settings for resuming trips, an on/off switch and a maximum interval in minutes,
 * stored as given with no range check.
 */
package com.ellaza.obd;

/**
 * Options used for trip resume.
 */
public final class TripResumeOptions {
  public boolean enabled;
  public int maxIntervalInMinutes;

  public TripResumeOptions(boolean enabled, int maxIntervalInMinutes) {
    this.enabled = enabled;
    this.maxIntervalInMinutes = maxIntervalInMinutes;
  }

  @Override
  public String toString() {
    return "TripResumeOptions [enabled=" + enabled + ", maxIntervalInMinutes="
        + maxIntervalInMinutes + "]";
  }
}
