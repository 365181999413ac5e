/*
 * Drives both update paths under Robolectric against the test server and UmengServer. Each test
 * starts signed out with the running version stored, and tearDown blanks it again. The
 * start-screen tests let three seconds of main-looper time pass for the prompt, confirm it, and
 * poll until an install Intent is recorded. The settings test first publishes a newer version code
 * to UmengServer, then waits for FindBallApp.hasNewVersion before reading the dialog.
 */
package com.briralix.ball.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.LoginBindingActivity;
import com.briralix.ball.application.setting.activity.SettingActivity;
import com.briralix.ball.plaza.Ui;
import com.umeng.common.UmengServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;

/**
 * A start that finds the running version stored (as BaseCollector stores it when the server
 * answers 990013) asks to download the new version instead of going on; the download comes from
 * the server and goes to the installer. Settings' "check for updates" shows the version last
 * published on the server (Umeng's update service) and hands its download to the system.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        LoginApplication.getInstance().logout();
        // A stored version equal to the running one is what makes the start screen show the update
        // prompt in these tests.
        ShareReferenceUtils.getInstance().setAppVersion(FindBallApp.getAppVersion());
    }

    @After
    public void tearDown() throws Exception {
        // Blanked so later tests and classes start without the update prompt.
        ShareReferenceUtils.getInstance().setAppVersion("");
    }

    @Test
    public void storedVersionPromptsDownloadThenInstall() throws Exception {
        Intent shown = new Intent().putExtra(LoginBindingActivity.KEY_IS_SHOWN, true);
        LoginBindingActivity screen = Robolectric.buildActivity(LoginBindingActivity.class, shown).setup().get();
        // idleFor advances the main looper's clock three seconds, running work posted with delays
        // up to that long without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(screen.getString(R.string.common_text_update_version),
                shadowOf(prompt).getMessage().toString());
        // Nothing is started while the prompt is up; the usual routing after the logo is held
        // back.
        assertNull("the sign-in buttons wait", shadowOf(screen).getNextStartedActivity());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // The download runs on a worker. Up to 200 passes of 20 ms idle the looper each time, so
        // the worker's posted answer can start the installer.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("no installer", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath().endsWith("/findball/download/itiqiu.apk"));
        assertTrue(apk.length() > 0);
        // Starting the installer also finishes the start screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadedUpdateStaysInTheAppsOwnFolder() throws Exception {
        Intent shown = new Intent().putExtra(LoginBindingActivity.KEY_IS_SHOWN, true);
        LoginBindingActivity screen = Robolectric.buildActivity(LoginBindingActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("no installer", install);
        File apk = new File(install.getData().getPath());
        // The trailing slash keeps a sibling folder with the same name prefix from passing.
        assertTrue(apk.getPath(), apk.getPath().startsWith(screen.getFilesDir().getPath() + "/"));
        assertTrue(apk.length() > 0);
        // the installer, another user, reads it by its path
        assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
    }

    @Test
    public void checkForUpdatesShowsThePublishedVersion() throws Exception {
        TestUsers.signIn("Updater");
        // The published code is the running version code plus 1, so the app counts it as newer.
        // Version, log and link are what the dialog and the download Intent must show.
        UmengServer.request("/app/version/publish", "package", "com.briralix.ball",
                "version_code", String.valueOf(FindBallApp.getAppVersionCode() + 1), "version", "1.1",
                "update_log", "Team chat", "download_url", "http://dl.host.example/findball-1.1.apk");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_linear_layout_check_update).performClick();
        // The check answers off the main thread; the test waits for hasNewVersion to turn true
        // before reading the latest dialog.
        Ui.waitUntil(() -> FindBallApp.hasNewVersion());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version 1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("Team chat", shadowOf(dialog).getMessage().toString());
        // The settings row's has-updated label is shown as well as the dialog.
        assertTrue(settings.findViewById(R.id.setting_text_view_has_updated).isShown());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so anything the click posted to the main looper runs before the started Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download is handed to whatever handles ACTION_VIEW on the published link, not
        // fetched in the app.
        assertEquals("http://dl.host.example/findball-1.1.apk", download.getDataString());
    }
}
