/*
 * Covers the QR card reached from a user's own profile page. In the first test the profile is
 * updated with a QR image URL on the test server and reloaded, and the card must show that image.
 * Its menu must then save one .jpg to the app folder. Sharing through the WeChat entry must start
 * a result activity, and an OK result must show the share toast. The second test uploads nothing,
 * so the card draws its code itself, and a share with no such client installed must show the
 * not-installed toast. setUp prepares the picture folders and makes invalid image data decode to
 * null.
 */
package com.briralix.ball.profile;

import static com.briralix.ball.friend.Steps.run;
import static com.briralix.ball.friend.Steps.settle;
import static com.briralix.ball.friend.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.work.BackgroundTaskUpdateUser;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.UserUpdateInfoParams;
import com.briralix.ball.lib.util.FileUtils;
import com.talvirex.mobile.socialengine.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** My QR card from my profile: shown from the uploaded image, saved to the phone, shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class QrCardTest {

    @Before
    public void setUp() {
        TestServer.start();
        // the start screens (FindBallActivity, LoginBindingActivity) make the picture folders
        FindBallApp.createPathForPictures();
        // as on a phone, a file that is missing or no picture decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    /** My profile page's QR row opens my card. */
    static QRInfoActivity openMyCard(int me) {
        // Builds the profile page for the given user; the intent queued by its QR row is then
        // built into the card activity.
        Intent profile = new Intent().putExtra(TeamMemberInfoActivity.USER_ID, me);
        TeamMemberInfoActivity info = Robolectric.buildActivity(TeamMemberInfoActivity.class, profile).setup().get();
        info.findViewById(R.id.activity_team_member_linearlayout_qrcode).performClick();
        Intent card = shadowOf(info).getNextStartedActivity();
        return Robolectric.buildActivity(QRInfoActivity.class, card).setup().get();
    }

    /** The code is shown: a bitmap, no longer the "loading" picture. */
    static boolean isCode(ImageView view) {
        // Both checks must hold: the drawable is a bitmap, and it was not created from the
        // img_qrcode_loading resource.
        return view.getDrawable() instanceof BitmapDrawable
                && shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.img_qrcode_loading;
    }

    @Test
    public void showsSavesAndSharesMyCard() throws Exception {
        int me = TestUsers.signIn("Ola");
        // the card image the app made and uploaded with the profile
        UserUpdateInfoParams params = new UserUpdateInfoParams();
        params.setNickname("Ola");
        // The image URL is BASE_URL with its /api.php part replaced by the seed image path, so the
        // picture is served by the same test server.
        params.setQrcode_image_url(HttpRequest.BASE_URL.replace("/api.php", "/seed/user1.png"));
        // The update runs first so the URL is stored on the server; the user is then fetched again
        // before the card is opened.
        run(new BackgroundTaskUpdateUser(params, null));
        run(new BackgroundTaskGetUserInfoById(me, me, true, null));

        QRInfoActivity card = openMyCard(me);
        ImageView code = card.findViewById(R.id.activity_qrcode_info_imageview_body_qrcode);
        // Waits for the downloaded image to replace the loading picture.
        settle(() -> isCode(code));
        assertTrue(isCode(code));
        assertTrue(card.findViewById(R.id.activity_qrcode_info_text_view_user_name).isShown());

        code.performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_dialog_list_view);
        // Item 0 of the card's list dialog is the save action, and idling the main looper lets the
        // save and its toast finish.
        shadowOf(options).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Only .jpg names are kept; the folder must exist, because listFiles returns null for a
        // missing one.
        File[] saved = new File(FileUtils.APP_DIR_PATH).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        // The toast names the full path of the one saved file.
        assertEquals(card.getString(R.string.qrcode_text_save_finish, saved[0].getPath()), toast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers an installed package under that name in Robolectric's package manager, so the
        // app sees the client as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        card.findViewById(R.id.activity_qrcode_linearlayout_user_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_linear_layout_weichat).performClick();
        Intent toWechat = shadowOf(card).getNextStartedActivity();
        // The card's intent starts WXEntryActivity, which in turn starts an activity for a result
        // aimed at that package.
        Activity wx = Robolectric.buildActivity(WXEntryActivity.class, toWechat).setup().get();
        Intent send = shadowOf(wx).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm", send.getPackage());
        // Feeding RESULT_OK back to the entry activity, then idling the looper, must produce the
        // success toast.
        shadowOf(wx).receiveResult(send, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(card.getString(R.string.common_text_share_success), toast());
    }

    @Test
    public void sharingWithoutWechatSaysItIsMissing() throws Exception {
        int me = TestUsers.signIn("Pat");
        QRInfoActivity card = openMyCard(me);
        // no QR image uploaded: the card is drawn on the phone
        ImageView code = card.findViewById(R.id.activity_qrcode_info_imageview_body_qrcode);
        // There is no settle here: with no uploaded image, the code is expected to be drawn as
        // soon as the card is set up.
        assertTrue(isCode(code));
        card.findViewById(R.id.activity_qrcode_linearlayout_user_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_linear_layout_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing installs the client in this test, so the friend share must report it as missing.
        assertEquals(card.getString(R.string.friend_page_text_weichat_client_not_installed), toast());
    }
}
