/*
 * Holds the ad SDK settings as public mutable fields, built from a server JSON object by fromJson
 * and written back out by toJson. fromJson reads keys in a fixed sequence. Most reads use throwing
 * getters, so a missing required key aborts the whole parse and no partial config is returned.
 * Only the per-format limits and the four boxed Integer bounds are read conditionally. The static
 * getters take a possibly null config and return built-in defaults when it is null, so callers can
 * use them before any configuration exists. Per-format limits fall back to defaultCount, and raw
 * source objects are kept by name for getSourceByName.
 */
package com.bribetra.sdk.config;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;
import com.bribetra.sdk.waterfall.AdFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConfig {

    // Default flags
    public static final int DEFAULT_FLAGS = ConfigFlag.DEFAULT_PRIMARY.mask
            | ConfigFlag.DEFAULT_SECONDARY.mask;
    /**
     * fromJson replaces this with a NativeAdConfig built from the whole top-level object, while
     * toJson writes back only its clickable, hasBorder, ratio and showAdChoices values.
     */
    public NativeAdConfig adSettings;
    public long maxAge;
    public long staleAge;
    public int connectionRetries;
    public int retryLimit;
    public String version;
    public boolean typeCEnabled;
    public long connectTimeout;
    public long readTimeout;
    public boolean debugEnabled;
    public List<String> trustedHosts;
    public boolean cacheEnabled;
    public long cacheDuration;
    public long refreshInterval;
    public List<SourceType> primarySources;
    public double sampleRate;
    public int priority;
    public int pollInterval;
    public List<String> blockedApps;
    public long sessionTimeout;
    public long expiryTime;
    public List<String> allowedHosts;
    public boolean typeBEnabled;
    public int maxDownloadThreads;
    /**
     * Per-format overrides read by getLimitForType; a format with no entry here uses defaultCount
     * instead.
     */
    public Map<AdFormat, Integer> limitsByType;
    public int batchSize;
    public boolean testMode = false;
    public int maxSize;
    /**
     * Boxed so that null means the key was absent in fromJson; toJson writes it only when it is
     * non-null, and the same holds for the other three Integer bounds.
     */
    public Integer maxVersion;
    public Integer minVersion;
    public long lastFetch;
    public long maxWaitTime;
    public Integer maxSdkLevel;
    public List<SourceType> fallbackSources;
    public Integer minSdkLevel;
    public int maxAttempts;
    public int format;
    public long configId;
    /**
     * Bit mask tested by isEnabledFor against ConfigFlag masks; it starts at 0, so an instance not
     * filled by fromJson reports every flag as off rather than using DEFAULT_FLAGS.
     */
    public int mediaFlags = 0;
    public long imageCacheSize;
    public boolean trackingEnabled = false;
    public long loadTimeout;
    public List<Integer> adTypeIds;
    /**
     * Raw source objects keyed by their name string; a later entry with the same name replaces the
     * earlier one, and these same objects are what toJson writes back.
     */
    public Map<String, JSONObject> sourcesByName;
    public boolean typeAEnabled;
    /**
     * Fallback limit returned by getLimitForType for any format absent from limitsByType.
     */
    public int defaultCount;
    public long requestTimeout;
    /**
     * Stays null unless the sources array in fromJson holds an entry whose name matches the
     * decoded constant checked there.
     */
    public AdapterConfig adapterConfig;
    public boolean autoRefresh;
    public boolean strictModeEnabled;
    public boolean forced;
    /**
     * Neither fromJson nor toJson touches this field, so it stays 0 unless assigned directly;
     * getMinInterval returns it.
     */
    public long minInterval;
    /**
     * Like minInterval, this is not read by fromJson nor written by toJson, so getStartupDuration
     * returns 0 for a parsed config unless the field is set by hand.
     */
    public long startupDuration;
    public long minIntervalBetweenLoads;
    /**
     * Envoie au serveur les erreurs de lecture des vidéos natives.
     */
    public boolean reportPlayerErrors;

    /**
     * Every collection field starts as an empty instance and adSettings as a default
     * NativeAdConfig, so the parse loops in fromJson can append without null checks.
     */
    public SdkConfig() {
        this.limitsByType = new HashMap<>();
        this.primarySources = new ArrayList<>();
        this.fallbackSources = new ArrayList<>();
        this.adTypeIds = new ArrayList<>();
        this.blockedApps = new ArrayList<>();
        this.allowedHosts = new ArrayList<>();
        this.trustedHosts = new ArrayList<>();
        this.sourcesByName = new HashMap<>();
        this.adSettings = new NativeAdConfig();
    }

    /**
     * With no config this returns 1000; with a config the parsed value is returned unchanged, even
     * when it is 0.
     */
    public static long getLoadTimeout(SdkConfig config) {
        if (config == null) {
            return 1000L;
        }
        return config.loadTimeout;
    }

    /**
     * Each key is decoded through NativeBridge at its point of use, and each has() check decodes
     * again before its get(). A missing required key or a value of the wrong type throws
     * JSONException, so the first failing key decides which exception the caller sees.
     */
    public static SdkConfig fromJson(JSONObject jsonObject) throws CauseException, JSONException {
        SdkConfig config = new SdkConfig();
        config.configId = jsonObject.getLong(NativeBridge.decode(""));
        config.version = jsonObject.getString(NativeBridge.decode(""));
        config.format = jsonObject.getInt(NativeBridge.decode(""));
        config.mediaFlags = jsonObject.getInt(NativeBridge.decode(""));
        config.imageCacheSize = jsonObject.getLong(NativeBridge.decode(""));
        config.maxDownloadThreads = jsonObject.getInt(NativeBridge.decode(""));
        config.maxSize = jsonObject.getInt(NativeBridge.decode(""));
        config.defaultCount = jsonObject.getInt(NativeBridge.decode(""));
        config.lastFetch = jsonObject.getLong(NativeBridge.decode(""));

        // The limits object is optional. Each key goes through AdFormat.fromKey, and a key it
        // rejects with IllegalStateException is skipped while the others still load. A non-integer
        // value throws JSONException out of fromJson, because only IllegalStateException is
        // caught.
        if (jsonObject.has(NativeBridge.decode(""))) {
            JSONObject limitsObj = jsonObject.getJSONObject(NativeBridge.decode(""));
            Iterator<String> keys = limitsObj.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    AdFormat adFormat = AdFormat.fromKey(key);
                    Integer limit = limitsObj.getInt(key);
                    config.limitsByType.put(adFormat, limit);
                } catch (IllegalStateException e) {
                    // Entrée invalide ignorée
                }
            }
        }

        config.autoRefresh = jsonObject.getBoolean(NativeBridge.decode(""));
        config.cacheEnabled = jsonObject.getBoolean(NativeBridge.decode(""));
        config.cacheDuration = jsonObject.getLong(NativeBridge.decode(""));
        config.requestTimeout = jsonObject.getLong(NativeBridge.decode(""));
        config.refreshInterval = jsonObject.getLong(NativeBridge.decode(""));
        config.maxAge = jsonObject.getLong(NativeBridge.decode(""));
        config.staleAge = jsonObject.getLong(NativeBridge.decode(""));
        config.loadTimeout = jsonObject.getLong(NativeBridge.decode(""));
        config.connectTimeout = jsonObject.getLong(NativeBridge.decode(""));
        config.readTimeout = jsonObject.getLong(NativeBridge.decode(""));
        config.maxWaitTime = jsonObject.getLong(NativeBridge.decode(""));

        config.typeAEnabled = jsonObject.getBoolean(NativeBridge.decode(""));
        config.typeBEnabled = jsonObject.getBoolean(NativeBridge.decode(""));
        config.typeCEnabled = jsonObject.getBoolean(NativeBridge.decode(""));

        config.sessionTimeout = jsonObject.getLong(NativeBridge.decode(""));
        config.debugEnabled = jsonObject.getBoolean(NativeBridge.decode(""));
        config.sampleRate = jsonObject.getDouble(NativeBridge.decode(""));

        // NativeAdConfig reads its settings from the same top-level object, not from a nested one,
        // which matches how toJson writes them flat.
        config.adSettings = new NativeAdConfig(jsonObject);

        config.retryLimit = jsonObject.getInt(NativeBridge.decode(""));
        config.maxAttempts = jsonObject.getInt(NativeBridge.decode(""));
        config.connectionRetries = jsonObject.getInt(NativeBridge.decode(""));

        // Values are appended to the list the constructor created, so array order is kept and
        // duplicates are not removed; the three string arrays below work the same way.
        JSONArray typeIdsArray = jsonObject.getJSONArray(NativeBridge.decode(""));
        for (int i = 0; i < typeIdsArray.length(); i++) {
            config.adTypeIds.add(typeIdsArray.getInt(i));
        }

        config.batchSize = jsonObject.getInt(NativeBridge.decode(""));

        JSONArray blockedArray = jsonObject.getJSONArray(NativeBridge.decode(""));
        for (int i = 0; i < blockedArray.length(); i++) {
            config.blockedApps.add(blockedArray.getString(i));
        }

        JSONArray allowedArray = jsonObject.getJSONArray(NativeBridge.decode(""));
        for (int i = 0; i < allowedArray.length(); i++) {
            config.allowedHosts.add(allowedArray.getString(i));
        }

        JSONArray trustedArray = jsonObject.getJSONArray(NativeBridge.decode(""));
        for (int i = 0; i < trustedArray.length(); i++) {
            config.trustedHosts.add(trustedArray.getString(i));
        }

        config.expiryTime = jsonObject.getLong(NativeBridge.decode(""));

        // Each source object is stored under its name, and a duplicate name overwrites the earlier
        // one. When the name matches the decoded constant, adapterConfig is also built from that
        // object, so with several matches the last one wins.
        JSONArray sourcesArray = jsonObject.getJSONArray(NativeBridge.decode(""));
        for (int i = 0; i < sourcesArray.length(); i++) {
            JSONObject sourceObj = sourcesArray.getJSONObject(i);
            String sourceName = sourceObj.getString(NativeBridge.decode(""));
            config.sourcesByName.put(sourceName, sourceObj);
            if (NativeBridge.decode("").equals(sourceName)) {
                config.adapterConfig = new AdapterConfig(sourceObj);
            }
        }

        // SourceType.parse converts each string in array order, so primarySources and
        // fallbackSources keep the order the server sent.
        JSONArray primaryArray = jsonObject.getJSONArray(NativeBridge.decode(""));
        for (int i = 0; i < primaryArray.length(); i++) {
            SourceType request = SourceType.parse(primaryArray.getString(i));
            config.primarySources.add(request);
        }

        JSONArray fallbackArray = jsonObject.getJSONArray(NativeBridge.decode(""));
        for (int i = 0; i < fallbackArray.length(); i++) {
            SourceType request = SourceType.parse(fallbackArray.getString(i));
            config.fallbackSources.add(request);
        }

        // Optional version bounds; an absent key leaves the field null, which stays distinct from
        // an explicit 0.
        if (jsonObject.has(NativeBridge.decode(""))) {
            config.minVersion = jsonObject.getInt(NativeBridge.decode(""));
        }
        if (jsonObject.has(NativeBridge.decode(""))) {
            config.maxVersion = jsonObject.getInt(NativeBridge.decode(""));
        }

        config.pollInterval = jsonObject.getInt(NativeBridge.decode(""));

        // Same optional handling for the SDK-level bounds: each is set only when its key is
        // present.
        if (jsonObject.has(NativeBridge.decode(""))) {
            config.minSdkLevel = jsonObject.getInt(NativeBridge.decode(""));
        }
        if (jsonObject.has(NativeBridge.decode(""))) {
            config.maxSdkLevel = jsonObject.getInt(NativeBridge.decode(""));
        }

        config.priority = jsonObject.getInt(NativeBridge.decode(""));

        return config;
    }

    /**
     * A null config tests DEFAULT_FLAGS; otherwise the config's mediaFlags are tested. Example:
     * mediaFlags 0b0101 with a flag mask 0b0100 gives 0b0100, which is non-zero, so true; a mask
     * of 0b0010 gives 0, so false.
     */
    public static boolean isEnabledFor(SdkConfig config, ConfigFlag flag) {
        int flags = SdkConfig.DEFAULT_FLAGS;
        if (config != null) {
            flags = config.mediaFlags;
        }
        return (flags & flag.mask) != 0;
    }

    /**
     * Returns 3000 without a config; like every static getter here, a present config's value is
     * used even if it was never set and is still 0.
     */
    public static long getConnectTimeout(SdkConfig config) {
        if (config == null) {
            return 3000L;
        }
        return config.connectTimeout;
    }

    /**
     * Returns 8000 without a config, otherwise readTimeout as parsed.
     */
    public static long getReadTimeout(SdkConfig config) {
        if (config == null) {
            return 8000L;
        }
        return config.readTimeout;
    }

    /**
     * Without a config this gives 1, while getMaxAttempts and getConnectionRetries below default
     * to 3.
     */
    public static int getRetryLimit(SdkConfig config) {
        if (config == null) {
            return 1;
        }
        return config.retryLimit;
    }

    public static int getMaxAttempts(SdkConfig config) {
        if (config == null) {
            return 3;
        }
        return config.maxAttempts;
    }

    public static int getConnectionRetries(SdkConfig config) {
        return config == null ? 3 : config.connectionRetries;
    }

    /**
     * The default comes from Arrays.asList and is fixed-size, so callers must not add to it; with
     * a config, the live adTypeIds list is returned, not a copy.
     */
    public static List<Integer> getAdTypeIds(SdkConfig config) {
        return config == null ? Arrays.asList(1, 4, 7) : config.adTypeIds;
    }

    public static int getBatchSize(SdkConfig config) {
        return config == null ? 5 : config.batchSize;
    }

    /**
     * Gives 0 with or without a config unless minInterval was assigned directly, since fromJson
     * never sets it.
     */
    public static long getMinInterval(SdkConfig config) {
        return config == null ? 0 : config.minInterval;
    }

    public static long getStartupDuration(SdkConfig config) {
        return config == null ? 0 : config.startupDuration;
    }

    /**
     * Any JSONException from a put ends serialisation early, and the object built so far is
     * returned instead of the exception. For example, org.json rejects a NaN or infinite double,
     * so a NaN sampleRate leaves out sampleRate and every key after it.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(NativeBridge.decode(""), this.configId);
            json.put(NativeBridge.decode(""), this.version);
            json.put(NativeBridge.decode(""), this.format);
            json.put(NativeBridge.decode(""), this.mediaFlags);
            json.put(NativeBridge.decode(""), this.imageCacheSize);
            json.put(NativeBridge.decode(""), this.maxDownloadThreads);
            json.put(NativeBridge.decode(""), this.maxSize);
            json.put(NativeBridge.decode(""), this.defaultCount);
            json.put(NativeBridge.decode(""), this.lastFetch);

            JSONObject limitsObj = new JSONObject();
            for (Map.Entry<AdFormat, Integer> entry : this.limitsByType.entrySet()) {
                // Each format is written under its key string, the same string kind fromJson
                // passes to AdFormat.fromKey.
                limitsObj.put(entry.getKey().key, entry.getValue());
            }
            json.put(NativeBridge.decode(""), limitsObj);

            json.put(NativeBridge.decode(""), this.autoRefresh);
            json.put(NativeBridge.decode(""), this.cacheEnabled);
            json.put(NativeBridge.decode(""), this.cacheDuration);
            json.put(NativeBridge.decode(""), this.requestTimeout);
            json.put(NativeBridge.decode(""), this.refreshInterval);
            json.put(NativeBridge.decode(""), this.maxAge);
            json.put(NativeBridge.decode(""), this.staleAge);
            json.put(NativeBridge.decode(""), this.loadTimeout);
            json.put(NativeBridge.decode(""), this.connectTimeout);
            json.put(NativeBridge.decode(""), this.readTimeout);
            json.put(NativeBridge.decode(""), this.typeCEnabled);
            json.put(NativeBridge.decode(""), this.sessionTimeout);
            json.put(NativeBridge.decode(""), this.debugEnabled);
            json.put(NativeBridge.decode(""), this.sampleRate);
            json.put(NativeBridge.decode(""), this.maxWaitTime);
            json.put(NativeBridge.decode(""), this.typeAEnabled);
            json.put(NativeBridge.decode(""), this.typeBEnabled);
            json.put(NativeBridge.decode(""), this.retryLimit);
            json.put(NativeBridge.decode(""), this.maxAttempts);
            json.put(NativeBridge.decode(""), this.connectionRetries);

            JSONArray typesArray = new JSONArray();
            for (Integer t : this.adTypeIds) {
                typesArray.put(t);
            }
            json.put(NativeBridge.decode(""), typesArray);

            json.put(NativeBridge.decode(""), this.batchSize);
            // Only these four NativeAdConfig values are written, as flat top-level keys beside the
            // other settings.
            json.put(NativeBridge.decode(""), this.adSettings.clickable);
            json.put(NativeBridge.decode(""), this.adSettings.hasBorder);
            json.put(NativeBridge.decode(""), this.adSettings.ratio);
            json.put(NativeBridge.decode(""), this.adSettings.showAdChoices);

            JSONArray blockedArray = new JSONArray();
            for (String s : this.blockedApps) {
                blockedArray.put(s);
            }
            json.put(NativeBridge.decode(""), blockedArray);

            JSONArray allowedArray = new JSONArray();
            for (String s : this.allowedHosts) {
                allowedArray.put(s);
            }
            json.put(NativeBridge.decode(""), allowedArray);

            JSONArray trustedArray = new JSONArray();
            for (String s : this.trustedHosts) {
                trustedArray.put(s);
            }
            json.put(NativeBridge.decode(""), trustedArray);

            json.put(NativeBridge.decode(""), this.expiryTime);

            JSONArray sourcesArray = new JSONArray();
            // Sources come out in HashMap iteration order, so the array order can differ from the
            // order fromJson read them in.
            for (JSONObject sObj : this.sourcesByName.values()) {
                sourcesArray.put(sObj);
            }
            json.put(NativeBridge.decode(""), sourcesArray);

            JSONArray primaryArray = new JSONArray();
            for (SourceType req : this.primarySources) {
                primaryArray.put(req.value);
            }
            json.put(NativeBridge.decode(""), primaryArray);

            JSONArray fallbackArray = new JSONArray();
            for (SourceType req : this.fallbackSources) {
                fallbackArray.put(req.value);
            }
            json.put(NativeBridge.decode(""), fallbackArray);

            // A null bound produces no key at all rather than a JSON null.
            if (this.minVersion != null) {
                json.put(NativeBridge.decode(""), this.minVersion);
            }
            if (this.maxVersion != null) {
                json.put(NativeBridge.decode(""), this.maxVersion);
            }
            json.put(NativeBridge.decode(""), this.pollInterval);
            if (this.minSdkLevel != null) {
                json.put(NativeBridge.decode(""), this.minSdkLevel);
            }
            if (this.maxSdkLevel != null) {
                json.put(NativeBridge.decode(""), this.maxSdkLevel);
            }
            json.put(NativeBridge.decode(""), this.priority);
        } catch (JSONException e) {
            return json;
        }
        return json;
    }

    /**
     * Returns the stored JSONObject itself, or null for an unknown name; the same object is
     * emitted by toJson, so changes made to it through this method show up there.
     */
    public final JSONObject getSourceByName(String sourceName) {
        return this.sourcesByName.get(sourceName);
    }

    /**
     * Only TYPE_A and TYPE_B consult their flags; every other format returns false, and
     * typeCEnabled is not read here.
     */
    public final boolean isTypeEnabled(AdFormat adFormat) {
        if (adFormat == AdFormat.TYPE_A) {
            return this.typeAEnabled;
        } else if (adFormat == AdFormat.TYPE_B) {
            return this.typeBEnabled;
        } else {
            return false;
        }
    }

    /**
     * Example: with limitsByType {TYPE_A=2} and defaultCount 5, TYPE_A gives 2 and TYPE_B gives 5.
     */
    public final int getLimitForType(AdFormat adFormat) {
        Integer limit = this.limitsByType.get(adFormat);
        if (limit != null) {
            return limit;
        }
        return this.defaultCount;
    }
}
