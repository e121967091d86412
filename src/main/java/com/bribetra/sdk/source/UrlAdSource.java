/*
 * Source configured by a URL, whose id is a short hash of the URL's last path segment; it always
 * reports a URL and never an alternate.
 */
package com.bribetra.sdk.source;

import app.loader.NativeBridge;

import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.util.HashUtil;

import java.net.URL;

/**
 * Une source configurée par url.
 */
public class UrlAdSource extends AdSource {

    private URL url;

    public UrlAdSource(AdResponse adResponse, TrackerType trackerType, boolean enabled, URL url) {
        super(adResponse, trackerType, enabled);
        this.url = url;
    }

    /**
     * Takes the text after the last '/' (the whole string if there is none), hashes it with
     * HashUtil and keeps the first 6 characters. For example, two URLs both ending in /x.json get
     * the same id and so count as equal sources.
     */
    @Override
    public final String getId() {
        String id;

        String urlString = this.url.toString();
        String file = urlString.substring(urlString.lastIndexOf('/') + 1);
        id = HashUtil.hash(NativeBridge.decode(""), file);
        id = id.substring(0, 6);

        return id;
    }

    @Override
    public final boolean hasUrl() {
        return true;
    }

    @Override
    public final URL getUrl() {
        return this.url;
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
