// Stand-in for com.startapp.android.publish.adsCommon.adListeners.AdEventListener (outside SDK): a load's result.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
