/*
 * Returns the package manager of the given context; a null context throws a NullPointerException.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.content.pm.PackageManager;

// Gives the package manager through which zzc reads package facts.
public final class zzbed
{
    public static PackageManager zzcr(final Context context) {
        return context.getPackageManager();
    }
}
