/*
 * Checks every bundled network except HOUSE: each must have a provider, configuring it with a
 * one-entry JSON object must end in CauseException, and afterwards the provider must not count as
 * configured.
 */
package com.bribetra.sdk.mediation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.CauseException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationNetworkTest {

    @Test
    public void bundledNetworksHaveProvidersThatNeedTheHiddenConfigKeys() throws Exception {
        Context context = SdkTestSupport.start();
        for (MediationNetwork network : MediationNetwork.getAll()) {
            if (network == MediationNetwork.HOUSE) {
                continue; // the house network's config is the SDK's own
            }
            AdNetworkProvider provider = network.provider;
            // The network's name is the failure message, so a missing provider names its network.
            assertNotNull(network.name(), provider);
            try {
                provider.configure(context, new JSONObject().put("", "7"));
                // Reached only when configure did not throw.
                fail(network.name());
            } catch (CauseException expected) {
                assertFalse(provider.isConfigured());
            }
        }
    }
}
