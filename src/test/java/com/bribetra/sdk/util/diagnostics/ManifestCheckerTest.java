/*
 * Exercises ManifestChecker against the Robolectric app context: each check call either passes or
 * adds one entry to the checker's problems list, and throwIfProblems turns a non-empty list into a
 * ListException. The first test makes five checks that are all expected to fail. The second grants
 * the permission first and checks a class known to be present, so nothing is recorded and
 * throwIfProblems returns normally.
 */
package com.bribetra.sdk.util.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.ListException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ManifestCheckerTest {

    private Context context;

    @Before
    public void setUp() {
        this.context = SdkTestSupport.start();
    }

    @Test
    public void missingActivityPermissionAndClassAreListed() {
        ManifestChecker checker = new ManifestChecker("network", this.context);
        checker.checkActivity(Activity.class.getName(), Collections.singletonMap("exported", "false"));
        checker.checkActivity("com.example.Missing", null);
        checker.checkPermission(android.Manifest.permission.INTERNET);
        checker.checkClassExists("com.example.Sdk");
        checker.checkMetaData("com.example.KEY");
        // One entry per failing check, five in all, which shows that every check adds exactly one
        // problem rather than stopping at the first.
        assertEquals(5, checker.problems.size());

        try {
            checker.throwIfProblems();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof ListException);
            // The exception carries more lines than there are problems, so this only checks that
            // the count exceeds five rather than matching entries one to one.
            assertTrue(((ListException) e).lines.size() > 5);
        }
    }

    @Test
    public void integrationWithEverythingDeclaredPasses() {
        // The permission is granted on the application returned by a second start call, so the
        // test relies on that being the same application the checker reads through this.context.
        shadowOf(SdkTestSupport.start()).grantPermissions(android.Manifest.permission.INTERNET);
        ManifestChecker checker = new ManifestChecker("network", this.context);
        checker.checkPermission(android.Manifest.permission.INTERNET);
        // ManifestChecker is itself on the test classpath, so this class check always finds it.
        checker.checkClassExists(ManifestChecker.class.getName());
        checker.throwIfProblems();
        assertTrue(checker.problems.isEmpty());
    }
}
