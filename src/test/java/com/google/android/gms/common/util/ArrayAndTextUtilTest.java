/*
 * Plain JUnit tests of the helpers zza, zzk, zzl and zzo: listing, appending, concatenating and
 * boxing arrays, a hex dump with range checks, query-string parsing with a charset, and writing a
 * map into a StringBuilder. Each helper is checked on ordinary input and then on empty, null or
 * out-of-range input.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

// The hidden separators and formats are empty strings here, so joined text is the bare values.
public class ArrayAndTextUtilTest
{
    @Test
    public void arrayHelpersListJoinConcatenateAndBox() {
        assertEquals(Arrays.asList("a", "b"), zza.zza(new String[] { "a", "b" }));
        final StringBuilder sb = new StringBuilder();
        // The three calls append to one builder, so the expected text holds the long, boolean and
        // string values in call order.
        zza.zza(sb, new long[] { 1L, 22L });
        zza.zza(sb, new boolean[] { true });
        zza.zza(sb, new String[] { "x", "y" });
        assertEquals("122truexy", sb.toString());
        // The empty middle array adds no bytes, so the result is the other two arrays joined in
        // argument order.
        assertArrayEquals(new byte[] { 1, 2, 3 }, zza.zza(new byte[] { 1 }, new byte[0], new byte[] { 2, 3 }));
        assertArrayEquals(new Integer[] { 4, 5 }, zza.zzc(new int[] { 4, 5 }));
    }

    @Test
    public void arrayHelpersOnEmptyAndNullInput() {
        assertEquals(0, zza.zza().length);
        assertEquals(0, zza.zza(new String[0]).size());
        assertNull(zza.zzc(null));
        final StringBuilder sb = new StringBuilder();
        zza.zza(sb, new double[0]);
        assertEquals("", sb.toString());
    }

    @Test
    public void hexDumpEndsALineEverySixteenBytes() {
        // Twenty bytes make one full line of sixteen and a partial line of four, and each line
        // ends in a newline, while sixteen bytes make exactly one line.
        assertEquals("\n\n", zzk.zza(new byte[20], 0, 20, false));
        assertEquals("\n", zzk.zza(new byte[20], 0, 16, false));
    }

    @Test
    public void hexDumpRefusesEmptyOrOutOfRangeInput() {
        assertNull(zzk.zza(null, 0, 1, false));
        assertNull(zzk.zza(new byte[0], 0, 1, false));
        // A zero length gives null, as do null or empty input and a length of 5 asked of a
        // four-byte array.
        assertNull(zzk.zza(new byte[4], 0, 0, false));
        assertNull(zzk.zza(new byte[4], 0, 5, false));
    }

    @Test
    public void queryStringIsSplitAndDecoded() throws Exception {
        final Map<String, String> map = zzl.zza(new URI("http://h/p?a=+"), "UTF-8");
        assertEquals(3, map.size());
        assertNull(map.get("a"));
        // '+' decodes to a space
        assertEquals(true, map.containsKey(" "));
    }

    @Test
    public void queryStringWithoutQueryIsEmpty() throws Exception {
        assertEquals(0, zzl.zza(new URI("http://h/p"), "UTF-8").size());
        // An empty query gives no entries, even with a null charset name.
        assertEquals(0, zzl.zza(new URI("http://h/p?"), null).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void queryStringWithUnknownCharsetIsRefused() throws Exception {
        zzl.zza(new URI("http://h/p?a=b"), "no-such-charset");
    }

    @Test
    public void mapIsWrittenAsKeysAndValues() {
        // LinkedHashMap keeps insertion order, so the expected text is fixed, and the null value
        // adds nothing after its key.
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("k", "v");
        map.put("n", null);
        final StringBuilder sb = new StringBuilder();
        zzo.zza(sb, map);
        assertEquals("kvn", sb.toString());
    }
}
