package com.facebook.ads.internal.b;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.loader.nsBDL;

import com.facebook.ads.internal.util.ag;

import java.util.ArrayList;
import java.util.List;

public final class a implements ag<Bundle> {

    private final Context c;
    private final View a_4;
    private final List<d> b;
    private c d;

    public a(
            final Context context,
            final View adView,
            final List<b> viewabilityConfigs
    ) {
        this.c = context;
        this.a_4 = adView;

        b = new ArrayList<>(viewabilityConfigs.size());
        for (b config : viewabilityConfigs) {
            b.add(new d(config));
        }

        d = new c();
    }

    public a(
            final Context context,
            final View adView,
            final List<b> viewabilityConfigs,
            final Bundle savedInstanceState
    ) {
        this.c = context;
        this.a_4 = adView;

        b = new ArrayList<>(viewabilityConfigs.size());
        final ArrayList<Bundle> checkerStates = savedInstanceState.getParcelableArrayList(nsBDL.spu(""));
        for (int i = 0; i < viewabilityConfigs.size(); i++) {
            b.add(new d(viewabilityConfigs.get(i), checkerStates.get(i)));
        }

        d = (c) savedInstanceState.getSerializable(nsBDL.spu(""));
    }

    public void a() {
        d.a();
    }

    // Feeds the ratio measured on the view into the overall state and every checker.
    public void a(double exposureDetectedTimeSec, double registeredVisibleRatio) {
        if (registeredVisibleRatio >= 0) {
            d.b(exposureDetectedTimeSec, registeredVisibleRatio);
        }
        final double detectedVisibleRatio = com.facebook.ads.internal.viewability.ViewabilityChecker
                .checkViewability(a_4, 0)
                .c();
        d.a(exposureDetectedTimeSec, detectedVisibleRatio);

        for (d checker : b) {
            checker.a(exposureDetectedTimeSec, detectedVisibleRatio);
        }
    }

    public c b() {
        return d;
    }

    @Override
    public Bundle getSaveInstanceState() {
        final Bundle bundle = new Bundle();

        bundle.putSerializable(nsBDL.spu(""), d);

        final ArrayList<Bundle> checkerStates = new ArrayList<>(b.size());
        for (d checker : b) {
            checkerStates.add(checker.getSaveInstanceState());
        }
        bundle.putParcelableArrayList(nsBDL.spu(""), checkerStates);

        return bundle;
    }
}
