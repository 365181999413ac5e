/*
 * Fetches every feed category in one request on a background thread, stores the results in the
 * FeedApplication singleton and reports the outcome through an IFeedBack on the main thread.
 * doInBackground runs the request, replaces the stored feed lists on success, may start a
 * latest-announcement fetch, and on failure records an error message. onPostExecute then reports
 * using that message and the returned response. When the request never starts, the callback is
 * cleared, so nothing is reported.
 */
package com.briralix.ball.application.feed.work;

import android.os.AsyncTask;

import com.briralix.ball.application.feed.FeedApplication;
import com.briralix.ball.application.post.AnnounceApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.FeedAreaCollector;
import com.briralix.ball.http.collector.FeedCompetitionCollector;
import com.briralix.ball.http.collector.FeedGroupAreaCollector;
import com.briralix.ball.http.collector.FeedGroupCollector;
import com.briralix.ball.http.collector.FeedListAllCollector;
import com.briralix.ball.http.collector.FeedListItemCollector;
import com.briralix.ball.http.collector.FeedSystemCollector;
import com.briralix.ball.http.request.FeedListRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

/**
 * The result handed to onPostExecute is the HttpResponse, or null when the request never started.
 */
public class FeedGetAllWorker extends AsyncTask<Integer, Integer, Object> {
    /**
     * On a successful callback, the class's simple name is passed in the slot that carries the
     * error message on failure.
     */
    public static final String TASK_NAME = FeedGetAllWorker.class.getSimpleName();

    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    private int mLoginId;
    private int mLoginGroupId;

    public FeedGetAllWorker(int loginId, int loginGroupId, IFeedBack iFeedBack) {

        this.mLoginId = loginId;
        this.mLoginGroupId = loginGroupId;
        this.mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        HttpRequest request = new FeedListRequest();
        FeedListAllCollector collector = new FeedListAllCollector();
        HttpResponse response = new HttpResponse(collector);
        // Status is read right after doRequest returns, so the steps below depend on the response
        // being complete by then.
        request.doRequest(response, true);

        // Clearing both the callback and the response makes onPostExecute skip the report
        // entirely, with neither success nor failure sent.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            // The reset runs before the new lists are stored, and it runs even when getFeeds
            // returns null. In that case the reset state is left with no lists set.
            FeedApplication.getInstance().resetAllCondition();

            FeedListItemCollector feeds = collector.getFeeds();
            if (feeds != null) {
                List<FeedAreaCollector> areas = feeds.getAreas();
                FeedApplication.getInstance().setFeedArea(areas);

                List<FeedGroupCollector> groups = feeds.getGroups();
                FeedApplication.getInstance().setFeedGroup(groups);

                List<FeedSystemCollector> systems = feeds.getSystems();
                FeedApplication.getInstance().setFeedSystem(systems);

                List<FeedGroupAreaCollector> groupAreas = feeds.getGroup_areas();
                FeedApplication.getInstance().setFeedGroupArea(groupAreas);

                List<FeedCompetitionCollector> competitions = feeds.getCompetitions();
                FeedApplication.getInstance().setFeedCompetition(competitions);

                /* a group feed of type 3 means a new announce may be available */
                boolean needRequestLatestAnnounce = false;
                if (groups != null && !groups.isEmpty()) {
                    for (FeedGroupCollector collect : groups) {
                        if (collect.getType() == 3) {
                            needRequestLatestAnnounce = true;
                            break;
                        }
                    }
                }

                if (needRequestLatestAnnounce) {
                    // The announcement fetch needs a positive group id, so with mLoginGroupId at 0
                    // or below it is skipped even when a type 3 group feed arrived. It runs on
                    // this background thread after every list has been stored.
                    if (mLoginGroupId > 0) {
                        AnnounceApplication.getInstance().getLatestAnnounceFromServer(mLoginGroupId, mLoginId);
                    }
                }
            }
        } else {
            // The server's message is preferred. Only when it is empty does the text derived from
            // the response status replace it.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The callback runs only when it was not cleared and a response exists. Success passes
        // TASK_NAME and failure passes mErrorMsg, both with code 0 and the response as the last
        // argument.
        if (mIFeedBack != null) {
            if (result != null) {
                HttpResponse response = (HttpResponse) result;
                if (response.isSuccess()) {
                    mIFeedBack.callBack(true, 0, TASK_NAME, result);
                } else {
                    mIFeedBack.callBack(false, 0, mErrorMsg, result);
                }
            }
        }
    }
}
