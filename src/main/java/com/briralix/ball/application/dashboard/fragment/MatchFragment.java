/*
 * Shows the group's match list as an HTML page in a Cordova web view, and feeds it JSON fetched by
 * MatchListWorker through the JavaScript "refresh" call. onResume and updateData fetch only when
 * the logged-in user's group id differs from the one last stored, so resuming in the same group
 * does not fetch again. A successful response can arrive before the page has loaded, so it is also
 * kept in mJsonData and replayed by onPageFinish. activityResult pushes one updated match, read
 * from the local match database, to the page through "refreshByMatch".
 */
package com.briralix.ball.application.dashboard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.DateMatchActivity;
import com.briralix.ball.application.match.model.MatchItem;
import com.briralix.ball.application.match.worker.MatchListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.fragment.BaseCordovaFragment;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpSerializer;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class MatchFragment extends BaseCordovaFragment {
    private CordovaWebView mWebView;
    private Button mButtonAdd;

    private int mLoginId;
    /**
     * Group id last fetched for, starting at 0; compared with the user's group to decide whether
     * to fetch, and set to -1 when the user has no membership.
     */
    private int mLoginGroupId;
    private boolean mIsPageLoaded = false;
    /**
     * A successful response saved while the page had not finished loading; onPageFinish sends it
     * once the page is ready.
     */
    private String mJsonData;

    private HomeMenuActivity mActivity;

    public static MatchFragment getInstance() {
        MatchFragment instance = new MatchFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must be a HomeMenuActivity, or this cast throws ClassCastException.
        mActivity = (HomeMenuActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_match, container, false);
        initView(v);
        return v;
    }

    /**
     * Initialize the web view and other views
     */
    private void initView(View v) {
        mWebView = (CordovaWebView) v.findViewById(R.id.fragment_match_web_view);
        mButtonAdd = (Button) v.findViewById(R.id.fragment_match_button_add);
        View mViewNotFound = v.findViewById(R.id.fragment_match_not_found);

        ImageView imgView = (ImageView) mViewNotFound.findViewById(R.id.layout_common_image_view);
        imgView.setImageResource(R.drawable.img_no_match);
        mViewNotFound.setVisibility(View.GONE);

        // The web view is initialised before loadUrl, which loads the match list route of the
        // bundled HTML app.
        init(mWebView);

        loadUrl("file:///android_asset/findball-html5-pages/index.html#/matchlist");

        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, DateMatchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPageFinish(WebView view, String url) {
        super.onPageFinish(view, url);
        mIsPageLoaded = true;
        // Replays a response that arrived before the page finished loading.
        if(mJsonData != null) {
            try {
                handleJS("refresh", mJsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getDataFromServer() {
        MatchListWorker work = new MatchListWorker(mActivity, mLoginId, mLoginGroupId, true, 0L,
                new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        // Responses that arrive after the fragment is detached are ignored.
                        if(isDetached()){
                            return;
                        }

                        if (data != null) {
                            String json = data.toString();
                            // Inserts the group id as a field before the first error_msg key so
                            // the page can read it; with group 12, {"error_msg":...} becomes
                            // {"login_group_id":12,"error_msg":...}, and text without error_msg
                            // stays unchanged.
                            String replacement = "login_group_id\":" + mLoginGroupId + ",\"error_msg";
                            String newString = json.replaceFirst("error_msg", replacement);
                            json.replaceFirst("error_msg", replacement);
                            // Both outcomes send the JSON to the page, but only a successful one
                            // is cached for replay, and a failure also shows its message.
                            if (isSucceed) {
                                handleJS("refresh", newString);
                                if (mIsPageLoaded == false) {
                                    mJsonData = newString;
                                }
                            } else {
                                handleJS("refresh", newString);
                                showToast(msg);
                            }
                        }
                    }
                });
        work.execute();
    }

    /**
     * Get data from server if mLoginGroupId is changed
     */
    @Override
    public void onResume() {
        super.onResume();
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null) {
            mLoginId = user.getLoginId();
            MemberShip m = user.getMemberShip();
            // Without a membership the group is set to -1 and nothing is fetched, so the page
            // keeps its current content.
            if (m == null) {
                mLoginGroupId = -1;
            } else {
                int groupId = m.getGroupId();
                if (mLoginGroupId != groupId) {
                    mLoginGroupId = groupId;
                    getDataFromServer();
                }
            }
        }
    }

    /**
     * Get data from server if mLoginGroupId is changed
     */
    public void updateData() {
        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null || isDetached()) {
            return;
        }
        // A null button means onCreateView has not run yet, so there is no page to update.
        if(mButtonAdd == null) {
            return;
        }
        mLoginId = user.getLoginId();
        MemberShip m = user.getMemberShip();
        if (m == null) {
            mLoginGroupId = -1;
        } else {
            int groupId = m.getGroupId();
            if (mLoginGroupId != groupId) {
                mLoginGroupId = groupId;
                getDataFromServer();
            }
        }
    }

    /**
     * Public, not an override: the host forwards activity results here; only request 257 with a
     * result of -1 is handled.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // -1 is RESULT_OK
        if (resultCode == -1) {
            switch (requestCode) {
                case 257: {
                    if (data != null) {
                        int matchId = data.getIntExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.match.id", -1);
                        // The extra defaults to -1 when missing, so only a positive id found in
                        // the local database leads to a page update.
                        if (matchId > 0) {
                            Match match = MatchDatabaseHelper.getInstance(getActivity()).getMatchByMatchId(matchId, mLoginId);
                            if (match != null) {
                                JSONObject json = new JSONObject();
                                // The match is converted to a MatchItem and serialized into a JSON
                                // object for the page's "refreshByMatch" call.
                                HttpSerializer.serializeObject2JSONObject(MatchItem.toMatchItem(match), json);
                                handleJS("refreshByMatch", json.toString());
                            }
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
