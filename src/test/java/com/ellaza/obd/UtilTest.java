/*
 * Checks Util's timestamp conversions in both directions and its rule for box names newer than V1.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.mapdal.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car dates that CarDao stores pass through these conversions, and the box name rule. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void carDateSurvivesTheTimestampRoundTrip() {
        // The last three arguments are read back below as year, month and day; the day is a leap
        // day.
        DateTime bought = new DateTime((short) 0, (short) 0, (short) 0, (short) 2024, (short) 2, (short) 29);
        long ms = Util.utcDateTimeToTimestampInMs(bought);
        // UTC midnight of that day, in milliseconds since the epoch.
        assertEquals(1709164800000L, ms);
        DateTime back = Util.createDateTimeFromUtcTimestampInMs(ms);
        assertEquals(2024, back.year);
        assertEquals(2, back.month);
        assertEquals(29, back.day);
    }

    @Test
    public void unsetDateIsStoredAsZeroAndReadBackInvalid() {
        // 0 stands for an unset date: it gives an invalid DateTime, which converts back to 0.
        DateTime unset = Util.createDateTimeFromUtcTimestampInMs(0);
        assertFalse(unset.isValid());
        assertEquals(0, Util.utcDateTimeToTimestampInMs(unset));
    }

    @Test
    public void onlyBoxNamesWithSixCharacterSuffixAreNewerThanV1() {
        // Six characters after the underscore pass; five ("a1B2c"), or a name without that form
        // ("OBDII"), do not.
        assertTrue(Util.isBtDeviceNewerThanV1("MyOBD_a1B2c3"));
        assertFalse(Util.isBtDeviceNewerThanV1("MyOBD_a1B2c"));
        assertFalse(Util.isBtDeviceNewerThanV1("OBDII"));
    }
}
