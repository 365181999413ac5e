/*
 * Shows one competition's details by loading a bundled HTML page into a Cordova web view and
 * pushing that competition's JSON from the server into it through a "refresh" call. A native
 * bottom bar beneath the page offers sign-up and a contact call. Page loading and the data request
 * start together in init and may finish in either order. The request callback pushes the data as
 * soon as it parses it, and onPageFinish pushes again if data is already held, so the later of the
 * two delivers it. Sign-up runs in a separate activity started on the host, which must hand its
 * result back through activityResult.
 */
package com.briralix.ball.application.competition.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.activity.CompetitionSignUpActivity;
import com.briralix.ball.application.competition.work.CompetitionInfoWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseCordovaTitleBarActivity;
import com.briralix.ball.common.fragment.BaseCordovaFragment;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.collector.CompetitionInfoCollector;
import com.briralix.ball.lib.util.StrUtils;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionDetailFragment extends BaseCordovaFragment {

    private BaseCordovaTitleBarActivity mActivity;
    public static final String          TITLE = "com.briralix.ball.application.competition.fragment.CompetitionDetailFragment.tiel";
    public static final String          IMAGE_URL = "com.briralix.ball.application.competition.fragment.CompetitionDetailFragment.image.url";
    public static final String          TIME = "com.briralix.ball.application.competition.fragment.CompetitionDetailFragment.time";
    public static final String          STATUS = "com.briralix.ball.application.competition.fragment.CompetitionDetailFragment.status";
    private LinearLayout                mLinearLayoutJoin;
    private LinearLayout                mLinearLayoutBottom;
    private CordovaWebView              mWebView;
    private JSONObject                  mJsonObject;
    /**
     * Set by onPageFinish; together with mIsDataLoaded it decides whether the loading dialog is
     * shown when the request starts.
     */
    private boolean                     mIsPageLoaded = false;
    /**
     * Set once the server response carries raw data, even if that data then fails to parse.
     */
    private boolean                     mIsDataLoaded = false;
    private int                         mIndex;
    /**
     * Set by newInstance before the view is built, since init sends it straight to the detail
     * request and later to the sign-up intent; onDestroy resets it to -1.
     */
    private int                         mCompetitionId;
    /**
     * Request code for the sign-up activity; the host's result reaches this fragment only if the
     * host forwards it to activityResult.
     */
    private static final int            ACTIVITY_RESULT_CREATE_SIGN_UP = 546;
    private TextView                    mTextViewSignUp;
    private LinearLayout mLinearLayoutContact;
    /**
     * Contact number taken from the detail response; dialing is skipped while it is null or empty.
     */
    private String mPhoneNumber;
    /**
     * True only when a user is logged in and has a membership; without it the sign-up button is
     * never shown.
     */
    private boolean                     mHasGroup = false;

    /**
     * The id is kept in a field, not in fragment arguments, so the instance must come from this
     * method or get setCompetitionId before onCreateView.
     */
    public static CompetitionDetailFragment newInstance(int id) {
        CompetitionDetailFragment mInstance = new CompetitionDetailFragment();
        mInstance.setCompetitionId(id);
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_competition_detail, container, false);
        // Membership is checked before init so that mHasGroup is already set when the detail
        // request's callback decides on the sign-up button.
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null) {
            if (user.getMemberShip() != null) {
                mHasGroup = true;
            }
        }
        init(v);
        return v;
    }

    private void init(View v) {
        // The host activity must be a BaseCordovaTitleBarActivity, because its progress dialog and
        // startActivityForResult are used below.
        mActivity = (BaseCordovaTitleBarActivity) getActivity();
        mWebView = (CordovaWebView) v.findViewById(R.id.competition_detail_webview);
        mTextViewSignUp = (TextView) v.findViewById(R.id.competition_detail_textview_bottom_join);
        // Hands the web view to the base class's init overload; this comes before the loadUrl call
        // at the end of this method.
        init(mWebView);
        mLinearLayoutJoin = (LinearLayout) v.findViewById(R.id.competition_detail_linearlayout_bottom_join);
        mLinearLayoutBottom = (LinearLayout) v.findViewById(R.id.competition_detail_linearlayout_bottom);
        mLinearLayoutContact = (LinearLayout) v.findViewById(R.id.competition_detail_linearlayout_bottom_contact);
        
        mLinearLayoutJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mActivity, CompetitionSignUpActivity.class);
                intent.putExtra("com.briralix.ball.application.competition.activity.CompetitionSignUpActivity.intent.key.competition.id", mCompetitionId);
                // Started on the activity rather than the fragment, so the result arrives at the
                // host's onActivityResult with request code 546.
                mActivity.startActivityForResult(intent, ACTIVITY_RESULT_CREATE_SIGN_UP);
            }
        });
        mLinearLayoutContact.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                dial();
            }
        });
        // The page load and the data request run at the same time; onPageFinish and the request
        // callback together handle either finishing order.
        loadUrl("file:///android_asset/findball-html5-pages/competition-detail/index.html");
        getDetailDataFromServer();
    }

    private void dial() {
        // Does nothing until the detail response has supplied a non-empty number and the host
        // activity is known.
        if (!StrUtils.isEmpty(mPhoneNumber) && mActivity != null) {
            dial(mActivity, mPhoneNumber);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the current JSON to the page's refresh handler; any exception is printed and dropped,
     * so a failed push leaves the fragment running. It can run twice per load, once from the
     * callback and once from onPageFinish.
     */
    private void updateWebView() {
        try {
            handleJS("refresh", mJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mIsPageLoaded && mIsDataLoaded) {
        }
    }

    private void getDetailDataFromServer() {
        // The dialog is shown only while neither the page nor the data is ready.
        if (!mIsPageLoaded && !mIsDataLoaded) {
            mActivity.startProgressDialog(getResources().getString(R.string.common_text_getting_data), true, true);
        }
        CompetitionInfoWorker infoWorker = new CompetitionInfoWorker(mCompetitionId, new IFeedBack() {

            @Override
            public void callBack(boolean isSuccess, int code, String message, Object data) {
                // The response can arrive after the fragment has been removed; returning then
                // avoids touching its views and resources.
                if (!isAdded()) {
                    return;
                }
                // Closed on both success and failure, before the response is examined.
                mActivity.dismissProgressDialog();
                if (isSuccess) {
                    if (data != null && data instanceof CompetitionInfoCollector) {
                        CompetitionInfoCollector collector = (CompetitionInfoCollector) data;
                        if (collector.getCompetition() != null) {
                            // Sign-up state is checked in order: is_signed 2 shows a disabled "had
                            // joined" button, and is_signed 1 shows a disabled "has signed up"
                            // button. Otherwise is_open 1 with status 0 shows an enabled sign-up
                            // button. For example, is_signed 0, is_open 1 and status 3 match
                            // nothing, so the join button is left as the layout set it.
                            if (mHasGroup) {
                                if (collector.getCompetition().getIs_signed() == 2) {
                                    mLinearLayoutBottom.setVisibility(View.VISIBLE);
                                    mLinearLayoutJoin.setVisibility(View.VISIBLE);
                                    mLinearLayoutJoin.setEnabled(false);
                                    mTextViewSignUp.setText(mActivity.getResources().getString(R.string.competition_sign_up_had_joined));
                                } else if (collector.getCompetition().getIs_signed() == 1) {
                                    mLinearLayoutBottom.setVisibility(View.VISIBLE);
                                    mLinearLayoutJoin.setVisibility(View.VISIBLE);
                                    mLinearLayoutJoin.setEnabled(false);
                                    mTextViewSignUp.setText(mActivity.getResources().getString(R.string.competition_sign_up_has_signed_up));
                                } else if (collector.getCompetition().getIs_open() == 1 && collector.getCompetition().getStatus() == 0) {
                                    mLinearLayoutBottom.setVisibility(View.VISIBLE);
                                    mLinearLayoutJoin.setVisibility(View.VISIBLE);
                                    mTextViewSignUp.setText(mActivity.getResources().getString(R.string.competition_sign_up_sign_up));
                                }
                            }
                            // The contact button depends only on the phone number, not on
                            // membership, and reveals the bottom bar on its own.
                            mPhoneNumber = collector.getCompetition().getContact_phone();
                            if (!StrUtils.isEmpty(mPhoneNumber)) {
                                mLinearLayoutBottom.setVisibility(View.VISIBLE);
                                mLinearLayoutContact.setVisibility(View.VISIBLE);
                            }
                        }
                        // The raw response is parsed again as JSON for the page; if parsing fails,
                        // mJsonObject keeps its previous value (null on the first response) and
                        // updateWebView still runs.
                        if (collector.getRawData() != null) {
                            try {
                                mJsonObject = new JSONObject(collector.getRawData());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mIsDataLoaded = true;
                            updateWebView();
                        }
                    }
                } else {
                    // On failure only the server message is shown; the bottom bar and web view are
                    // left unchanged.
                    showToast(message);
                }
            }
        });
        infoWorker.execute();
    }

    @Override
    public void onPageFinish(WebView view, String url) {
        super.onPageFinish(view, url);
        // Pushes data only if the response has already been parsed; otherwise the request callback
        // pushes it when it arrives.
        mIsPageLoaded = true;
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

    /**
     * Called by the host activity with its onActivityResult arguments. Only an OK result for
     * request 546 changes anything: the join button is disabled and relabelled as signed up,
     * matching the is_signed 1 state from the server.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (!isDetached() && mActivity != null && mLinearLayoutJoin != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == ACTIVITY_RESULT_CREATE_SIGN_UP) {
                    mLinearLayoutJoin.setEnabled(false);
                    mTextViewSignUp.setText(mActivity.getResources().getString(R.string.competition_sign_up_has_signed_up));
                }
            }
        }
    }
}
