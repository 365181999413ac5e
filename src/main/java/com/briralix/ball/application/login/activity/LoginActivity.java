/*
 * Runs a third-party account sign-in inside a WebView and turns the server's JSON reply into
 * either a logged-in session or a hand-off to registration. onCreate reads the provider from the
 * intent, sets the title and loads that provider's connect page. The WebView client hides the
 * server's own pages; when an API-host page finishes without a load error, it injects script that
 * passes the page body to HandlerJS.show. show checks the current URL and that the body parses as
 * JSON, then posts it to the main-thread handler, which branches on status and sc_type. A bound
 * account is logged in, then user info and, when a group id exists, group info are fetched, each
 * step posting the next message before SlideMenuActivity opens; a new account goes to
 * RegisterUserActivity instead.
 */
package com.briralix.ball.application.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briralix.ball.R;
import com.briralix.ball.application.home.activity.SlideMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.work.BackgroundTaskGetGroupInfoById;
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.StrUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseTitleBarActivity
{

    private static final String LOG_TAG = LoginActivity.class.getSimpleName();
    /**
     * Shared between WebView callbacks: onReceivedError clears it and onPageFinished reads it, so
     * a failed API page load skips the JavaScript extraction once, after which the flag is reset
     * to true for the next page.
     */
    private boolean mIsHttpRequestSucceed = true;

    /**
     * Intent extra key holding one of the binding-type values below; onCreate accepts only the
     * weibo and tqq values and finishes the activity for any other value.
     */
    public static final String BINDING_TYPE = "com.briralix.ball.application.login.activity.LoginActivity.binding.type";

    public static final String BINDING_TYPE_WEIBO = "weibo";
    public static final String BINDING_TYPE_TQQ = "tqq";
    public static final String BINDING_TYPE_RENREN = "renren";
    public static final String BINDING_TYPE_DOUBAN = "douban";

    private WebView mWebView;
    /**
     * Volatile because onPageStarted writes it on the UI thread while HandlerJS.show, a JavaScript
     * interface method, reads it on the WebView's background thread.
     */
    private volatile String mCurrentPageUrl;

    private String mBindingType = "";
    /**
     * Both ids are filled from the reply JSON in the already-bound branch and read again later by
     * the user-info and group-info steps.
     */
    private int mLoginId;
    private int mGroupId;

    /**
     * Message codes that chain the login steps: 1 carries the page body JSON, 2 follows a
     * successful user-info fetch and 3 follows a successful group-info fetch.
     */
    private static final int HANDLER_INFO_LOGIN_SUCCESSFUL = 1;
    private static final int HANDLER_INFO_LOGIN_GET_USER_INFO_SUCCESSFUL = 2;
    private static final int HANDLER_INFO_LOGIN_GET_GROUP_INFO_SUCCESSFUL = 3;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        // With no intent or no binding extra there is nothing to load, so the activity closes and
        // the else branch that builds the view never runs.
        if (null == intent)
        {
            finish();
        }
        else
        {
            mBindingType = intent.getStringExtra(BINDING_TYPE);
            if (null == mBindingType)
            {
                finish();
            }
            else
            {
                if (mBindingType.equals(BINDING_TYPE_TQQ))
                {
                    initTitleBar(R.drawable.img_back,
                            getResources().getString(R.string.binding_page_binding_tengxun_qq));
                }
                else if (mBindingType.equals(BINDING_TYPE_WEIBO))
                {
                    initTitleBar(R.drawable.img_back,
                            getResources().getString(R.string.binding_page_binding_xinlang_weibo));
                }
                else
                {
                    // The return is needed because finish() does not stop onCreate; without it
                    // initView would load a connect page for an unsupported type.
                    finish();
                    return;
                }
                initView();
            }
        }

    }

    private void initView()
    {
        mWebView = (WebView) findViewById(R.id.activity_binding_webview);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // JavaScript must be on for the javascript: URL in onPageFinished to run, and the
        // interface name "handler" must match window.handler in that script.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new HandlerJS(), "handler");
        mWebView.setWebViewClient(new CustomerWebViewClient());
        updateWebView(mBindingType);
    }

    private void updateWebView(String type)
    {
        // The provider type appears twice, in the path and the provider parameter; for "weibo" the
        // URL has /connect/weibo and provider=weibo. The callback URL sends the flow back to the
        // API host, which the page callbacks test for.
        String url = "http://sports.example/connect/" + type
                + "?callbackURL=http://api.sports.example/api.php?findballdic=findball-/user/scauth/&clientType=1&provider="
                + type + "&autoLogin=false&async=false";
        mWebView.setVisibility(View.VISIBLE);
        Map<String, String> headers = new HashMap<String, String>();
        // The device language code, such as "en", is sent only with this first request; later
        // navigations get a different header.
        String lang = Locale.getDefault().getLanguage();
        headers.put("Accept-Language", lang);
        mWebView.loadUrl(url, headers);

    }

    private class CustomerWebViewClient extends WebViewClient
    {

        /**
         * Every navigation is reloaded in this same WebView with an Accept-Language header built
         * from Locale.CHINESE ("zh"); returning true tells WebView the app handled the URL, so no
         * outside browser opens.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            SysLog.info(SysLog.SL_MODULE_LOGIN, LOG_TAG, "shouldOverrideUrlLoading(WebView view, String url)-URL: " + url);
            Map<String, String> headers = new HashMap<String, String>();
            String lang = Locale.CHINESE.toString();
            headers.put("Accept-Language", lang);
            view.loadUrl(url, headers);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            SysLog.info(SysLog.SL_MODULE_LOGIN, LOG_TAG, "onReceivedError()-URL: " + failingUrl);
            mIsHttpRequestSucceed = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The URL is recorded before anything else so that show() can later tell which page
            // produced the data it receives.
            mCurrentPageUrl = url;
            showProgressDialog(getResources().getString(R.string.binding_page_loading));
            // Hide the server's own pages, show only the third-party authorization pages
            if (url.startsWith("http://api.sports.example/") || url.startsWith("http://sports.example"))
            {
                view.setVisibility(View.GONE);
            }
            else
            {
                view.setVisibility(View.VISIBLE);
            }
            SysLog.info(SysLog.SL_MODULE_LOGIN, LOG_TAG, "onPageStarted()-URL: " + url);
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            dismissProgressDialog();
            // Only pages under the API host carry the JSON result; the injected script calls
            // HandlerJS.show with the body's innerHTML, which arrives asynchronously on another
            // thread.
            if (url.startsWith("http://api.sports.example/"))
            {
                if (mIsHttpRequestSucceed)
                {
                    view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
                    mWebView.setVisibility(View.GONE);
                }
                else
                {
                    // The failed load is consumed here, so the next API page that finishes
                    // normally is read again.
                    mIsHttpRequestSucceed = true;
                }

            }
            else
            {
                // Provider pages are shown and focused so the user can type credentials straight
                // away.
                mWebView.setVisibility(View.VISIBLE);
                if (!mWebView.isFocused())
                {
                    mWebView.requestFocus();
                }
            }
            SysLog.info(SysLog.SL_MODULE_LOGIN, LOG_TAG, "onPageFinished() URL: " + url);
            super.onPageFinished(view, url);
        }

    }

    class HandlerJS
    {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void show(String data)
        {
            SysLog.info(SysLog.SL_MODULE_LOGIN, LOG_TAG, "HandlerJS->show(String data) received");
            // Reading the volatile field once keeps the check consistent; bodies from any page
            // outside the API host are dropped.
            String pageUrl = mCurrentPageUrl;
            if (pageUrl == null || !pageUrl.startsWith("http://api.sports.example/"))
            {
                SysLog.info(SysLog.SL_MODULE_LOGIN, LOG_TAG, "HandlerJS->show(String data) ignored for current page");
                return;
            }
            try
            {
                // Parsing here only validates the body; the raw string, not this object, is
                // posted, and the handler parses it again on its own thread.
                JSONObject obj = new JSONObject(data);
                SysLog.info(SysLog.SL_MODULE_LOGIN, LOG_TAG, "HandlerJS->show(String data)->obj keys: " + obj.length());
            }
            catch (JSONException e)
            {
                SysLog.error(SysLog.SL_MODULE_LOGIN, LOG_TAG, "HandlerJS->show(String data)->JSONException e: ", e);
                return;
            }

            // Sending through the handler moves the work off the JavaScript thread onto the
            // handler's thread, where the UI calls in handleMessage run.
            Message msge = new Message();
            msge.what = HANDLER_INFO_LOGIN_SUCCESSFUL;
            msge.obj = data;
            handler.sendMessage(msge);
        }
    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper; this field is
     * initialised while the activity is constructed on the main thread, so every message below is
     * handled there.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case HANDLER_INFO_LOGIN_SUCCESSFUL:
                    try
                    {
                        String str = msg.obj.toString();
                        JSONObject obj = new JSONObject(str);

                        // optInt yields 0 when the key is missing, so a reply without status takes
                        // the success branch; any non-zero value is shown as an error.
                        int status = obj.optInt("status");
                        if (status != 0)
                        {
                            String errorMsg = obj.optString("error_msg");
                            if (StrUtils.isEmpty(errorMsg))
                            {
                                errorMsg = getResources().getString(R.string.common_text_unknown_error);
                            }
                            // Every "SC" substring is removed before display, so "SC1001 failed"
                            // becomes "1001 failed".
                            errorMsg = errorMsg.replace("SC", "");
                            mWebView.setVisibility(View.GONE);
                            showToast(errorMsg);
                        }
                        else
                        {
                            int scCode = obj.optInt("sc_type");
                            String token = obj.optString("token");
                            // An sc_type of 0, which is also what optInt returns when the key is
                            // absent, or an empty token counts as failed authentication.
                            if (scCode == 0 || StrUtils.isEmpty(token))
                            {
                                showToast(getResources().getString(R.string.binding_page_renzheng_failed_retry));
                            }
                            else
                            {
                                //Has been bound
                                if (scCode == 2)
                                {
                                    mLoginId = obj.optInt("user_id");
                                    mGroupId = obj.optInt("group_id");
                                    // A missing user_id reads as 0 and is rejected along with any
                                    // negative value.
                                    if (mLoginId >= 1)
                                    {
                                        // The id and token are recorded before the user-info fetch
                                        // starts; the progress dialog shown next stays up until
                                        // gotoHomeMenuActivity dismisses it.
                                        LoginApplication.getInstance().login(mLoginId, token);
                                        showProgressDialog(getResources().getString(
                                                R.string.binding_page_load_user_information));
                                        BackgroundTaskGetUserInfoById task = new BackgroundTaskGetUserInfoById(
                                                mLoginId, mLoginId, true, new IFeedBack()
                                                {

                                                    @Override
                                                    public void callBack(boolean isSucceed, int state, String msg,
                                                            Object data)
                                                    {
                                                        // On success the response collector is posted as
                                                        // message 2 so the group step runs on the handler's
                                                        // thread; on failure only a toast is shown and the
                                                        // flow stops there.
                                                        if (isSucceed)
                                                        {
                                                            Message msge = new Message();
                                                            HttpResponse response = (HttpResponse) data;
                                                            msge.obj = response.getCollector();
                                                            msge.what = HANDLER_INFO_LOGIN_GET_USER_INFO_SUCCESSFUL;
                                                            handler.sendMessage(msge);
                                                        }
                                                        else
                                                        {
                                                            showToast(msg);
                                                        }
                                                    }
                                                });
                                        task.execute(100);
                                    }
                                    else
                                    {
                                        showToast(getResources()
                                                .getString(R.string.binding_page_renzheng_failed_retry));

                                    }
                                }
                                //Not bound yet, go on to register a new user
                                else
                                {
                                    if (scCode == 1)
                                    {
                                        // The "user" value is parsed as a nested JSON string; if
                                        // it is missing, optString gives "" and new JSONObject("")
                                        // throws, which the catch below turns into the retry
                                        // toast.
                                        String userData = obj.optString("user");
                                        JSONObject userJson = new JSONObject(userData);
                                        int loginId = userJson.optInt("user_id");
                                        String nickName = userJson.optString("nickname");
                                        String nickNamePinyin = userJson.optString("nickname_pinyin");
                                        // Registration starts only with a positive id and both
                                        // name fields non-empty; otherwise the login-failed toast
                                        // is shown.
                                        if (loginId > 0 && !StrUtils.isEmpty(nickName) && !StrUtils.isEmpty(nickNamePinyin))
                                        {
                                            Intent intent = new Intent(LoginActivity.this, RegisterUserActivity.class);
                                            intent.putExtra("com.briralix.findball.RegisterUserActivity.nickname", nickName);
                                            intent.putExtra("com.briralix.findball.RegisterUserActivity.nickname.pinyin",
                                                    nickNamePinyin);
                                            intent.putExtra("com.briralix.findball.RegisterUserActivity.login.user.id", loginId);
                                            intent.putExtra("com.briralix.findball.RegisterUserActivity.token", token);
                                            startActivity(intent);
                                            // Finishing here keeps Back in the registration screen
                                            // from returning to the WebView flow.
                                            finish();
                                        }
                                        else
                                        {
                                            showToast(getResources().getString(R.string.binding_page_login_failed_retry));

                                        }
                                    }
                                    else
                                    {
                                        showToast(getResources().getString(R.string.binding_page_renzheng_failed_retry));

                                    }
                                }
                            }

                        }

                    }
                    catch (JSONException e)
                    {
                        // Covers both a malformed page body and a malformed nested user object.
                        showToast(getResources().getString(R.string.binding_page_renzheng_failed_retry));
                    }
                    break;

                case HANDLER_INFO_LOGIN_GET_USER_INFO_SUCCESSFUL:
                    // The collector carried in msg.obj is not read; only the arrival of the
                    // message moves the flow to the group step.
                    toDoGetGroupInfo();
                    break;

                case HANDLER_INFO_LOGIN_GET_GROUP_INFO_SUCCESSFUL:
                    // Reached only after the group fetch succeeds, which completes the
                    // bound-account flow.
                    gotoHomeMenuActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dismisses whichever progress dialog the earlier steps left open, then finishes so Back does
     * not return to the login page.
     */
    private void gotoHomeMenuActivity()
    {
        Intent intent = new Intent(LoginActivity.this, SlideMenuActivity.class);
        startActivity(intent);
        dismissProgressDialog();
        finish();
    }

    private void toDoGetGroupInfo()
    {
        // A group id of 0 or below, including a missing group_id, skips the group fetch and goes
        // to the home screen directly.
        if (mGroupId > 0)
        {
            showProgressDialog(getResources().getString(R.string.binding_page_load_group_information));
            BackgroundTaskGetGroupInfoById task = new BackgroundTaskGetGroupInfoById(mGroupId, mLoginId, true,
                    new IFeedBack()
                    {

                        @Override
                        public void callBack(boolean isSucceed, int state, String msg, Object data)
                        {
                            if (isSucceed)
                            {
                                Message msge = new Message();
                                HttpResponse response = (HttpResponse) data;
                                msge.obj = response.getCollector();
                                // Same pattern as the user-info callback: success posts message 3
                                // to reach the home screen, failure leaves the user on this page
                                // with a toast.
                                msge.what = HANDLER_INFO_LOGIN_GET_GROUP_INFO_SUCCESSFUL;
                                handler.sendMessage(msge);
                            }
                            else
                            {
                                showToast(msg);
                            }
                        }
                    });
            task.execute(100);
        }
        else
        {
            gotoHomeMenuActivity();
        }
    }

    private void showProgressDialog(String str)
    {
        // All progress dialogs in this activity go through this wrapper, so they share the same
        // two flag values.
        startProgressDialog(str, false, true);
    }

    @Override
    protected void performTitleBarLeftButtonClick()
    {
        super.performTitleBarLeftButtonClick();
        // The title-bar back button always opens BindingActivity and finishes, rather than relying
        // on the back stack.
        Intent intent = new Intent(LoginActivity.this, BindingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Hardware Back behaves like the title-bar button; returning true consumes the key so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(LoginActivity.this, BindingActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // mWebView stays null when onCreate finished early before initView, so the check prevents
        // a crash in that case; destroy() releases the WebView before the activity goes away.
        if (mWebView != null)
        {
            mWebView.clearHistory();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
