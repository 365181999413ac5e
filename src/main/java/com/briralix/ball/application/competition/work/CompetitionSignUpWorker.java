/*
 * Submits a sign-up for a competition, with contact name, phone and image ids, in the background
 * and reports through IFeedBack. Success passes the BaseCollector, and failure returns null after
 * storing an error message. No error code is kept, so the failure callback passes 0.
 */
package com.briralix.ball.application.competition.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.CompetitionSignUpRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class CompetitionSignUpWorker extends AsyncTask<Void, Integer, Object> {
    private int mCompetitionId;

    private String mContactorName;
    private String mContactorPhone;
    private List<Integer> mImageIds;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    public CompetitionSignUpWorker(int competitionId, List<Integer> imageIds,
            String contactorName, String contactorPhone, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mCompetitionId = competitionId;
        mImageIds = imageIds;
        mContactorName = contactorName;
        mContactorPhone = contactorPhone;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new CompetitionSignUpRequest(mCompetitionId, mContactorName,
                mContactorPhone, mImageIds);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        if (response.isRequestNotStarted()) {
            // Clearing the callback makes onPostExecute silent for a request that never started.
            mIFeedBack = null;
            collector = null;
        } else if (!response.isSuccess()) {
            // The fallback is written inline: the server message, otherwise one derived from the
            // collector's status. The status itself is not stored.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(collector.getStatus());
            }
            collector = null;
        }

        return collector;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, "", result);
            } else {
                // The code is always 0 on failure, so callers can only use the message.
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }
}
