/*
 * One method returning the Context used to initialize ad networks.
 */
package com.bribetra.sdk.loading;

import android.content.Context;

/**
 * Fournit le contexte avec lequel les réseaux sont initialisés.
 */
public interface ContextProvider {

	Context getContext();
}
