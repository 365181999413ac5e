/*
 * Fetches the comments for one reply id and type that are newer than a last-sync time, mirrors
 * them into the local comment and user tables, and moves the stored sync time forward.
 * doInBackground reads the sync time from settings under a key built by genKey unless the caller
 * supplied one. It then requests the list, inserts or deletes each comment, and inserts or updates
 * its creator. onPostExecute reports success or the server error through IFeedBack; if the request
 * never started, no callback is made.
 */
package com.briralix.ball.application.comment.worker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.PreCommentDatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.CommentListInfoCollector;
import com.briralix.ball.http.collector.CommentRequestParams;
import com.briralix.ball.http.collector.model.CommentCollector;
import com.briralix.ball.http.request.CommentListRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class RetrieveCommentsWorker extends AsyncTask<Void, String, Object> {

    private static final String TASK_NAME = RetrieveCommentsWorker.class
            .getSimpleName();

    private static final String LOG_TAG = RetrieveCommentsWorker.class
            .getSimpleName();

    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    private int mLoginId;

    private int mReplyId;

    private int mType;

    private Context mContext;

    /**
     * -1 means the time is read from settings. Any other value is sent as given and is never
     * written back.
     */
    private long mLastSyncTime;

    public RetrieveCommentsWorker(Context context, int loginId, int replyId,
            int type, IFeedBack iFeedBack) {

        // Passing -1 makes doInBackground look the sync time up in settings.
        this(context, loginId, replyId, type, -1, iFeedBack);
    }

    public RetrieveCommentsWorker(Context context, int loginId, int replyId,
            int type, long lastSyncTime, IFeedBack iFeedBack) {

        mContext = context;
        mLoginId = loginId;
        mReplyId = replyId;
        mType = type;
        mIFeedBack = iFeedBack;
        mLastSyncTime = lastSyncTime;
    }

    @Override
    protected Object doInBackground(Void... params) {

        String result = null;
        String key = genKey(mReplyId, mType);
        Log.v(LOG_TAG, "key: " + key);
        Log.v(LOG_TAG, "mReplyId: " + mReplyId);
        Log.v(LOG_TAG, "mType: " + mType);
        String tempTime = null;
        if (mLastSyncTime == -1) {

            tempTime = SettingDatabaseHelper.getInstatnce(mContext).getValue(
                    key, mLoginId);

            // No stored time means a full fetch from time 0.
            if (StrUtils.isEmpty(tempTime)) {
                mLastSyncTime = 0;
            } else {

                mLastSyncTime = Long.parseLong(tempTime);
            }

            Log.v(LOG_TAG, "mLastSyncTime: " + mLastSyncTime);
        }

        CommentRequestParams commentRequestParams = new CommentRequestParams();
        commentRequestParams.setReply_id(mReplyId);
        commentRequestParams.setType(mType);
        commentRequestParams.setLast_sync_time(mLastSyncTime);
        HttpRequest httpRequest = new CommentListRequest(commentRequestParams);
        CommentListInfoCollector collector = new CommentListInfoCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        // When the request never started, the listener is cleared, so onPostExecute stays silent.
        if (httpResponse.isRequestNotStarted()) {

            mIFeedBack = null;
        } else {

            Log.v(LOG_TAG, httpResponse.toString());
            if (httpResponse.isSuccess()) {

                List<CommentCollector> commentsList = collector
                        .getCommentList();// null maybe
                if (commentsList != null && !commentsList.isEmpty()) {

                    // Tracks the largest created_time seen, starting from the time that was sent.
                    // The saved value can therefore only move forward.
                    long lastTime = mLastSyncTime;
                    // One PreComment is reused for every entry, with all its fields set again on
                    // each pass.
                    PreComment comment = new PreComment();
                    for (CommentCollector cmt : commentsList) {

                        comment.setCommentId(cmt.getComment_id());
                        comment.setCreatorId(cmt.getCreator_id());
                        comment.setContent(cmt.getContent());
                        comment.setCreatorGroupId(cmt.getCreatorGrooupId());
                        // created_time is multiplied by 1000 for the DateTime. lastTime below
                        // compares and stores the unscaled value, so 1700 is kept as 1700, not
                        // 1700000.
                        comment.setCreateTime(new DateTime(cmt
                                .getCreated_time() * 1000L));
                        comment.setTableId(cmt.getTable_id());
                        comment.setIsDeleted(cmt.getDeleted() == 1 ? true
                                : false);
                        comment.setLoginId(mLoginId);
                        comment.setReplyId(mReplyId);
                        comment.setType(mType);

                        if (lastTime < cmt.getCreated_time()) {

                            lastTime = cmt.getCreated_time();
                        }

                        // Entries flagged as deleted are removed locally by id for this login
                        // instead of being stored.
                        if (!comment.isDeleted()) {

                            PreCommentDatabaseHelper.getInstance(mContext)
                                    .insertWithCheck(comment);
                        } else {

                            PreCommentDatabaseHelper.getInstance(mContext)
                                    .deleteCommentById(comment.getCommentId(),
                                            mLoginId);
                        }

                        // The creator's local record is built from the user data sent with the
                        // comment. If it is missing it is inserted; if present it is overwritten,
                        // so the local profile follows the server on each sync.
                        User localUser = UserDatabaseHelper
                                .getInstatnce(mContext).getUserInfoByUserId(
                                        comment.getCreatorId(), mLoginId);

                        if (localUser == null) {

                            localUser = cmt.getUser().toUser(mLoginId);
                            localUser.setUserId(comment.getCreatorId());
                            if (localUser != null) {

                                UserDatabaseHelper.getInstatnce(mContext)
                                        .insert(localUser);
                            }
                        } else {

                            localUser = cmt.getUser().toUser(mLoginId);
                            if (localUser != null) {

                                UserDatabaseHelper.getInstatnce(mContext)
                                        .update(localUser);
                            }
                        }
                    }

                    Log.v(LOG_TAG, "mLastSyncTime: " + mLastSyncTime);
                    Log.v(LOG_TAG, "lastTime: " + lastTime);
                    // The time is written back only when a newer one was seen and the time was
                    // read from settings in this run. With a caller-supplied time, tempTime stays
                    // null and nothing is saved.
                    if (mLastSyncTime < lastTime && tempTime != null) {

                        // An empty stored value is inserted as a new setting; any other stored
                        // value is updated in place.
                        if ("".equals(tempTime)) {
                            SettingDatabaseHelper.getInstatnce(mContext)
                                    .insert(key, String.valueOf(lastTime),
                                            mLoginId);
                        } else {
                            SettingDatabaseHelper.getInstatnce(mContext)
                                    .update(key, String.valueOf(lastTime),
                                            mLoginId);
                        }
                    }

                }

                // This is set even when the list is null or empty, so a sync with nothing new
                // still reports success.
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

                mIFeedBack.callBack(true, 0, TASK_NAME,
                        result);
            } else {

                mIFeedBack.callBack(false, 0, mErrorMsg,
                        result);
            }
        }
    }

    /**
     * Builds the settings key for one reply id and type. Type 1 uses the announce prefix and any
     * other type uses the match prefix, followed by ".type.id"; type 1 with id 42 gives the
     * announce prefix plus ".1.42".
     */
    private String genKey(int id, int type) {

        StringBuffer key = new StringBuffer();
        if (type == 1) {

            key.append("com.briralix.ball.common.database.SettingDatabaseHelper.comment.announce.last.sync.time");
        } else {

            key.append("com.briralix.ball.common.database.SettingDatabaseHelper.comment.match.last.sync.time");
        }
        key.append("." + type + "." + id);
        return key.toString();
    }
}
