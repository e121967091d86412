package com.applovin.impl.a;

import android.net.Uri;

// A media file: its URI, a flag, and the state it is meant for.
public class r {
    private final q state;
    private final Uri uri;
    private final boolean flag;

    public r(q state, Uri uri, boolean flag) {
        this.state = state;
        this.uri = uri;
        this.flag = flag;
    }

    public q a() {
        return this.state;
    }

    public Uri b() {
        return this.uri;
    }

    public boolean c() {
        return this.flag;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof r)) {
            return false;
        }
        r other = (r) o;
        return this.state == other.state && this.flag == other.flag && (this.uri == null ? other.uri == null : this.uri.equals(other.uri));
    }

    @Override
    public int hashCode() {
        return ((this.state != null ? this.state.hashCode() : 0) * 31 + (this.uri != null ? this.uri.hashCode() : 0)) * 31 + (this.flag ? 1 : 0);
    }
}
