/*
 * Tests the VidCoin rewarded adapter. setUp clears the SDK's static instance so each test starts
 * from a fresh one, gives the provider a config made without JSON and an app id, and wires one
 * Heard as both mediation and rewarded listener. The tests load and show a video, call the
 * adapter's VidCoin callbacks directly to check how statuses and campaigns without video are
 * reported, and check that targeting data reaches the SDK's user infos as a birth year and a
 * gender.
 */
package com.bribetra.sdk.mediation.vidcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.ListException;
import com.bribetra.sdk.mediation.NetworkTestSupport;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.targeting.Gender;
import com.bribetra.sdk.targeting.TargetingData;
import com.vidcoin.sdkandroid.VidCoin;
import com.vidcoin.sdkandroid.core.VidCoinBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VidCoinTest {

    private VidCoinAdapter provider;
    private VidCoinVideoAd ad;
    private final Heard heard = new Heard();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        // The VidCoin instance is static, so without resetting it, state from one test would carry
        // into the next.
        ReflectionHelpers.setStaticField(VidCoin.class, "instance", null);
        this.provider = new VidCoinAdapter();
        this.provider.config = NetworkTestSupport.configWithoutJson(VidCoinConfig.class);
        this.provider.config.appId = "app";
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        this.ad = (VidCoinVideoAd) this.provider.createRewardedAdapter(activity);
        this.ad.configure(new JSONObject().put("", "7"));
        this.ad.setMediationListener(this.heard);
        this.ad.setRewardedListener(this.heard);
    }

    @Test
    public void videoLoadsAndShows() throws Exception {
        this.ad.load();
        shadowOf(Looper.getMainLooper()).idle();
        this.ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        // the view's status is compared with hidden texts, which the SDK's own status does not match
        assertEquals("[loaded, shown, closed]", this.heard.toString());
    }

    @Test
    public void viewStatusesAndCampaignsWithoutVideoAreReported() throws Exception {
        HashMap<VidCoinBase.VCData, String> data = new HashMap<>();
        data.put(VidCoinBase.VCData.VC_DATA_STATUS_CODE, "");
        // A campaigns update with no video ready is reported as a NO_FILL failure.
        this.ad.vidCoinCampaignsUpdate();
        // Validating the view pays the reward; the view's disappearance with this status then
        // reports show failed UNKNOWN, followed by closed.
        this.ad.vidCoinDidValidateView(data);
        this.ad.vidCoinViewDidDisappearWithViewInformation(data);
        assertEquals("[failed NO_FILL, reward, show failed UNKNOWN, closed]", this.heard.toString());

        try {
            this.ad.checkIntegration();
            fail();
        } catch (Exception e) {
            // two permissions, a service and three activities, none declared
            assertEquals(12, ((ListException) e).lines.size());
        }
    }

    @Test
    public void targetingGivesBirthYearAndGender() {
        TargetingData data = new TargetingData();
        // Age 30 is passed on as a birth year and compared with the year TargetingData itself
        // computes, so the test does not depend on the current year.
        data.setAge(30);
        data.setGender(Gender.FEMALE);
        this.provider.setTargetingData(data);
        // The SDK's private userInfos map is read by reflection; its values are compared as
        // strings.
        Map<?, ?> infos = ReflectionHelpers.getField(VidCoin.getInstance(), "userInfos");
        assertEquals(data.getBirthYear().toString(), infos.get(VidCoinBase.VCUserInfos.VC_USER_BIRTH_YEAR));
        assertEquals(VidCoinBase.VCUserGender.VC_USER_GENDER_FEMALE.toString(), infos.get(VidCoinBase.VCUserInfos.VC_USER_GENDER));
    }
}
