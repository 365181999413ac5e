package com.briralix.ball.match;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ClockScratchTest {
    @Test
    public void clock() {
        System.out.println("CLOCK app=" + com.briralix.ball.lib.time.DateTime.now().getTime() + " real=" + java.time.Instant.now().toEpochMilli());
        ShadowSystemClock.advanceBy(java.time.Duration.ofHours(2));
        System.out.println("CLOCK2 app=" + com.briralix.ball.lib.time.DateTime.now().getTime() + " real=" + java.time.Instant.now().toEpochMilli());
    }
}
