/*
 * Adapts StartApp native ads to the mediation native loader. Each fetch builds a new
 * StartAppNativeAd that asks for one ad without automatic bitmap download, and keeps it in
 * loadedAds until destroy. The shared adListener turns the first returned NativeAdDetails into a
 * NativeAdWrapper holding the title, description, rating, and icon and cover image assets, then
 * hands it to addItem. An exception there, or a failed request, goes to the error callbacks
 * instead. Impressions and clicks are reported back through the NativeAdDetails stored in the
 * wrapper's item, so those methods expect wrappers built by this adapter.
 */
package com.bribetra.sdk.mediation.startapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import app.loader.NativeBridge;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.nativead2.NativeAdListener;
import com.bribetra.sdk.mediation.nativead2.NativeAdLoader;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.model.waterfall.ReportEvent;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class StartAppNativeAdapter extends NativeAdLoader {
	private StartAppProvider provider = null;
	private Context context = null;
	/**
	 * Keeps a reference to every StartAppNativeAd created by fetch; only destroy empties it, so it
	 * grows by one per fetch until then.
	 */
	private List<StartAppNativeAd> loadedAds = new ArrayList<>();

	@Override
	public final AdNetworkProvider getProvider() {
		return this.provider;
	}

	public StartAppNativeAdapter(final StartAppProvider provider, final Context context) {
		this.provider = provider;
		this.context = context;
	}

	@Override
	public final void configure(final JSONObject unitConfig) {
	}

	@Override
	public final AdNetworkSettings getSettings() {
		return null;
	}

	@Override
	public final JSONObject getConfigJson() {
		return null;
	}

	@Override
	public final boolean shouldNotifyImpression() {
		return true;
	}

	@Override
	public final Drawable loadDrawable(final Context context) {
		return null;
	}

	@Override
	public final void releaseItem(final Object item) {
	}

	@Override
	public final void registerView(final NativeAd ad, final ViewGroup containerView) {
		((NativeAdWrapper<?>) ad).registerView(containerView, true);
	}

	@Override
	public final View createAdView(final Context context, final NativeAd ad) {
		return null;
	}

	@Override
	public final View createMediaView(final Context context, final NativeAd ad, final NativeAdConfig config, final ViewGroup.LayoutParams layoutParams) {
		return null;
	}

	@Override
	public final void unregisterView(final NativeAd ad) {
		((NativeAdWrapper<?>) ad).unregisterView();
	}

	@Override
	public final void destroy() {
		super.destroy();
		this.loadedAds.clear();
	}

	@Override
	public final void fetch() {
		StartAppNativeAd nativeAd = new StartAppNativeAd(this.context);

		NativeAdPreferences adPreferences = new NativeAdPreferences();
		adPreferences.setAdsNumber(1);
		adPreferences.setAutoBitmapDownload(false);
		// Asks for exactly one ad and keeps images as URLs rather than downloaded bitmaps. The
		// 150x150 size matches the fixed icon size that createImage sets.
		adPreferences.setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150);

		// Loading is asynchronous and every fetch shares the same adListener, so results from
		// several fetches all arrive at the same callbacks.
		nativeAd.loadAd(adPreferences, this.adListener);

		this.loadedAds.add(nativeAd);
	}

	@Override
	public final boolean isSupported(final int adType) {
		return false;
	}

	@Override
	public final void dispatch(final NativeAd ad, final ReportEvent entry) {
	}

	@Override
	public final void notifyImpression(final NativeAd ad) {
		// The item is the NativeAdDetails stored by onReceiveAd. The impression is sent with the
		// adapter's own context, whereas performClick uses the caller's context.
		NativeAdDetails item = (NativeAdDetails) ((NativeAdWrapper<?>) ad).item;
		item.sendImpression(this.context);
	}

	@Override
	public final void performClick(final Context context, final NativeAd ad) {
		NativeAdDetails item = (NativeAdDetails) ((NativeAdWrapper<?>) ad).item;
		item.sendClick(context);

		// StartApp is told about the click first, then the listener from setClickListener is told,
		// if one is set.
		if (this.clickListener != null) {
			this.clickListener.onAdClicked(ad);
		}
	}

	@Override
	public final void prepareView(final Context context, final NativeAd ad) {
	}

	@Override
	public final void setAdEventListener(final MediationAdEvent event) {
	}

	@Override
	public final void setClickListener(final NativeAdListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void release() {
	}

	/**
	 * Returns null for a null or empty URL, so an ad without a secondary image gets no cover. Only
	 * icons get a size: type ICON yields width and height 150, while COVER keeps the wrapper's
	 * default dimensions.
	 */
	static NativeAdWrapper.ImageAsset createImage(final NativeAd.Image.Type type, final String url) {
		NativeAdWrapper.ImageAsset res = null;
		if (url != null && url.length() != 0) {
			res = new NativeAdWrapper.ImageAsset(type);
			res.url = url;
			if (type == NativeAd.Image.Type.ICON) {
				res.width = 150;
				res.height = 150;
			}
		}
		return res;
	}

	private NativeAdListener clickListener = null;

	private AdEventListener adListener = new AdEventListener() {
		@Override
		public final void onReceiveAd(final Ad ad) {
			try {
				StartAppNativeAd nativeAd = (StartAppNativeAd) ad;

				// Only the first detail is used, matching setAdsNumber(1). An empty list throws
				// here and is reported through notifyError.
				NativeAdDetails details = nativeAd.getNativeAds().get(0);

				NativeAdWrapper<NativeAdDetails> item = new NativeAdWrapper<NativeAdDetails>(StartAppNativeAdapter.this, details);
				item.setTitle(details.getTitle());
				item.setDescription(details.getDescription());
				// The call-to-action text is a fixed decoded string, not a value from the ad
				// details.
				item.setCallToAction(NativeBridge.decode(""));
				item.rating = details.getRating();

				item.icon = StartAppNativeAdapter.createImage(NativeAd.Image.Type.ICON, details.getImageUrl());
				item.cover = StartAppNativeAdapter.createImage(NativeAd.Image.Type.COVER, details.getSecondaryImageUrl());

				StartAppNativeAdapter.this.addItem(item);
			} catch (Throwable t) {
				// Any failure while building the item, including a bad cast or an empty list, is
				// turned into an error rather than escaping into the StartApp callback.
				StartAppNativeAdapter.this.notifyError(t);
			}
		}

		@Override
		public final void onFailedToReceiveAd(final Ad ad) {
			// A failed request is always reported as a NETWORK error, with no detail taken from
			// the StartApp ad.
			AdError error = new AdError(StartAppNativeAdapter.this, AdError.AdErrorType.NETWORK);
			StartAppNativeAdapter.this.notifyAdError(error);
		}
	};
}
