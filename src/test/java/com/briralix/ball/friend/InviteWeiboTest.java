package com.briralix.ball.friend;

import static com.briralix.ball.friend.Steps.clickInDialog;
import static com.briralix.ball.friend.Steps.settle;
import static org.junit.Assert.assertEquals;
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
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.talvirex.mobile.socialengine.view.SnsBridgeActivity;
import com.talvirex.mobile.socialengine.view.SnsShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J45: the Weibo friends list after signing in to Weibo: a friend already in the app opens their
 * profile, one who is not gets the invitation posted to Weibo; the invitation's text rules; the
 * WeChat invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteWeiboTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** A Weibo account that signed in to the social engine (from some device); its engine user id. */
    static String weiboAccount(String uid) throws Exception {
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
        settle(() -> user[0] != null);
        assertTrue(String.valueOf(user[0]), user[0] instanceof UserInfo);
        String engineId = AugSnsSDK.getTalviRexUserId();
        AugSnsSDK.logoutSnsAccount();
        return engineId;
    }

    /** The list position of the row with this name. */
    static int row(ListView list, String name) {
        ListAdapter a = list.getAdapter();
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
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void opensFriendsInTheAppAndInvitesTheOthers() throws Exception {
        String stamp = String.valueOf(System.nanoTime());
        String inUid = "31" + stamp.substring(stamp.length() - 8);
        String outUid = "32" + stamp.substring(stamp.length() - 9, stamp.length() - 1);
        AugSnsSDK.logoutSnsAccount();
        LoginSCAuthWorker jo = new LoginSCAuthWorker(weiboAccount(inUid), "sc", "Jo", "", null);
        Steps.run(jo);
        int joId = ((LoginUser) jo.get()).getUserId();
        weiboAccount(outUid);
        TestUsers.signIn("Kai");

        Intent start = new Intent().putExtra(FriendAddActivity.INTENT_KEY_INVITE_TYPE,
                FriendAddActivity.INTENT_VALUE_INVITE_TYPE_FRIEND);
        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, start).setup().get();
        add.findViewById(R.id.activity_friend_add_friend_linear_layout_invite_weibo).performClick();
        FriendInviteSinaActivity sina = Robolectric.buildActivity(FriendInviteSinaActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        // not signed in to Weibo yet: the tip asks to sign in, then the SDK's bridge does it
        clickInDialog(sina.getString(R.string.friend_page_text_invite_sina_relogin));
        Robolectric.buildActivity(SnsBridgeActivity.class, shadowOf(sina).getNextStartedActivity()).setup();
        ListView list = sina.findViewById(R.id.activity_friend_invite_sina_listview);
        settle(() -> list.getAdapter().getCount() >= 2);

        shadowOf(list).performItemClick(row(list, "weibo " + inUid.substring(6)));
        Intent profile = next(sina);
        assertEquals(TeamMemberInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(joId, profile.getIntExtra(TeamMemberInfoActivity.USER_ID, 0));

        shadowOf(list).performItemClick(row(list, "weibo " + outUid.substring(6)));
        Intent invite = shadowOf(sina).getNextStartedActivity();
        assertTrue(invite.getStringExtra(FriendInviteContentActivity.KEY_CONTNET).startsWith("@weibo " + outUid.substring(6)));
        FriendInviteContentActivity content = Robolectric.buildActivity(FriendInviteContentActivity.class, invite)
                .setup().get();
        content.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        SnsBridgeActivity bridge = Robolectric.buildActivity(SnsBridgeActivity.class,
                shadowOf(content).getNextStartedActivity()).setup().get();
        Robolectric.buildActivity(SnsShareActivity.class, next(bridge)).setup();
        settle(content::isFinishing);
        assertTrue(content.isFinishing());
        assertEquals(content.getString(R.string.friend_page_text_invite_success), Steps.toast());
    }

    /** The invitation text must hold 1 to 140 characters; only then does it go to Weibo. */
    @Test
    public void inviteTextTooLongOrBlankStaysUntilMended() throws Exception {
        TestUsers.signIn("Lin");
        Intent invite = new Intent().putExtra(FriendInviteContentActivity.KEY_UID, "3300000001")
                .putExtra(FriendInviteContentActivity.KEY_CONTNET, "@weibo 0001 come and play")
                .putExtra(FriendInviteContentActivity.KEY_PLATFORM, "weibo")
                .putExtra(FriendInviteContentActivity.INTENT_KEY_INVITE_TYPE,
                        FriendInviteContentActivity.INTENT_VALUE_INVITE_TYPE_FRIEND);
        FriendInviteContentActivity content = Robolectric.buildActivity(FriendInviteContentActivity.class, invite)
                .setup().get();
        EditText text = content.findViewById(R.id.activity_team_member_edit_text_content);
        text.setText(new String(new char[141]).replace('\0', 'a'));
        content.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        assertEquals(content.getString(R.string.friend_page_text_invite_max_length, 140), Steps.toast());
        text.setText("   ");
        content.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        assertEquals(content.getString(R.string.common_text_content_can_not_be_null), Steps.toast());
        assertNull(shadowOf(content).getNextStartedActivity());

        text.setText("@weibo 0001 come and play on Sunday");
        content.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        Intent bridge = shadowOf(content).getNextStartedActivity();
        assertEquals(SnsBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        SnsInfo info = bridge.getParcelableExtra(SnsBridgeActivity.SHARE_SNSINFO);
        assertEquals("@weibo 0001 come and play on Sunday", info.mContent);
    }

    /** "WeChat" tells the user when WeChat is missing; once it is there, WeChat's share screen opens. */
    @Test
    public void wechatInviteOpensWechatOnceInstalled() throws Exception {
        TestUsers.signIn("Mo");
        Intent start = new Intent().putExtra(FriendAddActivity.INTENT_KEY_INVITE_TYPE,
                FriendAddActivity.INTENT_VALUE_INVITE_TYPE_FRIEND);
        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, start).setup().get();
        add.findViewById(R.id.activity_friend_add_friend_linear_layout_weichat).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.friend_page_text_weichat_client_not_installed), Steps.toast());
        assertNull(shadowOf(add).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(add.getPackageManager()).installPackage(wechat);
        add.findViewById(R.id.activity_friend_add_friend_linear_layout_weichat).performClick();
        Intent entry = shadowOf(add).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get();
        Intent send = shadowOf(wx).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://invite.example/s.html"));
    }
}
