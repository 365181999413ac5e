/*
 * Pulls the comments for one reply id, starting from a sync time the caller supplies, and applies
 * them to the local pre-comment table. Live comments are inserted, and comments flagged as deleted
 * are removed by id. The request parameters go through CommentRequestParams into the list request,
 * and the collector on the HttpResponse is filled during doRequest and read afterwards. IFeedBack
 * gets an empty-string result on success, or null with mErrorMsg on failure.
 */
package com.briralix.ball.application.post.worker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.PreCommentDatabaseHelper;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.CommentListInfoCollector;
import com.briralix.ball.http.collector.CommentRequestParams;
import com.briralix.ball.http.collector.model.CommentCollector;
import com.briralix.ball.http.request.CommentListRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class RetrieveCommentsWorker extends AsyncTask<Void, String, Object> {
    private static final String TASK_NAME = RetrieveCommentsWorker.class.getSimpleName();
    private static final String LOG_TAG = RetrieveCommentsWorker.class.getSimpleName();

    private String mErrorMsg;
    private int mLoginId;
    private int mReplyId;
    private long mLastSyncTime;
    private Context mContext;
    private IFeedBack mIFeedBack;
    private int mType;

    /**
     * type and lastSyncTime go straight into the request parameters; replyId also becomes the
     * reply id of each stored comment.
     */
    public RetrieveCommentsWorker(Context context, int loginId, int replyId, int type, long lastSyncTime,
            IFeedBack iFeedBack) {
        mContext = context;
        mLoginId = loginId;
        mReplyId = replyId;
        mType = type;
        mLastSyncTime = lastSyncTime;
        mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Void... params) {
        String result = null;
        CommentRequestParams commentRequestParams = new CommentRequestParams();
        commentRequestParams.setReply_id(mReplyId);
        commentRequestParams.setType(mType);
        commentRequestParams.setLast_sync_time(mLastSyncTime);
        HttpRequest request = new CommentListRequest(commentRequestParams);
        CommentListInfoCollector collector = new CommentListInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        // Logs the whole response on every call, before its state is checked.
        Log.v(LOG_TAG, response.toString());

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {

            List<CommentCollector> commentsList = collector.getCommentList();

            // A null list still counts as success, and nothing is written.
            if (commentsList != null) {
                // A single PreComment is reused for every entry, with each field set again on
                // every pass before it is saved or used for deletion.
                PreComment comment = new PreComment();
                for (CommentCollector cmt : commentsList) {
                    comment.setCommentId(cmt.getComment_id());
                    comment.setCreatorId(cmt.getCreator_id());
                    comment.setContent(cmt.getContent());
                    // created_time is multiplied by 1000 as a long before it is wrapped in
                    // DateTime, so 5 becomes 5000; the L suffix keeps the product from overflowing
                    // int.
                    comment.setCreateTime(new DateTime(cmt.getCreated_time() * 1000L));
                    comment.setTableId(cmt.getTable_id());
                    // Only a deleted value of exactly 1 marks the comment as deleted; 0 or any
                    // other number keeps it.
                    comment.setIsDeleted((cmt.getDeleted() == 1) ? true : false);
                    comment.setLoginId(mLoginId);
                    comment.setReplyId(mReplyId);
                    comment.setType(1);

                    // A deleted comment is removed by comment id and login id instead of being
                    // stored.
                    if (!comment.isDeleted()) {
                        PreCommentDatabaseHelper.getInstance(mContext).insertWithCheck(comment);
                    } else {
                        PreCommentDatabaseHelper.getInstance(mContext)
                                .deleteCommentById(comment.getCommentId(), mLoginId);
                    }
                }
            }
            // Reached for every successful response, including one with an empty or null list.
            result = "";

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
                // result is always null on this branch.
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }

}
