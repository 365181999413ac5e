package com.briralix.ball;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's main: runs {@link AppLauncher} (the host's part: Robolectric) and exits,
 * since Robolectric leaves its main thread running.
 */
public class RunApp {

    public static void main(String[] args) {
        // Runs AppLauncher as a JUnit class. The launch test's failures are printed to stderr with
        // their traces.
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "App ran OK" : "App failed");
        // Flushed before System.exit so the last line reaches the calling command.
        System.out.flush();
        // Exits explicitly because Robolectric's thread keeps the JVM alive. Code 0 means success
        // and 1 means failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
