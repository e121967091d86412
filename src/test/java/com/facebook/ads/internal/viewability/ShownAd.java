/*
 * Gives viewability tests an activity whose window counts as visible, so visibility checks can see
 * the ad laid out on screen. The constructor adds the view and sets the content, makes the window
 * visible through reflection, then runs pending main-thread work before callers read the fields.
 */
package com.facebook.ads.internal.viewability;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** An activity on screen whose content is a FrameLayout holding a 100 x 100 px ad view. */
public final class ShownAd {
    /**
     * setup() takes the activity through create, start and resume, so it has a window to hold the
     * content.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FrameLayout root = new FrameLayout(activity);
    public final View ad = new View(activity);

    public ShownAd() {
        root.addView(ad, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Robolectric's window manager never makes the window visible itself.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        // Runs the queued main-thread work such as layout and the visibility dispatch; until then
        // ad has no measured size.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
