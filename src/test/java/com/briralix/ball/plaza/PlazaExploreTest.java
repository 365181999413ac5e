package com.briralix.ball.plaza;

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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlazaExploreTest {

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
    public void explore() throws Exception {
        TestUsers.signIn("Plaza");
        ActivityController<HomeMenuActivity> c = Robolectric.buildActivity(HomeMenuActivity.class).setup();
        settle();
        HomeMenuActivity a = c.get();
        dump(a.getWindow().getDecorView(), "");
        int[] ids = {R.id.fragment_square_linearlayout_left, R.id.fragment_square_linearlayout_search,
                R.id.fragment_square_linearlayout_recent_match, R.id.fragment_square_linearlayout_challenge,
                R.id.fragment_square_linearlayout_around_team, R.id.fragment_square_linearlayout_around_user,
                R.id.fragment_square_linearlayout_news, R.id.fragment_square_linearlayout_competition,
                R.id.fragment_square_linearlayout_stadium, R.id.fragment_square_linearlayout_qr_code};
        for (int id : ids) {
            a.findViewById(id).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            System.out.println("CLICK " + a.getResources().getResourceEntryName(id) + " -> " + (next == null ? null : next.getComponent().getClassName() + " " + next.getExtras()));
            if (next != null) {
                try {
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
                    settle();
                    System.out.println("  started OK");
                } catch (Throwable e) {
                    System.out.println("  FAILED " + e);
                    e.printStackTrace(System.out);
                }
            }
        }
    }
}
