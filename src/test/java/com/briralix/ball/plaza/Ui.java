package com.briralix.ball.plaza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the home and discovery tests do on screens: wait for workers, read and tap list rows. */
public final class Ui {

    private Ui() {
    }

    /**
     * Lets the workers answer and the screen's delayed posts run: waits and moves the main
     * looper's clock on, 20 ms at a time, until the condition holds (5 s at most).
     */
    public static void waitUntil(BooleanSupplier done) {
        // Runs at most 250 rounds of 20 ms, which is 5 s. It returns without failing if the
        // condition never holds, so callers assert again afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                // A real sleep gives the worker threads time to answer. Moving the looper's clock
                // alone would not.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Runs whatever is due now, even when the condition already held on the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast shown (the app's toasts carry their own TextView), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts of each adapter row of the list (header and footer rows left out). */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A list with no adapter gives an empty result. The adapter's count includes the header
        // and footer rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row each time, not the row that is on
            // screen.
            View row = list.getAdapter().getView(i, null, list);
            if (i >= list.getHeaderViewsCount() && i < list.getAdapter().getCount() - list.getFooterViewsCount()) {
                rows.add(texts(row));
            }
        }
        return rows;
    }

    /**
     * Joins the visible texts of a view tree. Hidden views give "", a TextView gives its text, and
     * a group joins its non-empty children with " | ", as in "定位地区 | 东城区".
     */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) {
                s.append(s.length() > 0 ? " | " : "").append(t);
            }
        }
        return s.toString();
    }

    /** Taps the first row whose texts contain the given text. */
    public static void clickRow(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // The rows list leaves out the headers, so row i sits at adapter position i plus
                // the header count.
                int position = i + list.getHeaderViewsCount();
                list.performItemClick(list.getAdapter().getView(position, null, list), position,
                        list.getAdapter().getItemId(position));
                return;
            }
        }
        fail("no row with " + text + " in " + rows);
    }
}
