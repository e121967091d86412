package com.google.android.gms.common.util;

import app.loader.NativeBridge;

import java.util.ArrayList;
import java.util.Arrays;

public final class zza
{
    public static <T> ArrayList<T> zza(final T[] array) {
        final int length = array.length;
        final ArrayList<T> list = new ArrayList<T>(length);
        for (int i = 0; i < length; ++i) {
            list.add(array[i]);
        }
        return list;
    }
    
    public static void zza(final StringBuilder sb, final double[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            if (i != 0) {
                sb.append(NativeBridge.decrypt(""));
            }
            sb.append(Double.toString(array[i]));
        }
    }
    
    public static void zza(final StringBuilder sb, final float[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            if (i != 0) {
                sb.append(NativeBridge.decrypt(""));
            }
            sb.append(Float.toString(array[i]));
        }
    }
    
    public static void zza(final StringBuilder sb, final long[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            if (i != 0) {
                sb.append(NativeBridge.decrypt(""));
            }
            sb.append(Long.toString(array[i]));
        }
    }
    
    public static <T> void zza(final StringBuilder sb, final T[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            if (i != 0) {
                sb.append(NativeBridge.decrypt(""));
            }
            sb.append(array[i].toString());
        }
    }
    
    public static void zza(final StringBuilder sb, final String[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            if (i != 0) {
                sb.append(NativeBridge.decrypt(""));
            }
            sb.append(NativeBridge.decrypt("")).append(array[i]).append(NativeBridge.decrypt(""));
        }
    }
    
    public static void zza(final StringBuilder sb, final boolean[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            if (i != 0) {
                sb.append(NativeBridge.decrypt(""));
            }
            sb.append(Boolean.toString(array[i]));
        }
    }
    
    // Concatenates all given arrays into one, in order.
    public static byte[] zza(final byte[]... array) {
        final int length = array.length;
        byte[] copy;
        if (length == 0) {
            copy = new byte[0];
        }
        else {
            int n = 0;
            for (int i = 0; i < length; ++i) {
                n += array[i].length;
            }
            copy = Arrays.copyOf(array[0], n);
            int n2 = array[0].length;
            for (int j = 1; j < length; ++j) {
                final byte[] array2 = array[j];
                System.arraycopy(array2, 0, copy, n2, array2.length);
                n2 += array2.length;
            }
        }
        return copy;
    }
    
    public static Integer[] zzc(final int[] array) {
        Integer[] array2;
        if (array == null) {
            array2 = null;
        }
        else {
            final int length = array.length;
            array2 = new Integer[length];
            for (int i = 0; i < length; ++i) {
                array2[i] = array[i];
            }
        }
        return array2;
    }
}
