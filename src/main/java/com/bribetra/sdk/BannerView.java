/*
 * Plain FrameLayout container for a banner. Its two constructors allow creation from code or
 * inflation from an XML layout with attributes.
 */
package com.bribetra.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Vue de l'application qui reçoit une bannière.
 */
public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
