/*
 * Clears the click listener on every visited view, undoing what ClickBindingVisitor set.
 */
package com.bribetra.sdk.mediation.pubnative;

import android.view.View;

import com.bribetra.sdk.util.viewcopy.ViewUtil;

/**
 * Retire leur listener de clic aux vues parcourues d'une publicité du loader.
 */
public final class DetachVisitor implements ViewUtil.ViewVisitor {

    public DetachVisitor(PubnativeNativeLoader loader) {
    }

    @Override
    public final void visit(View v) {
        // Clears every click listener, including ones the app set itself.
        v.setOnClickListener(null);
    }
}
