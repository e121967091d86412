/*
 * Robolectric tests that build an ad through its fluent builder with fixed trackers and two media
 * entries. They then check equality, the trackers looked up for each timing, the media picked from
 * a stored shared-preferences int, and the getters backed by the ad's JSON. The helper build fixes
 * every builder input except the JSON and the title, so each test varies only those two. The media
 * test writes to the application's shared preferences and asserts after each write, so the order
 * of its writes matters.
 */
package com.applovin.impl.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.applovin.sdk.AppLovinSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The ad model: built through its builder, its trackers per event timing, the media chosen for the stored
 * state, and the properties read from its JSON. Every JSON key the model reads is hidden, so all of them
 * are the key "".
 */
@RunWith(RobolectricTestRunner.class)
public class AdModelTest {

    /**
     * One SDK object per test instance, built on the Robolectric application; it goes to the
     * builder and to the boolean getters.
     */
    private final AppLovinSdk sdk = new AppLovinSdk(RuntimeEnvironment.getApplication());
    /**
     * The two media addresses; the tests tell which entry was picked by comparing the result with
     * these.
     */
    private final Uri low = Uri.parse("file:///low.mp4");
    private final Uri high = Uri.parse("file:///high.mp4");

    /**
     * Collects one l per URL in a HashSet, the form in which the tests state every expected
     * tracker set.
     */
    private static Set<l> trackers(String... urls) {
        Set<l> set = new HashSet<>();
        for (String url : urls) {
            set.add(new l(url));
        }
        return set;
    }

    private a build(JSONObject json, String title) {
        Map<String, Set<l>> byMediaId = new HashMap<>();
        byMediaId.put("m1", trackers("http://m1"));
        byMediaId.put("m2", trackers("http://m2", "http://m1"));
        // Two media entries, the low one first and the high one second; the tests expect the first
        // entry as the default.
        o media = new o(Arrays.asList(new r(q.a, this.low, false), new r(q.b, this.high, true)),
                Uri.parse("http://click"), trackers("http://media"), byMediaId);
        f second = new f(trackers("http://second"), Collections.singletonMap("s1", trackers("http://s1")));
        // Every builder input except json and title is fixed here, and the second JSON object is
        // always empty, so two builds with equal JSON content and title get equal inputs.
        return a.k().a(json).b(new JSONObject()).a(this.sdk).a(30L).a(title).b("zone").a(new k("size"))
                .a(media).a(second).a(trackers("http://start")).b(trackers("http://end")).a();
    }

    @Test
    public void buildsAnAdThatEqualsAnotherOfTheSameValues() throws Exception {
        a ad = build(new JSONObject().put("", "id"), "title");
        // The duration given as 30L is expected back unchanged.
        assertEquals(30L, ad.l());
        // The two builds use distinct JSONObject instances, yet they must still compare equal and
        // share a hash code.
        assertEquals(ad, build(new JSONObject().put("", "id"), "title"));
        assertEquals(ad.hashCode(), build(new JSONObject().put("", "id"), "title").hashCode());
        // Changing only the title, or only the JSON value, must break equality.
        assertNotEquals(ad, build(new JSONObject().put("", "id"), "other"));
        assertNotEquals(ad, build(new JSONObject().put("", "other id"), "title"));
    }

    @Test
    public void findsTheTrackersOfEachTiming() throws Exception {
        a ad = build(new JSONObject(), "title");
        // Each single timing is expected to give one builder input (e.a the start trackers, e.b
        // the media trackers, e.c the second's trackers, e.f the end trackers), and the id m1 does
        // not change that answer.
        assertEquals(trackers("http://start"), ad.a(e.a, "m1"));
        assertEquals(trackers("http://media"), ad.a(e.b, "m1"));
        assertEquals(trackers("http://second"), ad.a(e.c, "m1"));
        assertEquals(trackers("http://m1", "http://m2"), ad.a(e.d, new String[]{"m1", "m2", "unknown"}));
        assertEquals(trackers("http://s1"), ad.a(e.e, "s1"));
        assertEquals(trackers("http://end"), ad.a(e.f, "m1"));
        // An empty id array, or an id that is absent from the second's map (m1 under e.e), is
        // expected to give an empty set, not null.
        assertTrue(ad.a(e.d, new String[0]).isEmpty());
        assertTrue(ad.a(e.e, "m1").isEmpty());
    }

    @Test
    public void choosesTheMediaOfTheStoredState() throws Exception {
        a ad = build(new JSONObject(), "title");
        assertTrue(ad.f());
        assertTrue(ad.E());
        assertEquals(Uri.parse("http://click"), ad.g());
        // nothing stored: the default state
        assertEquals(this.low, ad.d());
        // With nothing stored, the flag that goes with the first entry (created with false) reads
        // false.
        assertFalse(ad.b());

        // commit writes synchronously, so the value 1 is in place before the very next read; the
        // ad is then expected to pick the second entry and its true flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit().putInt("", 1).commit();
        assertEquals(this.high, ad.d());
        assertTrue(ad.b());

        // out of range: the default state again
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit().putInt("", 7).commit();
        // With 7 stored, the expected media is the first entry object itself (assertSame), not
        // just an equal copy.
        assertSame(ad.a().a().get(0), ad.c());

        // An ad built with only the SDK has no media, so both media getters give null and both
        // flags read false.
        a noMedia = a.k().a(this.sdk).a();
        assertNull(noMedia.c());
        assertNull(noMedia.d());
        assertFalse(noMedia.f());
        assertFalse(noMedia.E());
    }

    @Test
    public void readsItsPropertiesFromItsJson() throws Exception {
        // The JSON holds the string a b, so every property read through that key sees this same
        // string.
        a ad = build(new JSONObject().put("", "a b"), "title");
        assertEquals("a b", ad.i());
        // As a list, the string stays whole; it is not split at its space.
        assertEquals(Arrays.asList("a b"), ad.h());
        // Uri.parse keeps the space just as given.
        assertEquals(Uri.parse("a b"), ad.j());
        // the template and the identifier share the hidden key, and each hidden placeholder is "", which
        // String.replace puts between every character
        assertEquals("a+baa+b a+bba+b", ad.a((String) null));

        // After ad.c is given u1, u2, the test expects two entries, with the space after the comma
        // dropped.
        ad.c("u1, u2");
        assertEquals(Arrays.asList("u1", "u2"), ad.h());

        // a value of another type falls back to the default
        assertTrue(ad.a(this.sdk));
        // A real boolean false is honoured, so only a value of another type falls back to the
        // default.
        assertFalse(build(new JSONObject().put("", false), "title").b(this.sdk));

        // With no value under the key, the template read gives an empty string, the list is empty
        // and the Uri is null.
        a empty = build(new JSONObject(), "title");
        assertEquals("", empty.a("x"));
        assertTrue(empty.h().isEmpty());
        assertNull(empty.j());
    }
}
