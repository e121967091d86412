/*
 * Paces loading per network and consults a shared Limiter. getCandidates walks the waterfall in
 * order and admits at most one in-flight entry per network and at most getAllowedCount in total;
 * it stops admitting once reachedLimit reports that enough is loaded. loadAd marks an entry
 * LOADING, attaches a LoadAttempt, starts the adapter and arms a Loader timeout. A success that is
 * not yet ready is parked in pendingLoads until processPendingLoads resolves it to LOADED or
 * UNAVAILABLE. An UNAVAILABLE entry excludes the later entries of its network from counting and
 * loading.
 */
package com.bribetra.sdk.loading;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.SdkException;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PacedLoadManager extends LoadManager<AdState> {

	/**
	 * Filled by LoadAttempt.onAdLoaded and drained by processPendingLoads.
	 */
	List<PendingLoad> pendingLoads;
	private Limiter limiter;
	/**
	 * Only the constructor sets this, so results are delivered on the main looper.
	 */
	private boolean mainThread;
	/**
	 * Delay given to each PendingLoad; processPendingLoads resolves a load once this much time has
	 * passed since its recorded time.
	 */
	long delayMillis;

	public PacedLoadManager(Waterfall waterfall, Loader loader, ContextProvider contextProvider, Limiter limiter, int initialCount, int maxCount, long intervalMillis) {
		this(waterfall, loader, contextProvider, limiter, initialCount, maxCount, intervalMillis, (byte) 0);
	}

	private PacedLoadManager(Waterfall waterfall, Loader loader, ContextProvider contextProvider, Limiter limiter, int initialCount, int maxCount, long intervalMillis, byte paceLevel) {
		super(waterfall, loader, contextProvider, initialCount, maxCount, intervalMillis);
		this.pendingLoads = new ArrayList<>();
		this.mainThread = true;
		this.delayMillis = 3000L;
		this.limiter = limiter;
	}

	/**
	 * Enough is loaded when at least one counted entry is allowed by its network config, or when
	 * two entries count either way. Examples: (0,1) is false, (1,1) is true and (0,2) is true.
	 */
	private static boolean reachedLimit(int weighted, int total) {
		return weighted > 0 || total > 1;
	}

	@Override
	protected final AdState createState(WaterfallEntry entry) {
		return new AdState(entry);
	}

	@Override
	final void loadAd(WaterfallEntry entry) {
		// A limiter refusal leaves the state unchanged, so the entry can be picked again on a
		// later update.
		if (!this.limiter.canLoad(this.waterfall.format, entry)) {
			return;
		}
		AdState state = super.getState(entry);
		// The state is set before the adapter is touched, so any callback raised during load()
		// finds the entry LOADING.
		state.setState(LoadState.LOADING);
		try {
			LoadAttempt attempt = new LoadAttempt(this, entry, loadCallback, mainThread);
			entry.ad.setMediationListener(attempt);
			this.initAdapter(entry);
			entry.ad.load();
		} catch (SdkException err) {
			Logger.error(NativeBridge.decode(""), entry.networkName, err);
			state.setState(LoadState.ERROR);
		} catch (Throwable err) {
			Logger.error(NativeBridge.decode(""), entry.networkName, err);
			ErrorReportingHelper.report(NativeBridge.decode(""), entry.networkName, this.waterfall.format, err);
			state.setState(LoadState.ERROR);
		}
		// The timeout is armed only if the state is still LOADING; a callback during load() that
		// already moved the state skips it.
		if (state.getState() == LoadState.LOADING) {
			this.loader.load(entry, entry.networkConfig.getTimeout(this.waterfall.format));
		}
		this.notifyAdLoading(entry);
		// ERROR goes through setState so that the limiter records it and update can move on;
		// LOADING waits for a callback or a timeout.
		if (state.getState() == LoadState.ERROR) {
			this.setState(entry, state.getState());
		}
	}

	@Override
	protected final void applyStateRules(WaterfallEntry entry, LoadState state) {
		super.applyStateRules(entry, state);
		if (state == LoadState.ERROR || state == LoadState.NO_FILL) {
			this.limiter.record(this.waterfall.format, entry.networkName);
		}
	}

	@Override
	final boolean hasEnoughLoaded() {
		int weightSum = 0;
		int totalSum = 0;
		int activeCount = 0;
		int failedCount = 0;
		List<String> protectedNetworks = new ArrayList<>();
		for (WaterfallEntry entry : this.getAds()) {
			if (PacedLoadManager.reachedLimit(weightSum, totalSum)) {
				break;
			}
			AdState state = super.getState(entry);
			if (state.getState() == LoadState.UNAVAILABLE) {
				protectedNetworks.add(entry.networkName);
			}
			if (state.isFailed() && !protectedNetworks.contains(entry.networkName)) {
				++failedCount;
			}
			if (state.isPending()) {
				++activeCount;
			}
			if (!state.isActive()) {
				continue;
			}
			if (entry.networkConfig.isAllowed(this.waterfall.format)) {
				++weightSum;
			}
			++totalSum;
		}
		if (failedCount > 0) {
			
			return false;
		}
		if (failedCount == 0 && activeCount == 0 && totalSum > 0) {
			
			return true;
		}
		return PacedLoadManager.reachedLimit(weightSum, totalSum);
	}

	// Moves entries between WAITING and LIMITED depending on what the limiter allows.
	@Override
	public final void prepare() {
		for (WaterfallEntry entry : this.getAds()) {
			AdNetworkProvider provider = entry.ad.getProvider();
			// Entries without a provider, or whose provider supports banners, are not paced.
			if (provider == null || provider.isBannerSupported()) {
				continue;
			}
			AdState state = super.getState(entry);
			boolean heldBack = this.limiter.isHeldBack(this.waterfall.format, entry);
			// A LIMITED entry that the limiter no longer holds back returns to WAITING.
			if (state.getState() == LoadState.LIMITED && !heldBack) {
				state.setState(LoadState.WAITING);
				this.setState(entry, state.getState());
				continue;
			}
			if (state.getState() != LoadState.WAITING || !heldBack) {
				continue;
			}
			// Registers this manager under the lock of the limiter's shared collection, and pause
			// removes it again.
			synchronized (this.limiter.waitingManagers) {
				this.limiter.waitingManagers.add(this);
			}
			state.setState(LoadState.LIMITED);
			this.setState(entry, state.getState());
		}
	}

	@Override
	protected final List<WaterfallEntry> getCandidates() {
		int limitSum = 0;
		int totalSum = 0;
		int activeCount = 0;
		List<WaterfallEntry> candidates = new ArrayList<>(this.getAds());
		List<String> activeNetworks = new ArrayList<>();
		List<String> failedNetworks = new ArrayList<>();
		List<String> protectedNetworks = new ArrayList<>();
		int allowedCount = super.getAllowedCount();
		for (Iterator<WaterfallEntry> iterator = candidates.iterator(); iterator.hasNext();) {
			WaterfallEntry entry = iterator.next();
			AdState state = super.getState(entry);
			if (activeNetworks.contains(entry.networkName) || failedNetworks.contains(entry.networkName)) {
				iterator.remove();
				continue;
			}
			if (entry.networkConfig.matchesTags(this.waterfall.format, activeNetworks)) {
				iterator.remove();
				continue;
			}
			if (protectedNetworks.contains(entry.networkName)) {
				iterator.remove();
				continue;
			}
			// This check follows the network exclusions, and once loaded entries reach the limit
			// every later entry is dropped.
			if (PacedLoadManager.reachedLimit(limitSum, totalSum)) {
				iterator.remove();
				continue;
			}
			if (state.getState() == LoadState.LOADED) {
				if (entry.networkConfig.isAllowed(this.waterfall.format))
					++limitSum;
				++totalSum;
				iterator.remove();
				continue;
			}
			if (state.getState() == LoadState.UNAVAILABLE) {
				protectedNetworks.add(entry.networkName);
				iterator.remove();
				continue;
			}
			if (state.isPending()) {
				++activeCount;
				activeNetworks.add(entry.networkName);
				iterator.remove();
				continue;
			}
			if (state.getState().terminal) {
				if (state.getState() == LoadState.TIMEOUT)
					failedNetworks.add(entry.networkName);
				iterator.remove();
				continue;
			}
			// New entries are admitted only while active ones, pending or already admitted in this
			// pass, stay below the allowed count.
			if (activeCount >= allowedCount) {
				iterator.remove();
				continue;
			}
			++activeCount;
			activeNetworks.add(entry.networkName);
		}
		return candidates;
	}

	@Override
	protected boolean isDone() {
		if (super.allTerminal()) {
			return true;
		}
		return false;
	}

	@Override
	public final void pause() {
		super.pause();
		synchronized (this.limiter.waitingManagers) {
			this.limiter.waitingManagers.remove(this);
		}
	}

	// Resolves the pending loads that are outside their delay window.
	@Override
	public final synchronized void processPendingLoads() {
		if (this.pendingLoads.isEmpty() || this.paused) {
			return;
		}
		Iterator<PendingLoad> iterator = this.pendingLoads.iterator();
		while (iterator.hasNext()) {
			PendingLoad pending = iterator.next();
			long now = System.currentTimeMillis();

			// A load is resolved when the clock is before its recorded time or its delay has run
			// out. Example: time 1000 and delay 3000 wait while the clock is at 1000 to 3999, then
			// resolve at 4000.
			if (now < pending.time || pending.time + pending.delay <= now) {
				WaterfallEntry entry = pending.entry;
				AdState state = super.getState(entry);
				// Readiness is checked once at resolution; a load that is not ready becomes
				// UNAVAILABLE, which also excludes the later entries of its network.
				boolean ready = pending.isReady();
				if (ready) {
					state.setState(LoadState.LOADED);
				} else {
					state.setState(LoadState.UNAVAILABLE);
					this.notifyAdLoading(entry);
				}
				this.setState(entry, state.getState());
				iterator.remove();
			}
		}
	}

	@Override
	public final boolean hasLoadedAd() {
		int weightSum = 0;
		int totalSum = 0;
		List<String> protectedNetworks = new ArrayList<>();
		for (WaterfallEntry entry : this.getAds()) {
			AdState state = super.getState(entry);
			if (state.getState() == LoadState.UNAVAILABLE) {
				protectedNetworks.add(entry.networkName);
			}
			if (protectedNetworks.contains(entry.networkName)) {
				continue;
			}
			if (state.isActive()) {
				if (entry.networkConfig.isAllowed(this.waterfall.format)) {
					++weightSum;
				}
				++totalSum;
				if (PacedLoadManager.reachedLimit(weightSum, totalSum)) {
					return true;
				}
				continue;
			}
			if (state.getState() == LoadState.LIMITED) {
				continue;
			}
			if (state.getState().terminal) {
				continue;
			}
			return false;
		}
		if (totalSum > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Listens to one adapter load: failures use BaseLoader's mapping and success is handled here.
	 */
	private final class LoadAttempt extends BaseLoader {

		public LoadAttempt(Mediator manager, WaterfallEntry entry, LoadListener listener, boolean mainThread) {
			super(manager, entry, listener, mainThread);
		}

		@Override
		public final void onAdLoaded() {
			if (this.entry.ad == null || PacedLoadManager.this.isPaused()) {
				return;
			}
			// The timeout is cleared first, so the Loader can't mark a successful entry TIMEOUT.
			PacedLoadManager.this.loader.reset(this.entry);
			PendingLoad pending = new PendingLoad(this.entry, PacedLoadManager.this.delayMillis);
			// A load that isn't ready yet waits for processPendingLoads. A ready one is marked
			// LOADED and delivered at once through loadCallback into setState.
			if (!pending.isReady()) {
				PacedLoadManager.this.pendingLoads.add(pending);
			} else {
				AdState state = PacedLoadManager.this.getState(this.entry);
				state.setState(LoadState.LOADED);
				this.deliver(this.entry);
			}
		}
	}
}
