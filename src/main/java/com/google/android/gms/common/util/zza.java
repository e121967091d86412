/*
 * Static array helpers: they copy an object array into an ArrayList, append the elements of
 * primitive, object or String arrays to a caller-supplied StringBuilder, concatenate byte arrays
 * and box an int array. The append overloads share one pattern: the separator string is written
 * before every element except index 0, so an empty array appends nothing. No helper keeps any
 * state between calls.
 */
package com.google.android.gms.common.util;

import app.loader.NativeBridge;

import java.util.ArrayList;
import java.util.Arrays;

public final class zza
{
    /**
     * Pre-sizes the list to the array length so adding never resizes it; a null array throws
     * NullPointerException on array.length.
     */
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
            // Skipping index 0 puts separators only between elements; a three-element array gets
            // two separators.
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
    
    /**
     * Each element's own toString is used, so a null element throws NullPointerException.
     */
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
            // Each String is wrapped in strings before and after it; a null element is appended as
            // the text null by StringBuilder.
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
    public static byte[] zza(final byte[]... arrays) {
        final int length = arrays.length;
        byte[] copy;
        if (length == 0) {
            copy = new byte[0];
        }
        else {
            int totalLength = 0;
            for (int i = 0; i < length; ++i) {
                totalLength += arrays[i].length;
            }
            // Copying the first array at the total length leaves zero-filled room after it, which
            // the loop then fills; for lengths 2 and 3 the result has 5 bytes and the offset
            // starts at 2.
            copy = Arrays.copyOf(arrays[0], totalLength);
            int offset = arrays[0].length;
            for (int j = 1; j < length; ++j) {
                final byte[] next = arrays[j];
                System.arraycopy(next, 0, copy, offset, next.length);
                offset += next.length;
            }
        }
        return copy;
    }
    
    /**
     * A null input returns null instead of throwing; each int is autoboxed through
     * Integer.valueOf.
     */
    public static Integer[] zzc(final int[] array) {
        Integer[] boxed;
        if (array == null) {
            boxed = null;
        }
        else {
            final int length = array.length;
            boxed = new Integer[length];
            for (int i = 0; i < length; ++i) {
                boxed[i] = array[i];
            }
        }
        return boxed;
    }
}
