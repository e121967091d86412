/*
 * Tests the Pubnative native adapter under Robolectric. setUp builds the provider and the adapter
 * with settings made without JSON; the tests then load a native ad and follow clicks on its view
 * to the click listener, and feed failure and empty results straight into the adapter's request
 * listener to check how they are reported. Heard collects mediation events and clicks in one list
 * whose string form the tests compare.
 */
package com.bribetra.sdk.mediation.pubnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.NetworkTestSupport;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;

import net.pubnative.library.request.PubnativeRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PubnativeTest {

    private final Heard heard = new Heard();
    private final PubnativeAdapter provider = new PubnativeAdapter();
    private Activity activity;
    private MediationAdapter adapter;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // both configs read hidden keys (the zone and the COPPA flag share one): the tests make them without JSON
        assertThrows(CauseException.class, () -> provider.configure(activity, new JSONObject().put("", 1)));
        // Settings are set directly on the provider and, by reflection, on the adapter, so neither
        // depends on the configure calls that failed.
        provider.settings = NetworkTestSupport.configWithoutJson(PubnativeAdapterSettings.class);
        this.adapter = provider.createNativeAdapter(activity);
        assertThrows(FormatException.class, () -> adapter.configure(new JSONObject().put("", 1)));
        ReflectionHelpers.setField(adapter, "settings", NetworkTestSupport.configWithoutJson(PubnativeNetworkSettings.class));
        adapter.setMediationListener(heard);
    }

    @Test
    public void nativeAdsAreDeliveredAndClicksOnTheirViewsReachTheNetwork() throws Exception {
        adapter.setClickListener(ad -> heard.add("clicked"));
        adapter.load();
        // Loading finishes asynchronously, so the test waits until isReady reports an ad before
        // reading the first one.
        SdkTestSupport.await(adapter::isReady);
        NativeAdWrapper ad = adapter.getAds().get(0);
        FrameLayout container = new FrameLayout(activity);
        View title = new View(activity);
        container.addView(title);
        // The title view is a child of the container; once the ad is registered, a click on that
        // child reaches the click listener.
        adapter.registerView(ad, container);
        title.performClick();
        adapter.unregisterView(ad);
        // After unregisterView this click must reach nobody, so the list holds a single clicked
        // entry.
        title.performClick();
        assertEquals("[loaded, clicked]", heard.toString());
    }

    @Test
    public void failedOrEmptyRequestsAreReported() {
        // The private requestListener is read by reflection and called directly, so no request is
        // made.
        PubnativeRequest.Listener events = ReflectionHelpers.getField(adapter, "requestListener");
        events.onPubnativeRequestFailed(null, new Exception());
        events.onPubnativeRequestSuccess(null, null);
        events.onPubnativeRequestSuccess(null, java.util.Collections.emptyList());
        // A request error is reported as INTEGRATION; a success with a null list and one with an
        // empty list are both NO_FILL.
        assertEquals("[failed INTEGRATION, failed NO_FILL, failed NO_FILL]", heard.toString());
    }
}
