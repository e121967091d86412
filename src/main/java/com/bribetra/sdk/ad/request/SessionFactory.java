/*
 * Single-method factory for the ConfigRequest that fetches configuration and Waterfall.
 */
package com.bribetra.sdk.ad.request;

import com.bribetra.sdk.request.ConfigRequest;

/**
 * Crée la requête de configuration et de Waterfall.
 */
interface SessionFactory {

    ConfigRequest create();
}
