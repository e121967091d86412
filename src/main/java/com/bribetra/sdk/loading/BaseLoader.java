/*
 * Adapts an ad network's load callbacks to a Mediator. A failure report is mapped onto the entry's
 * AdState, and the entry is then passed to a LoadListener, either posted to the Android main
 * looper or called on the current thread. Subclasses supply the success path.
 */
package com.bribetra.sdk.loading;

import android.os.Handler;
import android.os.Looper;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.waterfall.WaterfallEntry;
import com.bribetra.sdk.util.Logger;

public abstract class BaseLoader implements MediationListener {

	/**
	 * When true, deliver posts the listener call to the main looper instead of calling it inline.
	 */
	private boolean mainThread;
	private Mediator manager;
	LoadListener listener = null;
	protected WaterfallEntry entry;

	public BaseLoader(Mediator manager, WaterfallEntry entry, LoadListener listener, boolean mainThread) {
		this.manager = manager;
		this.entry = entry;
		this.listener = listener;
		this.mainThread = mainThread;
	}

	public final void deliver(final WaterfallEntry entry) {
		if (this.mainThread) {
			new Handler(Looper.getMainLooper()).post(
				new Runnable() {
					@Override
					public final void run() {
						// A throwable from the posted listener is logged and not rethrown; the
						// inline call below lets it propagate to the caller.
						try {
							listener.onLoaded(entry);
						} catch (Throwable err) {
							Logger.error(NativeBridge.decode(""), err);
						}
					}
				}
			);
		} else {
			listener.onLoaded(entry);
		}
	}

	@Override
	public final void onAdLoadFailed(AdError err) {
		// While paused, or once the entry has no ad, a failure neither changes state nor reaches
		// the listener.
		if (this.entry.ad == null || this.manager.isPaused()) {
			return;
		}

		AdState state = this.manager.getState(this.entry);
		// NETWORK, UNKNOWN and INTEGRATION all end in ERROR, and only the last two log the source
		// network and message; NO_FILL gets its own state.
		switch (err.type) {
			case NETWORK:
				state.setState(LoadState.ERROR);
				break;
			case UNKNOWN:
				// fall through
			case INTEGRATION:
				if (err.source != null) {
					StringBuilder sb = new StringBuilder(NativeBridge.decode(""));
					sb.append(err.source.getNetworkName());
					sb.append(NativeBridge.decode(""));
					sb.append(err.type.label);
					sb.append(NativeBridge.decode(""));
					sb.append(err.getMessage());
					Logger.error(sb.toString());
				}
				state.setState(LoadState.ERROR);
				break;
			case NO_FILL:
				state.setState(LoadState.NO_FILL);
				break;
		}

		// The entry is delivered for every error type, and the listener re-reads the state set
		// above.
		this.deliver(this.entry);
	}


	public interface LoadListener {
		public void onLoaded(WaterfallEntry req);
	}
}
