/*
 * FrameLayout subclass marking the media slot of a native ad layout. It has no behaviour beyond
 * FrameLayout's.
 */
package com.bribetra.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Emplacement du média (image ou vidéo) dans le gabarit d'une publicité native ; ses clics ne sont pas ceux de
 * la publicité.
 */
public class NativeAdMediaView extends FrameLayout {

    public NativeAdMediaView(Context context) {
        super(context);
    }
}
