/*
 * Draws the close control over the content, after the children, in a top-right area sized by
 * closeIcon's bounds. It shows the countdown number while countdown.value is set and the icon
 * otherwise. Touches in that area never reach the children, and an ACTION_UP there calls
 * closeClickListener only when closeIcon.isBackEnabled() is true. While showCloseIcon is false or
 * closeIcon is null, nothing is drawn or intercepted.
 */
package com.bribetra.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bribetra.sdk.drawable.CloseDrawable;

/**
 * Conteneur d'une publicité plein écran : le contenu, et par-dessus, en haut à droite, le bouton de fermeture.
 * Le bouton ne répond qu'une fois la fermeture autorisée ; d'ici là le compte à rebours, s'il y en a un,
 * s'affiche à sa place.
 */
public class AdContainerView extends FrameLayout {

    /**
     * Listener du clic sur le bouton de fermeture
     */
    public interface CloseClickListener {
        void onCloseClicked();
    }

    /**
     * Secondes restant avant l'autorisation de fermer ; null sans compte à rebours
     */
    public final class Countdown {

        Integer value = null;

        /**
         * postInvalidate works from any thread, so the countdown may be set off the UI thread.
         */
        public final void setValue(Integer value) {
            this.value = value;
            AdContainerView.this.postInvalidate();
        }
    }

    public CloseDrawable closeIcon = null;
    /**
     * The view is offered as the close drawable's callback. verifyDrawable accepts closeIcon, so
     * the drawable's invalidations redraw this view.
     */
    public final Drawable.Callback drawableCallback = this;
    public CloseClickListener closeClickListener = null;
    public final Countdown countdown = new Countdown();

    private boolean showCloseIcon = false;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdContainerView(Context context) {
        super(context);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setStyle(int style) {
    }

    public final void setShowCloseIcon(boolean show) {
        this.showCloseIcon = show;
        this.invalidate();
    }

    /**
     * Autorise ou interdit la fermeture (bouton et retour)
     */
    public final void setCloseEnabled(boolean enabled) {
        if (this.closeIcon != null) {
            // With no closeIcon, only the redraw is posted.
            this.closeIcon.setState(enabled ? new int[] {android.R.attr.state_enabled} : new int[0]);
        }
        this.postInvalidate();
    }

    /**
     * Zone du bouton de fermeture, dans les coordonnées de la vue
     */
    private Rect getCloseArea() {
        // Example: a width of 1080 and icon bounds of 96 by 96 give the area from (984, 0) to
        // (1080, 96).
        Rect bounds = this.closeIcon.getBounds();
        return new Rect(this.getWidth() - bounds.width(), 0, this.getWidth(), bounds.height());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.showCloseIcon && this.closeIcon != null) {
            Rect area = this.getCloseArea();
            Integer seconds = this.countdown.value;
            if (seconds != null) {
                // The text size is half the area height and the baseline sits a sixth of the
                // height below the centre, so a 96-pixel area gives size 48 and baseline 64.
                this.textPaint.setTextSize(area.height() / 2F);
                canvas.drawText(String.valueOf(seconds), area.exactCenterX(), area.exactCenterY() + area.height() / 6F, this.textPaint);
            } else {
                canvas.save();
                // The icon draws at its own bounds shifted by the area's corner, and restore
                // undoes the shift.
                canvas.translate(area.left, area.top);
                this.closeIcon.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.showCloseIcon && this.closeIcon != null && this.getCloseArea().contains((int) event.getX(), (int) event.getY())) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && this.closeIcon.isBackEnabled() && this.closeClickListener != null) {
                this.closeClickListener.onCloseClicked();
            }
            // The event is consumed even when closing is not allowed.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == this.closeIcon || super.verifyDrawable(who);
    }
}
