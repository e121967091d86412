/*
 * Checks that BribeTraActivity, started with an ad it cannot read, reports exactly one error to
 * its static event listener and finishes itself. Because the listener is static, the test clears
 * it at the end so it cannot count errors from later tests.
 */
package com.bribetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BribeTraActivityTest {

    @Test
    public void anAdThatCannotBeReadIsReportedAndTheActivityEnds() {
        final int[] errors = new int[1];
        BribeTraActivity.setEventListener(new BribeTraActivity.EventListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdHidden() {
            }

            @Override
            public void onError() {
                errors[0]++;
            }
        });
        // The ad travels as its JSON under the hidden key "", where no response can be read from.
        Intent intent = new Intent(SdkTestSupport.start(), BribeTraActivity.class).putExtra("", new JSONObject().toString());

        // setup() takes the activity through create, start and resume, so the count covers an
        // error raised at any point of start-up.
        BribeTraActivity activity = Robolectric.buildActivity(BribeTraActivity.class, intent).setup().get();
        assertEquals(1, errors[0]);
        assertTrue(activity.isFinishing());
        BribeTraActivity.setEventListener(null);
    }
}
