/*
 * Checks visibility samples against one configuration and reports a single outcome to it. Two
 * state objects are updated side by side: one for the whole run and one for the current exposure,
 * which is replaced when config.e is set and a sample falls below b_3. The checker succeeds once
 * the exposure value reaches config.d. It finishes without success once the overall value exceeds
 * a non-negative config.c while the exposure value is still zero.
 */
package com.facebook.ads.internal.b;

import android.os.Bundle;

import app.loader.nsBDL;

import com.facebook.ads.internal.util.ag;

public class d implements ag<Bundle> {

    private final b config;

    private final c overallState;
    private c exposureState;

    private boolean reported = false;
    private boolean success = false;
    private boolean done = false;

    public d(b config) {
        this.config = config;
        overallState = new c(config.b_3);
        exposureState = new c(config.b_3);
    }

    public d(b config, Bundle savedInstanceState) {
        this.config = config;
        overallState = (c) savedInstanceState.getSerializable(nsBDL.spu(""));
        exposureState = (c) savedInstanceState.getSerializable(nsBDL.spu(""));
        reported = savedInstanceState.getBoolean(nsBDL.spu(""));
        success = savedInstanceState.getBoolean(nsBDL.spu(""));
        done = savedInstanceState.getBoolean(nsBDL.spu(""));
    }

    private void succeed() {
        this.success = true;
        finish();
    }

    private void finish() {
        this.done = true;
        report();
    }

    /**
     * Sets reported first, so a() ignores every later sample; the exposure state is sent on
     * success and the overall state otherwise.
     */
    private void report() {
        reported = true;
        final c stateToReport = success
                ? exposureState
                : overallState;
        config.a(done, success, stateToReport);
    }

    // Once a result has been reported, further updates are ignored.
    public void a(double exposureDetectedTimeSec, double detectedVisibleRatio) {
        if (reported) {
            return;
        }

        overallState.a(exposureDetectedTimeSec, detectedVisibleRatio);
        exposureState.a(exposureDetectedTimeSec, detectedVisibleRatio);

        // Read before the possible reset below, so the checks at the end use the exposure state as
        // it stood after this sample.
        final double exposureVisibleTimeSec = exposureState.b().f();

        // With config.e set, any sample under the threshold starts exposure over; for example,
        // threshold 0.5 and ratio 0.3 discard what had accumulated.
        if (config.e && detectedVisibleRatio < config.b_3) {
            exposureState = new c(config.b_3);
        }

        // A negative config.c disables this branch; if config.d is 0 or less, a zero exposure
        // value meets both tests and finish wins because it is checked first.
        if (config.c >= 0
                && overallState.b().e() > config.c
                && exposureVisibleTimeSec == 0) {
            finish();
        } else if (exposureVisibleTimeSec >= config.d) {
            succeed();
        }
    }

    @Override
    public Bundle getSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // Saved as it is now, after any reset; keys pair with the reads in the restoring
        // constructor.
        bundle.putSerializable(nsBDL.spu(""), exposureState);
        bundle.putSerializable(nsBDL.spu(""), overallState);
        bundle.putBoolean(nsBDL.spu(""), reported);
        bundle.putBoolean(nsBDL.spu(""), success);
        bundle.putBoolean(nsBDL.spu(""), done);
        return bundle;
    }

}
