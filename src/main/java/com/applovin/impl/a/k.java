package com.applovin.impl.a;

// A value of the ad model, compared by its text.
public class k {
    private final String a;

    public k(String value) {
        this.a = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof k && (this.a == null ? ((k) o).a == null : this.a.equals(((k) o).a));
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
