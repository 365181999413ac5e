/*
 * Runs the home search for a keyword within a city id off the main thread and returns a
 * SearchHomeResult through IFeedBack. doInBackground converts the collector into the result model
 * on success; otherwise it records the server's error text, or a message derived from the HTTP
 * status. onPostExecute sends callBack(true, 0, TASK_NAME, result) for a non-null result and
 * callBack(false, 0, message, null) otherwise. It sends nothing when the request never started.
 */
package com.briralix.ball.application.search.work;

import android.os.AsyncTask;

import com.briralix.ball.application.search.model.SearchHomeResult;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SearchHomeCollector;
import com.briralix.ball.http.request.SearchHomeRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class SearchHomeWorker extends AsyncTask<Integer, Integer, Object>{

    private IFeedBack mIFeedBack;
    private String mCityId;
    private String mKeyword;
    private String mErrorMsg;

    private static final String TASK_NAME = SearchHomeWorker.class.getSimpleName();

    public SearchHomeWorker(String cityId, String keyWord, IFeedBack feedBack) {
        mIFeedBack = feedBack;
        mCityId = cityId;
        mKeyword = keyWord;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        SearchHomeResult result = null;

        HttpRequest request = new SearchHomeRequest(mKeyword, mCityId);
        SearchHomeCollector collector = new SearchHomeCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            // The conversion runs on the background thread, so the main thread receives a finished
            // model. A null from toSearchHomeResult takes the failure callback with no message
            // set.
            result = collector.toSearchHomeResult();
        } else {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                // Unlike the other search tasks, the failure callback carries no status code; its
                // last argument is null.
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
