/*
 * Asks the server to check one email address in the background and reports through an IFeedBack
 * callback. doInBackground runs an EmailCheckRequest and stores an error message when the response
 * is not a success. It returns the response to onPostExecute, which turns status 0 into a success
 * callback carrying the task name.
 */
package com.briralix.ball.application.login.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.EmailCheckRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskJudgeEmail extends AsyncTask<Integer, Integer, Object> {
    public static final String TASK_NAME = BackgroundTaskJudgeEmail.class.getSimpleName();
    
    /**
     * May be null, in which case onPostExecute reports nothing.
     */
    private IFeedBack mIFeedBack = null;
    private String mErrorMsg = null;
    private String mEmail = null;
    
    public BackgroundTaskJudgeEmail(String email, IFeedBack feedback) {
        mIFeedBack = feedback;
        mEmail = email;
    }

    @Override
    protected Object doInBackground(Integer... arg0) {
        HttpRequest request = new EmailCheckRequest(mEmail);
        BaseCollector collector = new BaseCollector();
        HttpResponse mHttpResponse = new HttpResponse(collector);
        request.doRequest(mHttpResponse, false);
        if (!mHttpResponse.isSuccess()) {
            // The collector's message takes priority; DataUtils maps the status to a text only
            // when that message is empty.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(mHttpResponse.getStatus());
            }
        }
        return mHttpResponse;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        
        if (mIFeedBack != null) {
            if (result != null) {
                HttpResponse httpResponse = (HttpResponse)result;
                if (0 == httpResponse.getStatus()) {
                    mIFeedBack.callBack(true, 0, TASK_NAME, result);
                }else{
                    // A non-zero status still passes the response along with the stored message,
                    // so the caller can inspect it.
                    mIFeedBack.callBack(false, 0, mErrorMsg, result);
                }
            } else {
                mIFeedBack.callBack(false, 0, FindBallApp.getContext().getResources().getString(R.string.common_text_unknown_error), null);
            }
          
        }
    }
   
}
