package com.briralix.ball.team;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.home.activity.HomeMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TeamScratchTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() != 0 ? " hidden" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void noTeam() throws Exception {
        TestUsers.signIn("NoTeam");
        ActivityController<HomeMenuActivity> c = Robolectric.buildActivity(HomeMenuActivity.class).setup();
        settle();
        HomeMenuActivity a = c.get();
        a.findViewById(R.id.layout_home_tab_host_linearlayout_team).performClick();
        settle();
        System.out.println("=== NO TEAM");
        dump(a.findViewById(R.id.activity_menu_list_content_frame), "");
    }

    @Test
    public void withTeam() throws Exception {
        TestUsers.signInWithTeam("Cap", "Scratch FC");
        ActivityController<HomeMenuActivity> c = Robolectric.buildActivity(HomeMenuActivity.class).setup();
        settle();
        HomeMenuActivity a = c.get();
        a.findViewById(R.id.layout_home_tab_host_linearlayout_team).performClick();
        settle();
        System.out.println("=== WITH TEAM");
        dump(a.findViewById(R.id.activity_menu_list_content_frame), "");
    }

    static void start(Class<? extends android.app.Activity> cls, Intent i) {
        System.out.println("=== START " + cls.getSimpleName());
        try {
            ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(cls, i).setup();
            settle();
            dump(c.get().getWindow().getDecorView(), "");
            System.out.println("  finishing=" + c.get().isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } catch (Throwable e) {
            System.out.println("  FAILED " + e);
            e.printStackTrace(System.out);
        }
    }

    @Test
    public void screens() throws Exception {
        TestUsers.signInWithTeam("Cap", "Screens FC");
        int gid = com.briralix.ball.application.login.LoginApplication.getInstance().getLoginUser().getMemberShip().getGroupId();
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        Intent i;
        i = new Intent(ctx, com.briralix.ball.application.team.activity.ViewTeamInfoActivity.class);
        i.putExtra(com.briralix.ball.application.team.activity.ViewTeamInfoActivity.GROUP_ID, gid);
        start(com.briralix.ball.application.team.activity.ViewTeamInfoActivity.class, i);
        i = new Intent(ctx, com.briralix.ball.application.team.activity.ViewTeamInfoActivity.class);
        i.putExtra(com.briralix.ball.application.team.activity.ViewTeamInfoActivity.GROUP_ID, 3);
        start(com.briralix.ball.application.team.activity.ViewTeamInfoActivity.class, i);
        i = new Intent(ctx, com.briralix.ball.application.team.activity.TeamMembersActivity.class);
        i.putExtra(com.briralix.ball.application.team.activity.TeamMembersActivity.GROUP_ID, gid);
        i.putExtra(com.briralix.ball.application.team.activity.TeamMembersActivity.IS_SELF_TEAM, true);
        start(com.briralix.ball.application.team.activity.TeamMembersActivity.class, i);
        start(com.briralix.ball.application.team.activity.PartnerTeamActivity.class, new Intent());
        start(com.briralix.ball.application.post.activity.PostHistoryListActivity.class, new Intent());
        i = new Intent(); i.putExtra(com.briralix.ball.application.post.activity.PostEditActivity.OP_TYPE, 2);
        start(com.briralix.ball.application.post.activity.PostEditActivity.class, i);
        i = new Intent(); i.putExtra(com.briralix.ball.application.space.activity.TeamFeedListActivity.GROUP_ID, gid);
        start(com.briralix.ball.application.space.activity.TeamFeedListActivity.class, i);
        i = new Intent(); i.putExtra(com.briralix.ball.application.space.activity.TeamSpaceActivity.GROUP_ID, gid);
        start(com.briralix.ball.application.space.activity.TeamSpaceActivity.class, i);
        i = new Intent(); i.putExtra("com.briralix.ball.common.activity.qrcode.info.type", 2); i.putExtra("com.briralix.ball.common.activity.qrcode.info.id", gid);
        start(com.briralix.ball.common.activity.QRInfoActivity.class, i);
    }

    @Test
    public void createTeam() throws Exception {
        TestUsers.signIn("Creator");
        start(com.briralix.ball.application.team.activity.CreateTeamActivity.class, new Intent());
    }
}
