/*
 * Shows the competitions that match the current search filters in a Cordova web view. onCreateView
 * inflates the layout, binds the web view, loads a bundled HTML page, reads the logged-in user and
 * starts a CompetitionListWorker. A successful reply is passed to the page through the JavaScript
 * "refresh" handler. The requested area, level, keyword and status are also copied as extras onto
 * the hosting activity's Intent under the INTENT_KEY_COMPETITION_* keys. The reply may arrive
 * before the page has loaded, so it is kept in mJsonData and replayed once from onPageFinish.
 */
package com.briralix.ball.application.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.work.CompetitionListWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.User;

import org.apache.cordova.CordovaWebView;

public class CommonSearchCompetitionFragment extends BaseSearchFragment {
    private static final String LOG_TAG = CommonSearchCompetitionFragment.class
            .getSimpleName();

    private View mViewNotFound;

    private ImageView mImageViewNotFound;

    /**
     * Bound in initView and handed to the base class's init before any URL is loaded.
     */
    private CordovaWebView mWebView;

    /**
     * Last successful server reply, kept so that onPageFinish can send it to a page that was not
     * ready when the reply arrived.
     */
    private Object mJsonData;

    /**
     * Login id of the current user, read in updateLoginUser and passed with every request.
     */
    private int mLoginId;

    /**
     * Status filter sent to the server; it stays -1 until updateData copies mArg0 into it.
     */
    private int mRequestStatus = -1;

    /**
     * Area id sent to the server, taken from mDistrictId or mCityId, or 0 when the chosen id does
     * not parse.
     */
    private int mRequestAreaId = -1;

    /**
     * Level sent with mRequestAreaId: 0 for a parsed district id, 3 for a parsed city id and 1
     * after a NumberFormatException.
     */
    private int mRequestAreaLevel;

    /**
     * Extra keys under which the request filters are copied onto the hosting activity's Intent.
     */
    public static final String INTENT_KEY_COMPETITION_KEYWORD = "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.keyword";

    public static final String INTENT_KEY_COMPETITION_AREA_ID = "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.area.id";

    public static final String INTENT_KEY_COMPETITION_AREA_LEVEL = "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.area.level";

    public static final String INTENT_KEY_COMPETITION_STATUS = "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.status";

    public static final String INTENT_KEY_COMPETITION_TYPE = "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.type";

    public static final int INTENT_VALUE_COMPETITION_TYPE_MY_COMPETITION = 3;

    /**
     * Becomes true after the first onPageFinish, so the stored reply is replayed into the page at
     * most once per view; onCreateView resets it.
     */
    private boolean mPageFinishCalled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(
                R.layout.fragment_common_search_competition, container, false);
        initView(view);
        getActivity().getIntent();

        // init must come after initView, because mWebView is only bound there.
        super.init(mWebView);
        mPageFinishCalled = false;

        // The page loads asynchronously, and onPageFinish later replays any reply that arrived in
        // the meantime.
        loadUrl("file:///android_asset/findball-html5-pages/index.html#/competitionlist");

        // Must run before getDataFromServer, which sends mLoginId and the area fields that this
        // call sets.
        updateLoginUser();
        getDataFromServer();

        return view;
    }

    private void initView(View v) {
        mViewNotFound = v
                .findViewById(R.id.fragment_common_search_competition_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound
                .findViewById(R.id.layout_common_image_view);

        mWebView = (CordovaWebView) v
                .findViewById(R.id.fragment_common_search_competition_list_cordova_webview);
    }

    /**
     * Writes one extra onto the hosting activity's Intent, and does nothing if there is no Intent.
     * A null value becomes an empty string, an Integer is stored as an Integer, and anything else
     * is stored as its toString() text. For example, area id 42 is stored as the Integer 42, while
     * a null keyword is stored as "".
     */
    private void updateIntentValue(String key, Object value) {
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            if (null == value) {
                value = "";
            }
            if (value instanceof Integer) {
                intent.putExtra(key, Integer.valueOf(value.toString()));
            } else {
                intent.putExtra(key, value.toString());
            }
        }
    }

    /**
     * Besides storing the filters, this works out the area id and level, copies them with the
     * keyword and status onto the Intent, and fetches again.
     */
    @Override
    public void updateData(String keyword, String cityId, String districtId,
            boolean isDistrictValid, int arg0, int arg1) {
        super.updateData(keyword, cityId, districtId, isDistrictValid, arg0, arg1);

        // Example: with mIsDistrictValid true and mDistrictId "15", the request uses area 15 at
        // level 0. If mDistrictId is null or "abc", Integer.valueOf throws, and area 0 at level 1
        // is used instead.
        if (mIsDistrictValid) {
            try {
                mRequestAreaId = Integer.valueOf(mDistrictId);
                updateIntentValue(INTENT_KEY_COMPETITION_AREA_ID, mRequestAreaId);
                mRequestAreaLevel = 0;
                updateIntentValue(INTENT_KEY_COMPETITION_AREA_LEVEL, mRequestAreaLevel);
            } catch (NumberFormatException e) {
                mRequestAreaId = 0;
                updateIntentValue(INTENT_KEY_COMPETITION_AREA_ID, mRequestAreaId);
                mRequestAreaLevel = 1;
                updateIntentValue(INTENT_KEY_COMPETITION_AREA_LEVEL, mRequestAreaLevel);
            }
        } else {
            // The city follows the same rule: a parsed mCityId gives level 3, and an unparsable
            // one falls back to area 0 at level 1.
            try {
                mRequestAreaId = Integer.valueOf(mCityId);
                updateIntentValue(INTENT_KEY_COMPETITION_AREA_ID, mRequestAreaId);
                mRequestAreaLevel = 3;
                updateIntentValue(INTENT_KEY_COMPETITION_AREA_LEVEL, mRequestAreaLevel);
            } catch (NumberFormatException e) {
                mRequestAreaId = 0;
                updateIntentValue(INTENT_KEY_COMPETITION_AREA_ID, mRequestAreaId);
                mRequestAreaLevel = 1;
                updateIntentValue(INTENT_KEY_COMPETITION_AREA_LEVEL, mRequestAreaLevel);
            }
        }
        updateIntentValue(INTENT_KEY_COMPETITION_KEYWORD, keyword);
        // The status filter comes from the first generic argument, and only this method sets it.
        mRequestStatus = mArg0;
        updateIntentValue(INTENT_KEY_COMPETITION_STATUS, mRequestStatus);
        getDataFromServer();
    }

    /**
     * Builds a worker from the fields as they are at this moment, with a user id of -1 and a fixed
     * 1 as the last number, then starts it.
     */
    private void getDataFromServer() {
        int userId = -1;
        CompetitionListWorker work = new CompetitionListWorker(getActivity(), mKeyword,
                mRequestAreaId, mRequestStatus, mRequestAreaLevel, mLoginId,
                userId, 1, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        // A success that carries data is stored and sent to the page as text. A
                        // success with null data changes nothing, and a failure only shows the
                        // message.
                        if (isSucceed) {
                            if (null != data) {
                                mJsonData = data;
                                handleJS("refresh", mJsonData.toString());
                            }
                        } else {
                            showToast(msg);
                        }
                    }
                });
        work.execute();
    }

    @Override
    public void onPageFinish(WebView view, String url) {
        super.onPageFinish(view, url);
        // Replays the stored reply when the first page load finishes after the reply came in;
        // later onPageFinish calls skip it.
        if (!mPageFinishCalled && mJsonData != null) {
            handleJS("refresh", mJsonData.toString());
        }
        mPageFinishCalled = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Sets mLoginId and a starting area from the fields read in onCreate. Without a logged-in user
     * it finishes the hosting activity and returns before setting any field.
     */
    private void updateLoginUser() {
        User user = LoginApplication.getInstance().getLoginUser();
        if (null == user) {
            getActivity().finish();
            return;
        } else {

            mLoginId = user.getLoginId();
            // One catch covers both branches, so any id that does not parse gives area 0 at level
            // 1, as in updateData. mRequestStatus is not touched here, so the first request goes
            // out with -1.
            try {
                if (mIsDistrictValid) {
                    mRequestAreaId = Integer.valueOf(mDistrictId);
                    updateIntentValue(INTENT_KEY_COMPETITION_AREA_ID, mRequestAreaId);
                    mRequestAreaLevel = 0;
                    updateIntentValue(INTENT_KEY_COMPETITION_AREA_LEVEL, mRequestAreaLevel);
                } else {
                    mRequestAreaId = Integer.valueOf(mCityId);
                    updateIntentValue(INTENT_KEY_COMPETITION_AREA_ID, mRequestAreaId);
                    mRequestAreaLevel = 3;
                    updateIntentValue(INTENT_KEY_COMPETITION_AREA_LEVEL, mRequestAreaLevel);
                }
            } catch (NumberFormatException e) {
                mRequestAreaId = 0;
                updateIntentValue(INTENT_KEY_COMPETITION_AREA_ID, mRequestAreaId);
                mRequestAreaLevel = 1;
                updateIntentValue(INTENT_KEY_COMPETITION_AREA_LEVEL, mRequestAreaLevel);
            }
        }
    }
}
