/*
 * Builds one checker per configuration entry, feeds each visibility sample to a shared state
 * object and to all checkers, and saves or restores that whole set through a Bundle. The restoring
 * constructor pairs saved checker bundles with configurations by index, so it depends on
 * getSaveInstanceState writing them in configuration order.
 */
package com.facebook.ads.internal.b;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.loader.nsBDL;

import com.facebook.ads.internal.util.ag;

import java.util.ArrayList;
import java.util.List;

public final class a implements ag<Bundle> {

    private final Context context;
    private final View adView;
    private final List<d> checkers;
    private c state;

    public a(
            final Context context,
            final View adView,
            final List<b> viewabilityConfigs
    ) {
        this.context = context;
        this.adView = adView;

        checkers = new ArrayList<>(viewabilityConfigs.size());
        for (b config : viewabilityConfigs) {
            checkers.add(new d(config));
        }

        state = new c();
    }

    public a(
            final Context context,
            final View adView,
            final List<b> viewabilityConfigs,
            final Bundle savedInstanceState
    ) {
        this.context = context;
        this.adView = adView;

        checkers = new ArrayList<>(viewabilityConfigs.size());
        // Bundle i goes to the checker built from configuration i, so a saved list shorter than
        // viewabilityConfigs throws IndexOutOfBoundsException.
        final ArrayList<Bundle> checkerStates = savedInstanceState.getParcelableArrayList(nsBDL.spu(""));
        for (int i = 0; i < viewabilityConfigs.size(); i++) {
            checkers.add(new d(viewabilityConfigs.get(i), checkerStates.get(i)));
        }

        state = (c) savedInstanceState.getSerializable(nsBDL.spu(""));
    }

    public void a() {
        state.a();
    }

    // Feeds the ratio measured on the view into the overall state and every checker.
    public void a(double exposureDetectedTimeSec, double registeredVisibleRatio) {
        // A negative registered ratio skips only state.b; the measured ratio below is still
        // recorded and passed on.
        if (registeredVisibleRatio >= 0) {
            state.b(exposureDetectedTimeSec, registeredVisibleRatio);
        }
        // Measured here from adView rather than taken from the arguments, so state.a and every
        // checker receive the same value.
        final double detectedVisibleRatio = com.facebook.ads.internal.viewability.ViewabilityChecker
                .checkViewability(adView, 0)
                .c();
        state.a(exposureDetectedTimeSec, detectedVisibleRatio);

        for (d checker : checkers) {
            checker.a(exposureDetectedTimeSec, detectedVisibleRatio);
        }
    }

    public c b() {
        return state;
    }

    @Override
    public Bundle getSaveInstanceState() {
        final Bundle bundle = new Bundle();

        // Keys pair with the reads in the restoring constructor.
        bundle.putSerializable(nsBDL.spu(""), state);

        final ArrayList<Bundle> checkerStates = new ArrayList<>(checkers.size());
        for (d checker : checkers) {
            checkerStates.add(checker.getSaveInstanceState());
        }
        bundle.putParcelableArrayList(nsBDL.spu(""), checkerStates);

        return bundle;
    }
}
