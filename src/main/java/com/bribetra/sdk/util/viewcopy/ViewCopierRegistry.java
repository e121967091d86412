package com.bribetra.sdk.util.viewcopy;

import android.content.Context;
import android.view.ViewGroup;

import loader.NativeBridge;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ViewCopierRegistry {
    //region Attributes
    private Context a = null;
    private List<CopyStrategy> b = new ArrayList<>();
    //endregion

    public ViewCopierRegistry(Context context) {
        this.a = context;

        // strategies are tried in this order
        this.b.add(new LinearLayoutCopyStrategy());
        this.b.add(new RelativeLayoutCopyStrategy());
        this.b.add(new FrameLayoutCopyStrategy());
        this.b.add(new ReflectiveCopyStrategy());
    }

    //region Interface
    public final ViewGroup a(ViewGroup viewGroup) {
        final Class<?> viewClass = viewGroup.getClass();
        try {
            Constructor<?> constructor = viewClass.getConstructor(Context.class);
            return (ViewGroup) constructor.newInstance(this.a);
        } catch (Throwable t) {
            throw new com.bribetra.sdk.exception.integration.layout.SettingsException(NativeBridge.decode(""), t);
        }
    }

    public final CopyStrategy b(ViewGroup viewGroup) {
        // find the first handler that is compatible or else throw
        for (CopyStrategy handler : this.b) {
            if (handler.a(viewGroup)) {
                return handler;
            }
        }
        throw new com.bribetra.sdk.exception.integration.layout.SettingsException(String.format(Locale.US, NativeBridge.decode(""), viewGroup.getClass().getSimpleName()));
    }
    //endregion
}
