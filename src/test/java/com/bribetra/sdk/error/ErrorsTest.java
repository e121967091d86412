/*
 * Checks that AdError and the SDK exception write to the log under the Logger tag at the expected
 * Android levels, reading the entries Robolectric's ShadowLog captured.
 */
package com.bribetra.sdk.error;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.util.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {

    @Before
    public void setUp() {
        SdkTestSupport.start();
        // Empties the captured log after SDK start-up, so index 0 is the first entry this test
        // writes.
        ShadowLog.clear();
    }

    private static List<ShadowLog.LogItem> logs() {
        // Keeps only the entries whose tag is Logger's simple class name, which is the tag the SDK
        // logs under in these tests.
        return ShadowLog.getLogsForTag(Logger.class.getSimpleName());
    }

    @Test
    public void adErrorIsLoggedAtItsLevel() {
        AdError error = new AdError("code", "message");
        error.log();
        error.log(Logger.Level.PRELOAD);

        // The no-argument log writes at ERROR with the message as text, and log(PRELOAD) writes
        // the second entry at WARN.
        assertEquals(Log.ERROR, logs().get(0).type);
        assertEquals("message", logs().get(0).msg);
        assertEquals(Log.WARN, logs().get(1).type);
        assertEquals("code", error.code);
    }

    @Test
    public void sdkExceptionLogsEachOfItsLines() {
        new ListException("unit", Arrays.asList("first", "second")).logError();
        // Three entries: one written before the lines, whose text is not checked, and then one per
        // list item in order.
        assertEquals(3, logs().size());
        assertEquals("first", logs().get(1).msg);
        assertEquals("second", logs().get(2).msg);
    }
}
