/*
 * Wraps one Tapjoy placement as a mediation interstitial. After configure supplies the placement
 * settings and the provider has been configured, load connects the shared connector, creates the
 * placement with this adapter's listeners, and requests or queues it through the connector.
 * Request and content-ready events go to placementHelper, which holds the mediation listener from
 * setMediationListener. Show, dismiss and video errors go to the interstitial listener. destroy
 * detaches the video listener and drops the placement from the pending queue, after which isReady
 * is false until load runs again.
 */
package com.bribetra.sdk.mediation.tapjoy;

import android.app.Activity;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;

public final class TapjoyInterstitialAdapter implements InterstitialAdapter {

  private TapjoyAdapter adapter = null;
  Activity activity = null;
  private TapjoyPlacementConfig config = null;
  private TJPlacement placement = null;
  /**
   * Built with this adapter and carries the mediation callback in its callback field. The
   * placement listener routes request and content-ready events through it.
   */
  TapjoyPlacementNotifier placementHelper = new TapjoyPlacementNotifier(this);
  InterstitialListener listener = null;

  private final TJPlacementListener placementListener = new TJPlacementListener() {
    @Override
    public final void onRequestSuccess(TJPlacement tjPlacement) {
      TapjoyInterstitialAdapter.this.placementHelper.notifyUnavailable(tjPlacement);
    }

    @Override
    public final void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
      TapjoyInterstitialAdapter.this.placementHelper.notifyFailed(tjError);
    }

    @Override
    public final void onContentReady(TJPlacement tjPlacement) {
      TapjoyInterstitialAdapter.this.placementHelper.notifyReady();
    }

    @Override
    public final void onContentShow(TJPlacement tjPlacement) {
      // The interstitial listener is optional; show and dismiss events are dropped while it is
      // null.
      if (TapjoyInterstitialAdapter.this.listener != null) {
        TapjoyInterstitialAdapter.this.listener.onAdShown();
      }
    }

    @Override
    public final void onContentDismiss(TJPlacement tjPlacement) {
      if (TapjoyInterstitialAdapter.this.listener != null) {
        TapjoyInterstitialAdapter.this.listener.onAdapterClosed(TapjoyInterstitialAdapter.this);
      }
    }

    @Override
    public final void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
    }

    @Override
    public final void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
    }
  };

  private final TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
    @Override
    public final void onVideoStart(TJPlacement tjPlacement) {
    }

    @Override
    public final void onVideoError(TJPlacement tjPlacement, String message) {
      if (TapjoyInterstitialAdapter.this.listener != null) {
        // A video error is passed on as a show failure of type UNKNOWN that carries Tapjoy's
        // message.
        AdError error = new AdError(TapjoyInterstitialAdapter.this, AdError.AdErrorType.UNKNOWN, message);
        TapjoyInterstitialAdapter.this.listener.onAdShowFailed(TapjoyInterstitialAdapter.this, error);
      }
    }

    @Override
    public final void onVideoComplete(TJPlacement tjPlacement) {
    }
  };

  public TapjoyInterstitialAdapter(TapjoyAdapter adapter) {
    this.adapter = adapter;
  }

  // InterstitialAdapter

  @Override
  public final AdNetworkProvider getProvider() {
    return this.adapter;
  }

  @Override
  public final AdNetworkSettings getSettings() {
    return this.config;
  }

  @Override
  public final boolean isReady() {
    // False before load, after destroy, or while Tapjoy has no content ready for the placement.
    return this.placement != null && this.placement.isContentReady();
  }

  @Override
  public final void checkIntegration() {
    // Passes the current activity, which is null after destroy until setActivity or the provider
    // sets it again.
    new TapjoyManifestChecker(this, this.activity).checkManifest();
  }

  @Override
  public final void show() {
    this.placement.showContent();
  }

  @Override
  public final void setAdEventListener(MediationAdEvent e) {
  }

  @Override
  public final void setActivity(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void setMediationListener(MediationListener mediationListener) {
    this.placementHelper.callback = mediationListener;
  }

  @Override
  public final void setInterstitialListener(InterstitialListener interstitialListener) {
    this.listener = interstitialListener;
  }

  @Override
  public final void configure(JSONObject unitConfig) throws FormatException {
    // A null unit config is rejected with a DetailException; reading the placement settings is
    // left to TapjoyPlacementConfig.
    if (unitConfig == null) {
      throw new DetailException(NativeBridge.decode(""));
    }
    this.config = new TapjoyPlacementConfig(unitConfig);
  }

  @Override
  public final void load() {
    // Needs activity, the provider's config and this adapter's config to be non-null, so both
    // configure calls and an activity must come first. connect does nothing while already
    // connecting or connected, so repeated loads share one connection.
    this.adapter.connector.connect(this.activity.getApplicationContext(), this.adapter.config.sdkKey);

    this.placement = Tapjoy.getPlacement(this.config.placementName, this.placementListener);
    this.placement.setMediationName(NativeBridge.decode(""));
    this.placement.setAdapterVersion(NativeBridge.decode(""));
    this.placement.setVideoListener(this.videoListener);

    // Added after the listeners are attached, so a request made at once on an already connected
    // SDK reports to them. Before connection, the placement waits in the connector's queue.
    this.adapter.connector.addPlacement(this.placement);
  }

  @Override
  public final void destroy() {
    if (this.placement != null) {
      // Removing the placement from the queue keeps a later connection success from requesting
      // content for this destroyed adapter.
      this.placement.setVideoListener(null);
      this.adapter.connector.removePlacement(this.placement);
    }

    this.placement = null;
    this.activity = null;
  }

  @Override
  public final boolean isSupported(int adType) {
    return false;
  }
}
