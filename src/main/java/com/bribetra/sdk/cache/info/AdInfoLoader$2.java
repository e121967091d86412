package com.bribetra.sdk.cache.info;

import android.content.Context;

import com.bribetra.sdk.targeting.AdvertisingInfo;

final class AdInfoLoader$2 implements Runnable {
    final AdInfoLoader loader;
    final Context context;
    final AdvertisingInfo info;

    AdInfoLoader$2(AdInfoLoader loader, Context context, AdvertisingInfo info)
    {
        this.loader = loader;
        this.context = context;
        this.info = info;
    }

    @Override
    public final void run()
    {
        loader.advertisingInfo = info;
    }
}
