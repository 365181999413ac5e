/*
 * Sends a challenge confirm request on a background thread, with challenge id, status and request
 * group id. On success it refreshes the match from the server through MatchApplication before
 * returning. On failure it builds an error message from the collector or the HTTP status.
 * onPostExecute then reports through IFeedBack: the task name on success, mErrorMsg otherwise.
 * When the request never starts, the listener is cleared and nothing is reported.
 */
package com.briralix.ball.application.challenge.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.MatchApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.ChallengeConfirmRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class ChallengeConfirmWorker extends AsyncTask<Void, Integer, Object> {
    public static final String TASK_NAME = ChallengeConfirmWorker.class
            .getSimpleName();

    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    private int mMatchId;

    private int mLoginGroupId;

    private int mLoginId;

    private int mChallengeId;

    private int mStatus;

    private int mRequestGroupId;

    /**
     * The parameter order puts requestGroupId before status, the reverse of ChallengeApplyWorker's
     * constructor, so callers must not swap them.
     */
    public ChallengeConfirmWorker(Context context, int matchId,
            int loginGroupId, int challengeId, int requestGroupId, int status,
            IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mMatchId = matchId;
        mLoginGroupId = loginGroupId;
        // The login id is read from LoginApplication when the worker is built, not passed in, so
        // it reflects the login at construction time.
        mLoginId = LoginApplication.getInstance().getLoginId();
        mChallengeId = challengeId;
        mRequestGroupId = requestGroupId;
        mStatus = status;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // The request takes status before request group id, whatever order the constructor
        // received them in.
        HttpRequest request = new ChallengeConfirmRequest(mChallengeId,
                mStatus, mRequestGroupId);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        Log.v(TASK_NAME, response.toString());

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            // The refresh runs synchronously here, so the success callback only fires after it
            // returns.
            MatchApplication.getInstance().getMatchFromServer(
                    FindBallApp.getContext(), mMatchId, mChallengeId,
                    mLoginGroupId, mLoginId);
        } else {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                // Used only when the server gave no error text, mapping the HTTP status to a
                // message.
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Unlike ChallengeCandidateWorker, a failed response is still passed, so the listener gets
        // both mErrorMsg and the response.
        if (mIFeedBack != null && result != null) {
            HttpResponse response = (HttpResponse) result;
            if (response.isSuccess()) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }
}
