/*
 * Exercises two custom views. The first is the pull-refresh list inside the black-list layout,
 * driven by synthetic down, move and up gestures whose distances are scaled by density. The second
 * is ChooseCityActivity's letter side bar, touched at computed slot centres. After each gesture
 * the main looper is drained, so posted work and listeners run before the assertions. The first
 * test checks the pull threshold, the lock while a refresh is pending and the footer's more
 * button; the second checks the letter overlay and the list's scroll position.
 */
package com.briralix.ball.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.map.activity.ChooseCityActivity;
import com.briralix.ball.application.map.model.CityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pull-to-refresh list in its container, and the A-Z bar of the city list. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshAndSideBarTest {

    @Test
    public void pullAndMoreFireTheirListenersOnce() {
        // A plain Activity supplies the window; setContentView after setup inflates the layout
        // into it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_black_list);
        CommonPullRefreshListView list = activity.findViewById(R.id.activity_black_list_common_pull_refresh_list_view);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] { "Ann", "Bo" }));
        // calls[0] counts header refreshes, calls[1] footer loads.
        int[] calls = new int[2];
        list.setOnHeaderRefreshListener(() -> calls[0]++);
        list.setOnFooterRefreshListener(() -> calls[1]++);
        // Lets layout and posted work finish before the first gesture.
        idle();
        // Distances are in dp converted to pixels, so the short and long pulls mean the same at
        // any density; for example, density 1.5 gives 45 px and 300 px.
        float dp = activity.getResources().getDisplayMetrics().density;
        pull(list, 30 * dp);
        assertEquals("a short pull", 0, calls[0]);
        pull(list, 200 * dp);
        assertEquals(1, calls[0]);
        // A second long pull while the first refresh is still pending must not fire the header
        // listener again.
        pull(list, 200 * dp);
        assertEquals("locked while refreshing", 1, calls[0]);

        // Ends the header refresh; the footer click then fires only the footer listener, so the
        // header count stays 1.
        list.onRefreshComplete();
        activity.findViewById(R.id.common_pull_down_list_view_foot_get_more_btn).performClick();
        assertEquals(1, calls[1]);
        assertEquals(1, calls[0]);
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void touchedLetterIsShownAndItsGroupScrolledTo() {
        ChooseCityActivity screen = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        View bar = screen.findViewById(R.id.activity_choose_city_slidebar);
        TextView letter = screen.findViewById(R.id.activity_choose_city_textview_search_text);
        ListView list = screen.findViewById(R.id.activity_choose_city_common_listview_city_list);
        int groupB = 0;
        // Steps through adapter positions until the first CityItem titled B, the head of the B
        // group; other item types are passed over.
        while (!(list.getItemAtPosition(groupB) instanceof CityItem) || !"B".equals(((CityItem) list.getItemAtPosition(groupB)).getTitle())) {
            groupB++;
        }
        // the bar holds "#" and A..Z from top to bottom
        touch(bar, MotionEvent.ACTION_DOWN, 2);
        // Index 2 is the third slot after "#" and "A".
        assertEquals("B", letter.getText().toString());
        assertEquals(groupB, list.getFirstVisiblePosition());
        touch(bar, MotionEvent.ACTION_MOVE, 3);
        assertEquals("C", letter.getText().toString());
        // Moving onto C updates the overlay letter but keeps the list at the B group, because the
        // data has no C group.
        assertEquals("no city under C", groupB, list.getFirstVisiblePosition());
        touch(bar, MotionEvent.ACTION_UP, 3);
        // Lifting the finger hides the letter overlay.
        assertEquals(View.GONE, letter.getVisibility());
    }

    private static void pull(View list, float distance) {
        // The gesture starts at y 10 and goes straight down by distance; event times 0, 10 and 20
        // ms keep the events in order.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 10 + distance, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
        idle();
    }

    private static void touch(View bar, int action, int index) {
        // The bar is split into 27 equal slots, and (index + 0.5) / 27 of its height is a slot's
        // centre; for example, index 2 on a 270 px bar gives y 25.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, bar.getHeight() * (index + 0.5f) / 27, 0));
        idle();
    }

    /**
     * Runs everything already queued on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
