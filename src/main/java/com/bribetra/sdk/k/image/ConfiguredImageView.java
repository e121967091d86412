/*
 * Shows a native ad image whose maximum size, scale type and bounds adjustment come from a
 * NativeAdConfig, and sends taps to the ad's click handler.
 */
package com.bribetra.sdk.k.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.loader.NativeBridge;

import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

@SuppressLint("AppCompatCustomView")
public final class ConfiguredImageView extends ImageView implements View.OnClickListener {

    /**
     * L'annonce présentée par cette View, ou null si aucune annonce encore chargée
     */
    public NativeAdWrapper ad = null;

    public ConfiguredImageView(Context context, NativeAdConfig nativeAdConfig) {
        super(context);

        // A null config or a failing setter is logged and reported, and the view is still built
        // with whatever settings were applied before the failure.
        try {

            this.setOnClickListener(this);
            // A null width or height leaves the default, unbounded maximum in place.
            if(nativeAdConfig.width != null) {
                this.setMaxWidth(nativeAdConfig.width);
            }
            if(nativeAdConfig.height != null) {
                this.setMaxHeight(nativeAdConfig.height);
            }
            this.setScaleType(nativeAdConfig.scaleType);
            this.setAdjustViewBounds(nativeAdConfig.autoPlay);
        } catch (Throwable tr) {
            Logger.error(NativeBridge.spu(""), tr);
            ErrorReportingHelper.report(NativeBridge.spu(""), tr);
        }
    }

    @Override
    public final void onClick(View view) {
        // No destroyed check is made here, and exceptions from the click handler are not caught.
        if (this.ad != null) {
            this.ad.clickHandler.performClick(this.getContext());
        }
    }
}
