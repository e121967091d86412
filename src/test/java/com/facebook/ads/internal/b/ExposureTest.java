/*
 * Checks exposure tracking on a shown 100 x 100 view in three cases: a rule met after enough
 * visible time, a rule that ends unmet while the view is half transparent, and a dip below the
 * ratio that may or may not restart the count. Each test builds a one-rule tracker with tracker(),
 * feeds it rising values with -1 as the second argument, and compares the strings the rule's
 * callback appends to outcomes.
 */
package com.facebook.ads.internal.b;

import static org.junit.Assert.assertEquals;
import android.app.Activity;
import android.view.View;

import com.bribetra.sdk.SdkTestSupport;
import com.facebook.ads.internal.viewability.ShownAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExposureTest {
    private final List<String> outcomes = new ArrayList<>();
    private Activity activity;
    private View ad;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        ShownAd shown = new ShownAd();
        activity = shown.activity;
        ad = shown.ad;
    }

    /**
     * The rule gets 0.5, the given timeout, 1.0 and the dip flag. The first test passes -1 as the
     * timeout and never sees a failure.
     */
    private a tracker(double timeoutSec, boolean resetOnDip) {
        return new a(activity, ad, Collections.<b>singletonList(new b(0.5, timeoutSec, 1.0, resetOnDip) {
            @Override
            public void a(boolean done, boolean success, c state) {
                // Each callback adds one "done/success/value" string, with the value read from
                // state.b().f().
                outcomes.add(done + "/" + success + "/" + state.b().f());
            }
        }));
    }

    @Test
    public void aRuleIsMetOnceTheViewWasSeenLongEnough() {
        a exposure = tracker(-1, false);

        exposure.a(0, -1);
        exposure.a(0.5, -1);
        exposure.a(1.0, -1);
        exposure.a(2.0, -1);

        // Only one callback arrives although 2.0 is fed after 1.0. The recorded value is 1.0,
        // while the tracker's own state keeps counting up to 2.0.
        assertEquals(Collections.singletonList("true/true/1.0"), outcomes);
        assertEquals(2.0, exposure.b().b().f(), 0.0);
    }

    @Test
    public void aRuleFailsWhenTheViewIsNotSeenBeforeTheTimeout() {
        a exposure = tracker(2, false);
        // Half alpha keeps the view below the rule's ratio. At 3, past the timeout of 2, the rule
        // ends unmet with 0.0 counted.
        ad.setAlpha(0.5f);

        exposure.a(0, -1);
        exposure.a(1, -1);
        exposure.a(3, -1);

        assertEquals(Collections.singletonList("true/false/0.0"), outcomes);
    }

    @Test
    public void aDipBelowTheRatioStartsTheVisibleTimeAgainOnlyWhenTheRuleSaysSo() {
        for (boolean resetOnDip : new boolean[]{true, false}) {
            a exposure = tracker(-1, resetOnDip);
            exposure.a(0, -1);
            ad.setAlpha(0.5f);
            exposure.a(0.8, -1);
            ad.setAlpha(1f);
            exposure.a(1.0, -1);
            exposure.a(1.5, -1);
        }

        // Only the run without reset reports. It counts 0.8 seen before the dip plus 0.5 from 1.0
        // to 1.5, which gives 1.3. With reset, only the 0.5 after the dip counts, short of 1.0, so
        // that run adds nothing.
        assertEquals(Collections.singletonList("true/true/1.3"), outcomes);
    }
}
