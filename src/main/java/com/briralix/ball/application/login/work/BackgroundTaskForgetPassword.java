/*
 * Sends a password reset request for one email address off the UI thread and reports the outcome
 * through an IFeedBack callback. doInBackground runs the request and, on failure, picks an error
 * message. It leaves that message in a field for onPostExecute to read on the UI thread, and
 * returns the HttpResponse either way.
 */
package com.briralix.ball.application.login.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.ResetPasswordRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskForgetPassword extends AsyncTask<Integer, Integer, Object> {
    public static final String TASK_NAME = BackgroundTaskForgetPassword.class.getSimpleName();
    
    private IFeedBack mIFeedBack = null;
    /**
     * Written only in doInBackground and read later in onPostExecute; AsyncTask runs these in that
     * order, so no locking is needed.
     */
    private String mErrorMsg = null;
    private String mEmail = null;
    
    public BackgroundTaskForgetPassword(String email, IFeedBack feedback) {
        mEmail = email;
        mIFeedBack = feedback;
    }

    @Override
    protected Object doInBackground(Integer... arg0) {
        HttpRequest request = new ResetPasswordRequest(mEmail);
        BaseCollector collector = new BaseCollector();
        HttpResponse mHttpResponse = new HttpResponse(collector);
        request.doRequest(mHttpResponse, false);
        if (!mHttpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            // The server's own message wins; a status-based text is used only when the collector
            // gave none.
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(mHttpResponse.getStatus());
            }
        }
        return mHttpResponse;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        
        if (null != mIFeedBack) {
            if (result != null) {
                HttpResponse httpResponse = (HttpResponse)result;
                // Success is judged by status 0 here, and the task name, not a message, goes in
                // the text argument; any other status sends the stored error message together with
                // the response.
                if (0 == httpResponse.getStatus()) {
                    mIFeedBack.callBack(true, 0, TASK_NAME, result);
                } else {
                    mIFeedBack.callBack(false, 0, mErrorMsg, result);
                }
                
            } else {
                mIFeedBack.callBack(false, 0, FindBallApp.getContext()
                        .getResources().getString(R.string.common_text_unknown_error), null);
            }
        }
        
    }
}
