/*
 * Sends a request to create a comment from the given SpaceInfoCommentParams and reports the
 * outcome through IFeedBack; unlike post creation, nothing is stored locally. doInBackground
 * returns the HttpResponse. onPostExecute treats status 0 as success and otherwise passes the
 * message mapped from the status.
 */
package com.briralix.ball.application.space.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SpaceInfoCommentCollector;
import com.briralix.ball.http.collector.SpaceInfoCommentParams;
import com.briralix.ball.http.request.SpaceInfoCommentCreateRequest;
import com.briralix.ball.lib.util.DataUtils;

public class BackgroundTaskCreatePostComment extends AsyncTask<Integer, Integer, Object> {

    public final static String TASK_NAME = BackgroundTaskCreatePostComment.class.getSimpleName();

    private IFeedBack mIFeedBack;
    private SpaceInfoCommentParams mSpaceInfoCommentParams;

    public BackgroundTaskCreatePostComment(SpaceInfoCommentParams spaceInfoCommentParams,
            IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        this.mSpaceInfoCommentParams = spaceInfoCommentParams;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest request = new SpaceInfoCommentCreateRequest(mSpaceInfoCommentParams);

        SpaceInfoCommentCollector collector = new SpaceInfoCommentCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        // Dropping the callback and returning null means a request that never started produces no
        // callback at all.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null) {
            if (result != null) {
                HttpResponse response = (HttpResponse) result;
                // Status 0 sends TASK_NAME as the third argument; any other status puts the
                // DataUtils error message in its place, and the response is passed either way.
                if (response.getStatus() == 0) {
                    mIFeedBack.callBack(true, 0, TASK_NAME, result);
                } else {
                    String errorMessage = DataUtils.getResponseErrorMsg(response.getStatus());
                    mIFeedBack.callBack(false, 0, errorMessage, result);
                }

            } else {
                mIFeedBack
                        .callBack(false, 0, FindBallApp.getContext()
                                .getResources().getString(R.string.common_text_unknown_error), null);
            }
        }
    }

}
