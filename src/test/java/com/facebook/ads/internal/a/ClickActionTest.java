/*
 * Tests click handling built from a placement name, a click URI and an extra-data map, with a
 * tracker whose every call is recorded. A web link is expected to start AudienceNetworkActivity in
 * a new task. An app link is expected to start the first listed target that is installed and to
 * log the click once. With no targets it still logs the click.
 */
package com.facebook.ads.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.bribetra.sdk.SdkTestSupport;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.h.f;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickActionTest {
    private Application app;
    private final List<String> logged = new ArrayList<>();
    private f tracker;

    @Before
    public void setUp() {
        app = SdkTestSupport.start();
        // A dynamic proxy appends each call to logged as the method name followed by its argument
        // list, so assertions see the exact arguments.
        tracker = (f) Proxy.newProxyInstance(f.class.getClassLoader(), new Class<?>[]{f.class},
                (proxy, method, args) -> logged.add(method.getName() + Arrays.asList(args)));
    }

    @Test
    public void aWebLinkOpensInTheBrowser() {
        a action = b.a(app, tracker, "placement", Uri.parse("http://127.0.0.1/landing"), new HashMap<String, String>());

        action.b();

        assertEquals(com.facebook.ads.internal.k.b.a.b, action.a());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AudienceNetworkActivity.class.getName(), started.getComponent().getClassName());
        // The mask checks only FLAG_ACTIVITY_NEW_TASK, whatever other flags are set. Android
        // requires that flag when an application context, not an activity, starts an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void anAppLinkStartsAnInstalledTargetAndLogsTheClick() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.target";
        // Only com.example.target is installed, so com.example.absent cannot be the one started.
        shadowOf(app.getPackageManager()).installPackage(installed);
        String targets = "{\"\":[{\"\":\"com.example.target\"},{\"\":\"com.example.absent\"}]}";

        // The target list is URI-encoded so it travels in the query as a single value.
        new c(app, tracker, "placement", Uri.parse("ad:///open?=" + Uri.encode(targets)), new HashMap<String, String>()).b();

        Intent started = shadowOf(app).getNextStartedActivity();
        // The started intent's data is the installed package name.
        assertEquals(Uri.parse("com.example.target"), started.getData());
        // Exactly one logged call, with the placement and a single-entry map whose value is true.
        assertEquals(Arrays.asList("f[placement, {=true}]"), logged);
    }

    @Test
    public void anAppLinkWithoutTargetsStillLogsTheClick() {
        a action = b.a(app, tracker, "placement", Uri.parse("ad:///open"), new HashMap<String, String>());

        action.b();

        // The factory returns the same type as the app-link action built directly in the previous
        // test.
        assertTrue(action instanceof c);
        assertEquals(Arrays.asList("f[placement, {=true}]"), logged);
    }
}
