/*
 * Subclasses fix the four thresholds through the constructor and implement a(done, success,
 * state). That callback receives the c exposure state, so a listener can read the tracked times
 * alongside the outcome.
 */
package com.facebook.ads.internal.b;

// One exposure rule: the visible ratio a view needs (b_3), the time after which a view never seen
// visible fails (c, seconds; negative for none), the visible time that passes (d, seconds), and
// whether a dip below the ratio starts the visible time again (e). a(...) hears the outcome.
public abstract class b {

    public final double b_3;
    public final double c;
    public final double d;
    public final boolean e;

    public b(double minVisibleRatio, double timeoutSec, double visibleTimeSec, boolean resetOnDip) {
        this.b_3 = minVisibleRatio;
        this.c = timeoutSec;
        this.d = visibleTimeSec;
        this.e = resetOnDip;
    }

    /**
     * state is the c whose series gives the followed and visible times behind the outcome.
     */
    public abstract void a(boolean done, boolean success, c state);
}
