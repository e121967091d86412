/*
 * Keeps one timeout per Waterfall entry on the main thread: load arms it, replacing any earlier
 * one, reset disarms it, and stop disarms them all. A timeout that fires reports its entry to the
 * Callback only while the loader is active and its Mediator is not paused.
 */
package com.bribetra.sdk.loading;

import android.os.Handler;
import android.os.Looper;

import com.bribetra.sdk.waterfall.WaterfallEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Surveille la durée du chargement de chaque entrée et signale celles qui dépassent leur délai.
 */
public final class Loader {

	/**
	 * Reçoit les entrées dont le chargement a dépassé son délai.
	 */
	public interface Callback {
		void onLoadFailed(WaterfallEntry entry);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<WaterfallEntry, Runnable> timeouts = new HashMap<>();
	private Mediator mediator;
	private Callback callback;
	private boolean active = false;

	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public boolean isActive() {
		return this.active;
	}

	public void start() {
		this.active = true;
	}

	public synchronized void stop() {
		this.active = false;
		for (Runnable timeout : this.timeouts.values()) {
			this.handler.removeCallbacks(timeout);
		}
		this.timeouts.clear();
	}

	/**
	 * Arme le délai de chargement de l'entrée.
	 */
	public synchronized void load(final WaterfallEntry entry, long timeoutMillis) {
		this.reset(entry);
		Runnable timeout = new Runnable() {
			@Override
			public void run() {
				synchronized (Loader.this) {
					// Removing its own mapping first keeps timeouts holding only armed Runnables.
					Loader.this.timeouts.remove(entry);
				}
				// A timeout that fires while stopped or paused is dropped, not retried, and the
				// entry goes unreported; the mediator must be set whenever the loader is active,
				// since it is read here.
				if (Loader.this.active && !Loader.this.mediator.isPaused() && Loader.this.callback != null) {
					Loader.this.callback.onLoadFailed(entry);
				}
			}
		};
		this.timeouts.put(entry, timeout);
		this.handler.postDelayed(timeout, timeoutMillis);
	}

	/**
	 * Désarme le délai de l'entrée.
	 */
	public synchronized void reset(WaterfallEntry entry) {
		Runnable timeout = this.timeouts.remove(entry);
		if (timeout != null) {
			this.handler.removeCallbacks(timeout);
		}
	}
}
