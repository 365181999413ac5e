/*
 * Boots the app under Robolectric with the backend server started once for the class. It builds
 * the activity that the package's launch intent names, then follows each activity the current one
 * starts until none is started, giving the main looper three simulated seconds per screen. The
 * last screen's visible, non-empty texts are printed depth-first. Its decor view is drawn into an
 * ARGB bitmap and written as a PNG to the path in the findball.screenshot property, or to
 * target/screenshots/app.png. Native graphics mode makes the drawing produce real pixels.
 */
package com.briralix.ball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Does the host's part of a start: boots the app with the server stand-in behind it, starts the
 * launcher activity, lets its routing run, prints the screen reached and saves a PNG of it.
 * Not a test (surefire does not pick it up); {@link RunApp} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Runs once before launch, so the server and the app's base URLs are in place before any
     * activity is built.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void launch() throws Exception {
        // the activity that the manifest names as launcher
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume with an attached window;
        // Class.forName resolves the launcher class that the intent names.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // idleFor moves the looper clock forward three seconds, so delayed posts such as a timed
        // redirect run inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each started intent with an explicit component replaces the current activity; an
        // implicit intent or no intent ends the chain, leaving the last built activity as the one
        // captured.
        while (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        View decor = activity.getWindow().getDecorView();
        // The decor's width and height come from the layout done in setup(); createBitmap rejects
        // a zero size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("findball.screenshot", "target/screenshots/app.png"));
        // Creates any missing directories before the stream opens the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved to " + out);
    }

    /**
     * A hidden view skips its whole subtree; children reuse the same indent, so the printed list
     * is flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
