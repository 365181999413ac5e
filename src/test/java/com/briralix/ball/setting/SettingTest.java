/*
 * Exercises the settings screens under Robolectric against the test server and UmengServer. Each
 * test signs in its own user when it needs one, builds the screen with setup(), clicks a row by id
 * and checks what follows. Work on other threads is awaited by polling: waitForNext idles the main
 * looper until an activity is started, and Ui.waitUntil waits on a toast or a file. The logout
 * test holds AsyncTask's serial executor with a latch, so it can check the local sign-out before
 * the server request runs. It then polls the server through sessionStatus until the old token
 * stops answering 0.
 */
package com.briralix.ball.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.LoginBindingActivity;
import com.briralix.ball.application.setting.activity.AboutUsActivity;
import com.briralix.ball.application.setting.activity.RecommendAppActivity;
import com.briralix.ball.application.setting.activity.SettingActivity;
import com.briralix.ball.application.setting.activity.WebViewActivity;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.UserSessionRequest;
import com.briralix.ball.plaza.Ui;
import com.umeng.common.UmengServer;
import com.umeng.fb.SendFeedbackActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The settings screen: log out, the manual update check, the feedback screen, the
 * notification choice, the image cache, about us and the recommended apps (downloaded from the
 * server and handed to the installer).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Every test starts signed out, so a sign-in from an earlier test cannot reach the screens
        // built here.
        LoginApplication.getInstance().logout();
        // the app's folders, as the start screens make them
        FindBallApp.createPathForPictures();
    }

    private static void idle() {
        // Runs only what is already queued on the main looper. Answers that workers post later
        // need another call, which is why the polling loops call this each pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a worker to answer on the main looper, then returns the activity started. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        Intent next = null;
        // Up to 200 passes of 20 ms, about four seconds, ending as soon as a start is recorded.
        // The sleep gives the worker time to post its answer.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // If nothing was started, the failure message carries the latest toast's text, so a
        // request that toasted instead of starting a screen shows what it said.
        assertNotNull("nothing started; last toast: " + (ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText()), next);
        return next;
    }

    /** The session's status on the server, asked with the given user's token (0 while valid). */
    private static int sessionStatus(int userId, String token) {
        BaseCollector collector = new BaseCollector();
        // The answer lands in the BaseCollector through HttpResponse, and its status is read as
        // soon as doRequest returns.
        new UserSessionRequest(1, userId, token).doRequest(new HttpResponse(collector), false);
        return collector.getStatus();
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToSignIn() throws Exception {
        int id = TestUsers.signIn("Leaver");
        String token = LoginApplication.getInstance().getAccessToken();
        // The home screen is built before the click because it is the screen expected to finish
        // and start LoginBindingActivity.
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the app's task queue is held, so the broadcast clears the sign-in before the logout request runs
        CountDownLatch held = new CountDownLatch(1);
        // This task blocks SERIAL_EXECUTOR until the latch is released or five seconds pass, so
        // any AsyncTask queued by the logout waits behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });

        settings.findViewById(R.id.setting_button_logout).performClick();
        // The settings screen finishes at once on click, while the executor is still held.
        assertTrue(settings.isFinishing());
        assertEquals(LoginBindingActivity.class.getName(), waitForNext(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(LoginApplication.getInstance().isLogin());
        // Released only after the local sign-out is checked, letting the queued logout request
        // reach the server.
        held.countDown();

        int status = 0;
        // status starts at 0, the value a valid session gives. The loop asks up to 100 times, 20
        // ms apart, until the server answers anything else, and that answer must be exactly
        // 980006.
        for (int i = 0; i < 100 && status == 0; i++) {
            Thread.sleep(20);
            status = sessionStatus(id, token);
        }
        assertEquals("the old token still works", 980006, status);
    }

    @Test
    public void updateCheckSaysThereIsNoNewVersion() {
        TestUsers.signIn("Checker");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_linear_layout_check_update).performClick();
        // The check answers off the main thread, so the test waits for a toast before comparing
        // its text.
        Ui.waitUntil(() -> Ui.toast() != null);
        assertEquals(settings.getString(R.string.setting_update_no_new_version), Ui.toast());
    }

    @Test
    public void feedbackIsKeptByTheServer() throws Exception {
        TestUsers.signIn("Critic");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_linear_layout_feedback).performClick();
        Activity screen = Robolectric.buildActivity(SendFeedbackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The feedback form's fields are reached by position in the content view: child 0 is cast
        // to the text box and child 1 is clicked to send.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The first send happens with the text still empty. The count of 1 below shows that this
        // attempt left nothing on the server.
        form.getChildAt(1).performClick();
        ((EditText) form.getChildAt(0)).setText("Please add a team chat");
        form.getChildAt(1).performClick();
        Ui.waitUntil(screen::isFinishing);
        // Everything kept for this package is listed, so the count covers both sends.
        JSONArray kept = UmengServer.request("/app/feedback/list", "package", "com.briralix.ball")
                .getJSONArray("feedbacks");
        assertEquals("the empty text is not sent", 1, kept.length());
        assertEquals("Please add a team chat", kept.getJSONObject(0).getString("content"));
    }

    @Test
    public void notifyChoiceIsKeptAndImageCacheIsCleared() throws Exception {
        int id = TestUsers.signIn("Quiet");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // After one click, the choice is stored per user id as the string "false".
        settings.findViewById(R.id.setting_linear_layout_change_notify).performClick();
        // the message service reads the choice from the settings table
        assertEquals("false", SettingDatabaseHelper.getInstatnce(settings)
                .getValue(SettingDatabaseHelper.NEED_NOTIFY_MESSAGE, id));
        // A fresh SettingActivity shows the checkbox off, so the choice is read back from storage
        // when the screen is created, not only held by the first instance.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageView box = (ImageView) again.findViewById(R.id.setting_image_view_change_notify_checkbox);
        assertEquals(R.drawable.btn_checkbox_off, shadowOf(box.getDrawable()).getCreatedFromResId());

        // The file goes into the image folders that setUp made with createPathForPictures.
        // createNewFile would throw if that folder were missing.
        File image = new File(Environment.getExternalStorageDirectory(), "findball/images/userheader/big/1.jpg");
        assertTrue(image.createNewFile());
        again.findViewById(R.id.setting_linear_layout_clear_image_cache).performClick();
        // Clearing runs in the background, so the test waits for both the file to be gone and a
        // toast to appear.
        Ui.waitUntil(() -> !image.exists() && Ui.toast() != null);
        assertFalse(image.exists());
        assertEquals(again.getString(R.string.setting_clear_success), Ui.toast());
    }

    @Test
    public void aboutUsShowsTheVersionAndTheAgreement() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView version = (TextView) about.findViewById(R.id.setting_about_us_version);
        // The version line is the resource string formatted with FindBallApp.getAppVersion().
        assertEquals(about.getString(R.string.setting_about_us_version, FindBallApp.getAppVersion()),
                version.getText().toString());
        TextView agreement = (TextView) about.findViewById(R.id.setting_about_us_text_view_protocal);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The shadow records the last URL handed to the WebView, so this shows which page the
        // screen loaded from the Intent it was given.
        assertEquals("http://www.appmaker.example/useragreement.html",
                shadowOf((WebView) page.findViewById(R.id.activity_about_us_webview))
                        .getLastLoadedUrl());
    }

    @Test
    public void recommendedAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        RecommendAppActivity apps = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        apps.findViewById(R.id.setting_recommend_linear_layout_hiking).performClick();
        // The download starts only from the confirm dialog's positive button; the latest dialog is
        // the one the row's click opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent install = waitForNext(apps);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // ACTION_VIEW with the package-archive MIME type is the Intent form that hands a file to
        // the system installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath().endsWith("/findball/download/itubu.apk"));
        // A non-empty file shows the body was written before the installer was started.
        assertTrue(apk.length() > 0);
    }

    @Test
    public void recommendedAppStaysInTheAppsOwnFolder() throws Exception {
        RecommendAppActivity apps = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        apps.findViewById(R.id.setting_recommend_linear_layout_riding).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        File apk = new File(waitForNext(apps).getData().getPath());
        // The prefix includes a trailing slash, so a sibling folder whose name merely begins the
        // same way would not pass.
        assertTrue(apk.getPath(), apk.getPath().startsWith(apps.getFilesDir().getPath() + "/"));
        assertTrue(apk.length() > 0);
        // the installer, another user, reads it by its path
        assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
    }
}
