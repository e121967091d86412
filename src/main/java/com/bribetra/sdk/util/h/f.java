package com.bribetra.sdk.util.h;

import android.content.Context;
import android.view.ViewGroup;

import loader.NativeBridge;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class f {
    //region Attributes
    private Context a = null;
    private List<e> b = new ArrayList<>();
    //endregion

    public f(Context context) {
        this.a = context;

        // strategies are tried in this order
        this.b.add(new b());
        this.b.add(new c());
        this.b.add(new d());
        this.b.add(new a());
    }

    //region Interface
    public final ViewGroup a(ViewGroup viewGroup) {
        final Class<?> viewClass = viewGroup.getClass();
        try {
            Constructor<?> constructor = viewClass.getConstructor(Context.class);
            return (ViewGroup) constructor.newInstance(this.a);
        } catch (Throwable t) {
            throw new com.bribetra.sdk.c.a.d.b(NativeBridge.decode(""), t);
        }
    }

    public final e b(ViewGroup viewGroup) {
        // find the first handler that is compatible or else throw
        for (e handler : this.b) {
            if (handler.a(viewGroup)) {
                return handler;
            }
        }
        throw new com.bribetra.sdk.c.a.d.b(String.format(Locale.US, NativeBridge.decode(""), viewGroup.getClass().getSimpleName()));
    }
    //endregion
}
