package com.bribetra.sdk.nativead.loader;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.model.waterfall.ReportEvent;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.callback.ListenerCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Dispatches the {@link ReportEvent}s of a native ad to the ad's owner, once per event unless forced.
 */
public final class NativeAdEventDispatcher {
    private Set<ReportEvent.Key> reportedEvents;
    private NativeAdWrapper ad;

    public NativeAdEventDispatcher(final NativeAdWrapper ad) {
        this.reportedEvents = new HashSet<>();
        this.ad = ad;
    }

    public synchronized void dispatchEvent(final ReportEvent event) {
        // check if event already fired
        if (!event.key.forced && this.reportedEvents.contains(event.key)) {
            return;
        }
        this.reportedEvents.add(event.key);

        Object[] args = new Object[]{
                event.key, this.ad.getTitle()
        };

        // Notify the ad's owner of the event
        ListenerNotifier.dispatch(
                NativeBridge.spu(""),
                this.ad,
                new ListenerCallback() {
                    @Override
                    public void invoke(Object listener) {
                        NativeAdWrapper notified = (NativeAdWrapper) listener;
                        notified.owner.dispatch(notified, event);
                    }
                });
    }
}
