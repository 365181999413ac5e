/*
 * Registers a new user from a UserRegistParams bundle on a background thread and reports through
 * an IFeedBack callback. If the request layer does not start the request, the callback is cleared
 * and null is returned, so the caller hears nothing. Otherwise the response is returned, with an
 * error message stored on failure. onPostExecute reports status 0 as success with the task name,
 * and any other status as failure with that message.
 */
package com.briralix.ball.application.login.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserRegisterCollector;
import com.briralix.ball.http.collector.model.UserRegistParams;
import com.briralix.ball.http.request.UserRegisterRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskRegist extends AsyncTask<Integer, Integer, Object> {
    public static final String TASK_NAME = BackgroundTaskRegist.class.getSimpleName();

    private IFeedBack mIFeedBack = null;
    private UserRegistParams mParams = null;
    private String mErrorMsg = null;

    public BackgroundTaskRegist(UserRegistParams params, IFeedBack feedback) {
        mIFeedBack = feedback;
        mParams = params;
    }

    @Override
    protected Object doInBackground(Integer... arg0) {
        HttpRequest request = new UserRegisterRequest(mParams);
        UserRegisterCollector collector = new UserRegisterCollector();
        HttpResponse mHttpResponse = new HttpResponse(collector);
        request.doRequest(mHttpResponse, false);
        if (mHttpResponse.isRequestNotStarted()) { // If another task with same
                                                   // name is on running, this
                                                   // task will not be started,
                                                   // return null directly.
            mIFeedBack = null;
            return null;
        }
        if (!mHttpResponse.isSuccess()) {
            // The server's message is preferred; DataUtils supplies a status-based text only when
            // it is empty.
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

        // A null callback, including one cleared for a skipped request, suppresses every report.
        if (null != mIFeedBack) {
            if (result != null) {
                HttpResponse httpResponse = (HttpResponse) result;
                if (0 == httpResponse.getStatus()) {
                    // The code argument is 0 for both outcomes; the status itself travels on the
                    // response passed along.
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
