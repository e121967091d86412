/*
 * Handles RelativeLayout and its subclasses. Only the gravity is copied to the clone, and a
 * full-size child gets RelativeLayout params that match the parent on both axes.
 */
package com.bribetra.sdk.util.viewcopy;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Copie d'un RelativeLayout.
 */
public final class RelativeLayoutCopyStrategy implements CopyStrategy {

    @Override
    public boolean canCopy(ViewGroup view) {
        return view instanceof RelativeLayout;
    }

    @Override
    public void copyLayout(ViewGroup source, ViewGroup clone) {
        ((RelativeLayout) clone).setGravity(((RelativeLayout) source).getGravity());
    }

    @Override
    public ViewGroup.LayoutParams createFullSizeParams(ViewGroup.LayoutParams source) {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
