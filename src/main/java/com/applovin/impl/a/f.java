package com.applovin.impl.a;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

// The second container: its own trackers, and trackers by identifier.
public class f {
    private final Set<l> a;
    private final Map<String, Set<l>> b;

    public f(Set<l> trackers, Map<String, Set<l>> trackersById) {
        this.a = trackers != null ? trackers : Collections.<l>emptySet();
        this.b = trackersById != null ? trackersById : Collections.<String, Set<l>>emptyMap();
    }

    public Set<l> c() {
        return this.a;
    }

    public Map<String, Set<l>> d() {
        return this.b;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof f && this.a.equals(((f) o).a) && this.b.equals(((f) o).b);
    }

    @Override
    public int hashCode() {
        return this.a.hashCode() * 31 + this.b.hashCode();
    }
}
