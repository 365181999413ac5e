/*
 * Takes a first social sign-in through SignInTest.signIn, fills the name on RegisterUserActivity,
 * picks a district through ChooseDirectActivity and submits. It then checks the QR info screen
 * that opens, the profile read back with UserInfoRequest into a UserInfoCollector, and the cached
 * login user. Last, it checks that the QR page's finish button starts HomeMenuActivity.
 * Robolectric does not launch the started screens on its own: each started intent is taken from
 * the shadow and built by hand, and each result is handed back with receiveResult.
 */
package com.briralix.ball.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.ChooseDirectActivity;
import com.briralix.ball.application.login.activity.RegisterUserActivity;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.request.UserInfoRequest;
import com.briralix.ball.lib.util.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * After a first sign-in the user completes the profile (name, district through
 * ChooseDirectActivity), the server keeps it, and the QR page's "finish" leads to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterUserTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Each test starts signed out, so signIn always goes through the sign-in screen.
        LoginApplication.getInstance().logout();
    }

    @Test
    public void newUserCompletesProfileAndReachesHome() throws Exception {
        Intent register = SignInTest.signIn(R.id.activity_login_binding_textview_sina);
        RegisterUserActivity screen = Robolectric.buildActivity(RegisterUserActivity.class, register).setup().get();
        ((EditText) screen.findViewById(R.id.register_activity_user_name)).setText("Mei");

        // the district: the picker opens at the located city's districts; the second one is taken
        screen.findViewById(R.id.register_activity_address_linearlayout).performClick();
        // The click starts the picker for a result, and the same intent also sits in the plain
        // started-activity queue. The next line drains it so that a later waitForNext returns the
        // screen after submitting, not the picker.
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        ChooseDirectActivity picker = Robolectric.buildActivity(ChooseDirectActivity.class, choose.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.choose_province_activity_list_view);
        // Row 1 is the second district listed, and this click alone finishes the picker with its
        // result intent.
        shadowOf(list).performItemClick(1);
        assertTrue(picker.isFinishing());
        // The picker's result is delivered to the register screen by hand; that is what fills the
        // address text read just below.
        shadowOf(screen).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String place = ((TextView) screen.findViewById(R.id.register_activity_address_textview_enter)).getText()
                .toString();

        screen.findViewById(R.id.register_activity_user_linearlayout_next).performClick();
        // Submitting saves in the background, so the next screen is polled for rather than read at
        // once.
        Intent qr = SignInTest.waitForNext(screen);
        assertEquals(QRInfoActivity.class.getName(), qr.getComponent().getClassName());
        // The extra key must match the one QRInfoActivity reads; a missing extra yields 0 and
        // fails the check.
        assertEquals(QRInfoActivity.TYPE_REG_USER, qr.getIntExtra("com.briralix.ball.common.activity.qrcode.info.type", 0));

        // what the server keeps, read the app's way
        int id = LoginApplication.getInstance().getLoginId();
        // Reads the profile the way the app does: the request writes into the HttpResponse, which
        // fills the collector.
        UserInfoCollector collector = new UserInfoCollector();
        new UserInfoRequest(id).doRequest(new HttpResponse(collector), true);
        assertEquals("Mei", collector.getUser().getNickname());
        User local = collector.getUser().toUser(id);
        // The shown address has to end with a space followed by the region DataUtils derives from
        // the stored district, which ties the picked district to the saved one. The failure
        // message is the shown address.
        assertTrue(place, place.endsWith(" " + DataUtils.getLivingRegion(local.getDistrict())));
        assertEquals("Mei", LoginApplication.getInstance().getLoginUser().getNickName());

        QRInfoActivity page = Robolectric.buildActivity(QRInfoActivity.class, qr).setup().get();
        // The QR page's posted work is run before the finish button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.activity_qrcode_reg_textview_finish).performClick();
        assertEquals(HomeMenuActivity.class.getName(),
                SignInTest.waitForNext(page).getComponent().getClassName());
    }
}
