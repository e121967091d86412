/*
 * Immutable pair of id and name that identifies a loader, both set once in the constructor.
 */
package com.bribetra.sdk.cache;

/**
 * Le chargeur à l'origine des événements envoyés par le CacheEventReporter.
 */
public final class AdSource {

    public final String id;
    public final String name;

    public AdSource(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
