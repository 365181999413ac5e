package com.briralix.ball.competition;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briralix.ball.application.login.LoginApplication;

import org.apache.cordova.CordovaWebView;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Drives the Cordova screens of the competition, match and challenge tests: waits for workers,
 * finds the page's web view, calls a plugin as the page does and reads what reached the page.
 */
public final class PageHelper {

    /**
     * Numbers each call so its callback id is unique. A stale answer to an earlier call then never
     * matches a newer one. It is static and is not reset between tests.
     */
    private static int sCallId;

    private PageHelper() {
    }

    /** Runs the main looper until done holds, for at most about 5 s. */
    public static boolean until(BooleanSupplier done) {
        // Up to 250 rounds of a 20 ms sleep, which gives worker threads time. Each round then runs
        // the tasks posted to the main looper, where results are delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns the final check so callers can assert on it; a timeout does not throw.
        return done.getAsBoolean();
    }

    /** The first Cordova view under root. */
    public static CordovaWebView webView(View root) {
        // Depth-first in child order, so the first match in layout order wins.
        if (root instanceof CordovaWebView) {
            return (CordovaWebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CordovaWebView v = webView(((ViewGroup) root).getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The last javascript: URL the app loaded into the page (JSHelper's calls), or "". */
    public static String pushed(CordovaWebView view) {
        String url = shadowOf(view).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /** Waits until the app has called the page's function with data containing text. */
    public static String waitPushed(CordovaWebView view, String function, String text) {
        // The function call and the text must both be in the last loaded URL. A push that a later
        // push replaced is not seen.
        until(() -> pushed(view).contains(function + "(") && pushed(view).contains(text));
        return pushed(view);
    }

    /**
     * Calls a plugin as the page's cordova.js does and returns the answer the page got
     * (cordova.callbackFromNative(...)), or null when none came.
     */
    public static String call(CordovaWebView view, String service, String action, String argsJson) {
        // For example "CompetitionListPlugin-test-3" for the third call in the run.
        String id = service + "-test-" + (++sCallId);
        ((CordovaWebView.ExposedJsApi) shadowOf(view).getJavascriptInterface(CordovaWebView.JS_BRIDGE_NAME))
                .exec(service, action, id, argsJson);
        until(() -> answer(view).contains(id));
        String answer = answer(view);
        // Only the last evaluated javascript is checked, so a later evaluation can hide the
        // answer; null then.
        return answer.contains(id) ? answer : null;
    }

    private static String answer(CordovaWebView view) {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    /** The signed-in user's session, to come back to it after another user signs in. */
    public static String[] session() {
        return new String[] {String.valueOf(LoginApplication.getInstance().getLoginId()),
                LoginApplication.getInstance().getAccessToken()};
    }

    /** Signs the user of a saved session in again, as the app restores a session at start. */
    public static void switchTo(String[] session) {
        // session[0] must be the decimal login id that session() wrote.
        LoginApplication.getInstance().login(Integer.parseInt(session[0]), session[1]);
        LoginApplication.getInstance().updateUser();
    }

    /** The signed-in user's team. */
    public static int myTeam() {
        return LoginApplication.getInstance().getLoginUser().getMemberShip().getGroupId();
    }

    /** Text of the latest toast (the app's toasts are a TextView), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Also null when the toast's view is not a TextView, so no cast can fail.
        return toast == null || !(toast.getView() instanceof TextView) ? null
                : ((TextView) toast.getView()).getText().toString();
    }
}
