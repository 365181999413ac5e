/*
 * Searches competitions page by page in the background, by keyword, status, area, area level, user
 * and page index, and hands the raw response text to IFeedBack. Success passes TASK_NAME as the
 * message, and failure passes code 0 with the stored message and a null result. Unlike the
 * id-based workers, it calls doRequest with true and returns a String rather than a collector.
 */
package com.briralix.ball.application.competition.work;

import android.content.Context;
import android.os.AsyncTask;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.CompetitionListRequest;
import com.briralix.ball.lib.util.DataUtils;

public class CompetitionListWorker extends AsyncTask<Void, Integer, Object> {

    private Context mContext;

    private IFeedBack mIFeedBack;

    private int mAreaId;
    private int mStatus;
    private int mAreaLevel;
    private String mKeyword;
    private int mLoginId;
    private int mUserId;
    private int mPageIndex;

    private String mErrorMsg;

    /**
     * Simple class name, sent as the message of the success callback.
     */
    public static final String TASK_NAME = CompetitionListWorker.class.getSimpleName();

    public CompetitionListWorker(Context ctx, String keyword, int areaId, int status,
            int areaLevel, int loginId, int userId, int pageIndex, IFeedBack iFeedBack) {
        mContext = ctx;
        mAreaId = areaId;
        mStatus = status;
        mAreaLevel = areaLevel;
        mKeyword = keyword;
        mLoginId = loginId;
        mUserId = userId;
        mPageIndex = pageIndex;
        mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // The final argument fixes the page size at 10 items.
        HttpRequest request = new CompetitionListRequest(mKeyword, mStatus, mAreaId, mAreaLevel,
                mUserId, mPageIndex, 10);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        String lResult = null;
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            // Success returns the unparsed response body, and the listener does the parsing.
            lResult = collector.getRawData();
        } else {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                // The fallback message is derived from the response's status here, not from the
                // collector's.
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }

        return lResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                // The code is always 0 here, so only the message describes the failure.
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }

}
