/*
 * Checks the friends screen. Ann adds Carl and then Bob through BackgroundTaskAddFriend before
 * FriendActivity opens. The list is expected to show section titles and names in A-Z order, with
 * "[B]" and "[C]" titles. Typing in the search box fills a second list whose row opens the
 * friend's profile.
 */
package com.briralix.ball.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.briralix.ball.friend.Steps.run;
import static com.briralix.ball.friend.Steps.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.friend.activity.FriendActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.work.BackgroundTaskAddFriend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** My friends, grouped A-Z from the server's list, searched by name, opened. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The texts of the list's rows: a section title, or a friend's name. */
    static List<String> rows(ListView list) {
        // Returns an empty list while the adapter is still null, so settle can poll before the
        // screen has loaded.
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            View v = a.getView(i, null, list);
            TextView title = v.findViewById(R.id.list_item_friend_list_item_title);
            TextView name = v.findViewById(R.id.list_item_friend_list_text_view_user_name);
            // Section titles and names are separate positions. Bob and Carl give four rows: "[B]",
            // "Bob", "[C]", "Carl".
            out.add(title.getVisibility() == View.VISIBLE ? "[" + title.getText() + "]" : name.getText().toString());
        }
        return out;
    }

    @Test
    public void showsFriendsByLetterAndSearches() throws Exception {
        int bob = TestUsers.signIn("Bob");
        int carl = TestUsers.signIn("Carl");
        // Ann signs in last and makes the friendships below.
        TestUsers.signIn("Ann");
        // Carl is added before Bob, yet the list shows Bob first, so the order comes from the
        // letters and not from the order of adding.
        run(new BackgroundTaskAddFriend(carl, "", null, 1));
        run(new BackgroundTaskAddFriend(bob, "", null, 1));

        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_friend_list_view_team_or_user_list);
        // Waits for all four rows: two section titles and two names.
        settle(() -> rows(list).size() == 4);
        assertEquals(List.of("[B]", "Bob", "[C]", "Carl"), rows(list));

        ((EditText) activity.findViewById(R.id.activity_friend_edittext_search)).setText("car");
        // Runs the queued main-thread work of the text change before the search list is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ListView search = activity.findViewById(R.id.activity_friend_list_view_search_team_or_user_list);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(1, search.getAdapter().getCount());
        shadowOf(search).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TeamMemberInfoActivity.class.getName(), next.getComponent().getClassName());
        // The search row passes Carl's id, not the id of the row at the same position in the full
        // list.
        assertEquals(carl, next.getIntExtra(TeamMemberInfoActivity.USER_ID, 0));
    }
}
