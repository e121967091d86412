/*
 * Builds a text hex dump of a byte array: each line begins with an offset prefix, a spacer goes
 * after the eighth byte, and every line ends with a newline, including a short final one.
 */
package com.google.android.gms.common.util;

import app.loader.NativeBridge;

public final class zzk
{
    // Formats the first length bytes as a hex dump, 16 bytes per line.
    public static String zza(final byte[] array, int i, int length, final boolean b) {
        // Bad input returns null rather than throwing: a null or empty array, a non-positive
        // length, or a length larger than the array.
        if (array == null || array.length == 0 || length <= 0) {
            return null;
        }
        if (length > array.length) {
            return null;
        }
        // Capacity is 57 characters per line times the number of lines, rounded up; length 20
        // gives (16+19)/16 = 2 lines, or 114 characters.
        final StringBuilder sb = new StringBuilder(57 * ((16 + length - 1) / 16));
        int index = 0;
        int column = 0;
        int remaining;
        for (remaining = length; remaining > 0; --remaining) {
            if (column == 0) {
                // Dumps under 65536 bytes use one offset format and larger dumps use another.
                if (length < 65536) {
                    sb.append(String.format(NativeBridge.decrypt(""), new Object[] { index }));
                }
                else {
                    sb.append(String.format(NativeBridge.decrypt(""), new Object[] { index }));
                }
            }
            else if (column == 8) {
                sb.append(NativeBridge.decrypt(""));
            }
            // Masking with 0xFF turns the signed byte into the range 0..255, so byte 0x80 is
            // passed as 128, not -128.
            sb.append(String.format(NativeBridge.decrypt(""), new Object[] { 0xFF & array[index] }));
            ++column;
            // Ending a line when remaining reaches 1 closes a partial last line; 20 bytes give one
            // line of 16 and one of 4.
            if (column == 16 || remaining == 1) {
                sb.append('\n');
                column = 0;
            }
            ++index;
        }
        return sb.toString();
    }
}
