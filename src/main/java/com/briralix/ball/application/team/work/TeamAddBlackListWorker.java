/*
 * Asks the server, on a background thread, to add one user to the black list and reports the
 * result to an IFeedBack callback. doInBackground sends the request, fills a BaseCollector through
 * an HttpResponse, and on failure records an error message and status. It signals success with a
 * non-null return value, which onPostExecute checks to choose the callback arguments.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.BlackListAddRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class TeamAddBlackListWorker extends AsyncTask<Integer, Integer, Object>{

    /**
     * Written only on failure in doInBackground and read in onPostExecute; AsyncTask makes that
     * write visible on the UI thread.
     */
    private String mErrorMsg;
    private IFeedBack mIFeedBack;
    private static final String TASK_NAME = TeamAddBlackListWorker.class
            .getSimpleName();
    /**
     * The caller's value is passed back on success and replaced by the collector's status on
     * failure.
     */
    private int mCallBackState;
    private int mBlackListUserId;
    
    
    /**
     * 
     * @param blackListUserId
     * @param iFeedBack
     * @param callBackState
     */
    public TeamAddBlackListWorker(int blackListUserId, IFeedBack iFeedBack, int callBackState) {

        this.mIFeedBack = iFeedBack;
        this.mCallBackState = callBackState;
        this.mBlackListUserId = blackListUserId;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        HttpRequest request = new BlackListAddRequest(mBlackListUserId);
        BaseCollector collector = new BaseCollector();
        HttpResponse httpRes = new HttpResponse(collector);

        // request server
        request.doRequest(httpRes, true);
        Log.v(TASK_NAME, httpRes.toString());
        // check server response; a non-null result means success
        String result;
        if (httpRes.isSuccess()) {

            // The empty string serves only as a non-null success marker, and its content is never
            // read.
            result = "";

        } else {
            mErrorMsg = collector.getError_msg();
            // The server's own message is preferred; if it is empty, a message derived from the
            // HTTP status is used instead.
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpRes.getStatus());
            }
            mCallBackState = collector.getStatus();
            result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, TASK_NAME, mErrorMsg);
            }
        }

    }

}
