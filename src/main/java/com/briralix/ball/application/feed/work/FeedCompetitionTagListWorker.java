/*
 * Background task that searches competitions by keyword within a city, one page of 20 at a time.
 * It hands the results to IFeedBack as a list of Competition objects holding only an id and a
 * name. The list is non-null exactly when the request succeeded, so onPostExecute uses its
 * nullness to choose between success and failure. A request that never started clears the
 * callback, and no result is delivered.
 */
package com.briralix.ball.application.feed.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.Competition;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.CompetitionCollector;
import com.briralix.ball.http.collector.CompetitionListCollector;
import com.briralix.ball.http.request.CompetitionTagListRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedCompetitionTagListWorker extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = FeedCompetitionTagListWorker.class.getSimpleName();
    private IFeedBack mIFeedBack;

    private String mErrorMsg;
    private String mKeyword;
    private int mCityId;
    private int mPageIndex;
    private Context mContext;
    private int mLoginId;

    public FeedCompetitionTagListWorker(Context context, String keyword,
            int cityId, int pageIndex, int loginId,
            IFeedBack feedBack) {
        mContext = context;
        mKeyword = keyword;
        mCityId = cityId;
        mPageIndex = pageIndex;
        mLoginId = loginId;
        mIFeedBack = feedBack;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // Raw List. It stays null on failure and on the not-started path, and is empty when the
        // server returns no competitions, so an empty search still reports success.
        List itemList = null;
        // The city id is sent as its decimal string, for example 5 becomes "5", and the page size
        // is fixed at 20.
        HttpRequest request = new CompetitionTagListRequest(
                String.valueOf(mCityId), mKeyword, mPageIndex, 20);
        CompetitionListCollector collector = new CompetitionListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        if (response.isRequestNotStarted()) {
            // Request not started
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            itemList = new ArrayList();
            List<CompetitionCollector> result = collector.getCompetitions();
            if (result != null) {
                for (CompetitionCollector c : result) {
                    Competition item = new Competition();
                    item.setCompetitionId(c.getId());
                    item.setName(c.getTitle());
                    itemList.add(item);
                }
            }
        } else {
            // A null or empty server message falls back to one derived from the HTTP status.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return itemList;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // Success passes TASK_NAME as the message and the competition list as data.
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
