/*
 * Abstract base for the SDK's ad types. It keeps the Context and placement id in protected final
 * fields for subclasses to read.
 */
package com.appnext.core;

import android.content.Context;

/**
 * An ad slot of the SDK, made for one placement.
 */
public abstract class Ad {

    protected final Context context;
    protected final String placementId;

    protected Ad(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }
}
