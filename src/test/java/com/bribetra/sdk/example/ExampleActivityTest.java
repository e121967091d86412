/*
 * Starts a MockWebServer, points the SDK at it, builds ExampleActivity through its full
 * Robolectric lifecycle, then waits for the app's listeners to collect events and checks that each
 * of the four listener kinds heard an error.
 */
package com.bribetra.sdk.example;

import static org.junit.Assert.assertTrue;

import com.bribetra.sdk.SdkTestSupport;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example app against MockWebServer playing the ad server. The SDK refuses the device at its
 * version check (the old-release prefix it compares with is hidden, so every release matches it), and each
 * API call ends in the SDK's handled error, which the app's listeners hear.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void exampleAppHearsTheSdksAnswers() throws Exception {
        MockWebServer server = new MockWebServer();
        // The server has to be running before server.url can give its address.
        server.start();
        try {
            SdkTestSupport.start();
            // Permission and server address are set before the activity is built, because onCreate
            // calls the SDK at once.
            SdkTestSupport.grantHiddenPermission();
            SdkTestSupport.setServer(server.url("/").toString());
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // Four is one error per listener kind. The wait ends as soon as any four events are
            // present, and the contains checks below then require each specific error.
            SdkTestSupport.await(() -> activity.events.size() >= 4);
            // Prints every heard event, so a failing run shows what the app got instead of the
            // expected errors.
            System.out.println("Example app heard: " + activity.events);
            assertTrue(activity.events.contains("rewarded error"));
            assertTrue(activity.events.contains("interstitial error"));
            assertTrue(activity.events.contains("native error"));
            assertTrue(activity.events.contains("ad unit error"));
        } finally {
            // Runs even when an assertion fails, so the server's port and threads are released.
            server.shutdown();
        }
    }
}
