// Stand-in for the outside SDK's native ad of com.mopub.nativeads (the project's code shows none of it): it
// carries no content; impressions and clicks told to it are dropped.
package com.mopub.nativeads;

import android.view.View;

public class StaticNativeAd {

    public String getTitle() {
        return null;
    }

    public String getText() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }

    public void destroy() {
    }
}
