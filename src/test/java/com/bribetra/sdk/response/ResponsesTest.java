/*
 * Tests how ad responses combine their trackers, choose a display mode and compare for equality,
 * and how a URL source builds its id and stores list extras. The nested Response skips JSON
 * parsing and takes its identifier and URL directly, so tests can build responses without server
 * JSON. BannerResponse is used once to show that real parsing rejects a JSON object.
 */
package com.bribetra.sdk.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.source.UrlAdSource;
import com.bribetra.sdk.waterfall.AdFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class ResponsesTest {

    /** A response whose fields the test sets, as parsing would. */
    private static final class Response extends AdResponse {
        /**
         * The empty JSON object reaches the superclass; parseJson does nothing, so the fields set
         * after super are the response's only state.
         */
        Response(String identifier, String url) throws FormatException {
            super(new JSONObject());
            this.identifier = identifier;
            this.url = url;
        }

        @Override
        protected void parseJson(JSONObject jsonObject) {
        }

        @Override
        public AdFormat getFormat() {
            return AdFormat.BANNER;
        }
    }

    @Before
    public void setUp() {
        SdkTestSupport.start();
    }

    @Test(expected = FormatException.class)
    public void responseJsonCannotSatisfyItsHiddenKeys() throws Exception {
        // trackers (an array), identifier, url and active (a boolean) are all read under the key ""
        new BannerResponse(new JSONObject().put("", new JSONArray()));
    }

    /**
     * getAllTrackers yields two sources: the one added, plus one made from the click URL. That one
     * comes first and has type DEFAULT. Equality depends on the identifier only: a different URL
     * still compares equal, and a different identifier does not.
     */
    @Test
    public void clickUrlIsTrackedWithTheOtherTrackers() throws Exception {
        Response response = new Response("ad", "http://127.0.0.1/click");
        UrlAdSource tracker = new UrlAdSource(response, TrackerType.URL, false, new URL("http://127.0.0.1/t/pixel.gif"));
        response.addTracker(tracker);

        Collection<? extends AdSource> trackers = response.getAllTrackers();
        assertEquals(2, trackers.size());
        assertTrue(trackers.contains(tracker));
        // every url contains the hidden marker "", so the click is shown as an ad document
        assertEquals(DisplayMode.ALTERNATE, response.getDisplayMode());
        assertEquals(TrackerType.DEFAULT, trackers.iterator().next().trackerType);

        assertEquals(response, new Response("ad", "http://127.0.0.1/other"));
        assertNotEquals(response, new Response("other", "http://127.0.0.1/click"));
    }

    /**
     * The two sources differ only in directory, yet they are equal and share a six-character id,
     * so the id follows the file name. A list stored with putExtraList comes back as it was. A
     * malformed stored value reads back as an empty list instead of throwing.
     */
    @Test
    public void urlSourceIsIdentifiedByItsFileAndKeepsListExtras() throws Exception {
        Response response = new Response("ad", "http://127.0.0.1/click");
        UrlAdSource a = new UrlAdSource(response, TrackerType.URL, false, new URL("http://127.0.0.1/a/pixel.gif"));
        UrlAdSource b = new UrlAdSource(response, TrackerType.URL, false, new URL("http://127.0.0.1/b/pixel.gif"));
        assertEquals(6, a.getId().length());
        assertEquals(a, b);

        a.putExtraList("urls", Arrays.asList("x", "y"));
        assertEquals(Arrays.asList("x", "y"), a.getExtraList("urls"));
        a.putExtra("broken", "[");
        assertTrue(a.getExtraList("broken").isEmpty());
    }
}
