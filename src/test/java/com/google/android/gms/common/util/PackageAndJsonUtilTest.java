/*
 * Robolectric tests for zzc, which reads a package's stopped flag and a meta-data int through the
 * package manager, and for zzn, which compares JSON values deeply and is also called through zzgl
 * on empty and null text. The install helper registers fake packages with Robolectric's shadow
 * package manager, so zzc finds them.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageAndJsonUtilTest
{
    /**
     * Each call adds a package whose ApplicationInfo carries the given flags and meta-data, and a
     * null Bundle means the package has no meta-data at all.
     */
    private void install(final String name, final int flags, final Bundle metaData) {
        final Context context = RuntimeEnvironment.getApplication();
        final PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.metaData = metaData;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void stoppedStateAndMetaDataIntOfAPackage() {
        final Context context = RuntimeEnvironment.getApplication();
        final Bundle metaData = new Bundle();
        metaData.putInt("", 7);
        install("com.example.stopped", ApplicationInfo.FLAG_STOPPED, metaData);
        install("com.example.running", 0, null);
        // FLAG_STOPPED on the first package makes zzab true, and the second has flags 0, so it
        // gives false.
        assertTrue(zzc.zzab(context, "com.example.stopped"));
        assertFalse(zzc.zzab(context, "com.example.running"));
        // The 7 comes from the stopped package's Bundle, and the running package has a null
        // Bundle, so zzz gives -1.
        assertEquals(7, zzc.zzz(context, "com.example.stopped"));
        assertEquals(-1, zzc.zzz(context, "com.example.running"));
    }

    @Test
    public void unknownPackageIsNotStoppedAndHasNoMetaData() {
        final Context context = RuntimeEnvironment.getApplication();
        // A package that was never installed gives false and -1 rather than an exception.
        assertFalse(zzc.zzab(context, "com.example.absent"));
        assertEquals(-1, zzc.zzz(context, "com.example.absent"));
    }

    @Test
    public void jsonDeepEqualsComparesNestedValues() throws Exception {
        final String text = "{\"a\":[1,{\"b\":\"c\"}],\"d\":{\"e\":true}}";
        // Two parses of the same text compare equal, and each later case changes one thing: a
        // nested string, a top-level key, an array length, or an object against an array.
        assertTrue(zzn.zzc(new JSONObject(text), new JSONObject(text)));
        assertFalse(zzn.zzc(new JSONObject(text), new JSONObject("{\"a\":[1,{\"b\":\"x\"}],\"d\":{\"e\":true}}")));
        assertFalse(zzn.zzc(new JSONObject(text), new JSONObject("{\"a\":[1,{\"b\":\"c\"}],\"f\":{\"e\":true}}")));
        assertFalse(zzn.zzc(new JSONArray("[1,2]"), new JSONArray("[1]")));
        assertFalse(zzn.zzc(new JSONObject("{}"), new JSONArray("[]")));
        // Two nulls count as equal, while null against an empty object does not.
        assertTrue(zzn.zzc(null, null));
        assertFalse(zzn.zzc(null, new JSONObject()));
    }

    @Test
    public void escapingLeavesEmptyTextAlone() {
        assertEquals("", zzn.zzgl(""));
        assertNull(zzn.zzgl(null));
    }
}
