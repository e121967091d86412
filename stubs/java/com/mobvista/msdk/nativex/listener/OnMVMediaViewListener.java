// Stand-in for com.mobvista.msdk.nativex.listener.OnMVMediaViewListener (outside SDK): the media view's callbacks.
package com.mobvista.msdk.nativex.listener;

import com.mobvista.msdk.out.Campaign;

public interface OnMVMediaViewListener {

    void onEnterFullscreen();

    void onExitFullscreen();

    void onStartRedirection(Campaign campaign, String url);

    void onFinishRedirection(Campaign campaign, String url);

    void onRedirectionFailed(Campaign campaign, String url);

    void onVideoAdClicked(Campaign campaign);
}
