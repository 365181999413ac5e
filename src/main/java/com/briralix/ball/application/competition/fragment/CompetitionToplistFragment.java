/*
 * Shows a competition's toplist page by loading a bundled HTML file into a Cordova web view and
 * pushing the server's JSON into it through a "refresh" call. The page load and the request start
 * together in init. The callback pushes the data after parsing, and onPageFinish pushes it if it
 * has already arrived, so either finishing order ends with the data on the page. The bottom bar is
 * hidden and gets no click handlers.
 */
package com.briralix.ball.application.competition.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.work.CompetitionInfoTopListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseCordovaTitleBarActivity;
import com.briralix.ball.common.fragment.BaseCordovaFragment;
import com.briralix.ball.http.collector.BaseCollector;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionToplistFragment extends BaseCordovaFragment {
    private BaseCordovaTitleBarActivity mActivity;
    private LinearLayout                mLinearLayoutJoin;
    private LinearLayout                mLinearLayoutBottom;
    private CordovaWebView              mWebView;
    private JSONObject                  mJsonObject;
    private int                         mIndex;
    /**
     * Set by newInstance before the view is built, since init sends it straight to the list
     * request.
     */
    private int                         mCompetitionId;
    private LinearLayout                mLinearLayoutContact;

    public static CompetitionToplistFragment newInstance(int id) {
        CompetitionToplistFragment mInstance = new CompetitionToplistFragment();
        mInstance.setCompetitionId(id);
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_competition_info, container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        mActivity = (BaseCordovaTitleBarActivity) getActivity();
        mWebView = (CordovaWebView) v.findViewById(R.id.competition_info_webview);
        init(mWebView);
        mLinearLayoutBottom = (LinearLayout) v.findViewById(R.id.competition_info_linearlayout_bottom);
        mLinearLayoutJoin = (LinearLayout) v.findViewById(R.id.competition_info_linearlayout_bottom_join);
        mLinearLayoutContact = (LinearLayout) v.findViewById(R.id.competition_info_linearlayout_bottom_contact);
        // The bottom bar starts hidden and no listeners are attached to its join or contact
        // entries.
        mLinearLayoutBottom.setVisibility(View.GONE);
        loadUrl("file:///android_asset/findball-html5-pages/competition-toplist/index.html");
        getListDataFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateWebView() {
        try {
            handleJS("refresh", mJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getListDataFromServer() {
        CompetitionInfoTopListWorker listWorker = new CompetitionInfoTopListWorker(
                mCompetitionId, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSuccess, int code, String message, Object data) {
                        // The response can arrive after the fragment has been removed; returning
                        // then avoids touching its views.
                        if (!isAdded()) {
                            return;
                        }
                        // isSuccess is not checked; any BaseCollector response triggers a push,
                        // even one without raw data, in which case mJsonObject keeps its previous
                        // value (null on the first response).
                        if (data != null && data instanceof BaseCollector) {
                            BaseCollector collector = (BaseCollector) data;
                            if (collector.getRawData() != null) {
                                try {
                                    mJsonObject = new JSONObject(collector.getRawData());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Also runs after a failed parse, pushing whatever mJsonObject already
                            // held.
                            updateWebView();
                        }
                    }
                });
        listWorker.execute();
    }

    @Override
    public void onPageFinish(WebView view, String url) {
        super.onPageFinish(view, url);
        // Pushes only if the response has already been parsed; otherwise the callback pushes it
        // when it arrives.
        if (mJsonObject != null) {
            updateWebView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the id once the fragment is destroyed; getCompetitionId returns -1 afterwards.
        mCompetitionId = -1;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Index stored for callers; nothing in this class reads it.
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getCompetitionId() {
        return mCompetitionId;
    }

    public void setCompetitionId(int competitionId) {
        this.mCompetitionId = competitionId;
    }
}
