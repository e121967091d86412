/*
 * Keeps the context used for new clones and an ordered list of copy strategies. createClone builds
 * an empty instance of a group's own class, and findStrategy returns the first strategy whose
 * canCopy accepts the group. Each of them throws SettingsException on failure.
 */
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
    private Context context = null;
    private List<CopyStrategy> strategies = new ArrayList<>();
    //endregion

    public ViewCopierRegistry(Context context) {
        this.context = context;

        // strategies are tried in this order
        this.strategies.add(new LinearLayoutCopyStrategy());
        this.strategies.add(new RelativeLayoutCopyStrategy());
        this.strategies.add(new FrameLayoutCopyStrategy());
        this.strategies.add(new ReflectiveCopyStrategy());
    }

    //region Interface
    public final ViewGroup createClone(ViewGroup viewGroup) {
        final Class<?> viewClass = viewGroup.getClass();
        try {
            // Only a public constructor that takes a single Context is found. The group's children
            // and settings are not copied.
            Constructor<?> constructor = viewClass.getConstructor(Context.class);
            return (ViewGroup) constructor.newInstance(this.context);
        } catch (Throwable t) {
            throw new com.bribetra.sdk.exception.integration.layout.SettingsException(NativeBridge.decode(""), t);
        }
    }

    public final CopyStrategy findStrategy(ViewGroup viewGroup) {
        // find the first handler that is compatible or else throw
        for (CopyStrategy handler : this.strategies) {
            if (handler.canCopy(viewGroup)) {
                return handler;
            }
        }
        throw new com.bribetra.sdk.exception.integration.layout.SettingsException(String.format(Locale.US, NativeBridge.decode(""), viewGroup.getClass().getSimpleName()));
    }
    //endregion
}
