/*
 * Checks that ResetChecker asks for a reset of local data when the app's version code differs from
 * the one it last recorded. init reads the current package info and isResetRequired reports the
 * comparison. markResetDone records the current version, so a later init compares against it.
 * LocalData.reset is the call that clears the stored values.
 */
package com.bribetra.sdk.util.reset;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.util.KeyValueStore;
import com.bribetra.sdk.util.LocalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetCheckerTest {

    @Test
    public void newAppVersionAsksForAResetOfTheLocalData() {
        Context context = SdkTestSupport.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyValueStore.putString(context, "data", "value");

        ResetChecker.init(activity);
        // Nothing has been recorded yet on a fresh start, so the first init already requires a
        // reset.
        assertTrue(ResetChecker.isResetRequired());
        LocalData.reset();
        ResetChecker.markResetDone();
        // The value written before init is gone, which shows that LocalData.reset clears
        // KeyValueStore entries.
        assertNull(KeyValueStore.getString(context, "data"));
        assertFalse(ResetChecker.isResetRequired());

        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Raising the version code in Robolectric's package manager simulates an app update, and
        // init must run again to read it.
        info.setLongVersionCode(info.getLongVersionCode() + 1);
        ResetChecker.init(activity);
        assertTrue(ResetChecker.isResetRequired());
    }
}
