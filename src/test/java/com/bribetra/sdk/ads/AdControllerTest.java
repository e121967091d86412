/*
 * Tests AdController as the app-facing entry for ad units: loading and showing by unit id and name
 * through the native ad manager, and a StandardAd that relays its loaded, shown and clicked events
 * to the controller. setUp replaces the controller's listener with a recorder, so every event the
 * controller passes on lands in heard in order.
 */
package com.bribetra.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.ads.instance.AdInstance;
import com.bribetra.sdk.ads.instance.StandardAd;
import com.bribetra.sdk.mediation.nativead2.TestNativeAdapter;
import com.bribetra.sdk.model.ad.placement.AdFormat;
import com.bribetra.sdk.model.ad.placement.AdSlot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.start();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController.getInstance().listener = new AdInstance.AdEventListener() {
            public void onError(String error) { heard.add("error"); }
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdShown() { heard.add("shown"); }
            public void onAdClicked() { heard.add("clicked"); }
        };
    }

    @Test
    public void adUnitsLoadThroughTheNativeManagerAndRelayItsRefusal() throws Exception {
        AdController controller = AdController.getInstance();
        // the unit id and name are matched against hidden names (""): "" is the native format, standard slot
        controller.load(this.activity, "", "");
        // The first error comes later, so the test waits for it. The show of a unit that never
        // loaded and the load of an unknown id each add their error before returning, since the
        // list is checked without waiting.
        SdkTestSupport.await(() -> heard.contains("error"));
        controller.show(this.activity, "", "", 10, 20);
        controller.load(this.activity, "unknown", "");
        assertEquals("[error, error, error]", heard.toString());
        // Even after three refusals, the controller answers the standard slot's placement for this
        // activity.
        assertEquals(AdSlot.STANDARD.placement, controller.getPlacement(this.activity));
        controller.destroy(this.activity);
    }

    @Test
    public void loadedUnitIsShownAtItsPositionAndRelaysClicks() throws Exception {
        StandardAd unit = new StandardAd(this.activity, AdFormat.NATIVE, AdSlot.STANDARD);
        // Making the controller the unit's listener sends the unit's events through the controller
        // to the recorder.
        unit.setListener(AdController.getInstance());
        NativeAd ad = new TestNativeAdapter("net").addAd("title", null);
        // One fetched ad from the test adapter stands in for a finished load. show then adds the
        // unit's view to the activity's content frame.
        unit.onAdsFetched(Collections.singletonList(ad));
        unit.setPosition(10, 20);
        unit.show();
        unit.onAdClicked(ad);

        assertTrue(unit.isCompatibleWith(this.activity));
        // The unit's view is the content frame's last child, with setPosition's x and y as its
        // left and top margins.
        android.view.ViewGroup content = this.activity.findViewById(android.R.id.content);
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams)
                content.getChildAt(content.getChildCount() - 1).getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals("[loaded, shown, clicked]", heard.toString());
        unit.destroy();
        // After destroy the unit no longer matches the activity.
        assertTrue(!unit.isCompatibleWith(this.activity));
    }
}
