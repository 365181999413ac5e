/*
 * Walks a team sign-up from start to finish. The leader opens competition 1's detail, taps the
 * join bar, fills the sign-up form and is refused while no member is chosen, then picks a member
 * and commits. The test then opens the detail again, along with the "my competitions" list, to
 * check that the server kept the sign-up. Robolectric does not follow intents, so each started
 * intent is read off the previous activity and built by hand, and until waits out each
 * asynchronous load before views are read.
 */
package com.briralix.ball.competition;

import static com.briralix.ball.competition.PageHelper.until;
import static com.briralix.ball.competition.PageHelper.waitPushed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.competition.activity.CompetitionInfoActivity;
import com.briralix.ball.application.competition.activity.CompetitionListActivity;
import com.briralix.ball.application.competition.activity.CompetitionSignUpActivity;
import com.briralix.ball.application.competition.fragment.CompetitionDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A team leader signs the team up from the competition's detail page; the competition then
 * shows as signed up and among "my events".
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionSignUpTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Builds a fresh detail activity for competition id 1 on each call, so the second call shows
     * state loaded anew from the server rather than the first screen's views.
     */
    private static CompetitionInfoActivity openSpringCup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompetitionInfoActivity.class);
        intent.putExtra(CompetitionInfoActivity.KEY_COMPETITION_ID, 1);
        return Robolectric.buildActivity(CompetitionInfoActivity.class, intent).setup().get();
    }

    /**
     * The join text view lives in the CompetitionDetailFragment's own view, not the activity
     * layout, so the attached fragments are searched for it.
     */
    private static TextView signUpBar(CompetitionInfoActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompetitionDetailFragment) {
                return f.getView().findViewById(R.id.competition_detail_textview_bottom_join);
            }
        }
        // Reached when none of the manager's fragments is a CompetitionDetailFragment, which fails
        // the test.
        throw new AssertionError("no detail page");
    }

    @Test
    public void signTeamUp() {
        // The leader has a team, so the sign-up form has members to offer.
        TestUsers.signInWithTeam("Captain Su", "Signers FC");
        CompetitionInfoActivity info = openSpringCup();
        TextView bar = signUpBar(info);
        // The bar's text stays empty until the detail has loaded, and waiting for non-empty text
        // keeps the comparison from running too early.
        until(() -> bar.getText().length() > 0);
        assertEquals(info.getString(R.string.competition_sign_up_sign_up), bar.getText().toString());
        ((View) bar.getParent()).performClick();
        // The click went to the bar's parent layout, and the intent it started is read here.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(CompetitionSignUpActivity.class.getName(), next.getComponent().getClassName());

        // The sign-up screen is built from that very intent so that it gets the competition's
        // extras.
        ActivityController<CompetitionSignUpActivity> controller = Robolectric.buildActivity(
                CompetitionSignUpActivity.class, next).setup();
        CompetitionSignUpActivity signUp = controller.get();
        // A member-name view appears only once the member list has loaded with at least one row.
        until(() -> signUp.findViewById(R.id.layout_competition_sign_up_list_item_textview_member_name) != null);
        ((EditText) signUp.findViewById(R.id.layout_competition_sign_up_head_view_edittext_name)).setText("Su");
        ((EditText) signUp.findViewById(R.id.layout_competition_sign_up_head_view_edittext_phone)).setText("13800000000");

        // nobody chosen: refused before any request
        signUp.findViewById(R.id.activity_competition_sign_up_linearlayout_commit).performClick();
        // The refusal toast is checked while no member is chosen.
        assertEquals(signUp.getString(R.string.competition_sign_up_please_choose_member), PageHelper.toast());

        // findViewById returns the first matching check image, so this chooses the first member
        // listed.
        signUp.findViewById(R.id.layout_competition_sign_up_list_item_imageview_check).performClick();
        signUp.findViewById(R.id.activity_competition_sign_up_linearlayout_commit).performClick();
        // The commit sends a request, and the activity finishing is the sign that it handled the
        // answer.
        until(signUp::isFinishing);
        assertEquals(signUp.getString(R.string.competition_sign_up_success), PageHelper.toast());
        // RESULT_OK is the result handed back to the detail screen.
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        // the server has it: the detail page says "signed up", and it is among my events
        TextView again = signUpBar(openSpringCup());
        // The newly opened detail must load again before its bar reads "has signed up".
        until(() -> again.getText().length() > 0);
        // The first activity serves only to look up the string resource.
        assertEquals(info.getString(R.string.competition_sign_up_has_signed_up), again.getText().toString());
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), CompetitionListActivity.class);
        // This type extra switches the list to the signed-in user's own competitions.
        mine.putExtra(CompetitionListActivity.INTENT_KEY_COMPETITION_TYPE,
                CompetitionListActivity.INTENT_VALUE_COMPETITION_TYPE_MY_COMPETITION);
        CompetitionListActivity myEvents = Robolectric.buildActivity(CompetitionListActivity.class, mine).setup().get();
        String shown = waitPushed(PageHelper.webView(myEvents.getWindow().getDecorView()), "refresh", "competitions");
        assertTrue(shown, shown.contains("Beijing Spring Cup"));
        // Haidian Weekend League is listed in the general list but stays out here, since only the
        // Spring Cup was signed up for.
        assertTrue(shown, !shown.contains("Haidian Weekend League"));
    }
}
