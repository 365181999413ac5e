package com.briralix.ball.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.briralix.ball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pull-to-refresh list inside its container (a layout of the app): a pull past the distance
 * asks for a refresh, a short one does not, no second refresh starts while one runs, and the
 * footer's "more" asks for the next page only.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPullRefreshListViewTest {

    @Test
    public void pullAndMoreFireTheirListenersOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_black_list);
        CommonPullRefreshListView list = activity.findViewById(R.id.activity_black_list_common_pull_refresh_list_view);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] { "Ann", "Bo" }));
        int[] heads = new int[1];
        int[] feet = new int[1];
        list.setOnHeaderRefreshListener(() -> heads[0]++);
        list.setOnFooterRefreshListener(() -> feet[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        float density = activity.getResources().getDisplayMetrics().density;

        pull(list, 30 * density);
        assertEquals("a short pull", 0, heads[0]);
        pull(list, 200 * density);
        assertEquals(1, heads[0]);
        pull(list, 200 * density);
        assertEquals("locked while refreshing", 1, heads[0]);

        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.common_pull_down_list_view_foot_get_more_btn).performClick();
        assertEquals(1, feet[0]);
        assertEquals(1, heads[0]);
    }

    private static void pull(CommonPullRefreshListView list, float distance) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 10 + distance, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
