/*
 * Reads the advertising identifier and the limit-tracking flag straight from the device's secure
 * settings through the content resolver, and wraps both in an AdvertisingInfo.
 */
package com.bribetra.sdk.cache.info;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import app.loader.NativeBridge;

import com.bribetra.sdk.targeting.AdvertisingInfo;

/**
 * Ad info provider reading the secure settings
 */
public final class SecureSettingsInfoProvider implements AdInfoProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public AdvertisingInfo getInfo(Context context) throws Settings.SettingNotFoundException {
        final ContentResolver cr = context.getContentResolver();
        String advertisingId = Settings.Secure.getString(cr, NativeBridge.spu(""));
        // Any nonzero stored integer counts as tracking limited; if the setting is absent, getInt
        // throws SettingNotFoundException to the caller.
        boolean lat = Settings.Secure.getInt(cr, NativeBridge.spu("")) != 0;

        return new AdvertisingInfo(advertisingId, lat);
    }
}
