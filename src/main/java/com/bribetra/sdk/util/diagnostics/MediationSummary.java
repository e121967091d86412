/*
 * Counts native ad wrappers by a key made from the owning ad's network name plus its extra
 * settings parameters when there are any, and returns the counts as one string. summarize walks
 * the list once, tallies each key in a HashMap, and then hands the map to MapUtil.joinSorted.
 */
package com.bribetra.sdk.util.diagnostics;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.util.MapUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediationSummary {

    private List<NativeAdWrapper> entries = null;

    public MediationSummary(List<NativeAdWrapper> entries) {
        this.entries = entries;
    }

    /**
     * Null settings yield an empty map, which also makes summarize use the bare network name as
     * the key.
     */
    private static Map<String, String> getParams(NativeAdWrapper input) {
        AdNetworkSettings settings = input.owner.getSettings();

        if (settings == null) {
            return Collections.emptyMap();
        }

        return settings.getExtraParams();
    }

    public final String summarize() {
        StringBuilder builder;
        Map<String, Integer> counts = new HashMap<>();

        for (NativeAdWrapper current : entries) {

            String key;
            Integer count;

            // An entry with no parameters is keyed by its network name alone. For example, two
            // such entries from one network and one entry with parameters from the same network
            // produce separate keys with counts 2 and 1.
            if (getParams(current).isEmpty()) {
                key = current.owner.getProvider().getNetworkName();
            } else {
                key = current.owner.getProvider().getNetworkName()
                        + NativeBridge.decode("")
                        + MapUtil.join(
                        getParams(current),
                        NativeBridge.decode(""),
                        NativeBridge.decode("")
                )
                        + NativeBridge.decode("");
            }

            count = counts.get(key);

            // The first time a key is seen it has no count yet, so it starts from zero and is
            // stored as 1.
            if (count == null) {
                count = 0;
            }

            counts.put(key, count + 1);
        }

        builder = new StringBuilder(NativeBridge.decode(""));

        builder.append(
                MapUtil.joinSorted(counts, NativeBridge.decode(""), NativeBridge.decode(""))
        );

        return builder.toString();
    }

}
