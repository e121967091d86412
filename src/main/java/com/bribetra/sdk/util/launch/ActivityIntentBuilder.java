/*
 * Builds the explicit Intent that starts BribeTraActivity for an interstitial. It carries the
 * response as JSON text and the format id as extras, and passes through IntentDecorator before it
 * is returned. Callers must assign response and format before calling buildIntent.
 */
package com.bribetra.sdk.util.launch;

import android.content.Context;
import android.content.Intent;

import app.loader.NativeBridge;

import com.bribetra.sdk.BribeTraActivity;
import com.bribetra.sdk.response.InterstitialResponse;
import com.bribetra.sdk.util.IntentDecorator;
import com.bribetra.sdk.waterfall.AdFormat;

public final class ActivityIntentBuilder {
    public InterstitialResponse response;
    public AdFormat format;
    private Context context;

    public ActivityIntentBuilder(Context context) {
        this.context = context;
    }

    public final Intent buildIntent() {
        Intent intent = new Intent(context, BribeTraActivity.class);

        intent.putExtra(NativeBridge.spu(""), response.toJson().toString());
        intent.putExtra(NativeBridge.spu(""), format.id);

        new IntentDecorator(this.context).decorate(intent);

        return intent;
    }
}
