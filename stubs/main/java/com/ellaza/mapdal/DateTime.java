/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

import java.util.Calendar;
import java.util.Locale;

/**
 * A plain date and time of day with no time zone of its own. Months count from 1 and days from 1.
 * An all-zero value (year 0) is the "not set" value the app uses and is not valid.
 */
public class DateTime {
    public short hours;
    public short minutes;
    public short seconds;
    public short year;
    public short month;
    public short day;

    /** All fields 0, which is not a valid date until year, month and day are set. */
    public DateTime() {
    }

    public DateTime(short hours, short minutes, short seconds, short year, short month,
            short day) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * True when year is positive, month is 1 to 12, day exists in that month (leap years
     * included) and the time of day is 00:00:00 to 23:59:59.
     */
    public boolean isValid() {
        if (year <= 0 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        if (day > daysInMonth(year, month)) {
            return false;
        }
        return hours >= 0 && hours <= 23 && minutes >= 0 && minutes <= 59
                && seconds >= 0 && seconds <= 59;
    }

    /**
     * Seconds since 1970-01-01 00:00:00 UTC, reading the fields as a time in the device's default
     * time zone. An invalid value gives 0.
     */
    public long toTimestamp() {
        if (!isValid()) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hours, minutes, seconds);
        return calendar.getTimeInMillis() / 1000;
    }

    /** "yyyy-MM-dd HH:mm:ss", zero-padded, e.g. "2013-12-01 08:05:00". */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                year, month, day, hours, minutes, seconds);
    }

    private static int daysInMonth(int year, int month) {
        switch (month) {
            case 2:
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }
}
