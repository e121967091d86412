package com.bribetra.sdk.mediation.nativead2;

import app.loader.NativeBridge;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.model.waterfall.ReportEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Default loader implementation
 */
public abstract class NativeAdLoader<T> implements MediationAdapter {

    private MediationListener listener = null;
    private int limit;
    private List<NativeAdWrapper> items = new ArrayList<>();

    /**
     * Called when the controller wants the loader to fetch new ads
     */
    public abstract void fetch();

    /**
     * Releases a specific ad item held by the loader
     */
    public abstract void releaseItem(T item);

    /**
     * Does nothing by default.
     */
    @Override
    public void dispatch(NativeAd nativeAd, ReportEvent item) {
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        this.listener = listener;
    }

    /**
     * This must be called if you encounter a loading error.
     * It lets the controller know if is should still display items it already loaded
     */
    public final void notifyAdError(AdError adError) {
        if (this.listener != null) {
            if (this.items.size() > 0) {
                this.listener.onAdLoaded();
            } else {
                this.listener.onAdLoadFailed(adError);
            }
        }
    }

    /**
     * Helper method for adding a new ad to the controller
     */
    public final void addItem(NativeAdWrapper<T> wrapper) {

        boolean isDuplicate = false;
        Iterator<NativeAdWrapper> iterator = items.iterator();
        while (!isDuplicate && iterator.hasNext()) {
            NativeAdWrapper existing = iterator.next();
            boolean sameAd = false;
            if (existing.getTitle() != null && existing.getTitle().equals(wrapper.getTitle())) {
                sameAd = true;
            }
            if (existing.getCallToAction() != null) {
                sameAd &= existing.getCallToAction().equals(wrapper.getCallToAction());
            }
            isDuplicate |= sameAd;
        }

        if (!isDuplicate) {
            items.add(wrapper);
        }

        if (items.size() < limit && !isDuplicate) {
            try {
                fetch();
            } catch (Throwable t) {
                ErrorReportingHelper.report(NativeBridge.spu(""),
                        this.getProvider().getNetworkName(), AdFormat.NATIVE, t);
                this.notifyError(t);
            }
        } else {
            // Limit reached or duplicate ad
            if (this.listener != null) {
                this.listener.onAdLoaded();
            }
        }
    }

    /**
     * This must be called if you encounter a loading error.
     * It lets the controller know if is should still display items it already loaded
     */
    public final void notifyError(Throwable t) {
        if (this.listener != null) {
            if (this.items.size() > 0) {
                this.listener.onAdLoaded();
            } else {
                AdError adError = new AdError(this, AdError.AdErrorType.UNKNOWN, t);
                this.listener.onAdLoadFailed(adError);
            }
        }
    }

    /**
     * Find ad item from implementation
     */
    public final NativeAdWrapper<T> findItem(T item) {
        for (NativeAdWrapper wrapper : items) {
            if (wrapper.item == item) {
                return wrapper;
            }
        }
        return null;
    }

    @Override
    public final boolean isReady() {
        return this.items.size() > 0;
    }

    @Override
    public final void setAdCount(int limit) {
        this.limit = limit;
    }

    @Override
    public void load() {
        this.fetch();
    }

    @Override
    public void destroy() {
        for (NativeAdWrapper wrapper : items) {
            wrapper.clickHandler.releaseContainer();
            releaseItem((T) wrapper.item);
        }
        items.clear();
    }

    @Override
    public final List<NativeAdWrapper> getAds() {
        return items;
    }

}
