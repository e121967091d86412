package com.bribetra.sdk.model.waterfall;

/**
 * Spécification d'une publicité demandée dans un placement (sous-placement).
 */
public final class AdRequest {

    public final String id;

    public AdRequest(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return this.id;
    }
}
