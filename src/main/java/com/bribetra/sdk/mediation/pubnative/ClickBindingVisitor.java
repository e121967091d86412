/*
 * Sets one shared click listener on every view it visits, so a walk over an ad's views sends all
 * their clicks to that one listener.
 */
package com.bribetra.sdk.mediation.pubnative;

import android.view.View;

import com.bribetra.sdk.util.viewcopy.ViewUtil;

/**
 * Donne le listener de clic aux vues parcourues d'une publicité du loader.
 */
public final class ClickBindingVisitor implements ViewUtil.ViewVisitor {

    private View.OnClickListener listener = null;

    public ClickBindingVisitor(PubnativeNativeLoader loader, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void visit(View v) {
        // Replaces any click listener the view already had.
        v.setOnClickListener(this.listener);
    }
}
