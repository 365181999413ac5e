/*
 * Requests the top list for one competition in the background and, on success, delivers the
 * BaseCollector to IFeedBack. A null return marks failure, and the error code and message are
 * carried to the UI thread in fields. A request that never started clears the callback, so
 * onPostExecute reports nothing.
 */
package com.briralix.ball.application.competition.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.CompetitionInfoTopListRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class CompetitionInfoTopListWorker extends AsyncTask<Void, Integer, Object> {
    private int mCompetitionId;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;
    private int mErrorCode;

    public CompetitionInfoTopListWorker(int competitionId, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mCompetitionId = competitionId;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new CompetitionInfoTopListRequest(mCompetitionId);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            collector = null;
        } else if (!response.isSuccess()) {
            getErrorMsg(collector);
            collector = null;
        }

        // A failed response returns null, so the callback receives the error code and message.
        return collector;
    }

    /**
     * The status becomes mErrorCode, and a blank server message is replaced by one derived from
     * that status, so the failure callback carries a message whenever the collector exists.
     */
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
            if (result != null) {
                // Success reports code 0 and an empty message, with the collector as the payload
                // for the caller to read.
                mIFeedBack.callBack(true, 0, "", result);
            } else {
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, result);
            }
        }
    }
}
