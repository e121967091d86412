/*
 * Sends impressions and problem reports as single requests, each value URL-encoded through
 * AppnextUtil, and follows click addresses on a background thread. Results come back through a
 * main-thread Handler. preloadClick also caches them in preloaded, so openClick can answer from
 * the cache. After destroy, pending results are dropped and the cache is empty.
 */
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.loader.NativeBridge;

import com.appnext.core.AppnextUtil;
import com.appnext.core.clicks.ClickCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports a banner's impression and problems to the ad server, and follows its click addresses to the store.
 */
public class ImpressionReporter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> preloaded = new HashMap<>();
    private boolean destroyed = false;

    public ImpressionReporter(Context context) {
        // The banner view makes this first of the SDK's objects; the SDK reads the app's settings through its context.
        AppnextUtil.setContext(context);
    }

    /**
     * Sends the banner id, campaign id and zone id, in that order. A missing campaign or zone id
     * is taken from optString as an empty string.
     */
    public void reportImpression(BannerAdData ad) {
        AppnextUtil.send(NativeBridge.spu("") + AppnextUtil.encode(ad.getBannerID()) + NativeBridge.spu("") + AppnextUtil.encode(ad.getCampaignID())
                + NativeBridge.spu("") + AppnextUtil.encode(ad.getZoneID()));
    }

    public void report(String type, String bannerId, String placementId, String tid, String url, String message) {
        AppnextUtil.send(NativeBridge.spu("") + AppnextUtil.encode(type) + NativeBridge.spu("") + AppnextUtil.encode(bannerId)
                + NativeBridge.spu("") + AppnextUtil.encode(placementId) + NativeBridge.spu("") + AppnextUtil.encode(tid)
                + NativeBridge.spu("") + AppnextUtil.encode(url) + NativeBridge.spu("") + AppnextUtil.encode(message));
    }

    /**
     * Follows the click address ahead of the click; a later {@link #openClick} of it goes straight to the result.
     */
    public void preloadClick(BannerAdData ad, final String url, final ClickCallback callback) {
        // This wrapper runs on the main thread, because resolve posts its result there, so the
        // cache is written only from that thread.
        resolve(url, new ClickCallback() {
            @Override
            public void onMarket(String market) {
                preloaded.put(url, market);
                if (callback != null) {
                    callback.onMarket(market);
                }
            }

            @Override
            public void error(String error) {
                if (callback != null) {
                    callback.error(error);
                }
            }
        });
    }

    /**
     * Follows the click address (the ad server's redirect) to where it leads, and tells the callback on the main
     * thread: the address reached, or on failure the click address itself.
     */
    public void openClick(BannerAdData ad, String url, String placementId, ClickCallback callback) {
        // A cached address is answered at once on the caller's thread; a miss starts a new
        // background resolve.
        String market = preloaded.get(url);
        if (market != null) {
            callback.onMarket(market);
        } else {
            resolve(url, callback);
        }
    }

    /**
     * Sets the flag that resolve's posted results check, so callbacks still in flight never run.
     * Emptying the cache makes later openClick calls resolve again.
     */
    public void destroy() {
        destroyed = true;
        preloaded.clear();
    }

    private void resolve(final String url, final ClickCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on an error status or an exception, and the posted runnable turns
                // null into callback.error with the click address.
                String market = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    String location = connection.getHeaderField("Location");
                    // HttpURLConnection follows same-protocol redirects on its own, so getURL is
                    // the last address reached. A redirect it won't follow, such as one to another
                    // scheme, stays a 3xx and its Location is used. For example, a 302 with
                    // Location gives that Location, a 200 gives the final URL, and a 404 gives
                    // null.
                    if (code < 400) {
                        market = code >= 300 && location != null ? location : connection.getURL().toString();
                    }
                    connection.disconnect();
                } catch (Throwable t) {
                    AppnextUtil.logError(t);
                }
                final String result = market;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after destroy is dropped without calling either
                        // callback method.
                        if (destroyed) {
                            return;
                        }
                        if (result != null) {
                            callback.onMarket(result);
                        } else {
                            callback.error(url);
                        }
                    }
                });
            }
        }).start();
    }
}
