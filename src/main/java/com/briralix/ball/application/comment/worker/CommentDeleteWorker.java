/*
 * Deletes one comment by id on a background thread and reports the outcome to an IFeedBack on the
 * UI thread. doInBackground sends the request and leaves a non-null result only on success,
 * keeping the server error message otherwise. onPostExecute turns that result into a success or
 * failure callback.
 */
package com.briralix.ball.application.comment.worker;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.CommentDeleteRequest;

public class CommentDeleteWorker extends AsyncTask<Void, String, Object> {

    private static final String TASK_NAME = CommentDeleteWorker.class
            .getSimpleName();

    private IFeedBack mIFeedBack;

    private int mCommentId;

    private String mErrorMsg;

    public CommentDeleteWorker(int commentId, IFeedBack iFeedBack) {

        mCommentId = commentId;
        mIFeedBack = iFeedBack;

    }

    @Override
    protected Object doInBackground(Void... params) {

        String result = null;

        HttpRequest httpRequest = new CommentDeleteRequest(mCommentId);
        BaseCollector collector = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        // If the request never started, the listener is dropped, so onPostExecute makes no
        // callback at all.
        if (httpResponse.isRequestNotStarted()) {

            mIFeedBack = null;
        } else {

            if (httpResponse.isSuccess()) {

                // Only whether the result is non-null matters to onPostExecute; its content is not
                // read.
                result = "";
            } else {

                mErrorMsg = collector.getError_msg();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);

        if (mIFeedBack != null) {

            if (result != null) {

                // On success the task name is passed where the failure path passes the error
                // message.
                mIFeedBack.callBack(true, 0, TASK_NAME,
                        result);
            } else {

                mIFeedBack.callBack(false, 0, mErrorMsg,
                        result);
            }
        }
    }

}
