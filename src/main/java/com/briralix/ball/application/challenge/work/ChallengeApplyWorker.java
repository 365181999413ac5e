/*
 * Sends a challenge apply request on a background thread, using the challenge id, status and
 * requesting group id. On success it then asks MatchApplication to fetch the match from the
 * server, using the match, challenge, group and login ids. On failure it takes the error message
 * from the collector, or from the HTTP status if that is empty. onPostExecute reports through
 * IFeedBack, but not when the request never started.
 */
package com.briralix.ball.application.challenge.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.match.MatchApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.ChallengeApplyRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class ChallengeApplyWorker extends AsyncTask<Void, Integer, Object> {
    public static final String TASK_NAME = ChallengeApplyWorker.class.getSimpleName();
    
    /**
     * Cleared on the worker thread when the request never starts, which suppresses the callback.
     */
    private IFeedBack mIFeedBack;
    
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after
     * doInBackground ends.
     */
    private String mErrorMsg;

    private int mMatchId;

    private int mLoginGroupId;

    
    private int mLoginId;

    private int mChallengeId;

    private int mStatus;

    /**
     * The match, group and login ids only feed the match refresh; the request itself uses
     * challenge id, status and request group id.
     */
    private int mRequestGroupId;
    
    public ChallengeApplyWorker(Context context, int matchId, int loginGroupId, int loginId, int challengeId, int status, int requestGroupId, IFeedBack iFeedBack) {
        mIFeedBack=iFeedBack;
        mMatchId = matchId;
        mLoginGroupId = loginGroupId;
        mLoginId = loginId;
        mChallengeId = challengeId;
        mStatus = status;
        mRequestGroupId = requestGroupId;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new ChallengeApplyRequest(mChallengeId, mStatus, mRequestGroupId);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        
        Log.v(TASK_NAME, response.toString());
        
        if(response.isRequestNotStarted()){
            mIFeedBack=null;
            response=null;
        }else if (response.isSuccess()){
            // The refresh runs on this thread before the response is returned, so the callback
            // comes after it finishes.
            MatchApplication.getInstance().getMatchFromServer(FindBallApp.getContext(), 
                    mMatchId, mChallengeId, mLoginGroupId,mLoginId);
        }else {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result only comes from the not-started branch, where the listener is also
        // cleared.
        if(mIFeedBack!=null&&result!=null){
            HttpResponse response = (HttpResponse) result;
            if (response.isSuccess()) {
                // On success the message slot carries the task name, which lets the listener tell
                // which worker replied.
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }
}
