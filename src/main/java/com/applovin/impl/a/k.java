/*
 * Wraps one string that may be null. equals and hashCode both follow that string: two nulls are
 * equal and hash to 0, and toString prints null as "null".
 */
package com.applovin.impl.a;

// A value of the ad model, compared by its text.
public class k {
    private final String value;

    public k(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof k && (this.value == null ? ((k) o).value == null : this.value.equals(((k) o).value));
    }

    @Override
    public int hashCode() {
        return this.value != null ? this.value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
