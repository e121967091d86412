/*
 * Tracks connectivity by listening for two broadcast actions and tells a StateListener only when
 * the connected state flips. The starting state comes from DeviceUtils.isNetworkConnected at
 * construction, and each intent sets it true when its action equals one specific name and false
 * otherwise. registerReceivers and unregisterReceivers check the registered flag, so repeated
 * calls have no effect, and errors in onReceive are reported with the stored category and request
 * rather than thrown.
 */
package com.bribetra.sdk.util.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.DeviceUtils;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.model.waterfall.AdRequest;

public final class StateReceiver extends BroadcastReceiver {
    public Context context = null;
    private AdFormat errorCategory = null;
    private AdRequest errorDetails = null;
    private boolean registered = false;
    private boolean connected = false;
    public StateReceiver.StateListener stateListener = null;

    public StateReceiver(
            Context context,
            AdFormat errorCategory,
            AdRequest errorDetails
    ) {
        this.context = context;
        this.errorCategory = errorCategory;
        this.errorDetails = errorDetails;

        // Seeding from the current state means a first broadcast that matches it raises no
        // callback.
        this.connected = DeviceUtils.isNetworkConnected(this.context);
    }

    public final void registerReceivers() {
        if (!this.registered) {
            // The same receiver is registered under two filters; the single unregisterReceiver
            // call later removes both.
            this.context.registerReceiver(
                    this,
                    new IntentFilter(NativeBridge.spu(""))
            );
            this.context.registerReceiver(
                    this,
                    new IntentFilter(NativeBridge.spu(""))
            );
            this.registered = true;
        }
    }

    public final void unregisterReceivers() {
        if (this.registered) {
            try {
                this.context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // Only the expected failure is swallowed; anything else is rethrown.
                if (e.getMessage() == null || !e.getMessage().startsWith(NativeBridge.spu(""))) {
                    throw e;
                }
            }

            // The flag is cleared even when the swallowed exception means the receiver was not
            // registered, so a later registerReceivers registers again.
            this.registered = false;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Any action other than the one compared here counts as disconnected: after connected
            // was true, a broadcast of the other action sets it false and calls
            // onStateChanged(false).
            boolean connected = NativeBridge.spu("").equals(intent.getAction());
            if (this.connected != connected) {
                this.connected = connected;

                // The listener can be null or attached later; state is updated either way, so a
                // listener set afterwards hears only later changes.
                if (this.stateListener != null) {
                    this.stateListener.onStateChanged(connected);
                }
            }
        } catch (Throwable e) {
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    this.errorCategory,
                    this.errorDetails,
                    e
            );
        }
    }

    public interface StateListener {
        void onStateChanged(boolean connected);
    }
}
