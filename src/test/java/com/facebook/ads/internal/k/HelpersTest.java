/*
 * Checks small helpers in package k and nearby: the cache d and its freshness rules, error reports
 * from p, page-time metrics from n, adapter availability, screen state from ap, the debug event
 * buffer c, and the hex helper v. The cache test swaps new maps into d's three static maps so
 * earlier entries cannot leak in.
 */
package com.facebook.ads.internal.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bribetra.sdk.SdkTestSupport;
import com.facebook.ads.internal.adapters.f;
import com.facebook.ads.internal.view.a.d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Application app;

    @Before
    public void setUp() {
        app = SdkTestSupport.start();
    }

    private com.facebook.ads.internal.g.g request(com.facebook.ads.internal.protocol.c template) {
        // Only the template varies; size, settings and extra stay null.
        return new com.facebook.ads.internal.g.g(app, new com.facebook.ads.internal.g.i(app, true), "placement", null,
                template, null, 1, false, null, null);
    }

    // The hidden key format makes every request share one entry of the cache.
    @Test
    public void aBannerResultStaysFreshFifteenSecondsOthersAsLongAsTheyAreTold() {
        for (String map : new String[]{"timeouts", "timestamps", "values"}) {
            // Replaces d's static maps by reflection, so the field names must stay "timeouts",
            // "timestamps" and "values".
            ReflectionHelpers.setStaticField(com.facebook.ads.internal.k.d.class, map, new ConcurrentHashMap<>());
        }
        com.facebook.ads.internal.g.g banner = request(com.facebook.ads.internal.protocol.c.c);
        com.facebook.ads.internal.g.g interstitial = request(com.facebook.ads.internal.protocol.c.g);

        // Nothing is stored at first, so the banner is not fresh.
        assertFalse(com.facebook.ads.internal.k.d.a(banner));
        com.facebook.ads.internal.k.d.b(banner);
        com.facebook.ads.internal.k.d.a("result", banner);
        assertTrue(com.facebook.ads.internal.k.d.a(banner));
        // The interstitial shares the banner's entry, yet it counts as fresh only after a(60000L,
        // interstitial) gives it a timeout.
        assertFalse(com.facebook.ads.internal.k.d.a(interstitial));
        com.facebook.ads.internal.k.d.a(60000L, interstitial);
        assertTrue(com.facebook.ads.internal.k.d.a(interstitial));
        assertEquals("result", com.facebook.ads.internal.k.d.c(banner));
    }

    // The queue's hidden file name is the files directory itself, so reports are built but not kept.
    @Test
    public void anErrorReportCarriesTheSession() {
        com.facebook.ads.internal.h.p report = p.a(new IllegalStateException("boom"), app);

        // The report's g() must equal the current session value from g.h.c().
        assertEquals(com.facebook.ads.internal.g.h.c(), report.g());
        // Reading back the kept reports gives zero items.
        assertEquals(0, p.a(app).length());
    }

    @Test
    public void readsTheBrowserPageTimesUntilTurnedOff() {
        final List<Object> seen = new ArrayList<>();
        n metrics = new n(new d(app) {
            @Override
            public void a(long time) {
                seen.add(time);
            }

            @Override
            public void b(String url) {
                seen.add(url);
            }
        });

        // "42" gives 42L; "-3" and "soon" both give -1L. metrics.a() passes "" to b. After
        // a(false), neither "7" nor a() reaches the view, so seen gets no fifth item.
        metrics.a("42");
        metrics.a("-3");
        metrics.a("soon");
        metrics.a();
        metrics.a(false);
        metrics.a("7");
        metrics.a();

        assertEquals(Arrays.<Object>asList(42L, -1L, -1L, ""), seen);
    }

    @Test
    public void onlyTheBuiltInAdapterRunsWithoutItsHiddenClasses() {
        // Only f.b reports as available. adapters.e.a(null) must equal y.a(f.b), so a null
        // argument maps the same way f.b does.
        assertTrue(com.facebook.ads.internal.i.a.a(f.b));
        for (f kind : new f[]{f.a, f.c, f.d, f.e}) {
            assertFalse(com.facebook.ads.internal.i.a.a(kind));
        }
        assertEquals(y.a(f.b), com.facebook.ads.internal.adapters.e.a(null));
    }

    // Every screen fact lands under the one hidden key, so the saved state reads as "locked".
    @Test
    public void judgesTheScreenStateFromItsFacts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> state = ap.a(activity);

        // Both checks answer false for an empty map.
        assertFalse(ap.a(state));
        assertTrue(ap.b(state));
        assertTrue(ap.c(activity));
        assertFalse(ap.b((Context) activity));
        assertFalse(ap.a(Collections.<String, String>emptyMap()));
        assertFalse(ap.b(Collections.<String, String>emptyMap()));
    }

    @Test
    public void buffersDebugEventsUntilTheyAreSent() throws Exception {
        // The first call drains leftovers. Each later read returns the buffered events as a JSON
        // array and clears the buffer, hence "" on the second read.
        c.a();
        c.a(b.a(new IllegalStateException("one"), "first"));
        c.a(b.a(new IllegalStateException("two"), null));

        assertEquals(2, new JSONArray(c.a()).length());
        assertEquals("", c.a());
        // Each byte becomes two lower-case hex digits, keeping leading zeros; the String overload
        // gives null for "text".
        assertEquals("0aff10", v.a(new byte[]{0x0a, (byte) 0xff, 0x10}));
        assertNull(v.a("text"));
    }
}
