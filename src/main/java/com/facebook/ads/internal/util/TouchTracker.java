/*
 * Records one gesture on a view. trackTouch is fed each MotionEvent and stores, at down, the
 * view's window position and size, plus relative coordinates and times at down and at up or
 * cancel. It also keeps running averages of pressure and size over down and move events.
 * recordStartTime sets the reference time that toParams and getTimeSinceStart measure from.
 * toParams returns null until the first trackTouch call, and -1 marks any value not yet captured.
 */
package com.facebook.ads.internal.util;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.Map;

public class TouchTracker {

    private static final String TAG = TouchTracker.class.getSimpleName();

    /**
     * Set on the first tracked event and never reset, so the touch range is fixed from that event.
     */
    private boolean started;

    private int startX = -1;
    private int startY = -1;
    private int viewWidth = -1;
    private int viewHeight = -1;
    private long startTime = -1L;

    private int sampleCount = -1;

    private long downTime = -1L;
    private long upTime = -1L;
    private int downRelX = -1;
    private int downRelY = -1;
    private int upRelX = -1;
    private int upRelY = -1;

    private float averagePressure = -1f;
    private float averageSize = -1f;

    private float maxTouchRange = -1f;

    public void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Capture the view location and details from an ontouch.
     *
     * @param motionEvent the ontouch motion event.
     * @param targetView  the touchable view under measurement.
     * @param rootView    an ancestor of {@code targetView}.
     */
    public void trackTouch(MotionEvent motionEvent, View targetView, View rootView) {
        if (!started) {
            started = true;

            InputDevice inputDevice = motionEvent.getDevice();
            if (inputDevice != null) {
                InputDevice.MotionRange xRange = inputDevice.getMotionRange(MotionEvent.AXIS_X);
                InputDevice.MotionRange yRange = inputDevice.getMotionRange(MotionEvent.AXIS_Y);
                if (xRange != null && yRange != null) {
                    // The smaller of the device's X and Y ranges becomes the scale for getSize. It
                    // stays -1 if the device or either range is missing.
                    maxTouchRange = Math.min(xRange.getRange(), yRange.getRange());
                }
            }

            if (maxTouchRange <= 0) {
                // as a fallback, use the smaller dimension of the view on touch start as the maximum touch range
                maxTouchRange = Math.min(targetView.getMeasuredWidth(), targetView.getMeasuredHeight());
            }
        }

        int[] loc = new int[2];
        targetView.getLocationInWindow(loc);

        int[] rootLoc = new int[2];
        rootView.getLocationInWindow(rootLoc);
        int rootX = rootLoc[0];
        int rootY = rootLoc[1];

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = loc[0];
                startY = loc[1];
                viewWidth = targetView.getWidth();
                viewHeight = targetView.getHeight();
                // Restarting the count at 1 makes the averages begin with this event.
                sampleCount = 1;

                downTime = System.currentTimeMillis();
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // integer. rootView's window position is added and targetView's is subtracted. For
                // example, x 10.6, root at 0 and target at 40 give 11 - 40 = -29.
                downRelX = (int) (motionEvent.getX() + 0.5f) + rootX - loc[0];
                downRelY = (int) (motionEvent.getY() + 0.5f) + rootY - loc[1];

                averagePressure = motionEvent.getPressure();
                averageSize = motionEvent.getSize();
                break;
            case MotionEvent.ACTION_MOVE:
                // Incremental mean, avg += (x - avg) / n, applied in two steps. For example,
                // average 0.4, n = 2 and x = 0.6 give 0.4 - 0.2 + 0.3 = 0.5.
                ++sampleCount;
                averagePressure -= averagePressure / sampleCount;
                averagePressure += motionEvent.getPressure() / sampleCount;
                averageSize -= averageSize / sampleCount;
                averageSize += motionEvent.getSize() / sampleCount;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is recorded the same way as a release.
                upTime = System.currentTimeMillis();
                upRelX = (int) (motionEvent.getX() + 0.5f) + rootX - loc[0];
                upRelY = (int) (motionEvent.getY() + 0.5f) + rootY - loc[1];

                break;
        }
    }

    public boolean hasStartTime() {
        // -1 is the unset marker for startTime.
        return startTime != -1;
    }

    public long getTimeSinceStart() {
        if (hasStartTime()) {
            return System.currentTimeMillis() - startTime;
        } else {
            return -1;
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Build the parameter set for this touch info.
     *
     * @return the parameter set, or null if no information was tracked.
     */
    public Map<String, String> toParams() {
        if (!started) {
            return null;
        }

        // Half of the average size times the touch range. For example, size 0.1 with range 1080
        // gives 54.0.
        String avgTouchSize = String.valueOf(((averageSize * maxTouchRange) / 2));

        // Stays -1 unless a start time was recorded and the release came after it. For example,
        // start 1000 and up 1250 give 250.
        long tapTime = startTime > 0 && upTime > startTime ? upTime - startTime : -1;
        Map<String, String> touchParams = new HashMap<>();
        // Values are plain String.valueOf forms, so unset fields appear as "-1" or "-1.0".
        touchParams.put(NativeBridge.decode(""), String.valueOf(startX));
        touchParams.put(NativeBridge.decode(""), String.valueOf(startY));
        touchParams.put(NativeBridge.decode(""), String.valueOf(viewWidth));
        touchParams.put(NativeBridge.decode(""), String.valueOf(viewHeight));
        touchParams.put(NativeBridge.decode(""), String.valueOf(tapTime));

        touchParams.put(NativeBridge.decode(""), String.valueOf(downTime));
        touchParams.put(NativeBridge.decode(""), String.valueOf(upTime));
        touchParams.put(NativeBridge.decode(""), String.valueOf(downRelX));
        touchParams.put(NativeBridge.decode(""), String.valueOf(downRelY));
        touchParams.put(NativeBridge.decode(""), String.valueOf(upRelX));
        touchParams.put(NativeBridge.decode(""), String.valueOf(upRelY));

        touchParams.put(NativeBridge.decode(""), String.valueOf(upRelX));
        touchParams.put(NativeBridge.decode(""), String.valueOf(upRelY));

        touchParams.put(NativeBridge.decode(""), String.valueOf(averagePressure));

        touchParams.put(NativeBridge.decode(""), avgTouchSize);
        touchParams.put(NativeBridge.decode(""), avgTouchSize);

        return touchParams;
    }
}
