/*
 * Fetches the signed-up list for one competition on a background thread and reports the result to
 * an IFeedBack on the UI thread. doInBackground builds the request and its collector, runs the
 * request, and returns the collector on success or null otherwise. On failure it first copies the
 * error message and code into fields, which onPostExecute passes to the callback.
 */
package com.briralix.ball.application.competition.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.CompetitionSignedListCollector;
import com.briralix.ball.http.request.CompetitionSignedListRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class CompetitionSignedListWorker extends
        AsyncTask<Void, Integer, Object> {

    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    private int mErrorCode;
    private int mCompetitionId;

    public CompetitionSignedListWorker(int competitionId, IFeedBack feedBack) {
        mIFeedBack = feedBack;
        mCompetitionId = competitionId;
    }

    @Override
    protected Object doInBackground(Void... params) {

        HttpRequest request = new CompetitionSignedListRequest(mCompetitionId);
        BaseCollector collector = new CompetitionSignedListCollector();
        HttpResponse httpResponse = new HttpResponse(collector);

        request.doRequest(httpResponse, false);

        if (httpResponse.isRequestNotStarted()) {
            // A request that never started clears the callback, so onPostExecute reports neither
            // success nor failure.
            mIFeedBack = null;
            collector = null;
        } else if (!httpResponse.isSuccess()) {
            getErrorMsg(collector);
            collector = null;
        }

        // On failure no collector is returned, so onPostExecute reports the error message and code.
        return collector;
    }

    /**
     * Prefers the server's error_msg and falls back to a message derived from the status when that
     * is empty; the status is kept as the error code either way, and a null collector leaves both
     * fields unchanged.
     */
    private void getErrorMsg(BaseCollector collector) {
        if (collector != null) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(collector
                        .getStatus());
            }
            mErrorCode = collector.getStatus();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // Success always reports code 0 and an empty message, with the collector as the
                // payload.
                mIFeedBack.callBack(true, 0, "", result);
            } else {
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, result);
            }
        }
    }
}
