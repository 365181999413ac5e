/*
 * Fetches details of one schedule, keyed by a schedule id rather than a competition id, in the
 * background and passes the BaseCollector to IFeedBack on success. On failure the code and message
 * are copied into fields and null is returned, which onPostExecute turns into a failure callback.
 * A request that never started clears the callback, so no outcome is reported.
 */
package com.briralix.ball.application.competition.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.CompetitionScheduleDetailRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class CompetitionScheduleDetailWorker extends AsyncTask<Void, Integer, Object> {
    private int mScheduleId;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;
    private int mErrorCode;

    public CompetitionScheduleDetailWorker(int scheduleId, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mScheduleId = scheduleId;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new CompetitionScheduleDetailRequest(mScheduleId);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        if (response.isRequestNotStarted()) {
            // Without a callback, onPostExecute stays silent, so a request that never started is
            // neither success nor failure to the caller.
            mIFeedBack = null;
            collector = null;
        } else if (!response.isSuccess()) {
            getErrorMsg(collector);
            collector = null;
        }

        // A failed response returns null, so the callback reports the stored error.
        return collector;
    }

    /**
     * Server message first, otherwise one derived from the status; the status becomes the error
     * code passed on failure.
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
                // Success passes code 0, an empty message and the collector.
                mIFeedBack.callBack(true, 0, "", result);
            } else {
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, result);
            }
        }
    }
}
