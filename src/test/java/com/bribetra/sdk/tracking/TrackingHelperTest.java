/*
 * Tests TrackingHelper and the TrackingRequest built from a rule item. The first test parses a
 * small XML ad and shows that the request constructor rejects it with INVALID_VALUE. The second
 * stores a param in a source's extras as JSON and reads it back per checkpoint event.
 */
package com.bribetra.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error2.ErrorCode;
import com.bribetra.sdk.error2.SdkException;
import com.bribetra.sdk.parser.element.TextElement;
import com.bribetra.sdk.parser.rule.CheckpointEvent;
import com.bribetra.sdk.parser.rule.RuleItem;
import com.bribetra.sdk.parser.rule.ValueRule;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.source.UrlAdSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class TrackingHelperTest {

    @Before
    public void setUp() {
        SdkTestSupport.start();
    }

    @Test
    public void trackerFromARuleItemStopsAtTheRulesUnreadableDuration() throws Exception {
        Element ad = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<ad><rule><item> http://127.0.0.1/v.mp4 </item></rule></ad>"
                        .getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        // The markup has no whitespace between tags, so the first child is the rule element; any
        // whitespace would put a text node first and break the cast.
        Element rule = (Element) ad.getFirstChild();
        // The item wraps the rule's first child, whose URL text keeps its surrounding spaces.
        RuleItem item = new RuleItem(new ValueRule(new TextElement(ad), rule), rule.getFirstChild());
        try {
            new TrackingRequest(null, item, new URL("http://127.0.0.1/track"));
            fail();
        } catch (SdkException e) {
            // The duration's path and its percent marker are hidden (""): the value is refused.
            assertEquals(ErrorCode.INVALID_VALUE, e.errorCode);
        }
    }

    @Test
    public void paramsAreReadBackPerCheckpoint() throws Exception {
        // The source belongs to no response, which is enough for reading its extras.
        AdSource source = new UrlAdSource(null, TrackerType.TRACKING, true, new URL("http://127.0.0.1/track"));
        // A param as RuleParam.toJson writes it: its hidden keys all fall on "", the last put (attributes) wins.
        source.putExtra("", "[{\"\":[]}]");

        // The stored param is found as one event under UNSUPPORTED, and its URL value reads back
        // as "[]". FIRST_QUARTILE has no entry, so it gets an empty list rather than an error.
        assertEquals(1, TrackingHelper.getEventsForType(source, CheckpointEvent.UNSUPPORTED).size());
        assertEquals("[]", TrackingHelper.getUrlsForType(source, CheckpointEvent.UNSUPPORTED).get(0));
        assertTrue(TrackingHelper.getUrlsForType(source, CheckpointEvent.FIRST_QUARTILE).isEmpty());
    }
}
