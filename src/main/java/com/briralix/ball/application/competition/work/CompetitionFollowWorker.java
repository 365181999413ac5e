/*
 * Sends a follow request for one competition in the background and reports through IFeedBack. The
 * response is parsed into a CompetitionSignedListCollector, which becomes the success payload. On
 * failure the collector's error code and message are first copied into fields for onPostExecute,
 * and then the collector is replaced by null. When the request never started, the callback is
 * cleared and nothing is reported.
 */
package com.briralix.ball.application.competition.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.CompetitionSignedListCollector;
import com.briralix.ball.http.request.CompetitionFollowRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class CompetitionFollowWorker extends AsyncTask<Void, Integer, Object> {
    private int mCompetitionId;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;
    private int mErrorCode;

    public CompetitionFollowWorker(int competitionId, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mCompetitionId = competitionId;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new CompetitionFollowRequest(mCompetitionId);
        // Declared as BaseCollector but created as CompetitionSignedListCollector, so the success
        // payload has that runtime type and a caller needing its subclass methods must cast it.
        BaseCollector collector = new CompetitionSignedListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            collector = null;
        } else if (!response.isSuccess()) {
            getErrorMsg(collector);
            collector = null;
        }

        // On a failed response the collector is dropped. The callback therefore reports
        // failure with the captured error details.
        return collector;
    }

    /**
     * Takes the collector's message, or one looked up from its status if the message is blank; a
     * null collector leaves both fields unchanged.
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
