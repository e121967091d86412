/*
 * FrameLayout subclass marking the slot for the AdChoices icon in a native ad layout. It adds no
 * behaviour of its own.
 */
package com.bribetra.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Emplacement de l'icône AdChoices dans le gabarit d'une publicité native ; ses clics ne sont pas ceux de la
 * publicité.
 */
public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context) {
        super(context);
    }
}
