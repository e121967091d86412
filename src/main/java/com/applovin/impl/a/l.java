package com.applovin.impl.a;

// A tracker: the URL to ping.
public class l {
    private final String a;

    public l(String url) {
        this.a = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof l && (this.a == null ? ((l) o).a == null : this.a.equals(((l) o).a));
    }

    @Override
    public int hashCode() {
        return this.a != null ? this.a.hashCode() : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(this.a);
    }
}
