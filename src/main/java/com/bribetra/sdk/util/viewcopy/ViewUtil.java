/*
 * Walks a view tree depth-first, parent before children, in findViews. The visit, binding and
 * search methods first collect that list and then act on it. moveChildren and the size accessors
 * work on direct children and layout params instead.
 */
package com.bribetra.sdk.util.viewcopy;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcours et déplacement des vues d'un gabarit.
 */
public final class ViewUtil {

    /**
     * Action sur une vue parcourue.
     */
    public interface ViewVisitor {
        void visit(View v);
    }

    /**
     * @return la vue et ses descendants, sans les vues des classes exclues ni leurs descendants
     */
    public static List<View> findViews(View view, List<Class<? extends View>> excluded) {
        // An excluded view returns an empty list, which cuts off its whole subtree. Example: a
        // container holding a Button and a FrameLayout with an ImageView, with FrameLayout
        // excluded, gives [container, Button].
        List<View> result = new ArrayList<>();
        for (Class<? extends View> type : excluded) {
            if (type.isInstance(view)) {
                return result;
            }
        }
        result.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(ViewUtil.findViews(group.getChildAt(i), excluded));
            }
        }
        return result;
    }

    public static void visitViews(ViewGroup container, List<Class<? extends View>> excluded, ViewVisitor visitor) {
        // The list is complete before the first visit, so views that a visitor adds or removes do
        // not change what is visited.
        for (View view : ViewUtil.findViews(container, excluded)) {
            visitor.visit(view);
        }
    }

    /**
     * Applique l'action à la vue et à tous ses descendants.
     */
    public static void visit(View view, ViewVisitor visitor) {
        for (View v : ViewUtil.findViews(view, new ArrayList<Class<? extends View>>())) {
            visitor.visit(v);
        }
    }

    /**
     * Donne le listener de clic à la vue et à ses descendants, sauf aux vues des classes exclues.
     */
    public static void bindRecursively(ViewGroup container, List<Class<? extends View>> excluded, View.OnClickListener listener) {
        for (View view : ViewUtil.findViews(container, excluded)) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * @return la première vue de la classe dans le conteneur, ou null
     */
    public static <T extends View> T findView(ViewGroup container, Class<T> type) {
        // The container itself is tested first and is returned if it has the type.
        for (View view : ViewUtil.findViews(container, new ArrayList<Class<? extends View>>())) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * Déplace les enfants de from dans to, avec leurs paramètres de mise en page.
     */
    public static void moveChildren(ViewGroup from, ViewGroup to) {
        // Taking index 0 each time keeps the children's order. Each child is removed first because
        // a view that still has a parent cannot be added elsewhere. Params that do not suit the
        // target are converted by its generateLayoutParams.
        while (from.getChildCount() > 0) {
            View child = from.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            from.removeViewAt(0);
            to.addView(child, params);
        }
    }

    /**
     * The value may be MATCH_PARENT or WRAP_CONTENT rather than a size.
     */
    public static int widthOf(ViewGroup.LayoutParams params) {
        return params.width;
    }

    public static int heightOf(ViewGroup.LayoutParams params) {
        return params.height;
    }
}
