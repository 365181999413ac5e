/*
 * Exercises the home screen's Messages tab against the test server. One test gives Rae a chat
 * conversation and a join-application notice, then opens each row, pulls to refresh after
 * agreeing, and deletes the notice. The other test checks the empty list and the offline refresh.
 * The static helpers are shared: ChatTest uses rows and row, and PushTest uses send to post
 * messages straight to the server without the UI. Rows are compared as "title: content" strings,
 * always read through the adapter between the headers and the footers.
 */
package com.briralix.ball.message;

import static com.briralix.ball.friend.Steps.run;
import static com.briralix.ball.friend.Steps.settle;
import static com.briralix.ball.friend.Steps.signInAs;
import static com.briralix.ball.friend.Steps.token;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.message.activity.ChatFriendActivity;
import com.briralix.ball.application.message.activity.MessageHelperDetailsActivity;
import com.briralix.ball.application.team.work.BackgroundTaskAddFriend;
import com.briralix.ball.application.team.work.BackgroundTaskApplyJoinTeam;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.competition.PageHelper;
import com.briralix.ball.friend.Steps;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MessageSendCollector;
import com.briralix.ball.http.collector.model.MessageCollector;
import com.briralix.ball.http.request.MessageSendRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The Messages tab lists my conversations from the server, opens them, refreshes on a pull
 * after a notice is agreed, deletes one on long press; with none, a refresh is no failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    /**
     * Each test calls TestServer.start before any user signs in.
     */
    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The titles and contents of the conversation rows. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Header and footer views are skipped, so an empty list gives an empty result.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Each row becomes its title, ": ", and its content, such as "Quin: see you at the
            // pitch".
            out.add(((TextView) v.findViewById(R.id.activity_findball_message_list_item_text_view_title)).getText()
                    + ": " + ((TextView) v.findViewById(R.id.activity_findball_message_list_item_text_view_content)).getText());
        }
        return out;
    }

    /** The signed-in user sends a chat message to a friend, straight to the server; returns it. */
    static MessageCollector send(int friend, String text) {
        MessageSendCollector collector = new MessageSendCollector();
        HttpResponse response = new HttpResponse(collector);
        // The message is sent as whoever is signed in at the time.
        new MessageSendRequest(friend, text, MessageSendRequest.TYPE_FRIEND_MESSAGE).doRequest(response, true);
        // The response's text is the assertion message, so a refused send shows the server's
        // reply.
        assertEquals(response.toString(), true, response.isSuccess());
        return collector.getMessageCollector();
    }

    /**
     * Returns the adapter position, headers included, of the first row whose text starts with
     * start, ready for performItemClick; if none matches it fails with every row's text.
     */
    static int row(ListView list, String start) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) {
                // rows() counts from after the headers while item clicks take adapter positions,
                // so the header count is added back.
                return i + list.getHeaderViewsCount();
            }
        }
        throw new AssertionError("no row " + start + " in " + rows);
    }

    /**
     * Quin befriends Rae, sends Rae a message and applies to join Rae's team Reds; Rae's Messages
     * tab then lists the chat and the team-helper notice.
     */
    @Test
    public void listsOpensAndDeletesConversations() throws Exception {
        int quin = TestUsers.signIn("Quin");
        String quinToken = token();
        int rae = TestUsers.signInWithTeam("Rae", "Reds");
        // Each token is saved before the next sign-in, so signInAs can switch back later.
        String raeToken = token();
        int reds = PageHelper.myTeam();
        signInAs(quin, quinToken);
        run(new BackgroundTaskAddFriend(rae, "", null, 1));
        send(rae, "see you at the pitch");
        // Quin applies to Reds, which Rae created, so the notice goes to Rae.
        run(new BackgroundTaskApplyJoinTeam("I play in goal", reds, quin, null, 0));
        signInAs(rae, raeToken);

        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        home.findViewById(R.id.layout_home_tab_host_linearlayout_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = home.findViewById(R.id.activity_findball_message_list_view_message);
        settle(() -> rows(list).size() == 2);
        // The assertion repeats the settle condition with the row texts as its message, so a wrong
        // count shows what was listed.
        assertEquals(rows(list).toString(), 2, rows(list).size());

        // Clicking Quin's conversation must start ChatFriendActivity with Quin's id as FRIEND_ID.
        shadowOf(list).performItemClick(row(list, "Quin: see you at the pitch"));
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatFriendActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(quin, chat.getIntExtra(ChatFriendActivity.FRIEND_ID, 0));

        // The notice row's title is the team-helper title string.
        int notice = row(list, home.getString(R.string.message_team_helper_details_title));
        shadowOf(list).performItemClick(notice);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageHelperDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extra is read by its full literal key; NoticeTest opens the same screen with 0 under
        // INTENT_KEY_MESSAGE_TYPE.
        assertEquals(0, details.getIntExtra("com.briralix.ball.application.message.activity.message.type", -1));

        // the captain agrees to the application there, comes back and pulls the list to refresh it
        ActivityController<MessageHelperDetailsActivity> helper = Robolectric.buildActivity(
                MessageHelperDetailsActivity.class, details).setup();
        ListView notices = helper.get().findViewById(R.id.message_helper_details_common_list_view);
        // The helper's list loads from the server, so the test waits for one notice row.
        settle(() -> notices.getCount() > notices.getHeaderViewsCount() + notices.getFooterViewsCount());
        notices.getAdapter().getView(notices.getHeaderViewsCount(), null, notices)
                .findViewById(R.id.message_helper_details_imageview_button).performClick();
        // buttonImage reads the resource the first row's button image was made from, and
        // img_agreed shows after the agreement.
        settle(() -> NoticeTest.buttonImage(notices) == R.drawable.img_agreed);
        assertEquals(R.drawable.img_agreed, NoticeTest.buttonImage(notices));
        // The helper is paused, stopped and destroyed so the home screen is in front again before
        // the pull.
        helper.pause().stop().destroy();
        // Density converts dp to pixels, so the drag below is 200 dp whatever the screen.
        float dp = home.getResources().getDisplayMetrics().density;
        // Down at y 10, then a move and an up 200 dp lower, together make a pull-down gesture on
        // the list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 10 + 200 * dp, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 10 + 200 * dp, 0));
        // isHeaderRefreshing turning false marks the end of the refresh, whether it succeeded or
        // not.
        settle(() -> !((CommonPullRefreshListView) list).isHeaderRefreshing());
        assertEquals("no failure toast", 0, ShadowToast.shownToastCount());
        assertEquals(rows(list).toString(), 2, rows(list).size());

        // The long-click listener is called directly with the notice's position and no view.
        list.getOnItemLongClickListener().onItemLongClick(list, null,
                row(list, home.getString(R.string.message_team_helper_details_title)), 0);
        // Confirming the dialog deletes the notice, leaving only Quin's chat.
        Steps.clickInDialog(home.getString(R.string.common_btn_confirm));
        assertEquals(List.of("Quin: see you at the pitch"), rows(list));
    }

    /**
     * A user with a team but no conversations opens the Messages tab.
     */
    @Test
    public void noConversationsIsNoFailure() throws Exception {
        TestUsers.signInWithTeam("Nell", "Nets");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        home.findViewById(R.id.layout_home_tab_host_linearlayout_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = home.findViewById(R.id.activity_findball_message_list_view_message);
        // With nothing to list, the sync still has to end the refresh with no rows and no toast.
        settle(() -> !((CommonPullRefreshListView) list).isHeaderRefreshing());
        assertEquals(0, rows(list).size());
        assertEquals("no failure toast", 0, ShadowToast.shownToastCount());

        // a request that fails still says so, on the next switch to the tab
        shadowOf(home.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Leaving for the Me tab and coming back starts another sync, now without a network.
        home.findViewById(R.id.layout_home_tab_host_linearlayout_me).performClick();
        home.findViewById(R.id.layout_home_tab_host_linearlayout_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle(() -> !((CommonPullRefreshListView) list).isHeaderRefreshing());
        // Steps.toast gives the text of the toast shown, which must be the refresh-failure
        // message.
        assertEquals(home.getString(R.string.message_page_refresh_fail), Steps.toast());
    }
}
