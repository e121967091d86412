/*
 * Connects a Presage interstitial to the mediation layer. PresageProvider creates the adapter with
 * an Activity, configure builds the per-placement settings, load creates and loads a
 * PresageInterstitial, and show displays it. Presage callbacks become MediationListener load
 * results before a show and InterstitialListener show results after one. Readiness is gated by a
 * minimum interval between shows, counted from a static timestamp shared by every instance of this
 * class. configure must run before load, and load before show, because both of those read fields
 * the earlier call sets.
 */
package com.bribetra.sdk.mediation.manifest;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import io.presage.ads.PresageInterstitial;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class PresageInterstitialAdapter implements InterstitialAdapter {

  /**
   * L'AdNetworkProvider ayant produit cet adapter.
   */
  private PresageProvider provider = null;

  /**
   * L'activité de l'adapter
   */
  Activity activity = null;

  /**
   * La configuration par Placement pour cette instance d'adapter.
   */
  private PresagePlacementConfig config = null;

  /**
   * Instance d'Interstitiel Presage.
   */
  private PresageInterstitial interstitial = null;

  /**
   * true si l'affichage de la pub a été demandé.
   */
  private boolean showRequested = false;

  /**
   * Le listener de l'adapter.
   */
  private MediationListener listener = null;

  /**
   * Le callback de l'adapter.
   */
  private InterstitialListener callback = null;

  /**
   * Délai minimum entre deux affichages, en ms.
   */
  private static long minShowIntervalMs = 51000L;

  /**
   * Timestamp de la dernière demande d'affichage en millisecondes.
   */
  private static long lastShowTime = 0L;

  public PresageInterstitialAdapter(PresageProvider i_provider) {
    this.provider = i_provider;
  }

  /**
   * The event listener is ignored, and results go only through the mediation listener and the
   * interstitial callback.
   */
  @Override
  public void setAdEventListener(MediationAdEvent i_mediationAdEvent) {
  }

  @Override
  public void setInterstitialListener(InterstitialListener i_callback) {
    callback = i_callback;
  }

  /**
   * A new checker is built on each call and uses the activity that PresageProvider stored at
   * creation.
   */
  @Override
  public void checkIntegration() {
    // On va revérifier que la config du SDK Presage est toujours ok au moment de la demande de lancement du pré-cache
    new PresageManifestChecker(this, activity).checkManifest();
  }

  /**
   * A null object is rejected, but a config whose placement id is absent is accepted, and load
   * then uses the constructor without an id.
   */
  @Override
  public void configure(JSONObject i_nwConfig) throws FormatException {
    if (i_nwConfig == null) {
      throw new DetailException(NativeBridge.spu(""));
    }

    config = new PresagePlacementConfig(i_nwConfig);
  }

  @Override
  public boolean isSupported(int i_code) {
    return false;
  }

  @Override
  public AdNetworkSettings getSettings() {
    return config;
  }

  /**
   * Each call creates a new PresageInterstitial, replacing any earlier one in the field, and
   * attaches the single presageCallback.
   */
  @Override
  public void load() {
    if ((config.placementId != null)) {
      interstitial = new PresageInterstitial(activity, config.placementId);
    } else {
      interstitial = new PresageInterstitial(activity);
    }

    interstitial.setPresageInterstitialCallback(presageCallback);
    interstitial.load();
  }

  /**
   * Returns false while the show interval is still running, even for a loaded ad, and also before
   * load or after destroy.
   */
  @Override
  public boolean isReady() {
    if (interstitial != null) {

      long ttl = getRemainingTtl();

      if (ttl <= 0L) {
        return this.interstitial.canShow();
      }
    }
    return false;
  }

  /**
   * Can run before load or more than once, since the null check guards the call and the field ends
   * up null either way.
   */
  @Override
  public void destroy() {
    if (interstitial != null) {
      interstitial.destroy();
    }
    interstitial = null;
  }

  @Override
  public AdNetworkProvider getProvider() {
    return provider;
  }

  @Override
  public void setActivity(Activity i_activity) {
    activity = i_activity;
  }

  @Override
  public void setMediationListener(MediationListener i_listener) {
    listener = i_listener;
  }

  /**
   * showRequested is set first so that any later onAdError goes to the show-failure callback
   * rather than the load listener, and nothing in this class resets it.
   */
  @Override
  public void show() {
    showRequested = true;
    lastShowTime = System.currentTimeMillis(); // we notify last time the ad was displayed for the ttl timer
    interstitial.show();
  }

  /**
   * This one callback object serves every load, and it reads the adapter's listener and callback
   * fields when each event arrives.
   */
  private final PresageInterstitial.PresageInterstitialCallback presageCallback = new PresageInterstitial.PresageInterstitialCallback() {

    @Override
    public void onAdLoaded() {
      if (PresageInterstitialAdapter.this.listener != null) {
        long ttl = getRemainingTtl();

        // Inside the interval, the load is reported now as NO_FILL and is reported again as loaded
        // when the interval ends and the ad can show.
        if (ttl > 0L) {
          // The main looper makes the delayed check run on the UI thread, whatever thread Presage
          // calls back on.
          Handler handler = new Handler(Looper.getMainLooper());
          handler.postDelayed(new ReadyNotifier(PresageInterstitialAdapter.this), ttl);
          AdError adError = new AdError(PresageInterstitialAdapter.this, AdError.AdErrorType.NO_FILL);
          PresageInterstitialAdapter.this.listener.onAdLoadFailed(adError);
        } else {
          PresageInterstitialAdapter.this.listener.onAdLoaded();
        }
      }
    }

    @Override
    public void onAdError(int errorCode) {
      // The Presage error code is carried as a string in the AdError.
      AdError adError = new AdError(PresageInterstitialAdapter.this, AdError.AdErrorType.NETWORK, Integer.toString(errorCode));

      if (PresageInterstitialAdapter.this.showRequested) {
        if (PresageInterstitialAdapter.this.callback != null) {
          PresageInterstitialAdapter.this.callback.onAdShowFailed(PresageInterstitialAdapter.this, adError);
        }
      }

      if (!PresageInterstitialAdapter.this.showRequested) {
        if (PresageInterstitialAdapter.this.listener != null) {
          PresageInterstitialAdapter.this.listener.onAdLoadFailed(adError);
        }
      }
    }

    // Success is already reported from onAdLoaded, so availability needs no extra signal.
    @Override
    public void onAdAvailable() {
    }

    // Reported to the load listener as NO_FILL, whether or not a show was requested.
    @Override
    public void onAdNotAvailable() {
      if (PresageInterstitialAdapter.this.listener != null) {

        AdError adError = new AdError(PresageInterstitialAdapter.this, AdError.AdErrorType.NO_FILL);
        PresageInterstitialAdapter.this.listener.onAdLoadFailed(adError);
      }
    }

    @Override
    public void onAdDisplayed() {
      if (PresageInterstitialAdapter.this.callback != null) {
        PresageInterstitialAdapter.this.callback.onAdShown();
      }
    }

    @Override
    public void onAdClosed() {
      if (PresageInterstitialAdapter.this.callback != null) {
        PresageInterstitialAdapter.this.callback.onAdapterClosed(PresageInterstitialAdapter.this);
      }
    }

  };

  /**
   * With the 51000 ms interval, a show 20000 ms ago leaves 31000, and a show exactly 51000 ms ago
   * gives 51000 - 51000 = 0. Before any show, lastShowTime is 0, so the elapsed time is the whole
   * epoch clock and the result is 0.
   */
  private static long getRemainingTtl() {
    long timeSinceLastShow = System.currentTimeMillis() - lastShowTime;
    return (timeSinceLastShow > minShowIntervalMs ? 0L : (minShowIntervalMs - timeSinceLastShow));
  }

  /**
   * onAdLoaded posts this when the interval was still running, and when it runs it reports the
   * load only if the adapter is still reachable and ready.
   */
  private static final class ReadyNotifier implements Runnable {

    /**
     * La ref vers l'adapter.
     */
    private WeakReference<PresageInterstitialAdapter> adRef = null;

    public ReadyNotifier(PresageInterstitialAdapter i_PresageInterstitialAdapter) {
      // The weak reference stops the pending post from keeping a discarded adapter alive.
      this.adRef = new WeakReference<PresageInterstitialAdapter>(i_PresageInterstitialAdapter);
    }

    @Override
    public void run() {
      try {
        PresageInterstitialAdapter adapter = this.adRef.get();
        // isReady is checked again because the ad may have been destroyed, or another show may
        // have restarted the interval, while the post was waiting.
        if (adapter != null && adapter.isReady()) {
          MediationListener listener = adapter.listener;
          if (listener != null) {
            listener.onAdLoaded();
          }
        }
      } catch (Throwable e) {
        // Any throwable is logged and reported here instead of escaping on the main looper, where
        // it would crash the app.
        Logger.error(NativeBridge.spu(""), e);
        ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.DEFAULT, e);
      }
    }
  }
}
