package com.facebook.ads.internal.b;

import android.os.Bundle;

import app.loader.nsBDL;

import com.facebook.ads.internal.util.ag;

public class d implements ag<Bundle> {

    private final b c;

    private final c b;
    private c a;

    private boolean d = false;
    private boolean e = false;
    private boolean f = false;

    public d(b config) {
        this.c = config;
        b = new c(config.b_3);
        a = new c(config.b_3);
    }

    public d(b config, Bundle savedInstanceState) {
        this.c = config;
        b = (c) savedInstanceState.getSerializable(nsBDL.spu(""));
        a = (c) savedInstanceState.getSerializable(nsBDL.spu(""));
        d = savedInstanceState.getBoolean(nsBDL.spu(""));
        e = savedInstanceState.getBoolean(nsBDL.spu(""));
        f = savedInstanceState.getBoolean(nsBDL.spu(""));
    }

    private void a() {
        this.e = true;
        b();
    }

    private void b() {
        this.f = true;
        c();
    }

    private void c() {
        d = true;
        final c stateToReport = e
                ? a
                : b;
        c.a(f, e, stateToReport);
    }

    // Once a result has been reported, further updates are ignored.
    public void a(double exposureDetectedTimeSec, double detectedVisibleRatio) {
        if (d) {
            return;
        }

        b.a(exposureDetectedTimeSec, detectedVisibleRatio);
        a.a(exposureDetectedTimeSec, detectedVisibleRatio);

        final double exposureVisibleTimeSec = a.b().f();

        if (c.e && detectedVisibleRatio < c.b_3) {
            a = new c(c.b_3);
        }

        if (c.c >= 0
                && b.b().e() > c.c
                && exposureVisibleTimeSec == 0) {
            b();
        } else if (exposureVisibleTimeSec >= c.d) {
            a();
        }
    }

    @Override
    public Bundle getSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(nsBDL.spu(""), a);
        bundle.putSerializable(nsBDL.spu(""), b);
        bundle.putBoolean(nsBDL.spu(""), d);
        bundle.putBoolean(nsBDL.spu(""), e);
        bundle.putBoolean(nsBDL.spu(""), f);
        return bundle;
    }

}
