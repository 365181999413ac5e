package com.briralix.ball.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;
import com.briralix.ball.application.team.work.BackgroundTaskAgreeInvitationToJoinTeam;
import com.briralix.ball.application.team.work.BackgroundTaskGetMemberList;
import com.briralix.ball.application.team.work.BackgroundTaskInviteJoinTeam;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.GroupInfoCollector;
import com.briralix.ball.http.collector.model.GroupCollector;
import com.briralix.ball.http.request.GroupInfoRequest;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/** Small steps shared by the team tests. */
final class TeamSteps {

    private TeamSteps() {
    }

    /** A signed-in user: id and session token, to come back to it later. */
    static final class Session {
        final int mId;
        final String mToken;

        Session(int id) {
            mId = id;
            // The token is taken at construction, so a Session must be created right after its own
            // user signs in.
            mToken = LoginApplication.getInstance().getAccessToken();
        }

        /** Signs this user in again, as a restart with its saved session does. */
        Session use() {
            LoginApplication.getInstance().login(mId, mToken);
            // Refreshing the user reloads its data, such as the membership, for the session just
            // restored.
            LoginApplication.getInstance().updateUser();
            return this;
        }

        int groupId() {
            // This reads the user signed in now, not mId, so it must be called while this session
            // is signed in. A user without a team has no membership here.
            return LoginApplication.getInstance().getLoginUser().getMemberShip().getGroupId();
        }
    }

    /**
     * A new user who joins the captain's team (invited, then accepting), with the membership
     * loaded as the app loads it at sign-in; the captain is signed in again at the end.
     */
    static Session addMember(Session captain, String nickname) throws Exception {
        Session member = new Session(TestUsers.signIn(nickname));
        // The captain must be signed in to send the invitation.
        int groupId = captain.use().groupId();
        run(new BackgroundTaskInviteJoinTeam("", groupId, member.mId, null, 0));
        member.use();
        // The invitation is accepted by the invited user, so that user is signed in first.
        run(new BackgroundTaskAgreeInvitationToJoinTeam(groupId, member.mId, null, 0));
        // The member's own data is loaded so its membership is set, as at sign-in.
        run(new BackgroundTaskGetUserInfoById(member.mId, member.mId, true, null));
        captain.use();
        // The captain's member list is refreshed so the captain's screens include the new member.
        run(new BackgroundTaskGetMemberList(captain.mId, groupId, true, null, 0));
        return member;
    }

    /** A team as the server holds it now. */
    static GroupCollector serverTeam(int groupId) {
        GroupInfoCollector collector = new GroupInfoCollector();
        new GroupInfoRequest(groupId).doRequest(new HttpResponse(collector), true);
        return collector.getGroup();
    }

    /** Runs a worker to its end, as the app starts it, and delivers its answer. */
    static void run(AsyncTask<Integer, Integer, Object> task) throws Exception {
        // get() blocks until the worker ends. The following idle delivers its result, which is
        // posted to the main looper.
        task.execute(100);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Workers started and not yet ended. */
    private static final AtomicInteger sRunning = new AtomicInteger();

    /** Runs the app's workers one after the other, as AsyncTask does, counting those not ended. */
    private static final Executor COUNTING = r -> {
        sRunning.incrementAndGet();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                r.run();
            } finally {
                // The count is lowered in finally, so a worker that throws still counts as ended.
                sRunning.decrementAndGet();
            }
        });
    };

    /** The server stand-in behind the app, and the app's workers counted so settle() knows when they end. */
    static void start() {
        TestServer.start();
        // This must be set before the app starts any worker, or those workers go uncounted.
        ShadowPausedAsyncTask.overrideExecutor(COUNTING);
    }

    /** Lets every started worker end and its answer (and the workers that answer starts) arrive. */
    static void settle() throws InterruptedException {
        // Two quiet passes in a row are needed, because an answer delivered on the main looper can
        // start new workers. After 400 passes the loop gives up without failing.
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = sRunning.get() == 0 ? quiet + 1 : 0;
            if (quiet == 0) {
                // A short real sleep lets background threads make progress, since idling the
                // looper does not run them.
                Thread.sleep(10);
            }
        }
        // A last idle runs whatever is due at this moment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A team's page, opened as the app opens it, with its server data loaded. */
    static ViewTeamInfoActivity teamPage(int groupId, boolean fromMessage) throws InterruptedException {
        Intent intent = new Intent();
        intent.putExtra(ViewTeamInfoActivity.GROUP_ID, groupId);
        intent.putExtra(ViewTeamInfoActivity.KEY_IS_FROM_MSG, fromMessage);
        ViewTeamInfoActivity page = Robolectric.buildActivity(ViewTeamInfoActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /** The text of the last toast (the app shows its own text view in it), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // This assumes the toast's view is a TextView. Any other view makes the cast fail.
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    /** The activity the screen started last, or null. */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity() also removes the intent it returns, so a second call sees the
        // one after it.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Clicks the button with this text in the dialog shown last, and lets its animation end. */
    static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button b = find(dialog.getWindow().getDecorView(), text);
        if (b == null) {
            throw new AssertionError("no button \"" + text + "\" in the dialog");
        }
        b.performClick();
        // Idling 2 s of looper time lets dialog animations and delayed posts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Confirms the confirmation dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_dialog_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Button find(View v, String text) {
        // Only shown buttons match, so a hidden button with the same text is skipped.
        if (v instanceof Button && text.contentEquals(((Button) v).getText()) && v.isShown()) {
            return (Button) v;
        }
        // The search goes depth-first and returns the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
