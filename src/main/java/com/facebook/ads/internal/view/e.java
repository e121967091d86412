/*
 * Shows one bitmap as the image of an ImageView and puts a second bitmap behind it as the view's
 * background drawable.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

// An image shown over a blurred copy of itself (k.r loads both).
public class e extends ImageView {

    public e(Context context) {
        super(context);
    }

    public void a(Bitmap image, Bitmap blurred) {
        setImageBitmap(image);
        // A null second bitmap clears any earlier background instead of wrapping null in a
        // BitmapDrawable.
        setBackground(blurred == null ? null : new BitmapDrawable(getResources(), blurred));
    }
}
