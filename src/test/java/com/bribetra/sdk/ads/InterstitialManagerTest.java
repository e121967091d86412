package com.bribetra.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.bribetra.sdk.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.start();
        SdkTestSupport.grantHiddenPermission();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.recordInterstitial(heard);
    }

    @Test
    public void lifecycleEndsInTheVersionErrorWhichTheListenerHearsOnShow() throws Exception {
        InterstitialManager manager = InterstitialManager.getInstance();
        manager.start(this.activity);
        assertFalse(manager.load(this.activity));
        manager.show(this.activity);
        SdkTestSupport.await(() -> heard.contains("error"));
        assertEquals(1, heard.size());

        assertNull(manager.getAdId());
        assertEquals(Locale.getDefault().getCountry(), manager.getRequestId());
    }
}
