/*
 * Runs a group search off the main thread and hands the outcome to an IFeedBack on the main
 * thread. doInBackground sends a SearchGroupRequest built from the stored parameters and returns
 * the filled collector on success, or null otherwise, keeping the collector's status and error
 * text. onPostExecute turns a non-null result into a success callback tagged with TASK_NAME and
 * the caller's state code, and null into a failure callback.
 */
package com.briralix.ball.application.search.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SearchGroupListCollector;
import com.briralix.ball.http.collector.model.SearchGroupParams;
import com.briralix.ball.http.request.SearchGroupRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskTeam extends AsyncTask <Integer, Integer, Object>{
    public static final String TASK_NAME = BackgroundTaskTeam.class.getSimpleName();

    private IFeedBack mIFeedBack;
    private SearchGroupParams mParam;
    private String mErrorMsg;
    private int mErrorState;
    /**
     * Returned unchanged as the second argument of every callback, so the caller can tell which
     * request is answering.
     */
    private int mCallBackState;
    
    public BackgroundTaskTeam(SearchGroupParams param, IFeedBack mIFeedBackm, int callBackState) {
        mIFeedBack = mIFeedBackm;
        mParam = param;
        mCallBackState = callBackState;
    }
    
    @Override
    protected Object doInBackground(Integer... params) {
        Object result = null;
        HttpRequest request = new SearchGroupRequest(mParam, 20);
        SearchGroupListCollector collector = new SearchGroupListCollector();
        HttpResponse response = new HttpResponse(collector);     
        request.doRequest(response, true);
        if (response.isRequestNotStarted()) {
            // Clearing the listener here means onPostExecute sends no callback at all when the
            // request never started.
            mIFeedBack = null;
            result = null;
        } else if (response.isSuccess()) {
            result = collector;
        } else {
            mErrorState = collector.getStatus();
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                // Used only when the server supplied no error text; the message is then derived
                // from the HTTP status.
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true,mCallBackState, TASK_NAME, result);
            } else {
                // On failure the third argument carries the error message, where success carries
                // TASK_NAME, and the fourth carries the collector's status code.
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, mErrorState);
            }
        }
    }
    
    
}
