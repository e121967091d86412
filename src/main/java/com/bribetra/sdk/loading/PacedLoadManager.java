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

	List<PendingLoad> pendingLoads;
	private Limiter limiter;
	private boolean enabled;
	long delayMillis;

	public PacedLoadManager(Waterfall r, Loader manager, ContextProvider cProv, Limiter l, int i, int m, long y) {
		this(r, manager, cProv, l, i, m, y, (byte) 0);
	}

	private PacedLoadManager(Waterfall r, Loader manager, ContextProvider c, Limiter l, int n, int r2, long l2, byte paceLevel) {
		super(r, manager, c, n, r2, l2);
		this.pendingLoads = new ArrayList<>();
		this.enabled = true;
		this.delayMillis = 3000L;
		this.limiter = l;
	}

	private static boolean reachedLimit(int n, int n2) {
		return n > 0 || n2 > 1;
	}

	@Override
	protected final AdState createState(WaterfallEntry r) {
		return new AdState(r);
	}

	@Override
	final void loadAd(WaterfallEntry r) {
		if (!this.limiter.canLoad(this.waterfall.format, r)) {
			return;
		}
		AdState s = super.getState(r);
		s.setState(LoadState.LOADING);
		try {
			LoadAttempt l = new LoadAttempt(this, r, loadCallback, enabled);
			r.config.setMediationListener(l);
			this.initAdapter(r);
			r.config.load();
		} catch (SdkException err) {
			Logger.error(NativeBridge.decode(""), r.networkName, err);
			s.setState(LoadState.ERROR);
		} catch (Throwable err) {
			Logger.error(NativeBridge.decode(""), r.networkName, err);
			ErrorReportingHelper.report(NativeBridge.decode(""), r.networkName, this.waterfall.format, err);
			s.setState(LoadState.ERROR);
		}
		if (s.getState() == LoadState.LOADING) {
			this.loader.load(r, r.adapter.getTimeout(this.waterfall.format));
		}
		this.notifyAdLoading(r);
		if (s.getState() == LoadState.ERROR) {
			this.setState(r, s.getState());
		}
	}

	@Override
	protected final void applyStateRules(WaterfallEntry r, LoadState n) {
		super.applyStateRules(r, n);
		if (n == LoadState.ERROR || n == LoadState.NO_FILL) {
			this.limiter.record(this.waterfall.format, r.networkName);
		}
	}

	@Override
	final boolean canLoadMore() {
		int weightSum = 0;
		int totalSum = 0;
		int mActiveCount = 0;
		int n2 = 0;
		List<String> protectedNetworks = new ArrayList<>();
		for (WaterfallEntry ad : this.getAds()) {
			if (PacedLoadManager.reachedLimit(weightSum, totalSum)) {
				break;
			}
			AdState state = super.getState(ad);
			if (state.getState() == LoadState.UNAVAILABLE) {
				protectedNetworks.add(ad.networkName);
			}
			if (state.isFailed() && !protectedNetworks.contains(ad.networkName)) {
				++n2;
			}
			if (state.isPending()) {
				++mActiveCount;
			}
			if (!state.isActive()) {
				continue;
			}
			if (ad.adapter.isAllowed(this.waterfall.format)) {
				++weightSum;
			}
			++totalSum;
		}
		if (n2 > 0) {
			
			return false;
		}
		if (n2 == 0 && mActiveCount == 0 && totalSum > 0) {
			
			return true;
		}
		return PacedLoadManager.reachedLimit(weightSum, totalSum);
	}

	// Moves entries between WAITING and LIMITED depending on what the limiter allows.
	@Override
	public final void prepare() {
		for (WaterfallEntry ad : this.getAds()) {
			AdNetworkProvider provider = ad.config.getProvider();
			if (provider == null || provider.isBannerSupported()) {
				continue;
			}
			AdState state = super.getState(ad);
			boolean heldBack = this.limiter.isHeldBack(this.waterfall.format, ad);
			if (state.getState() == LoadState.LIMITED && !heldBack) {
				state.setState(LoadState.WAITING);
				this.setState(ad, state.getState());
				continue;
			}
			if (state.getState() != LoadState.WAITING || !heldBack) {
				continue;
			}
			synchronized (this.limiter.waitingManagers) {
				this.limiter.waitingManagers.add(this);
			}
			state.setState(LoadState.LIMITED);
			this.setState(ad, state.getState());
		}
	}

	@Override
	protected final List<WaterfallEntry> getCandidates() {
		int limitSum = 0;
		int totalSum = 0;
		int mActiveCount = 0;
		List<WaterfallEntry> candidates = new ArrayList<>(this.getAds());
		List<String> activeNetworks = new ArrayList<>();
		List<String> failedNetworks = new ArrayList<>();
		List<String> protectedNetworks = new ArrayList<>();
		int n = super.getAllowedCount();
		for (Iterator<WaterfallEntry> iterator = candidates.iterator(); iterator.hasNext();) {
			WaterfallEntry ad = iterator.next();
			AdState state = super.getState(ad);
			if (activeNetworks.contains(ad.networkName) || failedNetworks.contains(ad.networkName)) {
				iterator.remove();
				continue;
			}
			if (ad.adapter.matchesTags(this.waterfall.format, activeNetworks)) {
				iterator.remove();
				continue;
			}
			if (protectedNetworks.contains(ad.networkName)) {
				iterator.remove();
				continue;
			}
			if (PacedLoadManager.reachedLimit(limitSum, totalSum)) {
				iterator.remove();
				continue;
			}
			if (state.getState() == LoadState.LOADED) {
				if (ad.adapter.isAllowed(this.waterfall.format))
					++limitSum;
				++totalSum;
				iterator.remove();
				continue;
			}
			if (state.getState() == LoadState.UNAVAILABLE) {
				protectedNetworks.add(ad.networkName);
				iterator.remove();
				continue;
			}
			if (state.isPending()) {
				++mActiveCount;
				activeNetworks.add(ad.networkName);
				iterator.remove();
				continue;
			}
			if (state.getState().terminal) {
				if (state.getState() == LoadState.TIMEOUT)
					failedNetworks.add(ad.networkName);
				iterator.remove();
				continue;
			}
			if (mActiveCount >= n) {
				iterator.remove();
				continue;
			}
			++mActiveCount;
			activeNetworks.add(ad.networkName);
		}
		return candidates;
	}

	@Override
	protected boolean isDone() {
		if (super.allSucceeded()) {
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
			PendingLoad p = iterator.next();
			long now = System.currentTimeMillis();

			if (now < p.time || p.time + p.delay <= now) {
				WaterfallEntry r = p.entry;
				AdState s = super.getState(r);
				boolean ready = p.isReady();
				if (ready) {
					s.setState(LoadState.LOADED);
				} else {
					s.setState(LoadState.UNAVAILABLE);
					this.notifyAdLoading(r);
				}
				this.setState(r, s.getState());
				iterator.remove();
			}
		}
	}

	@Override
	public final boolean hasLoadedAd() {
		int weightSum = 0;
		int totalSum = 0;
		List<String> protectedNetworks = new ArrayList<>();
		for (WaterfallEntry r : this.getAds()) {
			AdState state = super.getState(r);
			if (state.getState() == LoadState.UNAVAILABLE) {
				protectedNetworks.add(r.networkName);
			}
			if (protectedNetworks.contains(r.networkName)) {
				continue;
			}
			if (state.isActive()) {
				if (r.adapter.isAllowed(this.waterfall.format)) {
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

	private final class LoadAttempt extends BaseLoader {

		public LoadAttempt(Mediator m, WaterfallEntry r, LoadListener c, boolean main) {
			super(m, r, c, main);
		}

		@Override
		public final void onAdLoaded() {
			if (this.entry.config == null || PacedLoadManager.this.isPaused()) {
				return;
			}
			PacedLoadManager.this.loader.reset(this.entry);
			PendingLoad p = new PendingLoad(this.entry, PacedLoadManager.this.delayMillis);
			if (!p.isReady()) {
				PacedLoadManager.this.pendingLoads.add(p);
			} else {
				AdState s = PacedLoadManager.this.getState(this.entry);
				s.setState(LoadState.LOADED);
				this.deliver(this.entry);
			}
		}
	}
}
