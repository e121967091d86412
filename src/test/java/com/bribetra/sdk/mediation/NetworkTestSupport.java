package com.bribetra.sdk.mediation;

import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the network tests share: the server's network config, and a listener of the loader's types.
 */
public final class NetworkTestSupport {

    /**
     * A network config as read from the server. Its keys are hidden (all ""), so no JSON builds one and
     * provider.configure ends in CauseException: the tests make the object without its JSON and set the
     * fields the adapters read.
     */
    public static <T> T configWithoutJson(Class<T> type) throws Exception {
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        Field field = unsafe.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return type.cast(unsafe.getMethod("allocateInstance", Class.class).invoke(field.get(null), type));
    }

    /**
     * Notes what a network ad reports, under the names of the slots the adapters fill.
     */
    public static final class Heard implements MediationListener, InterstitialListener, RewardedMediationListener {

        public final List<String> events = new ArrayList<>();

        public void onAdLoaded() { events.add("loaded"); }
        public void onAdLoadFailed(AdError error) { events.add("failed " + error.type); }
        public void notifyNoAd() { events.add("shown"); }
        public void onAdDismissed() { events.add("shown"); }
        public void onAdapterLoaded(InterstitialAdapter adapter) { events.add("clicked"); }
        public void onMediationReady(RewardedMediationAdapter adapter) { events.add("clicked"); }
        public void onAdapterLoadFailed(InterstitialAdapter adapter, AdError error) { events.add("show failed " + error.type); }
        public void onMediationFailed(RewardedMediationAdapter adapter, AdError error) { events.add("show failed " + error.type); }
        public void onAdapterClosed(MediationAd adapter) { events.add("closed"); }
        public void onRewardEarned() { events.add("reward"); }

        @Override
        public String toString() {
            return events.toString();
        }
    }
}
