package com.bribetra.sdk.mediation.vungle;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VungleAdManager {

	private Context context = null;
	private VunglePub vunglePub = null;
	private VungleConfig config = null;
	private Set<String> pendingPlacements = new HashSet<String>();
	private Set<VungleAdEventListener> pendingListeners = new HashSet<VungleAdEventListener>();
	private boolean initializing = false;
	private boolean initialized = false;

	/**
	 * Constructeur
	 *
	 * @param context    context de l'application
	 * @param vunglePub  instance de VunglePub
	 * @param vungleConfig config Vungle
	 */
	public VungleAdManager(Context context, VunglePub vunglePub, VungleConfig vungleConfig) {
		this.context = context;
		this.vunglePub = vunglePub;
		this.config = vungleConfig;
	}

	private synchronized void initSdk() {
		if (this.initialized || this.initializing) {
			return;
		}
		this.initializing = true;
		this.vunglePub.init(
				this.context,
				this.config.appId,
				this.config.placementIds,
				this.initListener
		);
	}

	/**
	 * Liste les placements à préparer dès que Vungle est initialisé
	 *
	 * @param placementId placement à préparer
	 */
	public final synchronized void loadPlacement(String placementId) {
		if (this.initialized) {
			this.vunglePub.loadAd(placementId);
		} else {
			this.initSdk();
			this.pendingPlacements.add(placementId);
		}
	}

	/**
	 * Liste les listeners d'évènement à enregistrer dès que Vungle est initialisé
	 *
	 * @param listener listener à enregistrer
	 */
	public final synchronized void addListener(VungleAdEventListener listener) {
		if (this.initialized) {
			this.vunglePub.addEventListeners(listener);
		} else {
			this.initSdk();
			this.pendingListeners.add(listener);
		}
	}

	/**
	 * Désinscrit le listener des évènements de l'instance
	 *
	 * @param listener listener à désinscrire
	 */
	public final synchronized void removeListener(VungleAdEventListener listener) {
		this.pendingListeners.remove(listener);
		if (this.initialized) {
			this.vunglePub.removeEventListeners(listener);
		}
	}

	private final VungleInitListener initListener = new VungleInitListener() {

		@Override
		public final void onSuccess() {
			try {
				synchronized (VungleAdManager.this) {
					VungleAdManager.this.initialized = true;
					VungleAdManager.this.initializing = false;

					Iterator<VungleAdEventListener> iterator;

					//On inscrit les listeners d'évènements en attente
					iterator = VungleAdManager.this.pendingListeners.iterator();
					while (iterator.hasNext()) {
						vunglePub.addEventListeners(iterator.next());
						iterator.remove();
					}

					//On charge les placements en attente.
					Iterator<String> iteratorS = VungleAdManager.this.pendingPlacements.iterator();
					while (iteratorS.hasNext()) {
						VungleAdManager.this.loadPlacement(iteratorS.next());
						iteratorS.remove();
					}
				}
			} catch (Throwable e) {
				ErrorReportingHelper.report(
						NativeBridge.spu(""),
						e
				);
			}
		}

		@Override
		public final void onFailure(Throwable exception) {
			synchronized (VungleAdManager.this) {
				VungleAdManager.this.initializing = false;
			}
		}
	};

}
