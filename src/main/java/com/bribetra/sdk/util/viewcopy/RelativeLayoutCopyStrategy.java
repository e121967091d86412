package com.bribetra.sdk.util.viewcopy;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Copie d'un RelativeLayout.
 */
public final class RelativeLayoutCopyStrategy implements CopyStrategy {

    @Override
    public boolean a(ViewGroup view) {
        return view instanceof RelativeLayout;
    }

    @Override
    public void a(ViewGroup source, ViewGroup clone) {
        ((RelativeLayout) clone).setGravity(((RelativeLayout) source).getGravity());
    }

    @Override
    public ViewGroup.LayoutParams a(ViewGroup.LayoutParams source) {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
