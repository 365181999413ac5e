/*
 * Shows one of three competition pages (detail, schedule, top list) in a Cordova web view and
 * feeds each page JSON fetched for one competition. newInstance hands out fragments from a static
 * map keyed by page index, so each index has at most one cached fragment until onDestroy clears
 * its slot. When the view is created, init picks the local HTML page and starts the matching
 * worker by mIndex. The worker callback stores the response as mJsonObject and calls
 * updateWebView, which passes it to the page's refresh handler. onPageFinish repeats that push, so
 * the data reaches the page whichever of the page load or the response finishes last.
 */
package com.briralix.ball.application.competition.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.work.CompetitionInfoScheduleWorker;
import com.briralix.ball.application.competition.work.CompetitionInfoTopListWorker;
import com.briralix.ball.application.competition.work.CompetitionInfoWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseCordovaTitleBarActivity;
import com.briralix.ball.common.fragment.BaseCordovaFragment;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.CompetitionInfoCollector;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionInfoFragment extends BaseCordovaFragment {

    public static final int INDEX_FRIST_DETAIL = 0;
    public static final int INDEX_SECOND_SCHEDULE = 1;
    public static final int INDEX_THIRD_LIST = 2;

    /**
     * Exclusive upper bound for cached indexes; index 3 passes the check but matches no case in
     * init or getDataFromServer, so that fragment loads no page and fetches nothing.
     */
    private static final int MAX_NUM = 4;
    /**
     * Shared by every instance and created lazily in newInstance; onDestroy writes null for its
     * index so the next call builds a new fragment.
     */
    private static Map<Integer, CompetitionInfoFragment> mInstance;

    private BaseCordovaTitleBarActivity mActivity;
    private CordovaWebView mWebView;

    private LinearLayout mLinearLayoutBottom;
    private LinearLayout mLinearLayoutJoin;
    private LinearLayout mLinearLayoutContact;

    /**
     * Latest parsed response, kept so onPageFinish can resend it; left unchanged when a response
     * fails to parse.
     */
    private JSONObject mJsonObject;
    private int mIndex;
    private int mCompetitionId;

    /**
     * Returns the cached fragment for num or creates and caches one, then sets competitionId in
     * both cases, so a reused fragment reports the newest id; nothing is refetched here.
     */
    public static CompetitionInfoFragment newInstance(int num, int competitionId) {
        CompetitionInfoFragment f = null;

        if (mInstance == null) {
            mInstance = new HashMap<Integer, CompetitionInfoFragment>();
        }

        if (num >= 0 && num < MAX_NUM) {
            if (mInstance.get(num) == null) {
                f = new CompetitionInfoFragment();
                f.setIndex(num);
                mInstance.put(num, f);
            }
            else {
                f = mInstance.get(num);
            }
        }

        f.setCompetitionId(competitionId);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_competition_info, container, false);

        init(v);

        return v;
    }

    private void init(View v) {
        mActivity = (BaseCordovaTitleBarActivity) getActivity();

        //init WebView
        mWebView = (CordovaWebView) v.findViewById(R.id.competition_info_webview);
        // Hands the web view to the init(CordovaWebView) overload before any page is loaded into
        // it.
        init(mWebView);

        mLinearLayoutBottom = (LinearLayout) v.findViewById(R.id.competition_info_linearlayout_bottom);
        mLinearLayoutJoin = (LinearLayout) v.findViewById(R.id.competition_info_linearlayout_bottom_join);
        mLinearLayoutContact = (LinearLayout) v.findViewById(R.id.competition_info_linearlayout_bottom_contact);
        mLinearLayoutBottom.setVisibility(View.GONE);

        // The page load and the server request start together; a response that arrives before the
        // page is ready is resent by onPageFinish.
        switch (mIndex) {
            case INDEX_FRIST_DETAIL:
                loadUrl("file:///android_asset/findball-html5-pages/competition-detail/index.html");
                break;
            case INDEX_SECOND_SCHEDULE:
                loadUrl("file:///android_asset/findball-html5-pages/competition-detail/schedule.html");
                break;
            case INDEX_THIRD_LIST:
                loadUrl("file:///android_asset/findball-html5-pages/competition-toplist/index.html");
                break;
            default:
                break;
        }

        //getdata from server
        getDataFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any exception from handleJS is printed and swallowed, so a failed push does not escape the
     * worker callback.
     */
    private void updateWebView() {
        try {
            //refresh page view
            handleJS("refresh", mJsonObject);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDataFromServer() {
        switch (mIndex) {
            case INDEX_FRIST_DETAIL:
                getDetailDataFromServer();
                break;
            case INDEX_SECOND_SCHEDULE:
                getScheduleDataFromServer();
                break;
            case INDEX_THIRD_LIST:
                getListDataFromServer();
                break;
            default:
                break;
        }
    }

    /**
     * Needs isSucceed and a CompetitionInfoCollector; is_open 0 hides the join button and any
     * other value shows it, then the raw response is parsed and pushed.
     */
    private void getDetailDataFromServer() {
        CompetitionInfoWorker infoWorker = new CompetitionInfoWorker(mCompetitionId, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                if (isSucceed && data != null) {
                    if (data instanceof CompetitionInfoCollector) {
                        CompetitionInfoCollector collector = (CompetitionInfoCollector) data;
                        if (collector.getCompetition() != null) {
                            if (collector.getCompetition().getIs_open() == 0) {
                                mLinearLayoutJoin.setVisibility(View.GONE);
                            }
                            else {
                                mLinearLayoutJoin.setVisibility(View.VISIBLE);
                            }
                        }
                        if (collector.getRawData() != null) {
                            try {
                                mJsonObject = new JSONObject(collector.getRawData());
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even when parsing failed, so the page gets the previous
                            // mJsonObject, or null before the first good response.
                            updateWebView();
                        }
                    }
                }
            }
        });

        infoWorker.execute();
    }

    /**
     * Unlike the detail fetch, isSucceed is not checked; any non-null BaseCollector with raw data
     * is parsed and pushed.
     */
    private void getScheduleDataFromServer() {
        CompetitionInfoScheduleWorker scheduleWorker = new CompetitionInfoScheduleWorker(mCompetitionId, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                if (data != null) {
                    if (data instanceof BaseCollector) {
                        BaseCollector collector = (BaseCollector) data;
                        if (collector.getRawData() != null) {
                            try {
                                mJsonObject = new JSONObject(collector.getRawData());
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            updateWebView();
                        }
                    }
                }
            }
        });

        scheduleWorker.execute();
    }

    /**
     * Like the schedule fetch, except updateWebView runs for any BaseCollector, even with null raw
     * data, resending whatever mJsonObject already holds.
     */
    private void getListDataFromServer() {
        CompetitionInfoTopListWorker listWorker = new CompetitionInfoTopListWorker(mCompetitionId, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                if (data != null) {
                    if (data instanceof BaseCollector) {
                        BaseCollector collector = (BaseCollector) data;
                        if (collector.getRawData() != null) {
                            try {
                                mJsonObject = new JSONObject(collector.getRawData());
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        updateWebView();
                    }
                }
            }
        });

        listWorker.execute();
    }

    @Override
    public void onPageFinish(WebView view, String url) {
        super.onPageFinish(view, url);
        // Waits until a response has been parsed; if data arrives after the page, the worker
        // callback does the push itself.
        if (mJsonObject != null) {
            updateWebView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears this index's slot so newInstance creates a fresh fragment instead of returning a
        // destroyed one.
        Fragment fragment = mInstance.get(mIndex);
        mInstance.put(mIndex, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getCompetitionId() {
        return mCompetitionId;
    }

    public void setCompetitionId(int mCompetitionId) {
        this.mCompetitionId = mCompetitionId;
    }

}
