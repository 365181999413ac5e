/*
 * Robolectric tests of the app's library helpers. Each test builds the real component (the
 * register screen, the HTTP response parser, a ScoreView, ImageManager or BitmapManager), drives
 * it the way a user or caller would, and asserts on what it shows or returns. The form and wheel
 * tests run on the main looper the test idles itself. The upload and picture tests wait with
 * PageHelper.until for callbacks that come later, and the upload also needs the TestServer it
 * starts.
 */
package com.briralix.ball.lib;

import static com.briralix.ball.competition.PageHelper.toast;
import static com.briralix.ball.competition.PageHelper.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.application.login.activity.RegisterActivity;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.imgCache.BitmapManager;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.wheel.view.ScoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The app's libraries: form checks, error texts, the score wheels, the image upload (qiniu). */
@RunWith(RobolectricTestRunner.class)
public class LibRulesTest {

    @Test
    public void registerFormRefusesBlankMalformedAndShortEntries() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // next() types into them.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each call breaks one rule: an email of only spaces, an address whose domain has no dot,
        // then a valid address with a five-character password. Each assertion therefore pins one
        // message.
        assertEquals(screen.getString(R.string.register_page_username_cannot_be_null), next(screen, "   ", "secret7"));
        assertEquals(screen.getString(R.string.register_page_username_is_not_email), next(screen, "kai@example", "secret7"));
        assertEquals(screen.getString(R.string.register_page_password_is_too_short), next(screen, "kai@example.com", "12345"));
    }

    /**
     * Fills both fields, taps Next and returns the toast text PageHelper.toast reads. The caller
     * sees the message of whichever check refused the form.
     */
    private static String next(RegisterActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.register_activity_user_name_edittext)).setText(email);
        ((EditText) screen.findViewById(R.id.register_activity_password_edittext)).setText(password);
        screen.findViewById(R.id.register_activity_next_button).performClick();
        return toast();
    }

    @Test
    public void refusedRequestShowsTheLocalErrorText() {
        HttpResponse<BaseCollector> refused = new HttpResponse<>(new BaseCollector());
        // resultToCollector parses the raw JSON body. The expected text is the app's own wording
        // for status 120020, not the body's error_msg, so the local text is what the user sees.
        refused.resultToCollector("{\"status\":120020,\"error_msg\":\"group 7 disbanded\"}");
        assertEquals("The team has been disbanded.", refused.getResStatusString());
        Context app = RuntimeEnvironment.getApplication();
        // STATUS_NET_OFF maps to the network-problem string. A code the app does not list, such as
        // 123456, falls back to the generic server-exception string.
        assertEquals(app.getString(R.string.common_text_net_problem), DataUtils.getResponseErrorMsg(HttpResponse.STATUS_NET_OFF));
        assertEquals(app.getString(R.string.common_text_server_exception), DataUtils.getResponseErrorMsg(123456));
    }

    @Test
    public void scoreWheelsCoverZeroToNinetyNineAndWrap() {
        // The bare Activity only gives the ScoreView a window to be laid out in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScoreView score = new ScoreView(activity);
        activity.setContentView(score);
        // Left wheel at 98, right at 0. Idling the main looper runs layout and posted work, so the
        // wheels have a height before drag() divides it by five.
        score.initScore(98, 0, activity);
        shadowOf(Looper.getMainLooper()).idle();
        int[] reported = new int[2];
        // Packs the pair as left*100+right and files it by the ok flag: slot 0 when confirmed,
        // slot 1 otherwise.
        score.setOnScoreChangeListener((left, right, ok) -> reported[ok ? 0 : 1] = left * 100 + right);
        TextView text = score.findViewById(R.id.wheel_score);
        // One row up moves the left wheel from 98 to 99. The second drag runs past 99 and wraps to
        // 0.
        drag(score.findViewById(R.id.wheel_score_left), -1);
        assertEquals("99 : 0", text.getText().toString());
        drag(score.findViewById(R.id.wheel_score_left), -1);
        assertEquals("0 : 0", text.getText().toString());
        // One row down takes the right wheel back from 0 and wraps it to 99. Confirming 0 and 99
        // then packs to 0*100+99 = 99.
        drag(score.findViewById(R.id.wheel_score_right), 1);
        score.findViewById(R.id.wheel_score_confirm).performClick();
        assertEquals(99, reported[0]);
    }

    /** Drags the wheel (5 rows high) by rows; up (negative) shows the next item. */
    private static void drag(View wheel, int rows) {
        // The touch starts on row 2, the middle of rows 0 to 4, and ends the given number of rows
        // away. With a 500-pixel wheel, row is 100 and a -1 drag goes from y=200 to y=100.
        float row = wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, (2 + rows) * row, 0));
        // UP repeats the MOVE end point, so release adds no further movement.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, (2 + rows) * row, 0));
    }

    @Test
    public void uploadWithFetchedTokenServesTheSameBytes() throws Exception {
        // The server must run before ImageManager fetches its upload token.
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.jpg");
        // The nanoTime suffix makes the content differ per run, so the byte comparison cannot pass
        // on an earlier upload.
        byte[] bytes = ("pitch " + System.nanoTime()).getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        AtomicReference<String> url = new AtomicReference<>();
        // The callback stores either the served URL or a failure marker, so url turns non-null in
        // both cases and until() stops. A failure then shows its message in the .jpg assertion.
        ImageManager.getInstance().uploadImage(context, photo.getPath(),
                (ok, msg, result) -> url.set(ok ? result.getImageUrl() : "failed: " + msg));
        assertTrue(until(() -> url.get() != null));
        assertTrue("under the app's key: " + url.get(), url.get().endsWith(".jpg"));
        // The token fetched for this upload is still held as valid after the upload.
        assertTrue("the token is kept", ImageManager.getInstance().isQiniuTokenValid(context, true));
        // Reads the uploaded file back over HTTP and compares it byte for byte with what was
        // written.
        try (InputStream in = new URL(url.get()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void thumbnailDoesNotStandInForTheFullPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A unique name means the cache holds nothing for this path yet.
        File picture = new File(context.getCacheDir(), "pitch" + System.nanoTime() + ".png");
        // A blank 64×48 PNG gives a known full width to check against.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        BitmapManager images = BitmapManager.from(context);
        ImageView thumb = new ImageView(context);
        // First an 8×8 request for the path, so a small bitmap for the same path is already cached
        // before the full request.
        images.displayImage(thumb, picture.getPath(), -1, 8, 8);
        assertTrue(until(() -> thumb.getDrawable() != null));
        ImageView full = new ImageView(context);
        // The full request passes no size, so it must not be served by the 8×8 bitmap.
        images.displayImage(full, picture.getPath(), -1);
        assertTrue(until(() -> full.getDrawable() != null));
        // The picture may arrive wrapped in a TransitionDrawable, whose layer 1 is the new image.
        Drawable shown = full.getDrawable() instanceof TransitionDrawable
                ? ((TransitionDrawable) full.getDrawable()).getDrawable(1) : full.getDrawable();
        // A width of 64 shows the full picture was decoded. An 8-wide thumbnail would fail here.
        assertEquals(64, ((BitmapDrawable) shown).getBitmap().getWidth());
    }
}
