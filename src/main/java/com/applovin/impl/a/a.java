/*
 * Holds an ad built from a builder. It keeps two optional containers, mediaContainer and
 * secondContainer, plus two fixed sets of l, k and l. c() picks an r from mediaContainer using an
 * index from mediaState(), and b() and d() read their results from that r. a(e, String[]) uses the
 * e value to choose a fixed set, a container's set, or a keyed union built by trackersById.
 * Several accessors read values from the map this.a through bt.a, and c(String) writes into that
 * map while holding d_3.
 */
package com.applovin.impl.a;

import android.net.Uri;

import loader.NativeBridge;

import com.applovin.impl.sdk.aa;
import com.applovin.impl.sdk.am;
import com.applovin.impl.sdk.bt;
import com.applovin.impl.sdk.eb;
import com.applovin.impl.sdk.fy;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class a extends am {
    private final String f;
    private final Set<l> k;
    private final o mediaContainer;
    private final Set<l> l;
    private final k g;
    private final f secondContainer;
    private final long h;
    private final String e_5;

    /**
     * Copies each builder field, with builder.d stored as h. Null fields stay null, so the rest of
     * the class checks both containers for null before using them.
     */
    a(c builder) {
        super(builder.a, builder.b, builder.c);
        this.e_5 = builder.e;
        this.g = builder.g;
        this.f = builder.f;
        this.mediaContainer = builder.h;
        this.secondContainer = builder.i;
        this.k = builder.j;
        this.l = builder.k;
        this.h = builder.d;
    }

    /**
     * Unions the sets mapped from each key in the chosen container's map: mode d.a uses
     * mediaContainer.e() and d.b uses secondContainer.d(). A null or empty key array, a missing
     * container, any other mode, or keys absent from the map all give an empty set. For example,
     * with keys {"x","y"} and only "x" mapped to {t1,t2}, the result is {t1,t2}.
     */
    private Set<l> trackersById(d mode, String[] keys) {
        Set<l> selectedTargets;
        if (keys == null || keys.length <= 0) {
            selectedTargets = Collections.emptySet();
        } else {
            Map<String, Set<l>> targetAssociations = null;
            if (mode == d.a && this.mediaContainer != null) {
                targetAssociations = this.mediaContainer.e();
            } else if (mode == d.b && this.secondContainer != null) {
                targetAssociations = this.secondContainer.d();
            }
            // A HashSet merges elements that several keys share, so each appears once in the
            // result.
            Set<l> targets = new HashSet();
            if (!(targetAssociations == null || targetAssociations.isEmpty())) {
                for (String key : keys) {
                    if (targetAssociations.containsKey(key)) {
                        targets.addAll(targetAssociations.get(key));
                    }
                }
            }
            // The union is wrapped unmodifiable, so callers cannot add to or remove from it.
            selectedTargets = Collections.unmodifiableSet(targets);
        }
        return selectedTargets;
    }

    /**
     * With three states, an index of 2 selects states[2], while -1 or 3 selects q.a.
     */
    private q mediaState() {
        q[] states = q.a();
        int index = new eb(this.c_3).Y();
        // falls back to q.a when the stored index is out of range
        return (index < 0 || index >= states.length) ? q.a : states[index];
    }

    /**
     * Returns an empty set instead of null when there is no container, and so does
     * secondTrackers().
     */
    private Set<l> mediaTrackers() {
        return this.mediaContainer != null ? this.mediaContainer.d() : Collections.emptySet();
    }

    private Set<l> secondTrackers() {
        return this.secondContainer != null ? this.secondContainer.c() : Collections.emptySet();
    }

    public static c k() {
        return new c();
    }

    /**
     * True only when mediaContainer exists and its c() is non-null, since that is what g()
     * returns.
     */
    @Override
    public boolean E() {
        return g() != null;
    }

    public o a() {
        return this.mediaContainer;
    }

    /**
     * Fills a URL template read from this.a. One placeholder is replaced with fy.c of n(), and a
     * second with fy.c of arg, or with a fixed value when arg fails fy.isValidString. An invalid
     * template falls through to the fixed return value at the end. Any Throwable is logged and
     * also ends there.
     */
    public String a(String arg) {
        try {
            String urlTemplate = bt.a(this.a, NativeBridge.decode(""), NativeBridge.decode(""), this.c_3);
            if (fy.isValidString(urlTemplate)) {
                String encodedId = fy.c(n());
                urlTemplate = urlTemplate.replace(NativeBridge.decode(""), encodedId);
                String resolvedUrl = fy.isValidString(arg) ? urlTemplate.replace(NativeBridge.decode(""), fy.c(arg)) : urlTemplate.replace(NativeBridge.decode(""), NativeBridge.decode(""));
                return resolvedUrl;
            }
        } catch (Throwable th) {
            this.c_3.getLogger().e(NativeBridge.decode(""), NativeBridge.decode(""), th);
        }
        return NativeBridge.decode("");
    }

    /**
     * Wraps the single identifier in a one-element array for the keyed lookup.
     */
    public Set<l> a(e timing, String identifier) {
        return a(timing, new String[]{identifier});
    }

    /**
     * Chooses a set by timing. e.a returns k and e.f returns l as stored, e.b and e.c return a
     * container's own set, and e.d and e.e look up identifiers through trackersById. Only the
     * keyed cases use identifiers. Any other timing is logged as an error and gives an empty set.
     */
    public Set<l> a(e timing, String[] identifiers) {
        Set<l> selectedTargets;
        this.c_3.getLogger().d(NativeBridge.decode(""), NativeBridge.decode("") + timing + NativeBridge.decode("") + identifiers + NativeBridge.decode(""));
        if (timing == e.a) {
            selectedTargets = this.k;
        } else if (timing == e.b) {
            selectedTargets = mediaTrackers();
        } else if (timing == e.c) {
            selectedTargets = secondTrackers();
        } else if (timing == e.d) {
            selectedTargets = trackersById(d.a, identifiers);
        } else if (timing == e.e) {
            selectedTargets = trackersById(d.b, identifiers);
        } else if (timing == e.f) {
            selectedTargets = this.l;
        } else {
            this.c_3.getLogger().e(NativeBridge.decode(""), NativeBridge.decode("") + timing + NativeBridge.decode("") + identifiers + NativeBridge.decode(""));
            selectedTargets = Collections.emptySet();
        }
        return selectedTargets;
    }

    /**
     * Reads a boolean from this.a through bt.a, passing true as the fallback; b(AppLovinSdk) does
     * the same with its own key.
     */
    public boolean a(AppLovinSdk sdk) {
        return bt.a(this.a, NativeBridge.decode(""), Boolean.valueOf(true), sdk);
    }

    /**
     * False when c() finds no r; otherwise the r decides the result.
     */
    @Override
    public boolean b() {
        boolean result = false;
        r activeAd = c();
        if (activeAd != null) {
            result = activeAd.c();
        }
        return result;
    }

    public boolean b(AppLovinSdk sdk) {
        return bt.a(this.a, NativeBridge.decode(""), Boolean.valueOf(true), sdk);
    }

    /**
     * Null without mediaContainer; otherwise asks that container for the r matching mediaState().
     */
    public r c() {
        return this.mediaContainer != null ? this.mediaContainer.a(mediaState()) : null;
    }

    /**
     * The write holds d_3, so it does not overlap other code that locks d_3 to use this.a. Any
     * Throwable is dropped silently.
     */
    public void c(String value) {
        try {
            synchronized (this.d_3) {
                this.a.put(NativeBridge.decode(""), value);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Null when c() finds no r.
     */
    @Override
    public Uri d() {
        Uri uri = null;
        r activeAd = c();
        if (activeAd != null) {
            uri = activeAd.b();
        }
        return uri;
    }

    public f e() {
        return this.secondContainer;
    }

    /**
     * Each field comparison is null-safe: two nulls match and a single null does not. The checks
     * continue after a mismatch, but result then stays false. h is not compared, in line with
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (!(o instanceof a)) {
            result = false;
        } else if (!super.equals(o)) {
            result = false;
        } else {
            a other = (a) o;
            result = true;
            if (this.e_5 != null) {
                if (!this.e_5.equals(other.e_5)) {
                    result = false;
                }
            } else if (other.e_5 != null) {
                result = false;
            }
            if (this.f != null) {
                if (!this.f.equals(other.f)) {
                    result = false;
                }
            } else if (other.f != null) {
                result = false;
            }
            if (this.g != null) {
                if (!this.g.equals(other.g)) {
                    result = false;
                }
            } else if (other.g != null) {
                result = false;
            }
            if (this.mediaContainer != null) {
                if (!this.mediaContainer.equals(other.mediaContainer)) {
                    result = false;
                }
            } else if (other.mediaContainer != null) {
                result = false;
            }
            if (this.secondContainer != null) {
                if (!this.secondContainer.equals(other.secondContainer)) {
                    result = false;
                }
            } else if (other.secondContainer != null) {
                result = false;
            }
            if (this.k != null) {
                if (!this.k.equals(other.k)) {
                    result = false;
                }
            } else if (other.k != null) {
                result = false;
            }
            if (this.l != null) {
                if (!this.l.equals(other.l)) {
                    result = false;
                }
            } else if (other.l != null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * True only when mediaContainer exists and its a() list is non-null and non-empty.
     */
    @Override
    public boolean f() {
        boolean result = false;
        if (this.mediaContainer != null) {
            List<r> ads = this.mediaContainer.a();
            if (ads != null && ads.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public Uri g() {
        return this.mediaContainer != null ? this.mediaContainer.c() : null;
    }

    /**
     * Reads a string from this.a with a null fallback and hands it to aa.a to build the list.
     */
    public List<String> h() {
        return aa.a(bt.a(this.a, NativeBridge.decode(""), (String) null, this.c_3));
    }

    /**
     * Folds the fields with multiplier 31 in the same order as equals, counting null as 0. For
     * example, with a super hash of 1 and e_5 hashing to 5, the first step gives 1*31+5 = 36. h is
     * left out, so objects that equals treats as equal share a hash.
     */
    @Override
    public int hashCode() {
        int fieldHash;
        int lastHash = 0;
        int hashCode = (super.hashCode() * 31) + (this.e_5 != null ? this.e_5.hashCode() : 0);
        if (this.f != null) {
            fieldHash = this.f.hashCode();
        } else {
            fieldHash = 0;
        }
        hashCode = (hashCode * 31) + fieldHash;
        if (this.g != null) {
            fieldHash = this.g.hashCode();
        } else {
            fieldHash = 0;
        }
        hashCode = (hashCode * 31) + fieldHash;
        if (this.mediaContainer != null) {
            fieldHash = this.mediaContainer.hashCode();
        } else {
            fieldHash = 0;
        }
        hashCode = (hashCode * 31) + fieldHash;
        if (this.secondContainer != null) {
            fieldHash = this.secondContainer.hashCode();
        } else {
            fieldHash = 0;
        }
        hashCode = (hashCode * 31) + fieldHash;
        if (this.k != null) {
            fieldHash = this.k.hashCode();
        } else {
            fieldHash = 0;
        }
        // fieldHash is reused here as the running total, so that lastHash for l can be folded in
        // last.
        fieldHash = (hashCode * 31) + fieldHash;
        if (this.l != null) {
            lastHash = this.l.hashCode();
        }
        return (fieldHash * 31) + lastHash;
    }

    public String i() {
        return bt.a(this.a, NativeBridge.decode(""), NativeBridge.decode(""), this.c_3);
    }

    /**
     * Null when the stored string is missing or fails fy.isValidString; otherwise the string is
     * parsed with Uri.parse.
     */
    public Uri j() {
        String uriString = bt.a(this.a, NativeBridge.decode(""), (String) null, this.c_3);
        return fy.isValidString(uriString) ? Uri.parse(uriString) : null;
    }

    /**
     * Returns the value the builder passed in as d; equals and hashCode ignore it.
     */
    @Override
    public long l() {
        return this.h;
    }

    /**
     * Prints the seven fields that equals compares, but not h.
     */
    @Override
    public String toString() {
        return NativeBridge.decode("") + this.e_5 + "" + NativeBridge.decode("") + this.f + "" + NativeBridge.decode("") + this.g + NativeBridge.decode("") + this.mediaContainer + NativeBridge.decode("") + this.secondContainer + NativeBridge.decode("") + this.k + NativeBridge.decode("") + this.l + "";
    }
}
