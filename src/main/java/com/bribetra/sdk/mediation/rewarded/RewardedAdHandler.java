/*
 * Singleton rewarded-ad listener that forwards fetch and error events to the app's
 * BribeTraRewardedEventListener through ListenerNotifier. The public listener field is the only
 * target, and isAvailable reports whether it has been set. The package-private rewarded and hidden
 * flags have no logic in this class. RewardedManager clears and sets them to decide when
 * onAdCompleted is sent.
 */
package com.bribetra.sdk.mediation.rewarded;

import app.loader.NativeBridge;

import com.bribetra.sdk.BribeTraRewardedEventListener;
import com.bribetra.sdk.ad.request.AdListener;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.callback.ListenerCallback;

public class RewardedAdHandler implements AdListener {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile RewardedAdHandler instance = null;
    public BribeTraRewardedEventListener listener = null;
    boolean rewarded = false;
    boolean hidden = false;

    public static RewardedAdHandler getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the first check from each creating an instance.
        if (RewardedAdHandler.instance == null) {
            synchronized (RewardedAdHandler.class) {
                if (RewardedAdHandler.instance == null) {
                    RewardedAdHandler.instance = new RewardedAdHandler();
                }
            }
        }
        return RewardedAdHandler.instance;
    }

    public final void notifyError(final AdError error) {
        new StringBuilder(NativeBridge.decode("")).append(error.message);
        // The app gets only the error's message through onError. onFetchFailed routes here as
        // well, so fetch failures and this call reach the listener the same way.
        ListenerNotifier.dispatch(this.listener, new ListenerCallback() {
            @Override
            public final void invoke(Object listener) {
                ((BribeTraRewardedEventListener) listener).onError(error.message);
            }
        });
    }

    @Override
    public final void notifyFetched(boolean isLazy) {
        ListenerNotifier.dispatch(this.listener, new ListenerCallback() {
            @Override
            public final void invoke(Object listener) {
                ((BribeTraRewardedEventListener) listener).onAdFetched();
            }
        });
    }

    @Override
    public final void onFetchFailed(boolean isLazy, AdError error) {
        // Fetch failures are reported exactly like other errors, and isLazy is ignored.
        this.notifyError(error);
    }

    @Override
    public final boolean isAvailable() {
        // True once an app listener has been set, whether or not an ad is loaded.
        return this.listener != null;
    }

    @Override
    public final void onShowFailed(boolean isForegrounded, final AdError error) {
        (new Object[1])[0] = error.message;
        // Show failures use the same onError callback as fetch errors, so the app cannot tell the
        // two apart, and isForegrounded is ignored.
        ListenerNotifier.dispatch(this.listener, new ListenerCallback() {
            @Override
            public final void invoke(Object listener) {
                ((BribeTraRewardedEventListener) listener).onError(error.message);
            }
        });
    }
}
