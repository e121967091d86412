/*
 * Shows a native ad's image and passes taps on to the ad's mediation adapter. The constructor
 * takes the shared image cache and loader and registers the view as its own click listener. When
 * an asset finishes loading, onLoaded decodes the asset's file into a bitmap, but only while an ad
 * is set and not destroyed. Each entry point catches Throwable and logs and reports it, so errors
 * do not reach the caller.
 */
package com.bribetra.sdk.k.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.loader.NativeBridge;

import com.bribetra.sdk.download.ImageCache;
import com.bribetra.sdk.nativead.loader.ImageLoader;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

@SuppressLint("AppCompatCustomView")
public final class AdImageView extends ImageView implements View.OnClickListener, Asset.AssetListener {

    /**
     * L'annonce présentée par cette View, ou null si aucune annonce encore chargée
     */
    public NativeAdWrapper ad = null;
    public Asset currentImage = null;

    private ImageLoader imageLoader = null;
    public ImageCache cache = null;

    public AdImageView(Context context) {
        super(context);

        // If getting the singletons or setting up the view fails, the error is logged and reported
        // and the view is still built, but cache or the click listener may then be left unset.
        try {
            this.cache = ImageCache.getInstance();
            this.imageLoader = ImageLoader.getInstance();
            this.setOnClickListener(this);
            // FIT_CENTER together with adjustViewBounds keeps the image's aspect ratio and lets
            // the view's bounds follow it.
            this.setScaleType(ScaleType.FIT_CENTER);
            this.setAdjustViewBounds(true);

        } catch (Throwable tr) {
            Logger.error(NativeBridge.spu(""), tr);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.NATIVE, tr);
        }
    }

    /**
     * Asks the adapter for a drawable in this view's context; if the adapter throws, the error is
     * logged with the adapter's network name and null is returned.
     */
    public final Drawable createDrawable(MediationAdapter adapter) {
        Drawable result = null;

        try {
            result = adapter.loadDrawable(this.getContext());

        } catch (Throwable tr) {
            String adapterId = adapter.getProvider().getNetworkName();

            Logger.error(NativeBridge.spu(""), adapterId, tr);
            ErrorReportingHelper.report(NativeBridge.spu(""), adapterId, AdFormat.NATIVE, tr);
        }
        return result;
    }

    @Override
    public final void onLoaded(Asset asset) {
        try {
            // Images that arrive after the ad was cleared or destroyed are dropped, so a late
            // download cannot repaint a view that now shows nothing or a finished ad.
            if (this.ad != null && !this.ad.destroyed) {
                this.cache.touch(asset);

                // decodeFile returns null when the file cannot be decoded, and
                // setImageBitmap(null) then clears the view.
                Bitmap bitmap = BitmapFactory.decodeFile(asset.file.getAbsolutePath());

                this.setImageBitmap(bitmap);
            }
        } catch (Throwable tr) {
            Logger.error(NativeBridge.spu(""), tr);
            ErrorReportingHelper.report(NativeBridge.spu(""), tr);
        }
    }

    @Override
    public final void onFailed(Asset asset) {
    }

    @Override
    public final void onClick(View view) {
        try {

            Context context = this.getContext();
            NativeAdWrapper ad = this.ad;

            // The click is ignored when there is no ad, the ad is destroyed or it has no owning
            // adapter; only otherwise is performClick delegated.
            if (ad == null) {
                // aucune annonce
            } else if (ad.destroyed) {
                // annonce détruite
            } else if (ad.owner == null) {
                // adapter absent
            } else {
                try {
                    ad.owner.performClick(context, ad);
                } catch (Throwable tr) {
                    String adapterId = ad.owner.getProvider().getNetworkName();

                    Logger.warn(NativeBridge.spu(""), adapterId, tr);
                    ErrorReportingHelper.report(NativeBridge.spu(""), adapterId, AdFormat.NATIVE, tr);
                }
            }

        } catch (Throwable tr) {
            Logger.error(NativeBridge.spu(""), tr);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.NATIVE, tr);
        }
    }
}
