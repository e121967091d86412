/*
 * Draws a close button in code at a 32 dp intrinsic size: a translucent black disc filling the
 * smaller side of its bounds, crossed by two white diagonals. When state_enabled is present
 * everything is drawn more opaque, and isBackEnabled runs the same test so callers can allow the
 * back button. Each state change triggers a redraw.
 */
package com.bribetra.sdk.drawable;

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
 * Icône de fermeture dessinée en code : un disque sombre barré d'une croix blanche.
 * Elle n'est active (fermeture et retour acceptés) que dans l'état enabled.
 */
public final class CloseDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public CloseDrawable(Context context) {
        this.size = DisplayUtil.dpToPx(context, 32);
        // Stroke width is a tenth of the size; if dpToPx gives 64 px, the lines are 6.4 px thick,
        // while the disc is filled and unaffected.
        this.paint.setStrokeWidth(this.size / 10F);
    }

    /**
     * @return vrai si la fermeture est autorisée, et donc le bouton retour aussi
     */
    public final boolean isBackEnabled() {
        for (int state : this.getState()) {
            if (state == android.R.attr.state_enabled) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = this.getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2F;
        // Each arm is half the radius, so the cross covers the middle half of the disc's width and
        // height.
        float arm = radius / 2F;
        int alpha = this.isBackEnabled() ? 255 : 96;

        this.paint.setColor(Color.BLACK);
        // Integer division gives the disc two thirds of the alpha: 255 becomes 170, 96 becomes 64.
        this.paint.setAlpha(alpha * 2 / 3);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, this.paint);

        this.paint.setColor(Color.WHITE);
        this.paint.setAlpha(alpha);
        canvas.drawLine(bounds.exactCenterX() - arm, bounds.exactCenterY() - arm, bounds.exactCenterX() + arm, bounds.exactCenterY() + arm, this.paint);
        canvas.drawLine(bounds.exactCenterX() - arm, bounds.exactCenterY() + arm, bounds.exactCenterX() + arm, bounds.exactCenterY() - arm, this.paint);
    }

    @Override
    protected final boolean onStateChange(int[] state) {
        this.invalidateSelf();
        // Returning true tells Drawable that the new state changed how it looks.
        return true;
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
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
