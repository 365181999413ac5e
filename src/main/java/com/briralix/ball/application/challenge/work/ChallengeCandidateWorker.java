/*
 * Fetches candidate groups for a challenge on a background thread, paged by a count and a sync
 * time. Unlike the apply worker, it drops the response on failure, so onPostExecute treats a null
 * result as failure. A success passes the response, whose collector is a GroupListCollector, to
 * the listener. A failure passes mErrorMsg. When the request never starts, the listener is cleared
 * and no callback is made.
 */
package com.briralix.ball.application.challenge.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.GroupListCollector;
import com.briralix.ball.http.request.ChallengeCandidatesRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class ChallengeCandidateWorker extends AsyncTask<Void, Integer, Object> {
    public static final String TASK_NAME = ChallengeCandidateWorker.class.getSimpleName();

    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    private int mChallengeId;

    private int mCount;

    /**
     * Tells the request how to read mLastOrEndSyncTime; both values go to
     * ChallengeCandidatesRequest unchanged.
     */
    private boolean mIsLastSyncTime;

    private long mLastOrEndSyncTime;

    public ChallengeCandidateWorker(Context context, int challengeId, int count,
            long lastOrEndSyncTime, boolean isLastSyncTime, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mChallengeId = challengeId;
        mCount = count;
        mLastOrEndSyncTime = lastOrEndSyncTime;
        mIsLastSyncTime = isLastSyncTime;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new ChallengeCandidatesRequest(mChallengeId,
                mCount, mLastOrEndSyncTime, mIsLastSyncTime);
        BaseCollector collector = new GroupListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        Log.v(TASK_NAME, response.toString());

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            // do nothing
        } else {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            // Dropping the response here is what makes onPostExecute report failure, with a null
            // result.
            response = null;
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Null only if the caller passed none or the request never started.
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                // The failure callback always receives a null result, so the listener only gets
                // mErrorMsg.
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }

}
