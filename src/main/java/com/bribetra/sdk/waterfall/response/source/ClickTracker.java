/*
 * Wraps one click URL as an AdSource. The id is derived from the URL's hash, the description and
 * URL come from the raw string, and no alternate is ever offered.
 */
package com.bribetra.sdk.waterfall.response.source;

import app.loader.NativeBridge;

import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.util.HashUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Source de l'URL de clic d'une réponse.
 */
public class ClickTracker extends AdSource {

    private final String url;

    public ClickTracker(AdResponse adResponse, TrackerType trackerType, String url) {
        super(adResponse, trackerType, true);
        this.url = url;
    }

    @Override
    public final String getId() {
        // Takes the first six characters of HashUtil.hash on the URL. The same URL always gives
        // the same id, but different URLs can share one.
        return HashUtil.hash(NativeBridge.spu(""), this.url).substring(0, 6);
    }

    public String getDescription() {
        return this.url;
    }

    @Override
    public final boolean hasUrl() {
        return true;
    }

    @Override
    public final URL getUrl() throws MalformedURLException {
        // A new URL is built on each call, so a malformed string only fails here, even though
        // hasUrl always returns true.
        return new URL(this.url);
    }

    @Override
    public final boolean hasAlternate() {
        return false;
    }

    @Override
    public final String getAlternate() {
        return null;
    }
}
