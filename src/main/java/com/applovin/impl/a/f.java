/*
 * Holds a set of l trackers and a map from string identifier to l sets, putting empty collections
 * in place of null, and compares and hashes instances by both.
 */
package com.applovin.impl.a;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

// The second container: its own trackers, and trackers by identifier.
public class f {
    private final Set<l> trackers;
    private final Map<String, Set<l>> trackersById;

    public f(Set<l> trackers, Map<String, Set<l>> trackersById) {
        // A null argument becomes an empty unmodifiable set, so c(), equals and hashCode never see
        // null.
        this.trackers = trackers != null ? trackers : Collections.<l>emptySet();
        this.trackersById = trackersById != null ? trackersById : Collections.<String, Set<l>>emptyMap();
    }

    public Set<l> c() {
        return this.trackers;
    }

    public Map<String, Set<l>> d() {
        return this.trackersById;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof f && this.trackers.equals(((f) o).trackers) && this.trackersById.equals(((f) o).trackersById);
    }

    @Override
    public int hashCode() {
        // Combines the set hash times 31 with the map hash, so instances that are equal by equals
        // hash alike.
        return this.trackers.hashCode() * 31 + this.trackersById.hashCode();
    }
}
