/*
 * Exercises the base helpers under Robolectric: CryptoHelper's checksums and encryption,
 * ThreadRunner's background and delayed main-thread posting, ZipExtractor's extraction,
 * SystemInfo's permission and sticky-broadcast checks, and LocationHelper's start-up error path.
 * setUp gives the Robolectric application to AppContext before each test, so helpers that reach
 * for the shared context find this app. zip builds each test's input archive in a temporary folder
 * that JUnit removes afterwards.
 */
package com.appnext.base.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// Hidden strings: the cipher transformation, key and charset are "", so encrypt and decrypt answer null; the
// permission names are "", which hasPermission refuses, so LocationHelper reports an error without asking Play
// services, getLastLocation and the storage figures stay empty; system service names are "" (no service). The
// path separator ZipExtractor appends is "" too: its output directory must end with '/'.
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Each test gets a fresh directory, so in.zip and out never collide between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
    }

    /**
     * A name ending in '/' becomes an empty directory entry, and any other name becomes a file
     * whose content is its own name, so a test can check an extracted file by comparing its bytes
     * to its path. newFile throws if the file already exists, so each test can build only one
     * archive.
     */
    private File zip(String... entries) throws Exception {
        File zip = folder.newFile("in.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    out.write(entry.getBytes());
                }
            }
        }
        return zip;
    }

    @Test
    public void helpersChecksumRunUnzipAndReadDeviceFacts() throws Exception {
        // The CRC-32 of "abc" comes back as an unsigned value in a Long, and crc32Hex gives the
        // same number as eight lowercase hex digits with no prefix.
        assertEquals(Long.valueOf(0x352441c2L), CryptoHelper.getInstance().crc32Value("abc"));
        assertEquals("352441c2", CryptoHelper.getInstance().crc32Hex("abc"));
        assertNull(CryptoHelper.getInstance().encrypt("abc"));

        // The array slots let the lambdas write back their threads: ran[0] for the background task
        // and ran[1] for the delayed main-thread task.
        final Thread[] ran = new Thread[2];
        final CountDownLatch background = new CountDownLatch(1);
        ThreadRunner.getInstance().postToBackground(() -> { ran[0] = Thread.currentThread(); background.countDown(); });
        ThreadRunner.getInstance().postToMainDelayed(() -> ran[1] = Thread.currentThread(), 1000);
        // Waiting on the latch before reading ran[0] proves the background task ran, and it also
        // makes that task's write visible to this thread.
        assertTrue(background.await(5, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), ran[0]);
        // The main looper runs a delayed task only when its clock is advanced. At 999 of the 1000
        // ms the task has not run, and one more millisecond runs it on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(999, TimeUnit.MILLISECONDS);
        assertNull(ran[1]);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(Looper.getMainLooper().getThread(), ran[1]);

        File out = new File(folder.getRoot(), "out");
        // "dir/c.txt" has no directory entry of its own, unlike "sub/b.txt", so the extractor must
        // create missing parent directories itself.
        new ZipExtractor(zip("sub/", "sub/b.txt", "dir/c.txt").getPath(), out.getPath() + "/").extract();
        assertEquals("sub/b.txt", new String(Files.readAllBytes(new File(out, "sub/b.txt").toPath())));
        assertEquals("dir/c.txt", new String(Files.readAllBytes(new File(out, "dir/c.txt").toPath())));

        // The empty name is granted too, yet hasPermission still answers false for it, so the
        // refusal does not depend on whether the permission is granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, "");
        assertTrue(SystemInfo.hasPermission(app, Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(SystemInfo.hasPermission(app, Manifest.permission.CAMERA));
        assertFalse(SystemInfo.hasPermission(app, ""));
        // The same intent is sent twice with a different int under the one key. With 2 the check
        // answers true, and after the resend with 4 it answers false, so the check reads the
        // latest sticky broadcast.
        Intent sticky = new Intent("").putExtra("", 2);
        app.sendStickyBroadcast(sticky);
        assertTrue(SystemInfo.isStickyStateActive(app));
        app.sendStickyBroadcast(sticky.putExtra("", 4));
        assertFalse(SystemInfo.isStickyStateActive(app));

        // A last known GPS fix is available here, so a null from getLastLocation comes from the
        // helper's own checks and not from a missing fix.
        Location known = new Location(LocationManager.GPS_PROVIDER);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, known);
        assertNull(LocationHelper.getLastLocation());
        final String[] error = new String[1];
        LocationHelper helper = new LocationHelper();
        helper.setListener(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
            }

            @Override
            public void onError(String errorMessage) {
                error[0] = errorMessage;
            }
        });
        // The assertion follows init with no looper idling, so onError has already been called by
        // the time init returns.
        helper.init();
        assertEquals("", error[0]);
    }

    @Test
    public void unzipSkipsFileAndDirectoryEntriesThatLeaveTheOutputDirectory() throws Exception {
        File out = new File(folder.getRoot(), "out");
        // "../evil/" and "../x.txt" both resolve to the folder root, the parent of out. Neither
        // may appear there, while the in-bounds ok.txt must still be written, which shows that
        // skipping an entry does not stop the rest.
        new ZipExtractor(zip("../evil/", "../x.txt", "ok.txt").getPath(), out.getPath() + "/").extract();
        assertFalse(new File(folder.getRoot(), "evil").exists());
        assertFalse(new File(folder.getRoot(), "x.txt").exists());
        assertTrue(new File(out, "ok.txt").exists());
    }
}
