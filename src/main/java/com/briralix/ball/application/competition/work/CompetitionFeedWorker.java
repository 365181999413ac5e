/*
 * Loads one page of a competition's feed in the background and hands the caller a List of
 * CompetitionFeedEntity through IFeedBack. The page index and page length go to the request
 * unchanged. A list result means success and null means failure; the error code and message travel
 * from doInBackground to onPostExecute in fields. A request that never started clears the
 * callback, so nothing is reported.
 */
package com.briralix.ball.application.competition.work;

import android.os.AsyncTask;

import com.briralix.ball.application.competition.model.CompetitionFeedEntity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.FeedListCompetitionCollector;
import com.briralix.ball.http.request.CompetitionFeedRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class CompetitionFeedWorker extends AsyncTask<Void, Integer, Object> {

    private int mCompetitionId;
    private int mPageIndex;
    private int mPageLength;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;
    private int mErrorCode;

    public CompetitionFeedWorker(int competitionId, int pageIndex, int pageLength,
            IFeedBack iFeedBack) {
        mCompetitionId = competitionId;
        mPageIndex = pageIndex;
        mPageLength = pageLength;
        mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Void... params) {
        List<CompetitionFeedEntity> lDatas = null;
        HttpRequest request = new CompetitionFeedRequest(mCompetitionId, mPageIndex, mPageLength);
        FeedListCompetitionCollector collector = new FeedListCompetitionCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            // The collector turns its parsed response into entities. A null conversion becomes an
            // empty list, so an empty page still counts as success, because onPostExecute treats
            // only null as failure.
            lDatas = collector.toCompetitionFeedEntityList();

            if (lDatas == null) {
                lDatas = new ArrayList<CompetitionFeedEntity>();
            }
        } else {
            // lDatas stays null on this path, which sends onPostExecute to the failure branch.
            getErrorMsg(collector);
        }
        return lDatas;
    }

    /**
     * Takes the server message if it is not blank, otherwise one derived from the status; the
     * status itself becomes mErrorCode.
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
                // Success passes a null message here, where most sibling workers pass an empty
                // string.
                mIFeedBack.callBack(true, 0, null, result);

            } else {
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, result);
            }
        }
    }

}
