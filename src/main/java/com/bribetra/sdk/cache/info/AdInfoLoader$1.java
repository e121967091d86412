package com.bribetra.sdk.cache.info;

import android.content.Context;
import android.os.Build;

import app.loader.NativeBridge;

import com.bribetra.sdk.targeting.AdvertisingInfo;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;

final class AdInfoLoader$1 implements Runnable {
    final AdInfoLoader loader;
    final Context context;

    AdInfoLoader$1(AdInfoLoader loader, Context context)
    {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public final void run()
    {
        try
        {
            AdvertisingInfo info = (NativeBridge.spu("").equalsIgnoreCase(Build.MANUFACTURER)
                    ? new SecureSettingsInfoProvider()
                    : new ServiceInfoProvider()
                    ).getInfo(context);
            ListenerNotifier.runOnMainThread(NativeBridge.spu(""),
                    new AdInfoLoader$2(loader, context, info));
        }
        catch (Throwable t)
        {
            Logger.error(NativeBridge.spu(""), t);
        }
    }
}
