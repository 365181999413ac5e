/*
 * Shows a group's match list inside a Cordova web page loaded from bundled assets. MatchListWorker
 * fetches the list, the login group id is spliced into the returned JSON, and the result is pushed
 * to the page through handleJS "refresh". If data arrives before the page has loaded, it is cached
 * and replayed once in onPageFinish. When a match detail page returns, that single match is read
 * from the local database and sent as "refreshByMatch". A group id below 1 shows a not-found view
 * instead of the web page.
 */
package com.briralix.ball.application.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.model.MatchItem;
import com.briralix.ball.application.match.worker.MatchListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseCordovaTitleBarActivity;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpSerializer;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class MatchListActivity extends BaseCordovaTitleBarActivity {
    public static final String INTENT_KEY_TITLE_TYPE = MatchListActivity.class
            .getName() + ".title.type";

    /**
     * Group id extra; when it is missing or below 1, the web view is hidden and no request is
     * made.
     */
    public static final String INTENT_KEY_GROUP_ID = "com.briralix.ball.application.match.activity.MatchListActivitiy.group.id";

    public static final int INTENT_VALUE_TITLE_TYPE_MY_MATCH = 1;

    private ImageView mImageViewNotFound;
    private View mViewNotFound;

    private CordovaWebView mWebView;
    private String mJsonData;
    private int mLoginId;
    /**
     * Makes onPageFinish replay the cached JSON only on the first page load.
     */
    private boolean mPageFinishCalled = false;
    /**
     * Stays -1 until updateLoginUser finds a membership; it is then both injected into the JSON
     * and compared with mGroupId.
     */
    private int mLoginGroupId = -1;
    private int mGroupId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.competition_list_page_title));
        Intent intent = getIntent();
        int titleType = -1;
        if (intent != null) {
            mGroupId = intent.getIntExtra(INTENT_KEY_GROUP_ID, -1);
            // The page-type extra is written onto this activity's own intent before the web view
            // is initialised.
            intent.putExtra("com.briralix.ball.cordova.plugin.MatchListPlugin.match.list.page.type",
                    1);
            titleType = intent.getIntExtra(
                    MatchListActivity.INTENT_KEY_TITLE_TYPE, -1);
        }

        if (titleType == INTENT_VALUE_TITLE_TYPE_MY_MATCH) {
            initTitleBar(R.drawable.img_back, getResources()
                    .getString(R.string.view_match_info_match_my_match));
        } else {
            initTitleBar(R.drawable.img_back, getResources()
                    .getString(R.string.view_match_info_match_recent_match));
        }

        // The views must exist before init receives mWebView.
        initView();
        super.init(mWebView);
        loadUrl("file:///android_asset/findball-html5-pages/index.html#/matchlist");
        // Runs before the fetch so mLoginId and mLoginGroupId are set when the request and
        // isLoginGroup are built.
        updateLoginUser();
        if (mGroupId < 1) {
            mWebView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
        } else {
            getDataFromServer(0, true);
        }
    }

    private void initView() {
        mWebView = (CordovaWebView) findViewById(R.id.match_list_cordova_webview);
        mViewNotFound = findViewById(R.id.match_list_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound
                .findViewById(R.id.layout_common_image_view);
        mImageViewNotFound.setImageResource(R.drawable.img_no_match);
        mViewNotFound.setVisibility(View.GONE);
    }

    private void getDataFromServer(long endSyncTime, boolean showProgressDialog) {
        if (mGroupId >= 0) {
            // For example, with mGroupId 7 and a membership in group 7 this is true; with no
            // membership, mLoginGroupId stays -1 and it is false.
            final boolean isLoginGroup = (mGroupId == mLoginGroupId)
                    && (mLoginGroupId > 0);
            if (showProgressDialog) {
                startProgressDialog(getResources().getString(
                        R.string.common_text_getting_data), false, true);
            }
            MatchListWorker worker = new MatchListWorker(this, mLoginId,
                    mGroupId, isLoginGroup, endSyncTime, new IFeedBack() {

                        @Override
                        public void callBack(boolean isSucceed, int state,
                                String msg, Object data) {
                            dismissProgressDialog();
                            if (isSucceed) {
                                if (data != null) {
                                    String json = data.toString();
                                    // insert the login group id into the JSON before "error_msg"
                                    String replacement = new StringBuilder().append("login_group_id\"").append(":").append(mLoginGroupId).append(",").append("\"error_msg").toString();
                                    // Given ..."error_msg":"" with login group 7, the first match
                                    // becomes ..."login_group_id":7,"error_msg":"" because the
                                    // inserted text reuses the existing quotes.
                                    String newString = json.replaceFirst("error_msg", replacement);
                                    newString = json.replaceFirst("error_msg", replacement);
                                    mJsonData = newString;
                                    handleJS("refresh", newString);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
            worker.execute();
        }

    }

    @Override
    public void onPageFinish(WebView view, String url) {
        super.onPageFinish(view, url);
        // A response that arrived before the page was ready is pushed once here; later loads rely
        // on the callback's own refresh.
        if (!mPageFinishCalled && mJsonData != null) {
            handleJS("refresh", mJsonData);
        }
        mPageFinishCalled = true;
    }

    private void updateLoginUser() {
        User user = LoginApplication.getInstance().getLoginUser();
        // A missing user closes the activity; a user with no membership keeps the login group id
        // at -1.
        if (user == null) {
            finish();
        } else {
            mLoginId = user.getLoginId();
            MemberShip memberShip = user.getMemberShip();
            if (memberShip != null) {
                mLoginGroupId = memberShip.getGroupId();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so later requests use the current login user and group.
        updateLoginUser();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 257: returning from the match detail page
        if (resultCode == RESULT_OK && requestCode == 257 && data != null) {
            // Only a positive match id triggers a lookup; a missing extra gives -1 and is ignored.
            int matchId = data.getIntExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.match.id", -1);
            if (matchId > 0) {
                // The updated match is read from the local database rather than refetched,
                // converted to a MatchItem and serialised to JSON for the page.
                Match match = MatchDatabaseHelper.getInstance(this).getMatchByMatchId(matchId,
                        mLoginId);
                if (match != null) {
                    JSONObject json = new JSONObject();
                    HttpSerializer.serializeObject2JSONObject(MatchItem.toMatchItem(match), json);
                    handleJS("refreshByMatch", json.toString());
                }
            }

        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        // The activity is finished after the base class has handled the click.
        finish();
    }
}
