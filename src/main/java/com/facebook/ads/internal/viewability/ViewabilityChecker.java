/*
 * Decides whether an Android view is on screen enough to count as seen, and repeats that check on
 * a Handler. checkViewability runs a chain of early exits (null view, detached, hidden, window not
 * visible, unmeasured, low alpha, location failure). It then works out a visible fraction, either
 * by clipping the view to the display or by subtracting the union area of views drawn over it;
 * unionArea, findCoordIndex, collectVisibleRects and getOccludingRects serve that second path.
 * start posts a ViewabilityTask that calls checkViewability, counts consecutive passing results,
 * fires the listener on state changes and reposts itself every intervalMs until stopped. The task
 * and the public methods share the counters, lastResult and stateCounts, which appendStats and
 * describe read back.
 */
package com.facebook.ads.internal.viewability;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.loader.NativeBridge;

import com.facebook.ads.internal.AdInternalUtils;
import com.facebook.ads.internal.util.ao;
import com.facebook.ads.internal.k.ap;
import com.facebook.ads.internal.k.h;
import com.facebook.ads.internal.util.q;
import com.facebook.ads.internal.viewability.b;
import com.facebook.ads.internal.viewability.c;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class ViewabilityChecker {
    private static final String TAG = ViewabilityChecker.class.getSimpleName();
    private final View view;
    private final int minPercent;
    private final ViewabilityListener listener;
    /**
     * Handler() binds to the constructing thread's Looper, so the checker must be created on a
     * Looper thread, and every check runs on that thread.
     */
    private final Handler handler = new Handler();
    private int initialDelayMs = 0;
    private int intervalMs = 1000;
    private Runnable checkRunnable;
    private boolean stopped = true;
    /**
     * Reset to this value by start; the task reads its a() as the previously reported state.
     */
    private b lastResult = new b(c.a);
    /**
     * Tally of check results keyed by the string form of b(), kept after stop so appendStats can
     * still report it.
     */
    private Map<String, Integer> stateCounts = new HashMap<>();
    /**
     * Stays 0 until the first transition to visible.
     */
    private long visibleSince = 0;
    private final boolean continuous;
    private final int visibleCountThreshold;
    private int consecutiveVisibleCount = 0;

    public ViewabilityChecker(View view, int minPercent, int visibleCountThreshold, boolean continuous, ViewabilityListener listener) {
        this.view = view;
        this.minPercent = minPercent;
        this.listener = listener;
        this.continuous = continuous;
        // A negative threshold is clamped to 0, so one passing check is enough to report visible.
        this.visibleCountThreshold = visibleCountThreshold < 0 ? 0 : visibleCountThreshold;
    }

    public ViewabilityChecker(View view, int minPercent, ViewabilityListener listener) {
        this(view, minPercent, 0, false, listener);
    }

    public ViewabilityChecker(View view, int minPercent, boolean continuous, ViewabilityListener listener) {
        this(view, minPercent, 0, continuous, listener);
    }

    // Area covered by the union of the rectangles, computed on a grid of their sorted edges.
    private static int unionArea(Vector<Rect> rects) {
        int n = rects.size();

        int[] uniX = new int[2 * n];
        int iX = 0;

        int[] uniY = new int[2 * n];
        int iY = 0;

        boolean[][] mat = new boolean[2 * n][2 * n];

        int totalArea = 0;

        // Each rectangle adds both x edges and both y edges, filling the 2n slots of each array.
        for (int i = 0; i < n; i++) {
            Rect rect = rects.elementAt(i);

            uniX[iX++] = rect.left;
            uniY[iY++] = rect.bottom;

            uniX[iX++] = rect.right;
            uniY[iY++] = rect.top;
        }

        Arrays.sort(uniX);
        Arrays.sort(uniY);

        for (int i = 0; i < n; i++) {
            Rect rect = rects.elementAt(i);

            // Edges come from the same rectangles, so the search always finds them; with duplicate
            // coordinates any matching index works, because cells between equal edges have zero
            // width.
            int idxX1 = findCoordIndex(uniX, rect.left);
            int idxX2 = findCoordIndex(uniX, rect.right);
            int idxY1 = findCoordIndex(uniY, rect.top);
            int idxY2 = findCoordIndex(uniY, rect.bottom);

            // Cell (u, v) spans uniX[u-1]..uniX[u] by uniY[v-1]..uniY[v], so a rectangle marks the
            // cells from just past its left and top edges through its right and bottom edges.
            for (int u = idxX1 + 1; u <= idxX2; u++)
                for (int v = idxY1 + 1; v <= idxY2; v++)
                    mat[u][v] = true;
        }

        // Example: (0,0,10,10) and (5,5,15,15) give edges 0,5,10,15 on both axes; seven 5x5 cells
        // are marked, giving 175, which is 100 + 100 - 25. Empty input gives 0.
        for (int u = 0; u < 2 * n; u++)
            for (int v = 0; v < 2 * n; v++)
                totalArea +=

                        (mat[u][v]) ? (uniX[u] - uniX[u - 1]) * (uniY[v] - uniY[v - 1])
                        : 0;

        return totalArea;
    }

    /**
     * Binary search over the sorted table, returning the index of a match or -1.
     */
    private static int findCoordIndex(int[] table, int element) {

        int start = 0, end = table.length;

        while (start < end) {
            int middle = start + ((end - start) / 2);

            if (table[middle] == element)
                return middle;

            else if (table[middle] > element)
                end = middle;

            else
                start = middle + 1;
        }

        return -1;
    }

    /**
     * Returns screen rectangles a view covers; hidden or fully transparent views contribute none.
     */
    private static Vector<Rect> collectVisibleRects(View view) {
        Vector<Rect> rects = new Vector<Rect>();
        if (!view.isShown()) {
            return rects;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && view.getAlpha() <= 0.0) {
            return rects;
        }

        // A group with no background (or a zero-alpha one) covers nothing itself, so its
        // children's rectangles are collected instead of its own bounds.
        if (view instanceof ViewGroup && hasOpaqueBackground(view)) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                rects.addAll(collectVisibleRects(viewGroup.getChildAt(i)));
            }
        } else {
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect)) {
                rects.add(rect);
            }
        }
        return rects;
    }

    /**
     * True when there is no background, or on KitKat and later when the background's alpha is 0.
     */
    private static boolean hasOpaqueBackground(View view) {
        return view.getBackground() == null
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view.getBackground()
                        .getAlpha() <= 0);
    }

    /**
     * Collects what draws above the view: later siblings in the parent, then the parent's later
     * siblings, recursing up to the root.
     */
    private static Vector<Rect> getOccludingRects(View view) {
        Vector<Rect> res = new Vector<Rect>();
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int startIndex = parent.indexOfChild(view) + 1;
            for (int i = startIndex; i < parent.getChildCount(); ++i) {
                res.addAll(collectVisibleRects(parent.getChildAt(i)));
            }
            res.addAll(getOccludingRects(parent));
        }
        return res;
    }

    private static void logVisibility(View view, boolean isVisible, String reason) {

    }

    public static b checkViewability(View view, int minPercent) {
        b result;
        if (view == null) {
            logVisibility(null, false, NativeBridge.spu(""));
            result = new b(c.c);
        } else if (view.getParent() == null) {
            logVisibility(view, false, NativeBridge.spu(""));
            result = new b(c.d);
        } else if (!view.isShown()) {
            logVisibility(view, false, NativeBridge.spu(""));
            result = new b(c.d);
        } else if (view.getWindowVisibility() != View.VISIBLE) {
            logVisibility(view, false, NativeBridge.spu(""));
            result = new b(c.e);
        } else if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
            logVisibility(view, false,
                          NativeBridge.spu("") + view.getMeasuredWidth() + NativeBridge.spu("")
                          + view.getMeasuredHeight());
            result = new b(c.g);
        } else if (view.getAlpha() < 0.9f) {
            logVisibility(view, false, NativeBridge.spu(""));
            result = new b(c.h);
        } else {
            float visibleFraction = 0.0f;
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            int[] locations = new int[2];
            // A NullPointerException from getLocationOnScreen ends the check early with the same
            // result as a zero-sized view.
            try {
                view.getLocationOnScreen(locations);
            } catch (NullPointerException e) {
                logVisibility(view, false, NativeBridge.spu(""));
                return new b(c.g);
            }
            Rect rect = new Rect();
            if (!view.getGlobalVisibleRect(rect)) {
                result = new b(c.f);
            } else {
                Context context = view.getContext();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Here the fraction is just the part of the view's screen rectangle inside the
                // display bounds, over its width times height.
                if (AdInternalUtils.p(context)) {
                    Rect own = new Rect(0,
                                        0,
                                        metrics.widthPixels,
                                        metrics.heightPixels);
                    if (own.intersect(locations[0],
                                      locations[1],
                                      locations[0] + viewWidth,
                                      locations[1] + viewHeight)) {
                        visibleFraction = own.width() * own.height() * 1.0f
                                          / (viewWidth
                                             * viewHeight);
                    }
                } else {
                    // Area of (occluders plus the view's visible rect) minus area of occluders is
                    // the uncovered part of the view. Example: a 100x100 view with a 30x100
                    // occluder on it and a 50x50 one elsewhere gives 12500 - 5500 = 7000, a
                    // fraction of 0.7.
                    Vector<Rect> otherRects = getOccludingRects(view);
                    int square1 = unionArea(otherRects);
                    otherRects.add(rect);
                    int square2 = unionArea(otherRects);
                    // The measured width and height were already checked to be positive above, so
                    // this divisor is not zero.
                    visibleFraction = (1.0f * (square2 - square1))
                                      / (view.getMeasuredHeight()
                                         * view.getMeasuredWidth());
                }

                boolean useAreaVisibilityObserver = AdInternalUtils.n(context);
                int areaVisibilityThreshold = AdInternalUtils.o(context);
                // When n(context) holds, only the area threshold from o(context) decides; the
                // screen-edge checks below are skipped.
                if (useAreaVisibilityObserver) {
                    if (visibleFraction * 100 < areaVisibilityThreshold) {
                        logVisibility(view, false,
                                      String.format(Locale.US,
                        NativeBridge.spu(""),
                                                    visibleFraction, areaVisibilityThreshold));
                        return new b(
                                c.n,
                                visibleFraction);
                    }
                } else if (locations[0] < 0
                           || (metrics.widthPixels - locations[0]) < viewWidth) {
                    logVisibility(view, false, NativeBridge.spu(""));
                    return new b(c.j, visibleFraction);
                } else {
                    // minPercent only matters here. Example: minPercent 50 and height 200 allow
                    // 100 hidden pixels, so a top at -120 fails with c.k.
                    int maxHeightHiddenAllowed = ((int) ((100.0 - minPercent) * viewHeight / 100));
                    if (locations[1] < 0 && Math.abs(locations[1]) > maxHeightHiddenAllowed) {
                        logVisibility(view, false, NativeBridge.spu(""));
                        return new b(c.k,
                                                     visibleFraction);
                    } else if ((locations[1] + viewHeight
                                - metrics.heightPixels) > maxHeightHiddenAllowed) {
                        logVisibility(view, false, NativeBridge.spu(""));
                        return new b(c.l,
                                                     visibleFraction);
                    }
                }
                // Reached only after the geometry checks pass; the remaining checks carry
                // visibleFraction, and the last two also carry screenInfo.
                if (!q.b(context)) {
                    logVisibility(view, false, NativeBridge.spu(""));
                    result = new b(c.m,
                                                   visibleFraction);
                } else {
                    Map<String, String> screenInfo = ap.a(
                            context);
                    if (ap.a(screenInfo)) {
                        logVisibility(view, false, NativeBridge.spu(""));
                        result = new b(c.p,
                                                       visibleFraction);
                    } else if (AdInternalUtils.c(context)
                               && ap.b(
                            screenInfo)) {
                        logVisibility(view, false, NativeBridge.spu(""));
                        result = new b(c.q,
                                                       visibleFraction,
                                                       screenInfo);
                    } else {
                        logVisibility(view, true, NativeBridge.spu(""));
                        result = new b(c.b,
                                                       visibleFraction,
                                                       screenInfo);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Holds its checker through ao; a() can return null, and the task then stops without
     * rescheduling.
     */
    private static final class ViewabilityTask extends ao<ViewabilityChecker> {

        ViewabilityTask(ViewabilityChecker owner) {
            super(owner);
        }

        @Override
        public void run() {
            ViewabilityChecker checker = a();
            if (checker == null) {
                return;
            }

            View view = checker.view;
            final ViewabilityListener listener = checker.listener;
            if (view == null || listener == null) {
                return;
            }

            b result = checkViewability(view, checker.minPercent);

            // Counts consecutive checks whose result passes a(); one failing check resets the run.
            if (result.a()) {
                checker.consecutiveVisibleCount++;
            } else {
                checker.consecutiveVisibleCount = 0;
            }
            // Example: with threshold 2, the third consecutive passing check is the first one
            // reported as visible.
            boolean isVisible = checker.consecutiveVisibleCount > checker.visibleCountThreshold;
            boolean wasVisible = checker.lastResult != null && checker.lastResult.a();
            // A passing result under the threshold is not stored, so wasVisible keeps reflecting
            // the last reported state.
            if (!isVisible && result.a()) {
                // still below the threshold, keep the last state
            } else {
                checker.lastResult = result;
            }
            String state = String.valueOf(result.b());
            // Synchronized on the checker, because appendStats reads the same map.
            synchronized (checker) {
                int count = checker.stateCounts.containsKey(state)
                        ? checker.stateCounts.get(state)
                        : 0;
                checker.stateCounts.put(state, count + 1);
            }
            if (isVisible && !wasVisible) {
                checker.visibleSince = System.currentTimeMillis();
                listener.onVisible();
                // In non-continuous mode, polling ends after the first onVisible, since no repost
                // follows.
                if (!checker.continuous) {
                    return;
                }
            } else if (!isVisible && wasVisible) {
                listener.onInvisible();
            }
            // A stop between posts clears checkRunnable and sets stopped, so no further repost
            // happens.
            if (!checker.stopped && checker.checkRunnable != null) {
                checker.handler.postDelayed(checker.checkRunnable, checker.intervalMs);
            }
        }
    }

    /**
     * Replaces any running task, then clears the counters, result and tally so each run starts
     * fresh.
     */
    public void start() {
        if (checkRunnable != null) {
            stop();
        }

        checkRunnable = new ViewabilityTask(this);
        handler.postDelayed(checkRunnable, initialDelayMs);
        stopped = false;
        consecutiveVisibleCount = 0;
        lastResult = new b(c.a);
        stateCounts = new HashMap<>();
    }

    /**
     * Used only by the next call to start.
     */
    public void setInitialDelayMs(int delayMs) {
        initialDelayMs = delayMs;
    }

    /**
     * d() entries are added last, so they overwrite any earlier entries with equal keys.
     */
    public void appendStats(Map<String, String> stats) {
        stats.put(NativeBridge.spu(""),
                  String.valueOf(lastResult.b()));
        stats.put(NativeBridge.spu(""), String.valueOf(lastResult.c()));
        stats.put(NativeBridge.spu(""),
                  new JSONObject(stateCounts).toString());
        stats.put(NativeBridge.spu(""), h.a(visibleSince));
        stats.putAll(lastResult.d());
    }

    /**
     * Leaves lastResult and stateCounts in place for later reporting.
     */
    public void stop() {
        handler.removeCallbacks(checkRunnable);
        checkRunnable = null;
        stopped = true;
        consecutiveVisibleCount = 0;
    }

    /**
     * Read at each repost, so a change applies from the next scheduled check.
     */
    public void setIntervalMs(int intervalMillis) {
        intervalMs = intervalMillis;
    }

    /**
     * Uses b() as an index into c.values(), and appends c() scaled by 100.
     */
    public String describe() {
        return c.values()[lastResult.b()].toString()
               + String.format(NativeBridge.spu(""), lastResult.c() * 100);
    }

    /**
     * Only onVisible must be implemented; onInvisible does nothing unless overridden.
     */
    public abstract static class ViewabilityListener {

        public abstract void onVisible();

        public void onInvisible() {
        }
    }
}
