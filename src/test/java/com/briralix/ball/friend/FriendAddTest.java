/*
 * Follows adding a friend found by nickname. From FriendAddActivity, the nearby entry is only
 * checked for the city it passes to CommonSearchActivity. The nickname entry's intent builds
 * FriendSearchActivity, whose single result for "Dave" opens his profile with his id. On that
 * profile, add-friend puts Dave in serverFriends(1), and deleting through the title-bar menu takes
 * him out again and restores the add-friend row.
 */
package com.briralix.ball.friend;

import static com.briralix.ball.friend.Steps.clickInDialog;
import static com.briralix.ball.friend.Steps.serverFriends;
import static com.briralix.ball.friend.Steps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.friend.activity.FriendAddActivity;
import com.briralix.ball.application.friend.activity.FriendSearchActivity;
import com.briralix.ball.application.search.activity.CommonSearchActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Find a player by nickname, add them as a friend from their profile, then remove them. */
@RunWith(RobolectricTestRunner.class)
public class FriendAddTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void findsByNicknameAddsAndRemoves() throws Exception {
        // Dave's id is kept so it can be compared with the id carried by the search row's intent.
        int dave = TestUsers.signIn("Dave");
        TestUsers.signIn("Eve");
        Intent start = new Intent().putExtra(FriendAddActivity.INTENT_KEY_INVITE_TYPE,
                FriendAddActivity.INTENT_VALUE_INVITE_TYPE_FRIEND);
        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, start).setup().get();

        // Only the started intent is inspected here, and CommonSearchActivity itself is never
        // built.
        add.findViewById(R.id.activity_friend_add_friend_linear_layout_add_around).performClick();
        Intent around = shadowOf(add).getNextStartedActivity();
        assertEquals(CommonSearchActivity.class.getName(), around.getComponent().getClassName());
        assertEquals(TestUsers.CITY,
                around.getStringExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id"));

        add.findViewById(R.id.activity_friend_add_friend_linear_layout_add_nickname).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.activity_friend_search_friend_edittext_search)).setText("Dave");
        search.findViewById(R.id.activity_friend_search_friend_button_search).performClick();
        ListView list = search.findViewById(R.id.activity_friend_search_friend_listview);
        // The adapter is null until the search returns, so its presence marks the results as
        // loaded.
        settle(() -> list.getAdapter() != null);
        // Exactly one match: only one user with the nickname "Dave" is expected to be found.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Dave", ((TextView) row.findViewById(R.id.list_item_add_friend_list_text_view_user_name)).getText());
        shadowOf(list).performItemClick(0);
        next = shadowOf(search).getNextStartedActivity();
        // The default of 0 makes a missing USER_ID extra fail against Dave's id.
        assertEquals(dave, next.getIntExtra(TeamMemberInfoActivity.USER_ID, 0));

        TeamMemberInfoActivity info = Robolectric.buildActivity(TeamMemberInfoActivity.class, next).setup().get();
        View addFriend = info.findViewById(R.id.activity_team_member_relativelayout_add_friend);
        // The row shows once the profile has loaded and Dave is not yet a friend, and it hides
        // again once the add request has finished.
        settle(addFriend::isShown);
        addFriend.performClick();
        settle(() -> !addFriend.isShown());
        assertTrue(serverFriends(1).contains(dave));

        info.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        // The delete entry is picked first, and then the delete button of the confirmation that
        // follows.
        clickInDialog(info.getString(R.string.team_member_info_page_dialog_delete_friend));
        clickInDialog(info.getString(R.string.common_btn_delete));
        // The add-friend row reappears once the removal has finished.
        settle(addFriend::isShown);
        assertTrue(addFriend.isShown());
        assertFalse(serverFriends(1).contains(dave));
    }
}
