/*
 * Walks through blocking and unblocking from the current user's side. The test opens Gus's
 * profile, blocks him through the title-bar menu and its confirmation, and expects the black-list
 * row to show and serverFriends(4) to hold only Gus's id. Then FriendBlackListActivity lists Gus,
 * its row opens his profile again, and unblocking brings back the add-friend row and leaves
 * serverFriends(4) empty.
 */
package com.briralix.ball.friend;

import static com.briralix.ball.friend.Steps.clickInDialog;
import static com.briralix.ball.friend.Steps.serverFriends;
import static com.briralix.ball.friend.Steps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.friend.activity.FriendBlackListActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Block a player from their profile, see them on the black list, unblock them there. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void blocksListsAndUnblocks() throws Exception {
        // signIn returns the user's id, which the test puts in the profile intent and later
        // expects back from the server.
        int gus = TestUsers.signIn("Gus");
        TestUsers.signIn("Hal");
        Intent profile = new Intent().putExtra(TeamMemberInfoActivity.USER_ID, gus);
        TeamMemberInfoActivity info = Robolectric.buildActivity(TeamMemberInfoActivity.class, profile).setup().get();
        View unblock = info.findViewById(R.id.activity_team_member_relativelayout_black_list);
        View addFriend = info.findViewById(R.id.activity_team_member_relativelayout_add_friend);
        // Waiting for the add-friend row means the profile has loaded and is not yet blocked,
        // before the menu is used.
        settle(addFriend::isShown);
        info.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        // The menu entry and then the confirm button must be clicked in this order, because the
        // confirmation dialog only appears after the entry is picked.
        clickInDialog(info.getString(R.string.team_member_info_page_dialog_add_blacklist));
        clickInDialog(info.getString(R.string.common_btn_confirm_with_space));
        settle(unblock::isShown);
        assertTrue(unblock.isShown());
        assertEquals(List.of(gus), serverFriends(4));

        FriendBlackListActivity black = Robolectric.buildActivity(FriendBlackListActivity.class).setup().get();
        ListView list = black.findViewById(R.id.activity_black_list_common_pull_refresh_list_view);
        // The list starts with only headers and footers, so the test waits until at least one data
        // row is added.
        settle(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Header views come first, so the first data row sits at the position equal to the header
        // count.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("Gus", ((TextView) row.findViewById(R.id.list_item_black_list_textview_user_name)).getText());
        shadowOf(list).performItemClick(first);
        Intent next = shadowOf(black).getNextStartedActivity();
        // The profile is built from the intent that the row click started, so it receives whatever
        // user id the black list passed.
        TeamMemberInfoActivity again = Robolectric.buildActivity(TeamMemberInfoActivity.class, next).setup().get();
        View unblockAgain = again.findViewById(R.id.activity_team_member_relativelayout_black_list);
        settle(unblockAgain::isShown);
        // On a blocked profile this row unblocks, after its confirmation dialog.
        unblockAgain.performClick();
        clickInDialog(again.getString(R.string.common_btn_confirm_with_space));
        View addAgain = again.findViewById(R.id.activity_team_member_relativelayout_add_friend);
        // The add-friend row showing again marks the unblock as finished on the screen, before the
        // server is checked.
        settle(addAgain::isShown);
        assertTrue(addAgain.isShown());
        assertTrue(serverFriends(4).isEmpty());
    }
}
