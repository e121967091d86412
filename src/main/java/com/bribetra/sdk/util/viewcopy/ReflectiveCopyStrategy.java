/*
 * Copies layout settings for a group whose layout, state and params classes are found by name at
 * run time, with the names coming from NativeBridge.decode. The constructor looks them up once,
 * and canCopy gates any use. copyLayout then copies four int properties and a state object to the
 * clone, and createFullSizeParams builds fresh params. Of the reflective calls, only
 * createFullSizeParams lets a failure reach the caller.
 */
package com.bribetra.sdk.util.viewcopy;

import android.view.ViewGroup;

import loader.NativeBridge;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Copies the state of a view group whose classes are only reachable by reflection.
 */
public final class ReflectiveCopyStrategy implements CopyStrategy {
    //region Attributes
    private Class<?> layoutClass = null;
    /**
     * These classes stay null if Class.forName fails, and canCopy then returns false for every
     * view.
     */
    private Class<?> stateClass = null;
    private Class<?> paramsClass = null;

    /**
     * stateConstructor takes no arguments; paramsConstructor takes two ints.
     */
    private Constructor<?> stateConstructor = null;
    private Constructor<?> paramsConstructor = null;

    /**
     * Getter N of the layout class is paired with setter N, which takes one int.
     */
    private Method getter1 = null;
    private Method setter1 = null;
    private Method getter2 = null;
    private Method setter2 = null;
    private Method getter3 = null;
    private Method setter3 = null;
    private Method getter4 = null;
    private Method setter4 = null;

    /**
     * readState fills a state object from one layout; applyState gives that object to another
     * layout.
     */
    private Method applyState = null;
    private Method readState = null;

    private Method completeParams = null;

    /**
     * Six fields of the params class that createFullSizeParams sets to 0.
     */
    private Field paramsField1 = null;
    private Field paramsField2 = null;
    private Field paramsField3 = null;
    private Field paramsField4 = null;
    private Field paramsField5 = null;
    private Field paramsField6 = null;

    //endregion

    public ReflectiveCopyStrategy() {
        // All lookups share one try block, so the first failure leaves the block and every later
        // field stays null. The getter and setter pairs are looked up last and canCopy does not
        // test them, so a true canCopy does not promise they exist.
        try {
            this.layoutClass = Class.forName(NativeBridge.decode(""));
            this.stateClass = Class.forName(NativeBridge.decode(""));
            this.paramsClass = Class.forName(NativeBridge.decode(""));

            //region Retrieve all properties we will manipulate

            this.stateConstructor = this.stateClass.getConstructor();
            // getDeclaredMethod and getDeclaredField see only members declared on that exact
            // class, not inherited ones.
            this.readState = this.stateClass.getDeclaredMethod(NativeBridge.decode(""), this.layoutClass);

            this.paramsConstructor = this.paramsClass.getConstructor(int.class, int.class);
            this.completeParams = this.paramsClass.getDeclaredMethod(NativeBridge.decode(""));
            this.paramsField1 = this.paramsClass.getDeclaredField(NativeBridge.decode(""));
            this.paramsField2 = this.paramsClass.getDeclaredField(NativeBridge.decode(""));
            this.paramsField3 = this.paramsClass.getDeclaredField(NativeBridge.decode(""));
            this.paramsField4 = this.paramsClass.getDeclaredField(NativeBridge.decode(""));
            this.paramsField5 = this.paramsClass.getDeclaredField(NativeBridge.decode(""));
            this.paramsField6 = this.paramsClass.getDeclaredField(NativeBridge.decode(""));

            this.applyState = this.layoutClass.getDeclaredMethod(NativeBridge.decode(""), this.stateClass);

            // getter / setter pairs
            this.getter1 = this.layoutClass.getDeclaredMethod(NativeBridge.decode(""));
            this.setter1 = this.layoutClass.getDeclaredMethod(NativeBridge.decode(""), int.class);
            this.getter2 = this.layoutClass.getDeclaredMethod(NativeBridge.decode(""));
            this.setter2 = this.layoutClass.getDeclaredMethod(NativeBridge.decode(""), int.class);
            this.getter3 = this.layoutClass.getDeclaredMethod(NativeBridge.decode(""));
            this.setter3 = this.layoutClass.getDeclaredMethod(NativeBridge.decode(""), int.class);
            this.getter4 = this.layoutClass.getDeclaredMethod(NativeBridge.decode(""));
            this.setter4 = this.layoutClass.getDeclaredMethod(NativeBridge.decode(""), int.class);

            //endregion
        } catch (Throwable t) {
        }
    }

    /**
     * Any failure is swallowed, including a null getter or setter, and leaves that property of the
     * target unchanged.
     */
    private static void copyProperty(ViewGroup source, Method getter, ViewGroup target, Method setter) {
        try {
            //On récupère la valeur de la propriété, puis on l'assigne à la cible
            Object value = getter.invoke(source);
            setter.invoke(target, value);
        } catch (Throwable t) {
        }
    }

    @Override
    public boolean canCopy(ViewGroup view) {
        // isAssignableFrom also accepts subclasses of the layout class.
        return this.layoutClass != null &&
                this.paramsClass != null &&
                this.paramsConstructor != null &&
                this.completeParams != null &&
                this.paramsField1 != null &&
                this.paramsField2 != null &&
                this.paramsField3 != null &&
                this.paramsField4 != null &&
                this.paramsField5 != null &&
                this.paramsField6 != null &&
                this.stateClass != null &&
                this.stateConstructor != null &&
                this.applyState != null &&
                this.readState != null &&
                this.layoutClass.isAssignableFrom(view.getClass());
    }

    @Override
    public void copyLayout(ViewGroup sourceView, final ViewGroup clonedView) {
        copyProperty(sourceView, this.getter1, clonedView, this.setter1);
        copyProperty(sourceView, this.getter2, clonedView, this.setter2);
        copyProperty(sourceView, this.getter3, clonedView, this.setter3);
        copyProperty(sourceView, this.getter4, clonedView, this.setter4);

        // The helper is filled from the source before it is applied to the clone. If any step
        // throws, the clone keeps its own state, although the four properties above may already be
        // copied.
        try {
            final Object helper = this.stateConstructor.newInstance();
            this.readState.invoke(helper, sourceView);
            this.applyState.invoke(clonedView, helper);
        } catch (Throwable t) {
        }
    }

    @Override
    public ViewGroup.LayoutParams createFullSizeParams(ViewGroup.LayoutParams sourceLayoutParams) {
        try {
            // Each call builds a new object, starting at 0 by 0 before the fields are set.
            ViewGroup.LayoutParams clonedViewLayoutParams = (ViewGroup.LayoutParams) this.paramsConstructor.newInstance(0, 0);
            this.paramsField1.set(clonedViewLayoutParams, 0);
            this.paramsField2.set(clonedViewLayoutParams, 0);
            this.paramsField3.set(clonedViewLayoutParams, 0);
            this.paramsField4.set(clonedViewLayoutParams, 0);
            this.paramsField5.set(clonedViewLayoutParams, 0);
            this.paramsField6.set(clonedViewLayoutParams, 0);
            this.completeParams.invoke(clonedViewLayoutParams);
            return clonedViewLayoutParams;
        } catch (Throwable t) {
            // The original Throwable is kept as the cause of the SettingsException.
            throw new com.bribetra.sdk.exception.integration.layout.SettingsException(NativeBridge.decode(""), t);
        }
    }
}
