/*
 * Draws a white disc centred in its bounds, with a 48 dp intrinsic size that also caps the disc's
 * diameter; alpha and color filter apply to its paint.
 */
package com.bribetra.sdk.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bribetra.sdk.util.device.DisplayUtil;

/**
 * Placeholder art drawn in code: a plain light disc in the middle of its bounds.
 */
public final class PlaceholderDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public PlaceholderDrawable(Context context) {
        this.size = DisplayUtil.dpToPx(context, 48);
        this.paint.setColor(Color.WHITE);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = this.getBounds();
        // The smaller of size and the shorter side of the bounds sets the diameter: bounds of 200
        // by 100 px with a size of 96 px give radius 48, and bounds of 60 by 80 give 30.
        float radius = Math.min(this.size, Math.min(bounds.width(), bounds.height())) / 2F;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, this.paint);
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.size;
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.size;
    }

    @Override
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        // Reported as translucent because the area around the disc is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
