/*
 * Wraps a millisecond epoch timestamp in a java.util.Date.
 */
package com.appnext.base.helpers;

import java.util.Date;

public class DateUtils {

    public static Date toDate(long millis) {
        return new Date(millis);
    }
}
