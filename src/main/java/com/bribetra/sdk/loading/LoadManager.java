/*
 * Drives the loading of one waterfall and keeps a lazily created AdState for each entry. Every
 * state change passes through setState, which clears the entry's Loader timeout, applies the
 * per-network rules, informs the ManagerListener and then calls update to start more loads. update
 * asks the subclass whether enough is loaded, then calls prepare and getCandidates, and calls
 * loadAd on each candidate. Timeouts arrive through failCallback and adapter results through
 * loadCallback. Overall success or failure is reported at most once until resume clears both
 * flags.
 */
package com.bribetra.sdk.loading;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class LoadManager<T extends AdState> implements Mediator {

	/**
	 * Filled on first lookup in getState, so every entry has exactly one state object.
	 */
	private Map<WaterfallEntry, T> states;
	protected boolean paused;
	protected Waterfall waterfall;
	protected Loader loader;
	private ContextProvider contextProvider;
	private ManagerListener listener;
	/**
	 * startTime, initialCount, maxCount and intervalMillis together feed getAllowedCount.
	 */
	private long startTime;
	private int initialCount;
	private int maxCount;
	private long intervalMillis;
	/**
	 * Latch flags: once either one is set, notifyLoaded and notifyFailed do nothing until resume
	 * clears them.
	 */
	private boolean succeeded;
	private boolean failed;

	public LoadManager(Waterfall waterfall, Loader loader, ContextProvider contextProvider, int initialCount, int maxCount, long intervalMillis) {
		this.states = new HashMap<>();
		this.succeeded = false;
		this.failed = false;
		this.loader = loader;
		this.startTime = System.currentTimeMillis();
		this.waterfall = waterfall;
		this.contextProvider = contextProvider;
		this.initialCount = initialCount;
		this.maxCount = maxCount;
		this.intervalMillis = intervalMillis;
		// The Loader calls back into this manager and reports its timeouts through failCallback.
		this.loader.setMediator(this);
		this.loader.setCallback(this.failCallback);
	}

	/**
	 * The BaseLoader has already set the state, so this callback only replays it through setState.
	 */
	protected final BaseLoader.LoadListener loadCallback = new BaseLoader.LoadListener() {
		@Override
		public final void onLoaded(WaterfallEntry entry) {
			AdState state = LoadManager.this.getState(entry);
			LoadManager.this.setState(entry, state.getState());
		}
	};

	/**
	 * A Loader timeout becomes TIMEOUT, and applyStateRules then blocks that network's later
	 * waiting entries.
	 */
	protected final Loader.Callback failCallback = new Loader.Callback() {
		@Override
		public final void onLoadFailed(WaterfallEntry entry) {
			AdState state = LoadManager.this.getState(entry);
			state.setState(LoadState.TIMEOUT);
			LoadManager.this.setState(entry, state.getState());
		}
	};

	final void setState(WaterfallEntry entry, LoadState state) {
		// The reset comes first, so the entry's timeout is cleared before the rules and listeners
		// run.
		this.loader.reset(entry);
		this.applyStateRules(entry, state);
		if (!this.isPaused() && this.listener != null) {
			this.listener.onStateChanged(entry, this.getState(entry).getState());
			// A loaded result takes precedence over done, and the latch lets only the first
			// outcome through.
			if (this.hasLoadedAd()) {
				this.notifyLoaded();
			} else if (this.isDone()) {
				this.notifyFailed();
			}
		}
		// Runs even while paused, but update then starts no loads.
		this.update();
	}

	protected abstract T createState(WaterfallEntry entry);
	abstract boolean hasEnoughLoaded();
	public void prepare() {}
	abstract void loadAd(WaterfallEntry entry);
	protected abstract List<WaterfallEntry> getCandidates();

	/**
	 * Example with entries A1, B1, A2 and A2 WAITING: A1 times out and A2 becomes BLOCKED; if A1
	 * is later set to NO_FILL, A2 becomes WAITING again.
	 */
	protected void applyStateRules(WaterfallEntry entry, LoadState state) {
		if (state == LoadState.TIMEOUT) {
			this.swapStates(entry, LoadState.WAITING, LoadState.BLOCKED);
		} else if (state != LoadState.BLOCKED) {
			this.swapStates(entry, LoadState.BLOCKED, LoadState.WAITING);
		}
	}

	@Override
	public synchronized T getState(WaterfallEntry entry) {
		T state = this.states.get(entry);
		if (state == null) {
			state = this.createState(entry);
			this.states.put(entry, state);
		} 
		return state;
	}

	@Override
	public WaterfallEntry findByState(LoadState wanted) {
		for (WaterfallEntry entry : this.getAds()) {
			T state = this.getState(entry);
			if (state.getState() == wanted) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public synchronized void update() {
		// An empty waterfall reports failure at once, even while paused.
		if (this.getAds().isEmpty()) {
			this.notifyFailed();
			return;
		}
		if (this.isPaused() || this.hasEnoughLoaded()) {
			return;
		}
		// The Loader is started only when it is inactive, so repeated updates don't restart it.
		if (!this.loader.isActive()) {
			this.loader.start();
		}
		this.prepare();
		for (WaterfallEntry entry : this.getCandidates()) {
			this.loadAd(entry);
		}
	}

	@Override
	public boolean isLoading() {
		for (WaterfallEntry entry : this.getAds()) {
			T state = this.getState(entry);
			if (state.isPending() || state.isFailed()) {
				return false;
			}
			if (!state.isActive()) {
				continue;
			}
			boolean loaded = false;
			try {
				loaded = entry.ad.isReady();
			} catch (Throwable err) {
				Logger.error(new StringBuilder(NativeBridge.decode("")).append(entry.networkName).append(NativeBridge.decode("")).toString(), err);
				ErrorReportingHelper.report(NativeBridge.decode(""), err);
			}
			return !loaded;
		}
		return false;
	}

	/**
	 * Returns true only if every entry is terminal and none is TIMEOUT. Entries after an
	 * UNAVAILABLE entry of the same network are skipped, but the UNAVAILABLE entry itself is still
	 * checked.
	 */
	final boolean allAdsFinished() {
		List<String> protectedNetworks = new ArrayList<>();
		for (WaterfallEntry entry : this.getAds()) {
			T state = this.getState(entry);
			if (protectedNetworks.contains(entry.networkName)) {
				continue;
			}
			if (state.getState() == LoadState.UNAVAILABLE) {
				protectedNetworks.add(entry.networkName);
			}
			if (!state.getState().terminal) {
				return false;
			}
			if (state.getState() == LoadState.TIMEOUT) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean allTerminal() {
		List<String> protectedNetworks = new ArrayList<>();
		for (WaterfallEntry entry : this.getAds()) {
			T state = this.getState(entry);
			if (!protectedNetworks.contains(entry.networkName)) {
				if (state.getState() == LoadState.UNAVAILABLE) {
					protectedNetworks.add(entry.networkName);
				}
				if (!state.getState().terminal) {
					return false;
				}
			}
		}
		return true;
	}

	protected boolean isDone() {
		return this.allAdsFinished();
	}

	protected final void notifyAdLoading(WaterfallEntry entry) {
		if (this.listener != null) {
			this.listener.onAdLoading(this.waterfall, entry);
		}
	}

	protected final void notifyAdLoaded(WaterfallEntry entry) {
		if (this.listener != null) {
			this.listener.onAdLoaded(entry);
		}
	}

	private void notifyLoaded() {
		if (this.succeeded || this.failed) {
			return;
		}
		this.succeeded = true;
		if (this.listener != null) {
			this.listener.onLoaded(this.waterfall);
		}
	}

	private void notifyFailed() {
		if (this.succeeded || this.failed) {
			return;
		}
		this.failed = true;
		if (this.listener != null) {
			this.listener.onFailed(this.waterfall);
		}
	}

	protected List<WaterfallEntry> getAds() {
		return this.waterfall.entries;
	}

	@Override
	public void pause() {
		this.paused = true;
		this.loader.stop();
	}

	@Override
	public boolean isPaused() {
		return this.paused;
	}

	@Override
	public synchronized void resume() {
		this.paused = false;
		this.succeeded = false;
		this.failed = false;
		if (this.hasLoadedAd() || this.hasEnoughLoaded()) {
			this.notifyLoaded();
		}
		if (this.isDone()) {
			this.notifyFailed();
		}
		this.update();
	}

	@Override
	public void setListener(ManagerListener listener) {
		this.listener = listener;
	}

	/**
	 * Initializes the entry's network provider with the current context, and skips this when there
	 * is no context provider, context or provider.
	 */
	protected final void initAdapter(WaterfallEntry entry) {
		AdNetworkProvider provider;
		if (this.contextProvider != null) {
			Context ctx = this.contextProvider.getContext();
			if (ctx != null && (provider = entry.ad.getProvider()) != null) {
				provider.initialize(ctx);
			}
		}
	}

	@Override
	public int getAllowedCount() {
		long now = System.currentTimeMillis();
		int intervals = (int) ((now - this.startTime) / this.intervalMillis);
		if (intervals < 0) {
			intervals = 0;
		}
		int total = this.initialCount + intervals;
		return (total <= this.maxCount) ? total : this.maxCount;
	}

	@Override
	public Map<String, AdState> getStatesByNetwork() {
		HashMap<String, AdState> states = new HashMap<>();
		for (WaterfallEntry entry : this.getAds()) {
			T state = this.getState(entry);
			AdState master = states.get(entry.networkName);
			if (master != null) {
				LoadState masterPriority = master.getState();
				LoadState priority = state.getState();
				if (!(priority.rank > masterPriority.rank)) {
					continue;
				}
			}
			states.put(entry.networkName, state);
		}
		return states;
	}

	// Moves the later entries of the same network from targetState to swapState.
	private void swapStates(WaterfallEntry entry, LoadState targetState, LoadState swapState) {
		boolean matched = false;
		for (WaterfallEntry other : this.waterfall.entries) {
			// Entries up to and including the given one, matched by identity, are passed over, so
			// only later entries change.
			if (!matched) {
				matched = other == entry;
				continue;
			}
			if (!other.networkName.equals(entry.networkName)) {
				continue;
			}
			AdState state = this.getState(other);
			if (state.getState() != targetState) {
				continue;
			}
			state.setState(swapState);
			// Each swap goes through setState, which re-enters applyStateRules and update for that
			// entry.
			this.setState(other, state.getState());
		}
	}
}
