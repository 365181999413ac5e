package com.briralix.ball.match;

import static com.briralix.ball.competition.PageHelper.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.competition.PageHelper;
import com.briralix.ball.application.map.activity.ChooseAddressActivity;
import com.briralix.ball.application.match.worker.DateMatchWorker;
import com.briralix.ball.application.match.worker.UpdateMatchStatusWorker;
import com.briralix.ball.http.collector.UpdateMatchStatusParams;
import com.briralix.ball.http.collector.model.MatchCreateParams;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Steps the match and challenge tests share: the time, place and player-count pickers of the
 * match forms, and matches made through the app's own workers.
 */
public final class MatchTestSteps {

    /**
     * Static steps only; never instantiated.
     */
    private MatchTestSteps() {
    }

    /** Picks a start time in the date and time dialogs the form's time row opens. */
    public static void pickTime(Activity form, int timeRow, Calendar when) {
        form.findViewById(timeRow).performClick();
        // The time row opens the date dialog first. Its OK opens the time dialog, so the looper
        // must idle before the latest dialog is read again.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, the same as the month updateDate takes, so it is passed as
        // is.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the place row and answers for the address picker it starts. */
    public static void pickPlace(Activity form, int placeRow, String name) {
        form.findViewById(placeRow).performClick();
        // The address picker is never run. Its intent is taken and a result is fed back, the way
        // ChooseAddressActivity returns one.
        Intent picker = shadowOf(form).getNextStartedActivity();
        Intent result = new Intent();
        result.putExtra(ChooseAddressActivity.ADDRESS_NAME, name);
        result.putExtra(ChooseAddressActivity.ADDRESS_ADDRESS, name + " street");
        result.putExtra(ChooseAddressActivity.ADDRESS_LATITUDE, 39.9f);
        result.putExtra(ChooseAddressActivity.ADDRESS_LONGTITUDE, 116.4f);
        // receiveResult needs the intent that was started so the request code matches.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /** Picks row index of the player-count list dialog the rule row opens (0: no limit, 2: 7). */
    public static void pickPlayers(Activity form, int ruleRow, int index) {
        form.findViewById(ruleRow).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = list.findViewById(R.id.dialog_list_dialog_list_view);
        shadowOf(rows).performItemClick(index);
    }

    /** Waits for the app's message dialog (one with an OK button); fails with the latest toast if none. */
    public static AlertDialog waitMessageDialog() {
        // The check runs again after until, so a timeout fails with the latest toast, which shows
        // what the app reported instead.
        until(() -> okDialog() != null);
        if (okDialog() == null) {
            throw new AssertionError("no message dialog; toast: " + PageHelper.toast());
        }
        return okDialog();
    }

    private static AlertDialog okDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Date, time and progress dialogs are AlertDialogs too, and a dismissed dialog stays the
        // latest. Both are excluded so only a showing message dialog is returned.
        return d == null || d instanceof DatePickerDialog || d instanceof TimePickerDialog
                || d instanceof ProgressDialog || !d.isShowing() ? null : d;
    }

    /** A time some hours from now, on the minute. */
    public static Calendar hoursAhead(int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        // Seconds and milliseconds are zeroed because the pickers set only hour and minute.
        // Example: hoursAhead(30) at 10:15:42.123 gives the next day at 16:15:00.000. Negative
        // hours give a past time.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The signed-in leader dates team b online (create type 0) at start; returns the match id. */
    public static int dateOnline(int teamA, int teamB, long startMillis) {
        MatchCreateParams p = new MatchCreateParams();
        p.setGroup_a_id(teamA);
        p.setGroup_b_id(teamB);
        p.setCreate_type(0);
        p.setStart_time(startMillis);
        p.setSite("Ditan Park pitch");
        p.setContent("Friendly");
        // MatchInvitationTest expects this number in the call intent.
        p.setContacter_phone("13900000000");
        p.setMatch_people_type(7);
        return create(p);
    }

    /** The signed-in leader's team publishes an open challenge (create type 2) at site; returns its id. */
    public static int challenge(long startMillis, String site) {
        MatchCreateParams p = new MatchCreateParams();
        p.setGroup_a_id(PageHelper.myTeam());
        // An open challenge has no group b. It is placed by the test user's province, city and
        // district instead.
        p.setCreate_type(2);
        p.setStart_time(startMillis);
        p.setSite(site);
        p.setContent("Anyone?");
        p.setProvince(TestUsers.PROVINCE);
        p.setCity(TestUsers.CITY);
        p.setDistrict(TestUsers.DISTRICT);
        p.setMatch_people_type(0);
        return create(p);
    }

    /** MatchCreate through the app's worker: the match id, or the challenge id for type 2. */
    private static int create(MatchCreateParams p) {
        // One-element arrays let the callback write results. 0 means no answer yet, -1 means
        // refused, so until waits for any non-zero value.
        final int[] id = {0};
        final String[] error = {null};
        new DateMatchWorker(RuntimeEnvironment.getApplication(), p, LoginApplication.getInstance().getLoginId(),
                (ok, matchId, msg, data) -> {
                    error[0] = msg;
                    id[0] = ok ? matchId : -1;
                }).execute();
        until(() -> id[0] != 0);
        // Any id of 0 or below fails with the server's message. DateMatchTest matches that text.
        if (id[0] <= 0) {
            throw new AssertionError("match not created: " + error[0]);
        }
        return id[0];
    }

    /** The signed-in leader answers a match with status (2 agree, 1 refuse, 4 cancel). */
    static void answer(int matchId, int status) {
        UpdateMatchStatusParams p = new UpdateMatchStatusParams();
        p.setMatch_id(matchId);
        p.setStatus(status);
        // null means no answer yet. The callback sets it to the outcome.
        final Boolean[] done = {null};
        new UpdateMatchStatusWorker(0, p, PageHelper.myTeam(),
                LoginApplication.getInstance().getLoginId(), (ok, s, msg, data) -> done[0] = ok).execute();
        until(() -> done[0] != null);
        if (!done[0]) {
            throw new AssertionError("status " + status + " refused");
        }
    }
}
