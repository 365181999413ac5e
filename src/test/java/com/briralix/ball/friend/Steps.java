package com.briralix.ball.friend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserFriendCollector;
import com.briralix.ball.http.collector.model.UserFriendListItemCollector;
import com.briralix.ball.http.request.UserFriendRequest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Small steps shared by the friend, profile and message tests. */
public final class Steps {

    private Steps() {
    }

    /** Lets workers and the main looper run until done holds (or about 4 s pass). */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms of real time so workers can run, and advances the main looper by
        // 100 ms so delayed posts fire. 200 rounds come to about 4 s of real time and 20 s of
        // looper time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A final idle runs whatever the last step posted, even if done already held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a worker to its end, as the app starts it, and delivers its answer. */
    public static void run(AsyncTask<Integer, Integer, Object> task) throws Exception {
        task.execute(100);
        // get() blocks until the background part ends. The answer is then delivered on the main
        // looper, which the idle runs.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signed-in user's friends (status 1) or black list (status 4), as the server holds them. */
    public static List<Integer> serverFriends(int status) {
        UserFriendCollector collector = new UserFriendCollector();
        new UserFriendRequest(0, status).doRequest(new HttpResponse(collector), true);
        List<Integer> ids = new ArrayList<>();
        // If the collector holds no list, the result is empty, the same as having no friends.
        if (collector.getUserFriendList() != null) {
            for (UserFriendListItemCollector f : collector.getUserFriendList()) {
                ids.add(f.getUser_id());
            }
        }
        return ids;
    }

    /** Clicks the button with this text in the dialog shown last, and lets its animation end. */
    public static void clickInDialog(String text) {
        // The dialog shown most recently is searched. If no dialog has been shown, this throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button b = find(dialog.getWindow().getDecorView(), text);
        if (b == null) {
            throw new AssertionError("no button \"" + text + "\" in the dialog");
        }
        b.performClick();
        // Two seconds of looper time let the dismissal finish and any follow-up dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Button find(View v, String text) {
        // Hidden buttons are skipped. The search is depth-first, and the first shown match wins.
        if (v instanceof Button && text.contentEquals(((Button) v).getText()) && v.isShown()) {
            return (Button) v;
        }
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

    /** The text of the toast shown last (the app's toasts carry a TextView). */
    public static String toast() {
        // The cast fails if a toast carries a view other than a TextView.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The signed-in user's token, to come back to that user later with {@link #signInAs}. */
    public static String token() {
        return LoginApplication.getInstance().getAccessToken();
    }

    /** Back to a user signed in before (by TestUsers), as the app restores a saved session. */
    public static void signInAs(int userId, String token) {
        LoginApplication.getInstance().login(userId, token);
        // The user is refreshed after login, as when a saved session is restored.
        LoginApplication.getInstance().updateUser();
    }
}
