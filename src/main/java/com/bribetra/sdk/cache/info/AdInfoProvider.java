/*
 * Supplies advertising identity information for a Context; callers must handle any exception it
 * throws.
 */
package com.bribetra.sdk.cache.info;

import android.content.Context;

import com.bribetra.sdk.targeting.AdvertisingInfo;

/**
 * Source de l'identifiant publicitaire.
 */
public interface AdInfoProvider {

    AdvertisingInfo getInfo(Context context) throws Exception;

}
