package com.bribetra.sdk.cache.presenter;

/**
 * Présentateur d'une publicité plein écran, confié à son écran.
 */
public interface AdPresenter {
}
