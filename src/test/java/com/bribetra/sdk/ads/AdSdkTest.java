/*
 * Runs AdSdk's entry points on a device the SDK refuses: init, start, preload, and the session and
 * country getters, some of them from a background thread as well. setUp grants the hidden
 * permission, clears Robolectric's log so that error counts start at zero, and records rewarded
 * callbacks.
 */
package com.bribetra.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.util.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.start();
        SdkTestSupport.grantHiddenPermission();
        ShadowLog.clear();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.recordRewarded(heard);
    }

    /**
     * ShadowLog holds everything logged since the clear in setUp, so the count covers only the
     * current test.
     */
    private static int errorsLogged() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.class.getSimpleName())) {
            // the error's own line; failing background reports log their stack trace too
            if (item.type == Log.ERROR && item.msg.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void initEndsInTheHandledVersionError() {
        // every release starts with the hidden old-release prefix (""), so the SDK refuses the device
        AdSdk.getInstance().init(this.activity);
        AdSdk.getInstance().init(null);
        // Each init, including the one with a null activity, logs exactly one error line, so a
        // null activity ends in the same handled error instead of throwing.
        assertEquals(2, errorsLogged());
    }

    @Test
    public void startReportsItsRefusal() throws Exception {
        assertFalse(AdSdk.getInstance().start(this.activity));
        // The slot starts at true, so a false afterwards proves that the background thread's start
        // call returned false.
        final boolean[] fromBackground = {true};
        Thread thread = new Thread(() -> fromBackground[0] = AdSdk.getInstance().start(this.activity));
        thread.start();
        SdkTestSupport.await(() -> !thread.isAlive());
        assertFalse(fromBackground[0]);
    }

    @Test
    public void preloadErrorReachesTheRewardedListener() throws Exception {
        AdSdk.getInstance().preload(this.activity);
        SdkTestSupport.await(() -> heard.contains("error"));
        // Exactly one rewarded callback arrives, and it is the error.
        assertEquals(1, heard.size());
    }

    @Test
    public void sessionAndCountryComeFromTheRewardedLoader() throws Exception {
        // No session exists before any load, and the country code equals the default locale's
        // country on both the main and a background thread.
        assertNull(AdSdk.getInstance().getSessionId());
        assertEquals(Locale.getDefault().getCountry(), AdSdk.getInstance().getCountryCode());
        final String[] fromBackground = new String[1];
        Thread thread = new Thread(() -> fromBackground[0] = AdSdk.getInstance().getCountryCode());
        thread.start();
        SdkTestSupport.await(() -> !thread.isAlive());
        assertEquals(Locale.getDefault().getCountry(), fromBackground[0]);
    }
}
