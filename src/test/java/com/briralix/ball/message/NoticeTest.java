/*
 * Checks the team helper's join-application flow. Ann applies to Lea's team, and Lea syncs and
 * opens MessageHelperDetailsActivity. Clicking the first row's button turns its image from
 * img_agree to img_agreed and makes Ann a member of the team on the server. The row and
 * buttonImage helpers read that first notice row through the adapter, and ConversationsTest reuses
 * them.
 */
package com.briralix.ball.message;

import static com.briralix.ball.friend.Steps.run;
import static com.briralix.ball.friend.Steps.settle;
import static com.briralix.ball.friend.Steps.signInAs;
import static com.briralix.ball.friend.Steps.token;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.activity.MessageHelperDetailsActivity;
import com.briralix.ball.application.team.work.BackgroundTaskApplyJoinTeam;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.request.UserInfoRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The team helper shows a join application, and the captain accepts it there. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Each test calls TestServer.start before any user signs in.
     */
    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Builds the first row after the headers straight from the adapter, so it can be read without
     * laying out the list.
     */
    static View row(ListView list) {
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    /**
     * Returns the resource id the button's drawable was created from, which tells img_agree from
     * img_agreed.
     */
    static int buttonImage(ListView list) {
        return shadowOf(((ImageView) row(list).findViewById(R.id.message_helper_details_imageview_button))
                .getDrawable()).getCreatedFromResId();
    }

    @Test
    public void captainAcceptsAJoinApplication() throws Exception {
        int lea = TestUsers.signInWithTeam("Lea", "Lions");
        String leaToken = token();
        // The team id is read from Lea's membership while Lea is still signed in.
        int team = LoginApplication.getInstance().getLoginUser().getMemberShip().getGroupId();
        int ann = TestUsers.signIn("Ann");
        // The application is made as Ann, who signed in last.
        run(new BackgroundTaskApplyJoinTeam("I play left back", team, ann, null, 0));
        signInAs(lea, leaToken);
        // the Messages tab's sync
        MessageApplication.getInstance().getConversationFromServer(FindBallApp.getContext(), lea);

        // Type 0 is the same value the Messages tab passes for this notice, as ConversationsTest
        // checks.
        MessageHelperDetailsActivity details = Robolectric.buildActivity(MessageHelperDetailsActivity.class,
                new Intent().putExtra(MessageHelperDetailsActivity.INTENT_KEY_MESSAGE_TYPE, 0)).setup().get();
        ListView list = details.findViewById(R.id.message_helper_details_common_list_view);
        settle(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View v = row(list);
        assertEquals("Ann applies to join Lions",
                ((TextView) v.findViewById(R.id.message_helper_details_textview_message_content_two)).getText().toString());
        // Before any answer, the button shows img_agree.
        assertEquals(R.drawable.img_agree, buttonImage(list));

        v.findViewById(R.id.message_helper_details_imageview_button).performClick();
        // The image changes only after the server answers the click, so the test waits for
        // img_agreed.
        settle(() -> buttonImage(list) == R.drawable.img_agreed);
        assertEquals(R.drawable.img_agreed, buttonImage(list));
        UserInfoCollector info = new UserInfoCollector();
        // Ann's profile is fetched from the server, and its group must now be Lea's team.
        new UserInfoRequest(ann).doRequest(new HttpResponse(info), true);
        assertEquals(team, info.getUser().getMembership().getGroup_id());
    }
}
