/*
 * Pairs each display mode with a click tracker type and an AdContentLoader built for that type.
 * The loader is created once per constant when the enum is first used, so every response in a mode
 * shares it. DEFAULT uses CONTENT and ALTERNATE uses DEFAULT.
 */
package com.bribetra.sdk.response;

import com.bribetra.sdk.manager.display.loader.AdContentLoader;
import com.bribetra.sdk.source.TrackerType;

/**
 * Mode d'affichage d'une réponse : page web (DEFAULT) ou document publicitaire (ALTERNATE).
 */
public enum DisplayMode {
    DEFAULT(TrackerType.CONTENT),
    ALTERNATE(TrackerType.DEFAULT);

    /**
     * Type du tracker de clic de la réponse.
     */
    public final TrackerType trackerType;
    /**
     * Chargeur du contenu des réponses de ce mode.
     */
    public final AdContentLoader loader;

    DisplayMode(TrackerType trackerType) {
        this.trackerType = trackerType;
        this.loader = new AdContentLoader(trackerType);
    }
}
