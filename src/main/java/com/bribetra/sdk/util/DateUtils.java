/*
 * Provides the current time, and a helper that moves a Calendar to midnight of its own day.
 */
package com.bribetra.sdk.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date courante et calculs de dates.
 */
public final class DateUtils {

    public static Date now() {
        return new Date();
    }

    /**
     * Ramène le calendrier au début de son jour.
     */
    public static void truncateToDay(Calendar calendar) {
        // Changes the caller's calendar in place and keeps its date and time zone, so 14:35:12.500
        // becomes 00:00:00.000 on the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
