/*
 * The constructor fixes the minimum ratio (0.5 by default) and starts an empty series. Each
 * a(time, ratio) turns the ratio into a visible flag against that minimum and feeds it to the
 * series, whose totals b() exposes. Calling a() throws the series away and starts a new one.
 */
package com.facebook.ads.internal.b;

import java.io.Serializable;

// Exposure state of a view: how long it was followed and how long it was seen at the minimum
// ratio, from the samples measured on the view (a); the samples reported to it (b) are not kept.
public class c implements Serializable {

    private final double c;
    private a d;

    public c() {
        this(0.5);
    }

    public c(double minVisibleRatio) {
        this.c = minVisibleRatio;
        a();
    }

    public void a() {
        d = new a();
    }

    public void a(double timeSec, double detectedVisibleRatio) {
        // A ratio equal to the minimum counts as visible: 0.5 >= 0.5 is true.
        d.a(timeSec, detectedVisibleRatio >= c);
    }

    public void b(double timeSec, double registeredVisibleRatio) {
    }

    public a b() {
        return d;
    }

    // Times of one series of samples; a span counts as visible when the sample opening it was.
    public static class a implements Serializable {
        private double a = -1;
        private boolean b;
        private double c;
        private double d;

        /**
         * The first sample only sets the start, since a stays -1 until then. For example, samples
         * at 1.0 visible, 3.0 hidden and 4.0 give a total of 3.0 and a visible time of 2.0,
         * because only the 1.0 to 3.0 span opened visible. Times must not go backwards, since a
         * smaller time gives a negative span that lowers both totals.
         */
        void a(double timeSec, boolean visible) {
            if (a >= 0) {
                double span = timeSec - a;
                c += span;
                if (b) {
                    d += span;
                }
            }
            a = timeSec;
            b = visible;
        }

        public double e() {
            return c;
        }

        public double f() {
            return d;
        }
    }
}
