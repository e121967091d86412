/*
 * Turns a text duration into milliseconds, either as a percentage of a maximum or as an hours,
 * minutes and seconds clock value with optional milliseconds capped at that maximum. A malformed
 * string yields null instead of an exception.
 */
package com.bribetra.sdk.duration;

import app.loader.NativeBridge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Duration {

    /**
     * Milliseconds
     */
    public long millis;

    private Duration(long pMillis) {
        this.millis = pMillis;
    }

    public static Duration parse(String s, long max) {
        // The presence of a marker string picks percentage parsing; all other input goes to the
        // clock pattern.
        if (s.contains(NativeBridge.spu(""))) {
            return parsePercent(s, max);
        } else {
            return parseClock(s, max);
        }
    }

    public static Duration parseClock(String s, long max) {
        Duration r = null;

        Matcher m = Pattern.compile(NativeBridge.spu(""))
                .matcher(s);
        if (m.matches()) {
            try {
                long hours = Integer.parseInt(m.group(1));
                long minutes = Integer.parseInt(m.group(2));
                long seconds = Integer.parseInt(m.group(3));
                long ms = m.groupCount() > 3 && m.group(5) != null ? Integer.parseInt(m.group(5)) : 0;

                // For 1 h 2 min 3 s 4 ms this gives 3600000 + 120000 + 3000 + 4 = 3723004, then
                // clamped to max.
                long millis = hours * 3600000L + minutes * 60000L + seconds * 1000L + ms;
                if (millis > max) {
                    millis = max;
                }
                r = new Duration(millis);
            } catch (NumberFormatException ignore) {
            }
        }


        return r;
    }

    private static Duration parsePercent(String s, long max) {
        Duration r = null;

        try {
            // Drops the final character and reads the rest as an integer; 50 with max 30000 gives
            // 15000, while values outside 0 to 100, empty input or non-digits end in null.
            int percent = Integer.parseInt(s.substring(0, s.length() - 1));
            if (percent < 0 || percent > 100) {
                throw new IllegalArgumentException();
            }

            long millis = (long) (percent / 100.0 * max);
            r = new Duration(millis);
        } catch (Throwable ignore) {
        }

        return r;
    }

}
