/*
 * Posts a new feed entry for a competition, with text content and ids of images already uploaded.
 * The request runs on a background thread, and the outcome is reported through an IFeedBack
 * callback on the UI thread. On failure, doInBackground copies the error code and message into
 * fields that onPostExecute reads later.
 */
package com.briralix.ball.application.competition.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.CompetitionFeedCreateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class CompetitionFeedCreateWorker extends AsyncTask<Void, Integer, Object> {

    private IFeedBack mIFeedBack;

    private int mCompetitionId;
    private List<Integer> mImageIds;
    private String mContent;

    private String mErrorMsg;
    private int mErrorCode;

    public CompetitionFeedCreateWorker(int competitionId, List<Integer> imageIds, String content,
            IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mCompetitionId = competitionId;
        mImageIds = imageIds;
        mContent = content;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new CompetitionFeedCreateRequest(mCompetitionId, mContent, mImageIds);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        if (response.isRequestNotStarted()) {
            // Dropping the callback makes onPostExecute skip notification entirely, rather than
            // report a failure.
            mIFeedBack = null;
            collector = null;
        } else if (!response.isSuccess()) {
            getErrorMsg(collector);
            collector = null;
        }

        // On failure null is returned, so onPostExecute takes the failure branch and passes on
        // the error code and message.
        return collector;
    }

    /**
     * Uses the server's error_msg first; when that is empty, it falls back to a message derived
     * from the collector's status, and it stores that status as the error code. A null collector
     * leaves the code at 0 and the message null.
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
                // Success passes code 0, an empty message and the collector itself as the payload.
                mIFeedBack.callBack(true, 0, "", result);
            } else {
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, result);
            }
        }
    }

}
