/*
 * Checks how TargetingData works out a birth year: from the age when only an age is set, and from
 * the birth date when one is present.
 */
package com.bribetra.sdk.targeting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TargetingDataTest {

    @Test
    public void birthYearComesFromTheBirthDateElseFromTheAge() {
        // the time zone name is hidden (""), which is GMT
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // The current GMT year, the base the age is subtracted from, e.g. an age of 30 gives this
        // year minus 30.
        int thisYear = calendar.get(Calendar.YEAR);

        TargetingData byAge = new TargetingData();
        byAge.setAge(30);
        assertEquals(Integer.valueOf(thisYear - 30), byAge.getBirthYear());

        TargetingData byDate = new TargetingData();
        // set changes only the date fields, but getBirthYear only needs the year, 1990. An age of
        // 30 is set as well, so the date must take precedence over the age.
        calendar.set(1990, Calendar.JUNE, 15);
        byDate.birthDate = calendar.getTime();
        byDate.setAge(30);
        assertEquals(Integer.valueOf(1990), byDate.getBirthYear());
    }
}
