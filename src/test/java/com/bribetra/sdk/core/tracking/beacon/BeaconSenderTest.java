/*
 * Checks that BeaconSender(true, true) sends nothing to the local server. BeaconSender(true,
 * false) throws StringIndexOutOfBoundsException from sendUrls before any request is made.
 * takeRequest then confirms the server received nothing.
 */
package com.bribetra.sdk.core.tracking.beacon;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bribetra.sdk.SdkTestSupport;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BeaconSenderTest {

    @Before
    public void setUp() {
        SdkTestSupport.start();
    }

    @Test
    public void disabledSenderSendsNothingAndTheHiddenRandomMacroStopsAnEnabledOne() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            List<String> urls = Collections.singletonList(server.url("/beacon").toString());
            // With these flags sendUrls returns without error and without contacting the server.
            new BeaconSender(true, true).sendUrls("", urls, null, 1500L);
            try {
                new BeaconSender(true, false).sendUrls("", urls, null, 1500L);
                fail();
            } catch (StringIndexOutOfBoundsException expected) {
                // The random macro's format is hidden (""): its 8 characters can't be cut from "".
            }
            // takeRequest waits 200 ms and returns null when no request arrived, covering both
            // senders.
            assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
        } finally {
            server.shutdown();
        }
    }
}
