/*
 * Sends a session request for a given login id and token in the background, carrying a status code
 * supplied by the caller. A failed response is turned into null. onPostExecute does not invoke the
 * callback in either case.
 */
package com.briralix.ball.application.login.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.UserSessionRequest;

public class BackgroundTaskLogout extends AsyncTask<Integer, Integer, Object> {
    public static final String TASK_NAME = BackgroundTaskLogout.class.getSimpleName();
    public final static int LOGOUT_STATUS = 3;

    private IFeedBack mIFeedBack = null;
    private String mErrorMsg = null;
    private int mStatus;
    private int mLoginId;
    private String mToken;

    public BackgroundTaskLogout(int httpCode, int loginId, String token, IFeedBack feedback) {
        mIFeedBack = feedback;
        // The httpCode argument is sent as the status argument of the UserSessionRequest.
        mStatus = httpCode;
        mLoginId = loginId;
        mToken = token;
    }

    @Override
    protected Object doInBackground(Integer... arg0) {
        HttpRequest request = new UserSessionRequest(mStatus, mLoginId, mToken);
        BaseCollector collector = new BaseCollector();
        HttpResponse mHttpResponse = new HttpResponse(collector);
        // the request carries its own login id and token: the logout broadcast may have cleared
        // the sign-in before this task runs
        request.doRequest(mHttpResponse, false);
        if (!mHttpResponse.isSuccess()) {
            // Only a successful response is returned; a failure yields null and no error message
            // is kept.
            mHttpResponse = null;
        }
        return mHttpResponse;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null && result != null) {
        }
    }

}
