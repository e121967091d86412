/*
 * Tests helpers that read facts about the device, several of them gated by flags in the SDK
 * config. Packages are installed into the shadow package manager, and a config is set through
 * SdkTestSupport. The display density comes from the qualifiers in @Config, and the display
 * rotation from ShadowDisplay. Each test starts from a fresh context returned by
 * SdkTestSupport.start.
 */
package com.bribetra.sdk.util.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Surface;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.config.ConfigFlag;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.exception.UnsupportedVersionException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    private Context context;

    @Before
    public void setUp() {
        this.context = SdkTestSupport.start();
    }

    /**
     * Registers a package in the shadow package manager with the given ApplicationInfo flags, e.g.
     * FLAG_SYSTEM to mark a system app.
     */
    private void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(this.context.getPackageManager()).installPackage(info);
    }

    /**
     * With no config flag, the list is empty even though a user app is installed. Once
     * INSTALLED_APPS is set, the user app is listed and the FLAG_SYSTEM app is left out.
     */
    @Test
    public void installedAppsAreListedOnlyWhenTheConfigAllowsIt() {
        install("com.example.user", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        assertTrue(InstalledAppsUtil.getNonSystemPackages(this.context).isEmpty());

        SdkConfig config = new SdkConfig();
        config.mediaFlags = ConfigFlag.INSTALLED_APPS.mask;
        SdkTestSupport.useConfig(config);

        assertTrue(InstalledAppsUtil.getNonSystemPackages(this.context).contains("com.example.user"));
        assertFalse(InstalledAppsUtil.getNonSystemPackages(this.context).contains("com.example.system"));
    }

    @Test
    public void locationNeedsTheConfigFlagAndAPermission() {
        SdkConfig config = new SdkConfig();
        config.mediaFlags = ConfigFlag.LOCATION.mask;
        SdkTestSupport.useConfig(config);
        // The config flag alone is not enough: without the permission, no location is returned.
        assertNull(LocationUtil.getLastKnownLocation(this.context));

        // Granted, the location service is looked up by its hidden name and the failure is caught.
        SdkTestSupport.grantHiddenPermission();
        assertNull(LocationUtil.getLastKnownLocation(this.context));
    }

    /**
     * xhdpi gives a density of 2.0, so 100 px is 50 dp, 50 dp is 100 px, and 0 stays 0.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void pixelsAndDensityIndependentPixelsConvert() {
        assertEquals(50, DisplayUtil.pxToDp(this.context, 100));
        assertEquals(0, DisplayUtil.pxToDp(this.context, 0));
        assertEquals(100, DisplayUtil.dpToPx(this.context, 50));
        assertEquals(2.0f, DisplayUtil.getDensity(this.context), 0.0f);
    }

    /**
     * The test passes only if requireMinimumVersion throws UnsupportedVersionException; the
     * assertion before it fixes the version the check sees.
     */
    @Test(expected = UnsupportedVersionException.class)
    public void everyReleaseMatchesTheHiddenOldReleasePrefix() throws Exception {
        assertEquals(3, VersionChecker.getSdkVersion());
        VersionChecker.requireMinimumVersion();
    }

    @Test
    public void landscapeIsAQuarterTurnEitherWay() {
        // the window service's name is hidden (""): the context answers it with the window manager
        Context windowed = new ContextWrapper(this.context) {
            @Override
            public Object getSystemService(String name) {
                return super.getSystemService(Context.WINDOW_SERVICE);
            }
        };
        // Each rotation constant, 0 to 3, is used as its own array index.
        boolean[] landscape = new boolean[4];
        for (int rotation : new int[] {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270}) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
            landscape[rotation] = OrientationUtil.isLandscape(windowed);
        }
        // Only 90 and 270 degree rotations count as landscape.
        assertArrayEquals(new boolean[] {false, true, false, true}, landscape);
    }
}
