/*
 * Handles LinearLayout and its subclasses by copying orientation, gravity and weight sum to the
 * clone. A full-size child gets LinearLayout params that match the parent on both axes.
 */
package com.bribetra.sdk.util.viewcopy;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Copie d'un LinearLayout.
 */
public final class LinearLayoutCopyStrategy implements CopyStrategy {

    @Override
    public boolean canCopy(ViewGroup view) {
        return view instanceof LinearLayout;
    }

    @Override
    public void copyLayout(ViewGroup source, ViewGroup clone) {
        // These casts throw ClassCastException unless canCopy accepted both views.
        LinearLayout from = (LinearLayout) source;
        LinearLayout to = (LinearLayout) clone;
        to.setOrientation(from.getOrientation());
        to.setGravity(from.getGravity());
        to.setWeightSum(from.getWeightSum());
    }

    @Override
    public ViewGroup.LayoutParams createFullSizeParams(ViewGroup.LayoutParams source) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
