/*
 * Handles FrameLayout and its subclasses. The clone receives the source's measureAllChildren flag,
 * and a full-size child gets FrameLayout params that match the parent on both axes.
 */
package com.bribetra.sdk.util.viewcopy;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Copie d'un FrameLayout : ses enfants portent eux-mêmes leur gravité.
 */
public final class FrameLayoutCopyStrategy implements CopyStrategy {

    @Override
    public boolean canCopy(ViewGroup view) {
        return view instanceof FrameLayout;
    }

    @Override
    public void copyLayout(ViewGroup source, ViewGroup clone) {
        ((FrameLayout) clone).setMeasureAllChildren(((FrameLayout) source).getMeasureAllChildren());
    }

    @Override
    public ViewGroup.LayoutParams createFullSizeParams(ViewGroup.LayoutParams source) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
