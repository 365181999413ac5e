package com.briralix.ball.cordova;

import static com.briralix.ball.competition.PageHelper.call;
import static com.briralix.ball.competition.PageHelper.toast;
import static com.briralix.ball.competition.PageHelper.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.competition.activity.CompetitionListActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.competition.PageHelper;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's calls to a plugin: a common action, and a refused call answered like a server reply. */
@RunWith(RobolectricTestRunner.class)
public class BaseCordovaPluginTest {

    @Test
    public void pluginRunsCommonActionsAndAnswersRefusals() {
        // Server and base URLs must be set before sign-in, because TestUsers sends its requests to
        // them.
        TestServer.start();
        TestUsers.signIn("Paige");
        CompetitionListActivity screen = Robolectric.buildActivity(CompetitionListActivity.class).setup().get();
        CordovaWebView page = PageHelper.webView(screen.getWindow().getDecorView());
        // args given as JSON text, as some pages send them
        ((CordovaWebView.ExposedJsApi) shadowOf(page).getJavascriptInterface(CordovaWebView.JS_BRIDGE_NAME))
                .exec("CompetitionListPlugin", "showToast", "t-1", "[\"{\\\"message\\\":\\\"Saved\\\"}\"]");
        // The toast comes asynchronously, so until polls the looper for up to about 5 s.
        assertTrue(until(() -> "Saved".equals(toast())));

        // Clearing the session makes the next plugin call take its refusal path.
        LoginApplication.getInstance().logout();
        String refused = call(page, "CompetitionListPlugin", "onHeadRefreshing", "[{}]");
        // ",false," is the success flag in the callbackFromNative arguments; the status appears
        // with escaped quotes because the payload sits inside a JavaScript string.
        assertTrue(refused, refused.contains(",false,") && refused.contains("\\\"status\\\":0")
                && refused.contains(screen.getString(R.string.common_text_not_login)));
    }
}
