package com.briralix.ball.feed;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.work.FeedCreateWorker;
import com.briralix.ball.application.feed.work.FeedListWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Small steps shared by the feed and news tests. */
public final class FeedSteps {

    private FeedSteps() {
    }

    /** Lets workers and the main looper run until done holds (or about 4 s pass). */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds. Each sleeps 20 ms for worker threads and advances the main looper
        // clock by 100 ms, so delayed posts run too.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A last idle runs even after a timeout. Nothing fails here; callers assert afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signed-in user posts text to the feed, as FeedEditActivity does. */
    public static void post(String content) throws Exception {
        FeedCreateWorker worker = new FeedCreateWorker(0, null, content, null);
        worker.execute();
        // get() blocks until the worker has finished, and the idle then runs its callback on the
        // main thread.
        worker.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a user in again (TestUsers made it earlier) with the token it got then. */
    public static void signInAgain(int userId, String token) {
        // Logging out first drops the current user's session before the old one is restored.
        LoginApplication.getInstance().logout();
        LoginApplication.getInstance().login(userId, token);
        LoginApplication.getInstance().updateUser();
    }

    /** The first page of a feed tab (0 all, 2 competitions ...) as the server gives it to the signed-in user. */
    @SuppressWarnings("unchecked")
    public static List<FeedListItem> feed(int tag) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        FeedListWorker worker = new FeedListWorker(RuntimeEnvironment.getApplication(),
                LoginApplication.getInstance().getLoginId(), tag, -1, -1, 1, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        out.set(data);
                    }
                });
        worker.execute();
        worker.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Null data means the worker never delivered a list to the callback.
        assertNotNull("feed list failed", out.get());
        return (List<FeedListItem>) out.get();
    }

    /** The row of a list that shows the text, laid out as on screen; null if none. */
    public static View row(ListView list, String text) {
        // Rows exist only after measure and layout. Rows that fall below 4000 px are not created,
        // so they are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The visible text view in the tree that shows exactly the text; null if none. */
    public static TextView find(View view, String text) {
        // Hidden subtrees are skipped, so a hidden view with the same text never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a visible text view in the tree contains the text. */
    public static boolean holds(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches a substring, unlike find(), which needs the whole text.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
