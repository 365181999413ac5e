/*
 * Fetches the list of team applications from the server in the background and hands the parsed
 * collector to an IFeedBack. doInBackground runs a GroupApplyListRequest into an HttpResponse that
 * wraps a SearchGroupListCollector. It returns the collector on success and null otherwise,
 * filling mErrorMsg for onPostExecute to pass back. If the request never started, the listener is
 * cleared, so no callback is made at all.
 */
package com.briralix.ball.application.dashboard.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SearchGroupListCollector;
import com.briralix.ball.http.request.GroupApplyListRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/**
 * This class is used for getting the list of applying team 
 * from server in background
 * 
 *
 */
public class BackgroundTaskApplyTeamList extends AsyncTask<Integer, Integer, Object> {
    public static final String TASK_NAME = BackgroundTaskApplyTeamList.class.getSimpleName();
    private IFeedBack mIFeedBack;
    private int mCallBackState;
    /**
     * Set on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private String mErrorMsg;

    /**
     * Constructor of BackgroundTaskApplyTeamList
     */
    public BackgroundTaskApplyTeamList(IFeedBack feedBack, int callBackState) {
        mIFeedBack = feedBack;
        mCallBackState = callBackState;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest request = new GroupApplyListRequest();
        SearchGroupListCollector collector = new SearchGroupListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        if (response.isRequestNotStarted()) {
            // Clearing the listener makes onPostExecute skip the callback entirely, so the caller
            // gets neither success nor failure.
            mIFeedBack = null;
            collector = null;
        } else {
            if (!response.isSuccess()) {
                // For collector status 120005, the logged-in user's info is requested from the
                // server again before the failure is reported; the login id is passed as both of
                // the last two arguments.
                if (collector.getStatus() == 120005) {
                    int loginId = LoginApplication.getInstance().getLoginId();
                    MessageApplication.getInstance().getUserInfoFromServer(FindBallApp.getContext(), loginId, loginId);
                }
                mErrorMsg = collector.getError_msg();
                // The server's own error message is preferred, and a message derived from the
                // response status is used only when it is empty.
                if (StrUtils.isEmpty(mErrorMsg)) {
                    mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
                }
                // Nulling the collector sends onPostExecute down its failure branch with
                // mErrorMsg.
                collector = null;
            }
        }
        return collector;

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
