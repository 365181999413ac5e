/*
 * Runs one user session through the Weibo and WeChat invitations. weiboAccount creates accounts
 * through the social engine and signs each one out again. One account is also registered in the
 * app through LoginSCAuthWorker, and one account stays outside the app. After Kai signs in, the
 * Weibo friends list opens the profile for the member and the invitation for the outsider. The
 * invitation text is then checked against its length and blank rules before it is posted. The same
 * FriendAddActivity is then used for the WeChat share. row finds list positions by name, and next
 * waits for the next started intent.
 */
package com.briralix.ball.friend;

import static com.briralix.ball.friend.Steps.clickInDialog;
import static com.briralix.ball.friend.Steps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.friend.activity.FriendAddActivity;
import com.briralix.ball.application.friend.activity.FriendInviteContentActivity;
import com.briralix.ball.application.friend.activity.FriendInviteSinaActivity;
import com.briralix.ball.application.login.module.LoginUser;
import com.briralix.ball.application.login.work.LoginSCAuthWorker;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.wxapi.WXEntryActivity;
import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.connection.APIConnectionManager;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.talvirex.mobile.socialengine.view.SnsBridgeActivity;
import com.talvirex.mobile.socialengine.view.SnsShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Weibo friends list after signing in to Weibo: a friend already in the app opens their
 * profile, one who is not gets the invitation posted to Weibo; the invitation's text rules; the
 * WeChat invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteWeiboTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** A Weibo account that signed in to the social engine (from some device), as the engine sees it. */
    static UserInfo weiboAccount(String uid) throws Exception {
        // A one-slot array lets the anonymous handler hand its result back, since the handler
        // cannot assign a local variable.
        final Object[] user = new Object[1];
        APIConnectionManager.connectWithToken("weibo", uid, "token-" + uid, "2592000", null, false,
                new APIConnectionManager.ConnectionHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(APIConnectionManager.ConnectionResult result, Object o) {
                        user[0] = o;
                    }
                });
        // The connection finishes asynchronously, so the method waits until onFinish has stored
        // something.
        settle(() -> user[0] != null);
        // Anything other than a UserInfo, such as an error object, fails here with that object's
        // text as the message.
        assertTrue(String.valueOf(user[0]), user[0] instanceof UserInfo);
        // Signing out leaves no engine account active, so the next account, or the test's own
        // Weibo sign-in, starts signed out.
        AugSnsSDK.logoutSnsAccount();
        return (UserInfo) user[0];
    }

    /** The list position of the row with this name. */
    static int row(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        // Scans every adapter position and compares the CharSequence with contentEquals. A missing
        // name throws an AssertionError rather than returning a position.
        for (int i = 0; i < a.getCount(); i++) {
            TextView t = a.getView(i, null, list).findViewById(R.id.list_item_friend_invite_sina_textview_name);
            if (name.contentEquals(t.getText())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent found on the poll that succeeds.
        // Each poll takes the intent off the queue, so it is not returned twice.
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * One sitting on one device, the same screens a user goes through: in the Weibo friends list
     * a friend already in the app opens their profile and one who is not gets the invitation, whose
     * text must hold 1 to 140 characters; back on FriendAddActivity, "WeChat" asks for WeChat until
     * it is installed, then opens WeChat's share screen. The Weibo accounts here have uids that end
     * alike, so only their whole uids tell them apart.
     */
    @Test
    public void opensFriendsInTheAppAndInvitesTheOthers() throws Exception {
        String stamp = String.valueOf(System.nanoTime());
        // The last eight digits of nanoTime make the uids new on each run. For example, a stamp
        // ending 89012345 gives "3189012345", "3289012345" and "3389012345", which differ only in
        // their first two characters.
        String tail = stamp.substring(stamp.length() - 8);
        AugSnsSDK.logoutSnsAccount();
        UserInfo joWeibo = weiboAccount("31" + tail);
        // Registering the first Weibo userId in the app makes Jo the friend who is already a
        // member, and Jo's app id is kept for the profile check.
        LoginSCAuthWorker jo = new LoginSCAuthWorker(joWeibo.userId, "sc", "Jo", "", null);
        Steps.run(jo);
        int joId = ((LoginUser) jo.get()).getUserId();
        UserInfo outWeibo = weiboAccount("32" + tail);
        // A third account is created without keeping it, and the list is later awaited until it
        // holds at least three rows.
        weiboAccount("33" + tail);
        TestUsers.signIn("Kai");

        Intent start = new Intent().putExtra(FriendAddActivity.INTENT_KEY_INVITE_TYPE,
                FriendAddActivity.INTENT_VALUE_INVITE_TYPE_FRIEND);
        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, start).setup().get();
        add.findViewById(R.id.activity_friend_add_friend_linear_layout_invite_weibo).performClick();
        FriendInviteSinaActivity sina = Robolectric.buildActivity(FriendInviteSinaActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        // not signed in to Weibo yet: the tip asks to sign in, then the SDK's bridge does it
        clickInDialog(sina.getString(R.string.friend_page_text_invite_sina_relogin));
        // Building the SDK's bridge from the intent that sina started performs the Weibo sign-in
        // that the dialog asked for.
        Robolectric.buildActivity(SnsBridgeActivity.class, shadowOf(sina).getNextStartedActivity()).setup();
        ListView list = sina.findViewById(R.id.activity_friend_invite_sina_listview);
        settle(() -> list.getAdapter().getCount() >= 3);

        shadowOf(list).performItemClick(row(list, joWeibo.nickName));
        Intent profile = next(sina);
        assertEquals(TeamMemberInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(joId, profile.getIntExtra(TeamMemberInfoActivity.USER_ID, 0));

        shadowOf(list).performItemClick(row(list, outWeibo.nickName));
        Intent invite = shadowOf(sina).getNextStartedActivity();
        assertNotNull("no invitation for " + outWeibo.nickName, invite);
        // The invitation is keyed by outWeibo.id, which is a different field from the userId used
        // when registering Jo.
        assertEquals(outWeibo.id, invite.getStringExtra(FriendInviteContentActivity.KEY_UID));
        FriendInviteContentActivity content = Robolectric.buildActivity(FriendInviteContentActivity.class, invite)
                .setup().get();
        EditText text = content.findViewById(R.id.activity_team_member_edit_text_content);
        String written = text.getText().toString();
        assertTrue(written.startsWith("@" + outWeibo.nickName));
        // A string of 141 'a' characters, one over the limit, so the toast reports the maximum of
        // 140.
        text.setText(new String(new char[141]).replace('\0', 'a'));
        content.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        assertEquals(content.getString(R.string.friend_page_text_invite_max_length, 140), Steps.toast());
        // Three spaces are rejected as empty content, so the text is trimmed or checked for blanks
        // before its length counts.
        text.setText("   ");
        content.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        assertEquals(content.getString(R.string.common_text_content_can_not_be_null), Steps.toast());
        // Neither rejected attempt started anything, so the send only goes ahead with valid text.
        assertNull(shadowOf(content).getNextStartedActivity());
        text.setText(written);
        content.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        SnsBridgeActivity bridge = Robolectric.buildActivity(SnsBridgeActivity.class,
                shadowOf(content).getNextStartedActivity()).setup().get();
        // The share goes through the bridge and then SnsShareActivity, and only after that does
        // the content screen finish with a success toast.
        Robolectric.buildActivity(SnsShareActivity.class, next(bridge)).setup();
        settle(content::isFinishing);
        assertTrue(content.isFinishing());
        assertEquals(content.getString(R.string.friend_page_text_invite_success), Steps.toast());

        // back on the same FriendAddActivity: WeChat, first missing, then installed
        add.findViewById(R.id.activity_friend_add_friend_linear_layout_weichat).performClick();
        // Runs the click's queued work so the toast is posted before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.friend_page_text_weichat_client_not_installed), Steps.toast());
        assertNull(shadowOf(add).getNextStartedActivity());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Adding a PackageInfo with that package name to the shadow package manager is enough to
        // make the app treat the client as installed.
        shadowOf(add.getPackageManager()).installPackage(wechat);
        add.findViewById(R.id.activity_friend_add_friend_linear_layout_weichat).performClick();
        Intent entry = shadowOf(add).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get();
        Intent send = shadowOf(wx).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        // The shared text must carry the invitation link, and the send is addressed to the
        // installed package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://invite.example/s.html"));
    }
}
