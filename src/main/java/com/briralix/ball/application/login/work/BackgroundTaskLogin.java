/*
 * Signs a user in with email and password on a background thread and reports the result through an
 * IFeedBack callback. The UserAuthRequest fills a UserAuthCollector. On failure, doInBackground
 * chooses an error message and keeps it for onPostExecute, which treats status 0 as success and
 * passes the task name instead of a message.
 */
package com.briralix.ball.application.login.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserAuthCollector;
import com.briralix.ball.http.request.UserAuthRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskLogin extends AsyncTask<Integer, Integer, Object> {
    public static final String TASK_NAME = BackgroundTaskLogin.class.getSimpleName();
    
    private IFeedBack mIFeedBack = null;
    private String mEmail = null;
    /**
     * Passed unchanged to the auth request; nothing here checks or trims it.
     */
    private String mPassword = null;
    private String mErrorMsg = null;
    
    public BackgroundTaskLogin(String email, String password, IFeedBack feedback) {
        mIFeedBack = feedback;
        mEmail = email;
        mPassword = password;
    }

    @Override
    protected Object doInBackground(Integer... arg0) {
        HttpRequest request = new UserAuthRequest(mEmail, mPassword);
        UserAuthCollector collector = new UserAuthCollector();
        HttpResponse mHttpResponse = new HttpResponse(collector);
        request.doRequest(mHttpResponse, false);
        if (!mHttpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            // A status-based text is used only when the server sent no message of its own.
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
                // Any non-zero status is a failure; the code argument is 0 in every branch, so
                // callers read the status from the response itself.
                if (0 == httpResponse.getStatus()) {
                    mIFeedBack.callBack(true, 0, TASK_NAME, result);
                }else{
                    mIFeedBack.callBack(false, 0, mErrorMsg, result);
                }
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
          
        }
    }
    
    
}
