/*
 * Connects the Tapjoy SDK once and holds placements that ask for content before the connection
 * completes. connect starts Tapjoy.connect only when neither connecting nor connected is set.
 * addPlacement requests content at once when connected and otherwise queues the placement. On
 * success the listener requests every queued placement and clears the queue; on failure both flags
 * reset so a later connect can retry, while queued placements keep waiting.
 */
package com.bribetra.sdk.mediation.tapjoy;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public final class TapjoyConnector {

  /**
   * Every access locks on this set, so the success callback, addPlacement and removePlacement
   * never change it at the same time.
   */
  final Set<TJPlacement> pendingPlacements = new HashSet<>();
  boolean connecting = false;
  boolean connected = false;

  private final TJConnectListener connectListener = new TJConnectListener() {
    @Override
    public final void onConnectSuccess() {
      try {
        TapjoyConnector.this.connecting = false;
        TapjoyConnector.this.connected = true;

        synchronized (TapjoyConnector.this.pendingPlacements) {
          for (TJPlacement placement : TapjoyConnector.this.pendingPlacements) {
            placement.requestContent();
          }
          TapjoyConnector.this.pendingPlacements.clear();
        }
      } catch (Throwable e) {
        // An error while requesting queued placements is logged and reported rather than thrown
        // back into the Tapjoy callback. Placements after the failing one are not requested, and
        // the queue is not cleared.
        Logger.error(NativeBridge.decode(""), e);
        ErrorReportingHelper.report(NativeBridge.decode(""), e);
      }
    }

    @Override
    public final void onConnectFailure() {
      TapjoyConnector.this.connecting = false;
      TapjoyConnector.this.connected = false;
    }
  };

  public final void connect(Context context, String sdkKey) {
    if (!this.connecting && !this.connected) {
      this.connecting = true;
      Tapjoy.connect(context, sdkKey, new Hashtable<String, Object>(), this.connectListener);
    }
  }

  public final void addPlacement(TJPlacement placement) {
    synchronized (this.pendingPlacements) {
      if (!this.connected) {
        this.pendingPlacements.add(placement);
      } else {
        placement.requestContent();
      }
    }
  }

  public final void removePlacement(TJPlacement placement) {
    if (placement != null) {
      synchronized (this.pendingPlacements) {
        this.pendingPlacements.remove(placement);
      }
    }
  }
}
