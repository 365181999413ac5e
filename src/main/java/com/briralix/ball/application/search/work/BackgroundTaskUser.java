/*
 * Runs a user search off the main thread and reports to an IFeedBack on the main thread.
 * doInBackground sends a SearchUserRequest built from the stored parameters and returns the filled
 * collector on success, or null otherwise, keeping the collector's status as the error code and
 * its error text. onPostExecute sends a success callback with TASK_NAME and the result, or a
 * failure callback with message and code, both tagged with the caller's state code.
 */
package com.briralix.ball.application.search.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SearchUserListCollector;
import com.briralix.ball.http.collector.model.SearchUserParams;
import com.briralix.ball.http.request.SearchUserRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskUser extends AsyncTask <Integer, Integer, Object>{
    
    public static final String TASK_NAME = BackgroundTaskUser.class.getSimpleName();

    private IFeedBack mIFeedBack;
    private SearchUserParams mParam;
    private String mErrorMsg;
    private int mErrorCode;
    /**
     * The initial 0 is always replaced by the constructor argument.
     */
    private int mCallBackState = 0;

    public BackgroundTaskUser(SearchUserParams param, IFeedBack iFeedBackm, int callBackState) {
        mIFeedBack = iFeedBackm;
        mParam = param;
        mCallBackState = callBackState;
        
    }
    
    @Override
    protected Object doInBackground(Integer... params) {
        Object result = null;
        HttpRequest request = new SearchUserRequest(mParam, 20);
        SearchUserListCollector collector = new SearchUserListCollector();
        HttpResponse response = new HttpResponse(collector);       	
        request.doRequest(response, true);
        if (response.isRequestNotStarted()) {
            // With the listener cleared, onPostExecute stays silent when the request never
            // started, rather than reporting a failure.
            mIFeedBack = null;
            result = null;
        } else if (response.isSuccess()) {
            result = collector;
        } else {
            mErrorCode = collector.getStatus();
            mErrorMsg = collector.getError_msg();
            // Falls back to a message derived from the HTTP status when the server returned no
            // error text.
            if (StrUtils.isEmpty(mErrorMsg)) {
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
                // The failure callback puts the message where success puts TASK_NAME, and the
                // server status code in the last argument.
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, mErrorCode);
            }
        }
    }

}
