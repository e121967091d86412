/*
 * Buffers PendingEvents for an ad response and reports them as TouchRequests once they are old
 * enough or a touch has stamped them. Callers add events to the public pending list and call
 * schedule(). That posts one delayed runnable through ListenerNotifier, which sends the ready
 * events, removes them and schedules again while any remain. onTouch marks events ready on
 * ACTION_DOWN by giving each one a duration. The pending list is guarded by its own monitor, and
 * the scheduled flag ensures at most one runnable is waiting at a time.
 */
package com.bribetra.sdk.core.tracking.touch;

import android.view.MotionEvent;
import android.view.View;

import app.loader.NativeBridge;

import com.bribetra.sdk.core.tracking.RequestInfo;
import com.bribetra.sdk.core.tracking.TrackingContext;
import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.targeting.AdEvent;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.net.request.TouchRequest;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TouchTracker implements View.OnTouchListener {

    private AdResponse response = null;
    private AdapterConfig settings = null;
    private TrackingContext tracker = null;
    /**
     * True while a delayed runnable is posted and has not yet started; compareAndSet below allows
     * only one.
     */
    private AtomicBoolean scheduled = new AtomicBoolean(false);
    public Long startTime = null;
    /**
     * Null until the first ACTION_DOWN; hasNotTouched reports on this.
     */
    private Long touchTime = null;
    /**
     * Code outside this class that changes the list should lock on it, as schedule() and onTouch
     * do.
     */
    public List<PendingEvent> pending = new ArrayList<>();

    public TouchTracker(AdResponse response, AdapterConfig settings, TrackingContext tracker) {
        this.response = response;
        this.settings = settings;
        this.tracker = tracker;
    }

    public final void markStart() {
        this.startTime = System.currentTimeMillis();
    }

    public final void sendEvent(PendingEvent pendingEvent) {
        TrackingContext context = this.tracker;
        String label = pendingEvent.label;
        long value = pendingEvent.value;
        Long duration = pendingEvent.duration;

        // Send the event only if the limiter allows it
        if (context.reportLimiter.shouldRun(context.configManager.getValidEntry(true, true), AdEvent.TOUCH, com.bribetra.sdk.config.SourceType.DEFAULT)) {
            RequestInfo requestInfo = context.requestInfo;
            TouchRequest request = new TouchRequest();
            request.placement = requestInfo.format;
            request.response = this.response;
            // label goes out as token, value as startTime and the touch-stamped duration as
            // lastSeen.
            request.token = label;
            request.startTime = value;
            request.lastSeen = duration;
            request.send();
            context.reportLimiter.markRun(AdEvent.TOUCH, com.bribetra.sdk.config.SourceType.DEFAULT);
        }
    }

    public final void schedule() {
        // Don't attempt to schedule when empty
        synchronized (this.pending) {
            if (this.pending.size() == 0) {
                return;
            }
        }

        // Spawn a scheduled runnable
        if (this.scheduled.compareAndSet(false, true)) {

            ListenerNotifier.postDelayed(NativeBridge.spu(""), new Runnable() {
                @Override
                public final void run() {
                    // Cleared first, so the schedule() call at the end of this run can post the
                    // next runnable.
                    TouchTracker.this.scheduled.set(false);

                    try {
                        // Send pending events
                        boolean reschedule = false;

                        synchronized (TouchTracker.this.pending) {
                            long now = System.currentTimeMillis();

                            Iterator<PendingEvent> itr = TouchTracker.this.pending.iterator();
                            PendingEvent pendingEvent;

                            while (itr.hasNext()) {
                                pendingEvent = itr.next();

                                // With cacheDuration 5000, an event 6000 ms old is sent and an
                                // untouched event 3000 ms old is kept; a touched event goes out at
                                // any age.
                                if (
                                    (now - pendingEvent.createdAt) >= TouchTracker.this.settings.cacheDuration
                                    || pendingEvent.duration != null
                                ) {
                                    // sendEvent runs while the pending lock is held, so onTouch on
                                    // another thread waits until this pass ends.
                                    TouchTracker.this.sendEvent(pendingEvent);
                                    itr.remove();
                                }
                            }

                            reschedule = TouchTracker.this.pending.isEmpty() == false;
                        }

                        // Reschedule
                        if (reschedule) {
                            // Called after the lock is released; schedule() locks pending again
                            // for its empty check.
                            TouchTracker.this.schedule();
                        }

                    } catch (Throwable e) {
                        Logger.error(NativeBridge.spu(""), e);
                        ErrorReportingHelper.report(NativeBridge.spu(""), e);
                    }
                }
            }, this.settings.cacheDuration);
        }
    }

    public final boolean hasNotTouched() {
        return this.touchTime == null;
    }

    // Implements View.OnTouchListener

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        try {
            // Write all pending events with this as duration
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Overwritten on every press, so it holds the latest touch.
                this.touchTime = System.currentTimeMillis();

                synchronized (this.pending) {
                    for (PendingEvent pendingEvent : this.pending) {
                        // Each event gets its own age, replacing any earlier duration; for
                        // example, an event created at 1000 and touched at 4500 gets 3500.
                        pendingEvent.duration = System.currentTimeMillis() - pendingEvent.createdAt;
                    }
                }
            }

        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }

        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PendingEvent
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final class PendingEvent {

        /**
         * Set when the event is constructed; the runnable measures age from it, and onTouch uses
         * it to derive duration.
         */
        public long createdAt = System.currentTimeMillis();
        public String label;
        public long value;
        public Long duration;
    }

}
