/*
 * Equality and hashing follow the URL string alone and handle null, so a Set of l keeps one
 * tracker per URL; toString gives the URL or "null".
 */
package com.applovin.impl.a;

// A tracker: the URL to ping.
public class l {
    private final String url;

    public l(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof l && (this.url == null ? ((l) o).url == null : this.url.equals(((l) o).url));
    }

    @Override
    public int hashCode() {
        return this.url != null ? this.url.hashCode() : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(this.url);
    }
}
