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
        String advertisingId = null;
        boolean lat = true;

        advertisingId = Settings.Secure.getString(cr, NativeBridge.spu(""));
        lat = Settings.Secure.getInt(cr, NativeBridge.spu("")) != 0;

        AdvertisingInfo result = new AdvertisingInfo(advertisingId, lat);

        return result;
    }
}
