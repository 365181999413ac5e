/*
 * Submits a match score in the background. Once the server accepts it, the worker refreshes the
 * logged-in group's info and the scored match from the server before reporting to an IFeedBack.
 * The response is returned even on failure, so onPostExecute judges success by asking the response
 * itself. The HTTP status is passed to the callback whether the score was accepted or not.
 */
package com.briralix.ball.application.match.worker;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.match.MatchApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.ScoreInputParams;
import com.briralix.ball.http.request.ScoreInputRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class InputScoreWorker extends AsyncTask<Void, Integer, Object> {
    public final static String TASK_NAME = InputScoreWorker.class.getSimpleName();

    private ScoreInputParams mScoreInputParams;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    private int mLoginId;

    private int mLoginGroupId;

    /**
     * Set from the response on both outcomes and forwarded as the callback's integer; it stays 0
     * when the request never started.
     */
    private int mResponseStatus;

    public InputScoreWorker(ScoreInputParams scoreInputParams, int loginGroupId, int loginId, IFeedBack feedBack) {
        mScoreInputParams = scoreInputParams;
        mLoginGroupId = loginGroupId;
        mLoginId = loginId;
        mIFeedBack = feedBack;
    }

    @Override
    protected Object doInBackground(Void... arg0) {
        HttpRequest request = new ScoreInputRequest(mScoreInputParams);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);

        // start the http request
        request.doRequest(response, true);
        // Clearing the listener here means no callback at all when the request was not started.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {

            // update group info
            MessageApplication.getInstance().getGroupInfoFromServer(FindBallApp.getContext(),
                    mLoginGroupId, mLoginId);
            // update match info
            MatchApplication.getInstance().getMatchFromServer(FindBallApp.getContext(),
                    mScoreInputParams.getMatch_id(), -1, mLoginGroupId, mLoginId);
            // Both refreshes are requested on this background thread, so they have already been
            // issued by the time onPostExecute reports success.
            mResponseStatus = response.getStatus();
        } else {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            mResponseStatus = response.getStatus();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            // The cast is needed because the result is typed Object. A non-null but failed
            // response takes the error branch with the collected message.
            if (result != null && ((HttpResponse) result).isSuccess()) {
                mIFeedBack.callBack(true, mResponseStatus, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, mResponseStatus, mErrorMsg, result);
            }
        }
    }
}
