/*
 * Fetches one match by id for a given login in the background and reports the outcome to an
 * IFeedBack on the UI thread. doInBackground delegates the request to MatchApplication and keeps
 * the whole response as its result on success, or records an error message on failure.
 * onPostExecute then calls the feedback with either the response or that message.
 */
package com.briralix.ball.application.match.worker;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.application.match.MatchApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SpecialMatchInfoCollector;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class GetSpecialMatchWorker extends AsyncTask<Void, Integer, Object> {

    public static final String TASK_NAME = GetSpecialMatchWorker.class.getSimpleName();

    private Context mContext;

    private int mMatchId;

    private int mLoginId;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    public GetSpecialMatchWorker(Context context, int matchId, int loginId, IFeedBack iFeedBack) {
        mContext = context;
        mMatchId = matchId;
        mLoginId = loginId;
        mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Void... arg) {
        Object data = null;
        HttpResponse response = MatchApplication.getInstance().retriveMatchByMatchId(mContext, mMatchId, mLoginId);
        // When the request never started, the feedback is dropped so onPostExecute reports nothing
        // at all.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (!response.isSuccess()) {
            SpecialMatchInfoCollector collector = (SpecialMatchInfoCollector) response.getCollector();
            mErrorMsg = collector.getError_msg();
            // Falls back to a message derived from the response status when the server sent no
            // error text.
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        } else {
            data = response;
        }
        return data;
    }

    @Override
    protected void onPostExecute(Object data) {
        super.onPostExecute(data);
        if (mIFeedBack != null) {
            if (data != null) {
                // On success the task name goes in the message slot and the raw HttpResponse is
                // passed as data.
                mIFeedBack.callBack(true, 0, TASK_NAME, data);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
