/*
 * Contract that a network's native ad loader adds to MediationAd. It covers the ad count and
 * configuration, the loaded ads, optional impression reporting, view binding with registerView and
 * unregisterView, click handling, event dispatch and final release.
 */
package com.bribetra.sdk.mediation.nativead2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.model.waterfall.ReportEvent;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;

import java.util.List;

import org.json.JSONObject;

/**
 * Publicités natives d'un réseau.
 */
public interface MediationAdapter extends MediationAd {

    /**
     * Nombre de publicités à demander au réseau.
     */
    void setAdCount(int count);

    /**
     * Receives the clicks this adapter handles in performClick.
     */
    void setClickListener(NativeAdListener listener);

    /**
     * The JSON this adapter was configured with.
     */
    JSONObject getConfigJson();

    /**
     * @return les publicités chargées
     */
    List<NativeAdWrapper> getAds();

    /**
     * Vrai si le chargeur doit signaler lui-même les impressions au réseau (par notifyImpression).
     */
    boolean shouldNotifyImpression();

    void notifyImpression(NativeAd ad);

    /**
     * @return l'icône du réseau à montrer avec la publicité, ou null
     */
    Drawable loadDrawable(Context context);

    /**
     * May return null.
     */
    View createAdView(Context context, NativeAd ad);

    View createMediaView(Context context, NativeAd ad, NativeAdConfig config, ViewGroup.LayoutParams params);

    /**
     * Lie la publicité au conteneur où l'application l'affiche.
     */
    void registerView(NativeAd ad, ViewGroup container);

    /**
     * Undoes registerView for the ad.
     */
    void unregisterView(NativeAd ad);

    void performClick(Context context, NativeAd ad);

    void prepareView(Context context, NativeAd ad);

    /**
     * Passes a waterfall report event for one ad.
     */
    void dispatch(NativeAd ad, ReportEvent event);

    /**
     * Frees whatever the adapter still holds.
     */
    void release();
}
