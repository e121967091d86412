/*
 * Walks a waterfall's entries in order and hands out the first whose ad is ready, working on a
 * private copy so the waterfall's own list is untouched. hasNext finds and caches the candidate,
 * and takeNext or next returns it and drops it from the copy. Each scan prunes expired entries and
 * entries whose checks throw, and records not-ready UNAVAILABLE entries in skipped.
 */
package com.bribetra.sdk.waterfall;

import app.loader.NativeBridge;

import com.bribetra.sdk.loading.LoadState;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WaterfallIterator implements Iterator {

    private Waterfall waterfall = null;
    private List<LoadState> excluded = null;

    private List<WaterfallEntry> pending = new ArrayList<>();
    private WaterfallEntry nextEntry = null;

    public List<WaterfallEntry> skipped = new ArrayList<>();

    public WaterfallIterator(Waterfall pWaterfall, List<LoadState> pExcluded) {
        this.waterfall = pWaterfall;
        this.excluded = pExcluded;
        this.pending.addAll(pWaterfall.entries);
    }

    private WaterfallEntry findNext() {
        WaterfallEntry r = null;
        boolean found = false;

        Iterator<WaterfallEntry> iter = this.pending.iterator();

        while (iter.hasNext() && !found) {

            WaterfallEntry e = iter.next();

            if (e.isExpired()) {
                iter.remove();
                continue;
            }

            try {
                // Entries with no ad yet stay pending, so a later scan can pick them up once an ad
                // is attached.
                if (e.ad == null) continue;

                // Needs a non-null mediator; otherwise the NullPointerException is caught below
                // and the entry is dropped and reported.
                LoadState state = this.waterfall.mediation.getState(e).getState();
                if (this.excluded.contains(state)) {
                    // an entry in an excluded state is passed over
                    continue;
                }

                if (e.ad.isReady()) {
                    found = true;
                    r = e;
                } else {
                    // skipped is checked first so a rescan doesn't add the same entry twice.
                    if (state == LoadState.UNAVAILABLE && !this.skipped.contains(e)) {
                        this.skipped.add(e);
                    }
                }
            } catch (Throwable t) {
                Logger.error(NativeBridge.spu(""), e.networkName, t);
                ErrorReportingHelper.report(NativeBridge.spu(""), e.networkName, this.waterfall.format, t);
                iter.remove();
            }
        }

        return r;
    }

    public final WaterfallEntry takeNext() {
        WaterfallEntry r = null;

        if (this.hasNext()) {
            r = this.nextEntry;
            this.pending.remove(this.nextEntry);
            this.nextEntry = null;
        }

        return r;
    }

    @Override
    public final boolean hasNext() {
        boolean r = false;

        // A null from findNext is not cached, so each later call rescans the pending entries.
        if (this.pending.size() != 0) {
            if (this.nextEntry == null) {
                this.nextEntry = this.findNext();
            }
            if (this.nextEntry != null) {
                r = true;
            }
        }

        return r;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object next() {
        // Returns null rather than throwing NoSuchElementException once nothing is ready.
        return this.takeNext();
    }

}
