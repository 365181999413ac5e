/*
 * Shares a post to a WeChat friend through the detail page's share dialog. setUp creates a post
 * and opens its detail page, waiting for the title to load, and shareToWechatFriend opens the
 * dialog and picks the friend option. With the package installed in the shadow package manager,
 * the detail page starts WXEntryActivity, which sends an ACTION_SEND intent to that package, and
 * the result of that send produces a success toast. Recreating WXEntryActivity must not send a
 * second time, and without the package the user gets a "not installed" toast.
 */
package com.briralix.ball.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.feed.activity.FeedDetailActivity;
import com.briralix.ball.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post shared to a WeChat friend through the share dialog; without WeChat the user is told. */
@RunWith(RobolectricTestRunner.class)
public class FeedShareTest {

    /**
     * Built fresh in setUp for every test, each time for a newly created post.
     */
    private FeedDetailActivity mDetail;
    /**
     * Kept so the share text can be checked to end with this id.
     */
    private int mFeedId;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestUsers.signIn("Feed Sharer");
        FeedSteps.post("Great save today");
        mFeedId = FeedSteps.feed(0).get(0).getFeedId();
        Intent intent = new Intent().putExtra(FeedDetailActivity.INTENT_KEY_FEED_ID, mFeedId);
        mDetail = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        TextView title = mDetail.findViewById(R.id.layout_feed_list_item_text_view_title);
        // The title stays empty until the detail has loaded, so the tests only start once the post
        // is shown.
        FeedSteps.settle(() -> title.getText().length() > 0);
    }

    /** Opens the share dialog of the post and picks WeChat friend. */
    private void shareToWechatFriend() {
        mDetail.findViewById(R.id.layout_feed_list_item_text_view_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.dialog_share_linear_layout_weichat).performClick();
        // Idling the main looper runs the work posted by the click before the test reads any
        // intent or toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void sharesPostToWechatFriend() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The share path looks for this package; withoutWechatTellsUser leaves it out to reach the
        // "not installed" branch.
        shadowOf(mDetail.getPackageManager()).installPackage(wechat);
        shareToWechatFriend();
        Intent entry = shadowOf(mDetail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());

        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get();
        // WXEntryActivity starts the send intent during its own setup.
        Intent send = shadowOf(wx).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text must hold the post's content and end with its id; for feed id 7 it ends in
        // "id=7".
        assertTrue(text, text.contains("Great save today") && text.endsWith("id=" + mFeedId));
        // Returning RESULT_OK for the send, then idling, is what leads to the success toast.
        shadowOf(wx).receiveResult(send, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(mDetail.getString(R.string.common_text_share_success), toast());
    }

    @Test
    public void rotatingDuringTheShareDoesNotShareAgain() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(mDetail.getPackageManager()).installPackage(wechat);
        shareToWechatFriend();
        Intent entry = shadowOf(mDetail).getNextStartedActivity();
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
        Intent send = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());

        // recreate destroys the activity and builds a new one; the new instance must start no
        // second send, so the next started intent is null.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The result goes to the recreated instance, which must still report success.
        shadowOf(controller.get()).receiveResult(send, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(mDetail.getString(R.string.common_text_share_success), toast());
    }

    @Test
    public void withoutWechatTellsUser() throws Exception {
        shareToWechatFriend();
        // No package was installed here, so the share stops at the toast.
        assertEquals(mDetail.getString(R.string.friend_page_text_weichat_client_not_installed), toast());
    }

    /** The app's toasts carry their text in a TextView, so getTextOfLatestToast() stays null. */
    private static String toast() {
        // Returns null when no toast has been shown yet.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
