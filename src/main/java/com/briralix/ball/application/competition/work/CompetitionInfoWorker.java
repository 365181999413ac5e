/*
 * Loads details of one competition in the background and parses the response into a
 * CompetitionInfoCollector, which becomes the success payload of the IFeedBack callback. Failure
 * is marked by a null return, after the status and message have been copied into fields that
 * onPostExecute reads on the UI thread. A request that never started clears the callback, so
 * nothing is reported.
 */
package com.briralix.ball.application.competition.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.CompetitionInfoCollector;
import com.briralix.ball.http.request.CompetitionInfoRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class CompetitionInfoWorker extends AsyncTask<Void, Integer, Object> {
    private int mCompetitionId;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;
    private int mErrorCode;

    public CompetitionInfoWorker(int competitionId, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mCompetitionId = competitionId;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new CompetitionInfoRequest(mCompetitionId);
        // Typed here as the specific collector but returned as Object, so the callback receives
        // this subclass instance on success.
        CompetitionInfoCollector collector = new CompetitionInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            collector = null;
        } else if (!response.isSuccess()) {
            getErrorMsg(collector);
            // As in the sibling workers, the collector is nulled on failure. The callback then
            // reports failure with the code and message captured just above.
            collector = null;
        }

        return collector;
    }

    /**
     * Takes the base type so that any collector fits. A null argument leaves the code at 0 and the
     * message null.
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
                mIFeedBack.callBack(true, 0, "", result);
            } else {
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, result);
            }
        }
    }
}
