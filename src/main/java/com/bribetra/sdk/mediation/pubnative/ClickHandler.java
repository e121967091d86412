/*
 * A bare View used as the single click target for an ad. Its onClickListener, set on other views,
 * turns each click on them into performClick on this view, so whatever listens to this view sees
 * clicks from all of them.
 */
package com.bribetra.sdk.mediation.pubnative;

import android.content.Context;
import android.view.View;

/**
 * Vue cliquable remise au SDK du réseau pour le suivi d'une publicité : les vues de la publicité lui passent
 * leurs clics par onClickListener, et le SDK les reçoit.
 */
public final class ClickHandler extends View {

    public final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // performClick runs this view's own click listener, not the listener of the view that
            // was clicked.
            ClickHandler.this.performClick();
        }
    };

    public ClickHandler(Context context) {
        super(context);
    }
}
