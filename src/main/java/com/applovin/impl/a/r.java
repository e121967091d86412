package com.applovin.impl.a;

import android.net.Uri;

// A media file: its URI, a flag, and the state it is meant for.
public class r {
    private final q a;
    private final Uri b;
    private final boolean c;

    public r(q state, Uri uri, boolean flag) {
        this.a = state;
        this.b = uri;
        this.c = flag;
    }

    public q a() {
        return this.a;
    }

    public Uri b() {
        return this.b;
    }

    public boolean c() {
        return this.c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof r)) {
            return false;
        }
        r other = (r) o;
        return this.a == other.a && this.c == other.c && (this.b == null ? other.b == null : this.b.equals(other.b));
    }

    @Override
    public int hashCode() {
        return ((this.a != null ? this.a.hashCode() : 0) * 31 + (this.b != null ? this.b.hashCode() : 0)) * 31 + (this.c ? 1 : 0);
    }
}
