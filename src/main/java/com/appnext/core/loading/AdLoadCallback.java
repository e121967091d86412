/*
 * Callback for the outcome of an ad load. onAdReady is generic, so each caller decides the type of
 * data it receives.
 */
package com.appnext.core.loading;

/**
 * Hears the end of an ad load: the loaded ads, or the error.
 */
public interface AdLoadCallback {

    <T> void onAdReady(T data);

    void error(String error);
}
