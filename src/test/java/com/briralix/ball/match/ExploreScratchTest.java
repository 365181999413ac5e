package com.briralix.ball.match;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExploreScratchTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? safeName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() != 0 ? " hidden" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "?"; }
    }

    void open(String cls, Intent extras) {
        System.out.println("=== OPEN " + cls);
        try {
            Intent i = extras == null ? new Intent() : extras;
            i.setClassName(RuntimeEnvironment.getApplication(), cls);
            Activity a = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), i).setup().get();
            settle();
            dump(a.getWindow().getDecorView(), "");
            android.webkit.WebView wv = find(a.getWindow().getDecorView());
            if (wv != null) {
                System.out.println("WEB url=" + shadowOf(wv).getLastLoadedUrl());
                System.out.println("WEB js=" + shadowOf(wv).getLastEvaluatedJavascript());
            }
            Intent next = shadowOf(a).getNextStartedActivity();
            System.out.println("NEXT " + next);
        } catch (Throwable e) {
            System.out.println("FAILED " + e);
            e.printStackTrace(System.out);
        }
    }

    static android.webkit.WebView find(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { android.webkit.WebView w = find(((ViewGroup) v).getChildAt(i)); if (w != null) return w; }
        return null;
    }

    @Test
    public void explore() throws Exception {
        TestUsers.signInWithTeam("Explorer", "Explorers FC");
        String p = "com.briralix.ball.application.";
        open(p + "competition.activity.CompetitionListActivity", null);
        Intent i = new Intent(); i.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 4);
        open(p + "search.activity.CommonSearchActivity", i);
        i = new Intent(); i.putExtra("com.briralix.ball.competition.info.id", 2);
        open(p + "competition.activity.CompetitionInfoActivity", i);
        i = new Intent(); i.putExtra("com.briralix.ball.application.competition.schedule.detail.id", 21);
        open(p + "competition.activity.CompetitionScheduleDetailActivity", i);
        i = new Intent(); i.putExtra("com.briralix.ball.application.competition.activity.CompetitionSignUpActivity.intent.key.competition.id", 1);
        open(p + "competition.activity.CompetitionSignUpActivity", i);
        open(p + "match.activity.MatchListActivity", null);
        open(p + "match.activity.DateMatchActivity", null);
        open(p + "challenge.activity.ChallengeBoardActivity", null);
        open(p + "challenge.activity.ChallengePublishActivity", null);
        open(p + "challenge.activity.ChallengeSelfActivity", null);
    }
}
