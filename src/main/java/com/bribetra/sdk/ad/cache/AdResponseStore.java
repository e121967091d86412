/*
 * Stores one waterfall per ad format, and optionally per request, in the key-value store as an
 * encoded JSON string so it can be read back later. Keys are built from the prefix, the format id
 * and, when a request is given, the request id. read decodes and parses the stored entry and drops
 * any entry that fails. write stores a waterfall, removes the entry when given null, or leaves it
 * alone when the waterfall is complete. Both methods are synchronized on the instance, so a read
 * and a write on the same store never interleave.
 */
package com.bribetra.sdk.ad.cache;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.KeyValueStore;
import com.bribetra.sdk.util.StringCodec;

import org.json.JSONObject;

public final class AdResponseStore implements ResponseCache {

    private AdFormat format;
    private String keyPrefix;

    public AdResponseStore(AdFormat adFormat) {
        // Uses a prefix taken from NativeBridge.decode in place of one supplied by the caller.
        this(adFormat, NativeBridge.decode(""));
    }

    public AdResponseStore(AdFormat adFormat, String keyPrefix) {
        this.format = adFormat;
        this.keyPrefix = keyPrefix;
    }

    /**
     * The key is the prefix, a separator, the format id and, for a non-null request only, a second
     * separator and the request id, so every null request shares one key per format.
     */
    private String buildKey(AdRequest adRequest) {
        String key = this.keyPrefix + NativeBridge.decode("");
        key += this.format.id;
        if (adRequest != null) {
            key += NativeBridge.decode("") + adRequest.id;
        }
        return key;
    }

    @Override
    public synchronized Waterfall read(AdRequest adRequest) {
        Waterfall result = null;

        Context context = AppContext.get();
        String data = KeyValueStore.getString(context, this.buildKey(adRequest));

        if (data != null) {
            try {
                data = StringCodec.decode(data);
                JSONObject json = new JSONObject(data);
                result = Waterfall.fromJson(json);
            } catch (Exception e) {
                // Any failure in decoding, parsing or fromJson deletes the stored entry so the
                // same bad data is not parsed again, and the method returns null as it does for a
                // missing key.
                KeyValueStore.remove(context, this.buildKey(adRequest));
            }
        }

        return result;
    }

    @Override
    public synchronized void write(AdRequest adRequest, Waterfall waterfall) {
        // complete waterfalls are left as they are stored
        if (waterfall != null && waterfall.complete) {
            return;
        }

        Context context = AppContext.get();

        // A null waterfall clears the entry; otherwise the JSON is encoded before it is stored,
        // which is the reverse of the decode step in read.
        if (waterfall != null) {
            String json = waterfall.toJson().toString();
            String data = StringCodec.encode(json);

            KeyValueStore.putString(context, this.buildKey(adRequest), data);
        } else {
            KeyValueStore.remove(context, this.buildKey(adRequest));
        }
    }
}
