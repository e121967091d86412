// Stand-in for com.mobvista.msdk.nativex.view.MVMediaView (outside SDK): a plain view for a campaign's media.
package com.mobvista.msdk.nativex.view;

import android.content.Context;
import android.view.View;

import com.mobvista.msdk.nativex.listener.OnMVMediaViewListener;
import com.mobvista.msdk.out.Campaign;

public class MVMediaView extends View {

    public MVMediaView(Context context) {
        super(context);
    }

    public void setOnMediaViewListener(OnMVMediaViewListener listener) {
    }

    public void setIsAllowFullScreen(boolean allowed) {
    }

    /**
     * Ignored here; the SDK's view shows the campaign's media.
     */
    public void setNativeAd(Campaign campaign) {
    }
}
