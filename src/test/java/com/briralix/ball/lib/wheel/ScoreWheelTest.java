package com.briralix.ball.lib.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.lib.wheel.view.ScoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The score wheels run over 0..99, both ends included, and wrap around: a drag of one row moves
 * the score by one, and the picked pair is what confirm reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreWheelTest {

    @Test
    public void wheelsCoverZeroToNinetyNineAndWrap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScoreView score = new ScoreView(activity);
        activity.setContentView(score);
        score.initScore(98, 0, activity);
        shadowOf(Looper.getMainLooper()).idle();
        int[] reported = new int[2];
        score.setOnScoreChangeListener((left, right, ok) -> {
            reported[0] = left;
            reported[1] = right;
        });

        View left = score.findViewById(R.id.wheel_score_left);
        drag(left, -1);
        assertEquals("98 + 1", "99 : 0", text(score));
        drag(left, -1);
        assertEquals("past the top the wheel wraps", "0 : 0", text(score));
        drag(score.findViewById(R.id.wheel_score_right), 1);
        assertEquals("0 : 99", text(score));

        score.findViewById(R.id.wheel_score_confirm).performClick();
        assertEquals(0, reported[0]);
        assertEquals(99, reported[1]);
    }

    /** Drags the wheel by rows (negative: up, to the next item). */
    private static void drag(View wheel, int rows) {
        float row = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 2 * row + rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2 * row + rows * row, 0));
    }

    private static String text(ScoreView score) {
        return ((TextView) score.findViewById(R.id.wheel_score)).getText().toString();
    }
}
