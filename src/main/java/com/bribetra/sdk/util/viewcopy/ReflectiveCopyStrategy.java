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
    private Class<?> a = null;
    private Class<?> b = null;
    private Class<?> c = null;

    private Constructor<?> d = null;
    private Constructor<?> e = null;

    private Method f = null;
    private Method g = null;
    private Method h = null;
    private Method i = null;
    private Method j = null;
    private Method k = null;
    private Method l = null;
    private Method m = null;

    private Method n = null;
    private Method o = null;

    private Method p = null;

    private Field q = null;
    private Field r = null;
    private Field s = null;
    private Field t = null;
    private Field u = null;
    private Field v = null;

    //endregion

    public ReflectiveCopyStrategy() {
        try {
            this.a = Class.forName(NativeBridge.decode(""));
            this.b = Class.forName(NativeBridge.decode(""));
            this.c = Class.forName(NativeBridge.decode(""));

            //region Retrieve all properties we will manipulate

            this.d = this.b.getConstructor();
            this.o = this.b.getDeclaredMethod(NativeBridge.decode(""), this.a);

            this.e = this.c.getConstructor(int.class, int.class);
            this.p = this.c.getDeclaredMethod(NativeBridge.decode(""));
            this.q = this.c.getDeclaredField(NativeBridge.decode(""));
            this.r = this.c.getDeclaredField(NativeBridge.decode(""));
            this.s = this.c.getDeclaredField(NativeBridge.decode(""));
            this.t = this.c.getDeclaredField(NativeBridge.decode(""));
            this.u = this.c.getDeclaredField(NativeBridge.decode(""));
            this.v = this.c.getDeclaredField(NativeBridge.decode(""));

            this.n = this.a.getDeclaredMethod(NativeBridge.decode(""), this.b);

            // getter / setter pairs
            this.f = this.a.getDeclaredMethod(NativeBridge.decode(""));
            this.g = this.a.getDeclaredMethod(NativeBridge.decode(""), int.class);
            this.h = this.a.getDeclaredMethod(NativeBridge.decode(""));
            this.i = this.a.getDeclaredMethod(NativeBridge.decode(""), int.class);
            this.j = this.a.getDeclaredMethod(NativeBridge.decode(""));
            this.k = this.a.getDeclaredMethod(NativeBridge.decode(""), int.class);
            this.l = this.a.getDeclaredMethod(NativeBridge.decode(""));
            this.m = this.a.getDeclaredMethod(NativeBridge.decode(""), int.class);

            //endregion
        } catch (Throwable t) {
        }
    }

    private static void a(ViewGroup source, Method getter, ViewGroup target, Method setter) {
        try {
            //On récupère la valeur de la propriété, puis on l'assigne à la cible
            Object value = getter.invoke(source);
            setter.invoke(target, value);
        } catch (Throwable t) {
        }
    }

    @Override
    public boolean a(ViewGroup view) {
        return this.a != null &&
                this.c != null &&
                this.e != null &&
                this.p != null &&
                this.q != null &&
                this.r != null &&
                this.s != null &&
                this.t != null &&
                this.u != null &&
                this.v != null &&
                this.b != null &&
                this.d != null &&
                this.n != null &&
                this.o != null &&
                this.a.isAssignableFrom(view.getClass());
    }

    @Override
    public void a(ViewGroup sourceView, final ViewGroup clonedView) {
        a(sourceView, this.f, clonedView, this.g);
        a(sourceView, this.h, clonedView, this.i);
        a(sourceView, this.j, clonedView, this.k);
        a(sourceView, this.l, clonedView, this.m);

        try {
            final Object helper = this.d.newInstance();
            this.o.invoke(helper, sourceView);
            this.n.invoke(clonedView, helper);
        } catch (Throwable t) {
        }
    }

    @Override
    public ViewGroup.LayoutParams a(ViewGroup.LayoutParams sourceLayoutParams) {
        try {
            ViewGroup.LayoutParams clonedViewLayoutParams = (ViewGroup.LayoutParams) this.e.newInstance(0, 0);
            this.q.set(clonedViewLayoutParams, 0);
            this.r.set(clonedViewLayoutParams, 0);
            this.s.set(clonedViewLayoutParams, 0);
            this.t.set(clonedViewLayoutParams, 0);
            this.u.set(clonedViewLayoutParams, 0);
            this.v.set(clonedViewLayoutParams, 0);
            this.p.invoke(clonedViewLayoutParams);
            return clonedViewLayoutParams;
        } catch (Throwable t) {
            throw new com.bribetra.sdk.exception.integration.layout.SettingsException(NativeBridge.decode(""), t);
        }
    }
}
