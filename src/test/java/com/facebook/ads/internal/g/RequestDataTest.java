/*
 * Tests request building in package g. It covers: the compressed device params; the extra params
 * taken from the caller's string or from the settings; the request kind picked by the template;
 * the advertising id read from a content provider; config and cookie parsing; and grouping of
 * tracking URLs. setUp resets the static fields of f so values from one test never reach another.
 */
package com.facebook.ads.internal.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.bribetra.sdk.SdkTestSupport;
import com.facebook.ads.AdSize;
import com.facebook.ads.internal.server.AdPlacementType;
import com.facebook.ads.internal.util.k;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;

// The hidden keys make every parameter map a single entry under "" (the last one put wins).
@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {
    private Application app;
    /**
     * Settings stub: c() answers true and d() answers "settings". A request built without an extra
     * string picks up that value.
     */
    private final k settings = new k() {
        @Override
        public boolean c() {
            return true;
        }

        @Override
        public String d() {
            return "settings";
        }
    };

    @Before
    public void setUp() {
        app = SdkTestSupport.start();
        // These statics are what f.a(app) fills; resetting them keeps the tests independent of run
        // order.
        f.a = "";
        f.b_3 = "";
        f.c_3 = false;
        f.d = "";
    }

    private g request(AdSize size, com.facebook.ads.internal.protocol.c template, String extra) {
        // Every argument except size, template and extra is fixed, so each test varies only those
        // three.
        return new g(app, new i(app, true), "placement", size, template, null, 1, false, settings, extra);
    }

    @Test
    public void buildsTheRequestParamsAndTheirCompressedForm() throws Exception {
        i device = new i(app, true);
        // device.a() is Base64 text of deflate-compressed bytes; flag 0 is Base64.DEFAULT.
        // Decoding and inflating it must give back device.b() as JSON.
        InputStream inflated = new InflaterInputStream(new java.io.ByteArrayInputStream(Base64.decode(device.a(), 0)));
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        for (int c; (c = inflated.read()) != -1; ) {
            json.write(c);
        }

        assertEquals(new JSONObject(device.b()).toString(), json.toString());
        // A given extra string is used; with null, the settings' d() value "settings" takes its
        // place.
        assertEquals(Collections.singletonMap("", "extra"), request(null, null, "extra").f());
        assertEquals(Collections.singletonMap("", "settings"), request(null, null, null).f());
    }

    @Test
    public void theTemplateDecidesTheKindOfRequest() {
        DisplayMetrics portrait = new DisplayMetrics();
        portrait.widthPixels = 320;
        portrait.heightPixels = 480;
        portrait.density = 1;

        // Three cases: a banner size with its own template gives c.b, a template built from 320 x
        // 480 portrait metrics gives c.c, and no template gives c.a.
        assertEquals(c.b, request(AdSize.BANNER_HEIGHT_90, com.facebook.ads.internal.k.h.a(AdSize.BANNER_HEIGHT_90), null).b());
        assertEquals(c.c, request(null, com.facebook.ads.internal.k.h.a(portrait), null).b());
        assertEquals(c.a, request(null, null, null).b());
    }

    @Test
    public void readsTheAdvertisingIdFromTheProviderApp() {
        // Queries on this URI get a cursor that answers index 0 and the string "true" for every
        // column. So every string f.a fills becomes "true" and its flag becomes true.
        shadowOf(app.getContentResolver()).setCursor(Uri.parse(""), new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return "true";
            }

            @Override
            public void close() {
            }
        });

        f.a(app);

        assertEquals("true", f.a);
        assertEquals("true", f.b_3);
        assertTrue(f.c_3);
        // After a successful read, d holds the name of the enum constant
        // com.facebook.ads.internal.d_2.c.b.
        assertEquals(com.facebook.ads.internal.d_2.c.b.name(), f.d);
    }

    @Test
    public void aConfigWithoutKnownKeysKeepsItsDefaultsAndCookiesWithoutExpiryGetOne() throws Exception {
        // An unrecognised key leaves every default in place.
        e config = e.a(new JSONObject("{\"\":\"5\"}"));
        List<b> cookies = b.a("[{\"\":\"http://127.0.0.1/\"},{}]");

        assertEquals(AdPlacementType.UNKNOWN, config.b());
        // The defaults: f() 1, d() 20000, i() 1000, j() 10000.
        assertEquals(Arrays.asList(1, 20000L, 1000, 10000), Arrays.asList(config.f(), config.d(), config.i(), config.j()));
        assertNull(e.a(null));
        // The cookie with a URL entry reports b() true. The empty one keeps d as null, and text
        // that is not a JSON array makes b.a return null.
        assertTrue(cookies.get(0).b());
        assertNull(cookies.get(1).d);
        assertNull(b.a("not a list"));
    }

    @Test
    public void groupsThePayloadTrackingUrlsByType() throws Exception {
        // The entry with the unknown type is dropped, and each known type gets its own list.
        a payload = new a("ad", new JSONObject(), new JSONArray("[{\"\":\"impression\"},{\"\":\"unknown\"},{\"\":\"click\"}]"));

        assertEquals(Collections.singletonList("impression"), payload.a(j.IMPRESSION));
        assertEquals(Collections.singletonList("click"), payload.a(j.CLICK));
        // A null tracking array yields null rather than an empty list.
        assertNull(new a("ad", new JSONObject(), null).a(j.CLICK));
    }
}
