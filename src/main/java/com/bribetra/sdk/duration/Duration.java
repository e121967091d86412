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
                long h = Integer.parseInt(m.group(1));
                long m1 = Integer.parseInt(m.group(2));
                long s1 = Integer.parseInt(m.group(3));
                long ms = m.groupCount() > 3 && m.group(5) != null ? Integer.parseInt(m.group(5)) : 0;

                long n = h * 3600000L + m1 * 60000L + s1 * 1000L + ms;
                if (n > max) {
                    n = max;
                }
                r = new Duration(n);
            } catch (NumberFormatException ignore) {
            }
        }


        return r;
    }

    private static Duration parsePercent(String s, long max) {
        Duration r = null;

        try {
            int pc = Integer.parseInt(s.substring(0, s.length() - 1));
            if (pc < 0 || pc > 100) {
                throw new IllegalArgumentException();
            }

            long rd = (long) (pc / 100.0 * max);
            r = new Duration(rd);
        } catch (Throwable ignore) {
        }

        return r;
    }

}
