/*
 * Holds the media files, URI and trackers given at construction and never changes them. Null
 * collections are swapped for empty ones, so only the URI can be null. a(q) picks a media file by
 * state, and equals and hashCode combine all four fields.
 */
package com.applovin.impl.a;

import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

// The media container: its media files, a URI, its own trackers, and trackers by identifier.
public class o {
    private final List<r> mediaFiles;
    private final Uri uri;
    private final Set<l> trackers;
    private final Map<String, Set<l>> trackersById;

    public o(List<r> media, Uri uri, Set<l> trackers, Map<String, Set<l>> trackersById) {
        // Replacing null here lets a(), d(), e() and the state lookup below be used without null
        // checks.
        this.mediaFiles = media != null ? media : Collections.<r>emptyList();
        this.uri = uri;
        this.trackers = trackers != null ? trackers : Collections.<l>emptySet();
        this.trackersById = trackersById != null ? trackersById : Collections.<String, Set<l>>emptyMap();
    }

    public List<r> a() {
        return this.mediaFiles;
    }

    // the media file meant for the state, else the first one
    public r a(q state) {
        // Matches the state by identity. With states [b, a], a(a) returns the second file and a(c)
        // falls back to the first; an empty list gives null.
        for (r media : this.mediaFiles) {
            if (media.a() == state) {
                return media;
            }
        }
        return this.mediaFiles.isEmpty() ? null : this.mediaFiles.get(0);
    }

    public Uri c() {
        return this.uri;
    }

    public Set<l> d() {
        return this.trackers;
    }

    public Map<String, Set<l>> e() {
        return this.trackersById;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof o)) {
            return false;
        }
        o other = (o) object;
        return this.mediaFiles.equals(other.mediaFiles) && (this.uri == null ? other.uri == null : this.uri.equals(other.uri)) && this.trackers.equals(other.trackers) && this.trackersById.equals(other.trackersById);
    }

    @Override
    public int hashCode() {
        return ((this.mediaFiles.hashCode() * 31 + (this.uri != null ? this.uri.hashCode() : 0)) * 31 + this.trackers.hashCode()) * 31 + this.trackersById.hashCode();
    }
}
