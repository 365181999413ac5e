/*
 * Fetches the schedule of one competition in the background and reports through IFeedBack. A
 * failed response still returns the collector, so onPostExecute tells success from failure by the
 * mFailed flag rather than by a null result. The error code and message are stored in fields
 * before onPostExecute reads them.
 */
package com.briralix.ball.application.competition.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.CompetitionInfoScheduleRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class CompetitionInfoScheduleWorker extends AsyncTask<Void, Integer, Object> {
    private int mCompetitionId;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;
    private int mErrorCode;
    /**
     * Set only in doInBackground on a non-success response. It is read in onPostExecute, which
     * AsyncTask runs after the background step finishes.
     */
    private boolean mFailed;

    public CompetitionInfoScheduleWorker(int competitionId, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mCompetitionId = competitionId;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new CompetitionInfoScheduleRequest(mCompetitionId);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            // With both the callback and the result cleared, onPostExecute does nothing.
            collector = null;
        } else if (!response.isSuccess()) {
            mFailed = true;
            getErrorMsg(collector);
        }

        // A failed response still returns the collector, which is passed to the error
        // callback.
        return collector;
    }

    private void getErrorMsg(BaseCollector collector) {
        if (collector != null) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(collector.getStatus());
            }
            mErrorCode = collector.getStatus();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            // The result is non-null on failure too, so mFailed decides the branch. For example, a
            // failed status sets mFailed to true while the result stays non-null, and the failure
            // branch passes the code, the message and that collector.
            if (result != null && !mFailed) {
                mIFeedBack.callBack(true, 0, "", result);
            } else {
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, result);
            }
        }
    }
}
