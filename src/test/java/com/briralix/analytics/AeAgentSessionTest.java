/*
 * Drives one splash activity through pause and resume and watches the analytics session fields
 * kept in shared preferences: session id, start and terminate times, the activity list and the
 * duration. A resume soon after a pause must keep the id and move the start time. The test then
 * pushes the stored terminate time 31 seconds back, so the next resume falls outside the timeout
 * and must produce a new id, an emptied activity list and no duration. Every stored value is
 * awaited by polling rather than read at once.
 */
package com.briralix.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.SharedPreferencesUtil;
import com.briralix.ball.FindBallActivity;
import com.briralix.ball.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The analytics sessions the splash opens and closes (AeAgent): a screen coming back
 * within the timeout extends the session; after it, a new session starts and the old one's
 * screens are handed on with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AeAgentSessionTest {

    /**
     * Polls every 20 ms up to 250 times, about 5 seconds, then asserts the condition so that a
     * timeout fails with "timed out".
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void sessionIsExtendedWithinTheTimeoutAndRenewedAfterIt() throws Exception {
        TestServer.start();
        ActivityController<FindBallActivity> splash = Robolectric.buildActivity(FindBallActivity.class).setup();
        SharedPreferencesUtil pref = SharedPreferencesUtil.getInstance(splash.get());
        until(() -> !pref.getString(Constants.SESSION_ID).isEmpty());
        String first = pref.getString(Constants.SESSION_ID);

        splash.pause();
        until(() -> pref.getString(Constants.ACTIVITIES).contains("FindBallActivity"));
        long started = pref.getLong(Constants.START_TIME);
        // A short sleep so the start time written on resume can differ from the recorded one in
        // milliseconds.
        Thread.sleep(5);
        splash.resume();
        until(() -> pref.getLong(Constants.START_TIME) != started);
        assertEquals(first, pref.getString(Constants.SESSION_ID));

        splash.pause();
        // Waits until the pause after the extended session has stored a terminate time no earlier
        // than the new start time.
        until(() -> pref.getLong(Constants.START_TIME) != started
                && pref.getLong(Constants.TERMINATE_TIME) >= pref.getLong(Constants.START_TIME));
        // Moves the last pause 31 seconds into the past, which this test relies on to exceed the
        // session timeout without waiting for it.
        pref.putLong(Constants.TERMINATE_TIME, pref.getLong(Constants.TERMINATE_TIME) - 31 * 1000L);
        splash.resume();
        until(() -> !first.equals(pref.getString(Constants.SESSION_ID)));
        assertNotEquals("", pref.getString(Constants.SESSION_ID));
        until(() -> pref.getString(Constants.ACTIVITIES).isEmpty());
        assertFalse(pref.contains(Constants.DURATION));
    }
}
