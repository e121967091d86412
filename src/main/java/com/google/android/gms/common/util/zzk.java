package com.google.android.gms.common.util;

import app.loader.NativeBridge;

public final class zzk
{
    // Formats the first j bytes as a hex dump, 16 bytes per line.
    public static String zza(final byte[] array, int i, int j, final boolean b) {
        if (array == null || array.length == 0 || j <= 0) {
            return null;
        }
        if (j > array.length) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(57 * ((16 + j - 1) / 16));
        int index = 0;
        int n = 0;
        int k;
        for (k = j; k > 0; --k) {
            if (n == 0) {
                if (j < 65536) {
                    sb.append(String.format(NativeBridge.decrypt(""), new Object[] { index }));
                }
                else {
                    sb.append(String.format(NativeBridge.decrypt(""), new Object[] { index }));
                }
            }
            else if (n == 8) {
                sb.append(NativeBridge.decrypt(""));
            }
            sb.append(String.format(NativeBridge.decrypt(""), new Object[] { 0xFF & array[index] }));
            ++n;
            if (n == 16 || k == 1) {
                sb.append('\n');
                n = 0;
            }
            ++index;
        }
        return sb.toString();
    }
}
