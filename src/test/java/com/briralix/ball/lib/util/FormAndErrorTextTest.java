package com.briralix.ball.lib.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.briralix.ball.R;
import com.briralix.ball.application.login.activity.RegisterActivity;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The checks a form runs before it sends anything (StrUtils), and the texts a refused request
 * shows: res/raw/error_code's entry for the status, else the app's text for a client status.
 */
@RunWith(RobolectricTestRunner.class)
public class FormAndErrorTextTest {

    @Test
    public void registerFormRefusesBlankMalformedAndShortEntries() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals(screen.getString(R.string.register_page_username_cannot_be_null), next(screen, "   ", "secret7"));
        assertEquals(screen.getString(R.string.register_page_username_is_not_email), next(screen, "kai@example", "secret7"));
        assertEquals("typed with a space", screen.getString(R.string.register_page_username_is_not_email),
                next(screen, " kai@example.com", "secret7"));
        assertEquals(screen.getString(R.string.register_page_password_is_too_short), next(screen, "kai@example.com", "12345"));
        assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.register_activirt_view_flipper)).getDisplayedChild());
    }

    private static String next(RegisterActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.register_activity_user_name_edittext)).setText(email);
        ((EditText) screen.findViewById(R.id.register_activity_password_edittext)).setText(password);
        screen.findViewById(R.id.register_activity_next_button).performClick();
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void refusedRequestShowsTheLocalErrorText() {
        HttpResponse<BaseCollector> refused = new HttpResponse<>(new BaseCollector());
        refused.resultToCollector("{\"status\":120020,\"error_msg\":\"group 7 disbanded\",\"server_time\":1}");
        assertEquals("The team has been disbanded.", refused.getResStatusString());
        assertEquals("The team has been disbanded.", DataUtils.getResponseErrorMsg(120020));
        assertEquals(string(R.string.common_text_net_problem), DataUtils.getResponseErrorMsg(HttpResponse.STATUS_NET_OFF));
        assertEquals(string(R.string.common_text_server_exception), DataUtils.getResponseErrorMsg(123456));
    }

    private static String string(int id) {
        return com.briralix.ball.FindBallApp.getContext().getString(id);
    }
}
