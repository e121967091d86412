/*
 * Fetches a banner's ads from the ad server on a new thread and parses them into AppnextAd
 * objects. On the main thread it stores them for that banner and passes them to the callback.
 * getAd then returns the first stored ad. One shared instance owns the map, and every access locks
 * on it. hasVideo tells whether an ad has any video URL.
 */
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.loader.NativeBridge;

import com.appnext.core.AppnextAd;
import com.appnext.core.AppnextUtil;
import com.appnext.core.loading.AdLoadCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads the banners' ads from the ad server and keeps each banner's last loaded ads.
 */
public final class AdManager {

    private static AdManager instance;

    /**
     * Keys are weak, so a banner that is no longer referenced drops out together with its ads.
     */
    private final Map<BannerAd, List<AppnextAd>> ads = new WeakHashMap<>();

    /**
     * Created lazily on the first call; the lock stops two threads from each making an instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Asks the ad server for the placement's ads in the background; the callback hears the ads, or the error,
     * on the main thread.
     */
    public void loadAd(Context context, final BannerAd bannerAd, final String placementId, final AdLoadCallback callback,
                       final BannerAdRequest request) {
        // Bound to the main looper, so both the error and the success callbacks run on the main
        // thread, whatever thread calls loadAd.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppnextAd> loaded = new ArrayList<>();
                try {
                    // The request joins the server address with the placement, categories,
                    // postback and creative type, each encoded; a network or JSON failure goes to
                    // the catch below.
                    JSONObject json = new JSONObject(AppnextUtil.performRequest(AppnextUtil.getServer() + NativeBridge.spu("")
                            + AppnextUtil.encode(placementId) + NativeBridge.spu("") + AppnextUtil.encode(bannerAd.categories)
                            + NativeBridge.spu("") + AppnextUtil.encode(bannerAd.postback)
                            + NativeBridge.spu("") + AppnextUtil.encode(request.getCreativeType()), null));
                    JSONArray items = json.getJSONArray(NativeBridge.spu(""));
                    for (int i = 0; i < items.length(); i++) {
                        loaded.add(new AppnextAd(items.getJSONObject(i)));
                    }
                    bannerAd.fq_status = json.optBoolean(NativeBridge.spu(""));
                } catch (Throwable t) {
                    AppnextUtil.logError(t);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.error(NativeBridge.spu(""));
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored before onAdReady, so a getAd call made from the callback already
                        // sees the new list.
                        synchronized (ads) {
                            ads.put(bannerAd, loaded);
                        }
                        callback.onAdReady(loaded);
                    }
                });
            }
        }).start();
    }

    /**
     * The banner's first loaded ad, or null. The banner view itself chooses between its video and its image.
     */
    public AppnextAd getAd(Context context, BannerAd bannerAd, String creativeType) {
        synchronized (ads) {
            List<AppnextAd> loaded = ads.get(bannerAd);
            // An empty list from the server also gives null.
            return loaded == null || loaded.isEmpty() ? null : loaded.get(0);
        }
    }

    public static boolean hasVideo(AppnextAd ad) {
        // True when any of the four video URLs is non-empty.
        return !ad.getVideoUrl().isEmpty() || !ad.getVideoUrl30Sec().isEmpty()
                || !ad.getVideoUrlHigh().isEmpty() || !ad.getVideoUrlHigh30Sec().isEmpty();
    }
}
