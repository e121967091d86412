package com.applovin.impl.a;

import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

// The media container: its media files, a URI, its own trackers, and trackers by identifier.
public class o {
    private final List<r> a;
    private final Uri b;
    private final Set<l> c;
    private final Map<String, Set<l>> d;

    public o(List<r> media, Uri uri, Set<l> trackers, Map<String, Set<l>> trackersById) {
        this.a = media != null ? media : Collections.<r>emptyList();
        this.b = uri;
        this.c = trackers != null ? trackers : Collections.<l>emptySet();
        this.d = trackersById != null ? trackersById : Collections.<String, Set<l>>emptyMap();
    }

    public List<r> a() {
        return this.a;
    }

    // the media file meant for the state, else the first one
    public r a(q state) {
        for (r media : this.a) {
            if (media.a() == state) {
                return media;
            }
        }
        return this.a.isEmpty() ? null : this.a.get(0);
    }

    public Uri c() {
        return this.b;
    }

    public Set<l> d() {
        return this.c;
    }

    public Map<String, Set<l>> e() {
        return this.d;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof o)) {
            return false;
        }
        o other = (o) object;
        return this.a.equals(other.a) && (this.b == null ? other.b == null : this.b.equals(other.b)) && this.c.equals(other.c) && this.d.equals(other.d);
    }

    @Override
    public int hashCode() {
        return ((this.a.hashCode() * 31 + (this.b != null ? this.b.hashCode() : 0)) * 31 + this.c.hashCode()) * 31 + this.d.hashCode();
    }
}
