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

	private Map<WaterfallEntry, T> states;
	protected boolean paused;
	protected Waterfall waterfall;
	protected Loader loader;
	private ContextProvider contextProvider;
	private ManagerListener listener;
	private long startTime;
	private int initialCount;
	private int maxCount;
	private long intervalMillis;
	private boolean succeeded;
	private boolean failed;

	public LoadManager(Waterfall r, Loader manager, ContextProvider c, int i, int m, long n) {
		this.states = new HashMap<>();
		this.succeeded = false;
		this.failed = false;
		this.loader = manager;
		this.startTime = System.currentTimeMillis();
		this.waterfall = r;
		this.contextProvider = c;
		this.initialCount = i;
		this.maxCount = m;
		this.intervalMillis = n;
		this.loader.setMediator(this);
		this.loader.setCallback(this.failCallback);
	}

	protected final BaseLoader.LoadListener loadCallback = new BaseLoader.LoadListener() {
		@Override
		public final void onLoaded(WaterfallEntry r) {
			AdState s = LoadManager.this.getState(r);
			LoadManager.this.setState(r, s.getState());
		}
	};

	protected final Loader.Callback failCallback = new Loader.Callback() {
		@Override
		public final void onLoadFailed(WaterfallEntry r) {
			AdState s = LoadManager.this.getState(r);
			s.setState(LoadState.TIMEOUT);
			LoadManager.this.setState(r, s.getState());
		}
	};

	final void setState(WaterfallEntry r, LoadState s) {
		this.loader.reset(r);
		this.applyStateRules(r, s);
		if (!this.isPaused() && this.listener != null) {
			this.listener.onStateChanged(r, this.getState(r).getState());
			if (this.hasLoadedAd()) {
				this.notifyLoaded();
			} else if (this.isDone()) {
				this.notifyFailed();
			}
		}
		this.update();
	}

	protected abstract T createState(WaterfallEntry r);
	abstract boolean canLoadMore();
	public void prepare() {}
	abstract void loadAd(WaterfallEntry r);
	protected abstract List<WaterfallEntry> getCandidates();

	protected void applyStateRules(WaterfallEntry r, LoadState n) {
		if (n == LoadState.TIMEOUT) {
			this.swapStates(r, LoadState.WAITING, LoadState.BLOCKED);
		} else if (n != LoadState.BLOCKED) {
			this.swapStates(r, LoadState.BLOCKED, LoadState.WAITING);
		}
	}

	@Override
	public synchronized T getState(WaterfallEntry r) {
		T st = this.states.get(r);
		if (st == null) {
			st = this.createState(r);
			this.states.put(r, st);
		} 
		return st;
	}

	@Override
	public WaterfallEntry findByState(LoadState s) {
		for (WaterfallEntry r : this.getAds()) {
			T state = this.getState(r);
			if (state.getState() == s) {
				return r;
			}
		}
		return null;
	}

	@Override
	public synchronized void update() {
		if (this.getAds().isEmpty()) {
			this.notifyFailed();
			return;
		}
		if (this.isPaused() || this.canLoadMore()) {
			return;
		}
		if (!this.loader.isActive()) {
			this.loader.start();
		}
		this.prepare();
		for (WaterfallEntry r : this.getCandidates()) {
			this.loadAd(r);
		}
	}

	@Override
	public boolean isLoading() {
		for (WaterfallEntry r : this.getAds()) {
			T s = this.getState(r);
			if (s.isPending() || s.isFailed()) {
				return false;
			}
			if (!s.isActive()) {
				continue;
			}
			boolean loaded = false;
			try {
				loaded = r.config.isReady();
			} catch (Throwable err) {
				Logger.error(new StringBuilder(NativeBridge.decode("")).append(r.networkName).append(NativeBridge.decode("")).toString(), err);
				ErrorReportingHelper.report(NativeBridge.decode(""), err);
			}
			return !loaded;
		}
		return false;
	}

	final boolean allAdsFinished() {
		List<String> protectedNetworks = new ArrayList<>();
		for (WaterfallEntry ad : this.getAds()) {
			T state = this.getState(ad);
			if (protectedNetworks.contains(ad.networkName)) {
				continue;
			}
			if (state.getState() == LoadState.UNAVAILABLE) {
				protectedNetworks.add(ad.networkName);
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
	public boolean allSucceeded() {
		List<String> protectedNetworks = new ArrayList<>();
		for (WaterfallEntry ad : this.getAds()) {
			T state = this.getState(ad);
			if (!protectedNetworks.contains(ad.networkName)) {
				if (state.getState() == LoadState.UNAVAILABLE) {
					protectedNetworks.add(ad.networkName);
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

	protected final void notifyAdLoading(WaterfallEntry r) {
		if (this.listener != null) {
			this.listener.onAdLoading(this.waterfall, r);
		}
	}

	protected final void notifyAdLoaded(WaterfallEntry r) {
		if (this.listener != null) {
			this.listener.onAdLoaded(r);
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
		if (this.hasLoadedAd() || this.canLoadMore()) {
			this.notifyLoaded();
		}
		if (this.isDone()) {
			this.notifyFailed();
		}
		this.update();
	}

	@Override
	public void setListener(ManagerListener l) {
		this.listener = l;
	}

	protected final void initAdapter(WaterfallEntry r) {
		AdNetworkProvider provider;
		if (this.contextProvider != null) {
			Context ctx = this.contextProvider.getContext();
			if (ctx != null && (provider = r.config.getProvider()) != null) {
				provider.initialize(ctx);
			}
		}
	}

	@Override
	public int getAllowedCount() {
		long now = System.currentTimeMillis();
		int n = (int) ((now - this.startTime) / this.intervalMillis);
		if (n < 0) {
			n = 0;
		}
		int total = this.initialCount + n;
		return (total <= this.maxCount) ? total : this.maxCount;
	}

	@Override
	public Map<String, AdState> getStatesByNetwork() {
		HashMap<String, AdState> states = new HashMap<>();
		for (WaterfallEntry r : this.getAds()) {
			T s = this.getState(r);
			AdState master = states.get(r.networkName);
			if (master != null) {
				LoadState masterPriority = master.getState();
				LoadState priority = s.getState();
				if (!(priority.rank > masterPriority.rank)) {
					continue;
				}
			}
			states.put(r.networkName, s);
		}
		return states;
	}

	// Moves the later entries of the same network from targetState to swapState.
	private void swapStates(WaterfallEntry r, LoadState targetState, LoadState swapState) {
		boolean matched = false;
		for (WaterfallEntry ad : this.waterfall.entries) {
			if (!matched) {
				matched = ad == r;
				continue;
			}
			if (!ad.networkName.equals(r.networkName)) {
				continue;
			}
			AdState s = this.getState(ad);
			if (s.getState() != targetState) {
				continue;
			}
			s.setState(swapState);
			this.setState(ad, s.getState());
		}
	}
}
