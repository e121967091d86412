/*
 * Implements MediationAdapter over ads that a test adds by hand, so SDK code can be driven without
 * a real network. addAd creates wrapped ads, which getAds lists and whose presence makes isReady
 * true. Binding and unbinding are handed to the wrapper's own registerView and unregisterView.
 * Impressions, clicks, unregistering, destroying and dispatched report events are appended to
 * calls in the order they happen. The provider answers only with the network name given to the
 * constructor.
 */
package com.bribetra.sdk.mediation.nativead2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.model.waterfall.ReportEvent;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;

import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A network's native ads for the tests: it binds its ads as the in-house adapter does and records what the SDK
 * asks of it.
 */
public class TestNativeAdapter implements MediationAdapter {

    /**
     * Ads returned by getAds, in the order addAd created them; getAds returns this list itself, so
     * changes made through it show here.
     */
    public final List<NativeAdWrapper> ads = new ArrayList<>();
    /** "impression", "click", "unregister", "destroy" and the keys of the events, in order. */
    public final List<Object> calls = new ArrayList<>();
    /**
     * Last listener passed to setClickListener; null until one is set.
     */
    public NativeAdListener clickListener;
    /**
     * Last value passed to setAdCount; zero until then.
     */
    public int count;
    private final AdNetworkProvider provider;

    public TestNativeAdapter(final String network) {
        // A dynamic proxy implements AdNetworkProvider without a class of its own: getNetworkName
        // returns the name given here, any method returning primitive boolean gets false, and
        // every other method gets null.
        this.provider = (AdNetworkProvider) Proxy.newProxyInstance(AdNetworkProvider.class.getClassLoader(),
                new Class<?>[] {AdNetworkProvider.class},
                (proxy, method, args) -> method.getName().equals("getNetworkName") ? network
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    /**
     * Creates an ad wrapping its own title; a non-null iconUrl adds an ICON image asset holding
     * that URL, and a null one leaves the ad without an icon.
     */
    public NativeAdWrapper<String> addAd(String title, String iconUrl) {
        NativeAdWrapper<String> ad = new NativeAdWrapper<>(this, title);
        ad.setTitle(title);
        if (iconUrl != null) {
            NativeAdWrapper.ImageAsset icon = new NativeAdWrapper.ImageAsset(NativeAd.Image.Type.ICON);
            icon.url = iconUrl;
            ad.icon = icon;
        }
        // Adding to the list makes isReady true and puts the ad in getAds.
        this.ads.add(ad);
        return ad;
    }

    public AdNetworkProvider getProvider() { return this.provider; }
    public void setMediationListener(MediationListener listener) { }
    public void setAdEventListener(MediationAdEvent listener) { }
    public void configure(JSONObject settings) { }
    public boolean isSupported(int flag) { return false; }
    public AdNetworkSettings getSettings() { return null; }
    public void load() { }
    public boolean isReady() { return !this.ads.isEmpty(); }
    public void destroy() { this.calls.add("destroy"); }
    public void setAdCount(int count) { this.count = count; }
    public void setClickListener(NativeAdListener listener) { this.clickListener = listener; }
    public JSONObject getConfigJson() { return null; }
    public List<NativeAdWrapper> getAds() { return this.ads; }
    /**
     * Returning true lets callers that check it send impressions back to notifyImpression, which
     * records them.
     */
    public boolean shouldNotifyImpression() { return true; }
    public void notifyImpression(NativeAd ad) { this.calls.add("impression"); }
    public Drawable loadDrawable(Context context) { return null; }
    public View createAdView(Context context, NativeAd ad) { return null; }
    public View createMediaView(Context context, NativeAd ad, NativeAdConfig config, ViewGroup.LayoutParams params) { return null; }
    /**
     * Casts to NativeAdWrapper, so only ads of that class may be passed; the wrapper binds itself
     * to the container.
     */
    public void registerView(NativeAd ad, ViewGroup container) { ((NativeAdWrapper) ad).registerView(container, true); }
    /**
     * The call is recorded before the wrapper unbinds, so the entry appears even if unbinding
     * throws.
     */
    public void unregisterView(NativeAd ad) { this.calls.add("unregister"); ((NativeAdWrapper) ad).unregisterView(); }
    public void performClick(Context context, NativeAd ad) { this.calls.add("click"); }
    public void prepareView(Context context, NativeAd ad) { }
    /**
     * Records the event's key, so calls holds the adapter's own call names and event keys in a
     * single timeline.
     */
    public void dispatch(NativeAd ad, ReportEvent event) { this.calls.add(event.key); }
    public void release() { }
}
