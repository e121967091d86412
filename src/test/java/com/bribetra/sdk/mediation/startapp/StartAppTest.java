/*
 * Tests the StartApp native adapter under Robolectric. The provider rejects a JSON config with
 * CauseException, the adapter is set up for two ads with one Heard as mediation and click
 * listener, and after the load the second ad is bound to a container, clicked, unbound and clicked
 * again. The test checks that both ads were kept, that only the first click was heard, and that
 * unbinding leaves the ad undestroyed.
 */
package com.bribetra.sdk.mediation.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void nativeAdsAreFetchedUpToTheCountAndStayUsableOnceUnbound() throws Exception {
        SdkTestSupport.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartAppProvider provider = new StartAppProvider();
        assertThrows(CauseException.class, () -> provider.configure(activity, new JSONObject().put("", 1)));
        Heard heard = new Heard();
        MediationAdapter adapter = provider.createNativeAdapter(activity);
        adapter.configure(new JSONObject());
        adapter.setAdCount(2);
        adapter.setMediationListener(heard);
        adapter.setClickListener(ad -> heard.add("clicked"));
        adapter.load();
        // The load completes asynchronously, so the test waits for the loaded event before reading
        // ads.
        SdkTestSupport.await(() -> heard.contains("loaded"));

        // Reading index 1 requires the count of 2 to have produced two ads.
        NativeAdWrapper ad = adapter.getAds().get(1);
        FrameLayout container = new FrameLayout(activity);
        adapter.registerView(ad, container);
        container.performClick();
        adapter.unregisterView(ad);
        // After unbinding, this click must not reach the listener.
        container.performClick();
        assertEquals(2, adapter.getAds().size());
        assertEquals("[loaded, clicked]", heard.toString());
        // Unbinding must not destroy the ad, so it stays usable.
        assertFalse(ad.destroyed);
    }
}
