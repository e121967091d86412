/*
 * Keeps an ad format with a factory whose create hands out a new Loader on each call; forFormat is
 * the only way to build one, since the constructor is private.
 */
package com.bribetra.sdk.ad.request;

import com.bribetra.sdk.loading.Loader;
import com.bribetra.sdk.waterfall.AdFormat;

/**
 * Crée la surveillance des délais de chargement des médiations d'un format.
 */
public final class LoaderFactory {

    public final AdFormat format;

    private LoaderFactory(AdFormat format) {
        this.format = format;
    }

    public static LoaderFactory forFormat(AdFormat format) {
        return new LoaderFactory(format);
    }

    public Loader create() {
        return new Loader();
    }
}
