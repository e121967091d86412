/*
 * Callback told either the store URL a click led to or an error text.
 */
package com.appnext.core.clicks;

/**
 * Hears where a click leads: the store address it reached, or the address it failed on.
 */
public interface ClickCallback {

    void onMarket(String url);

    void error(String error);
}
