/*
 * Background task that fetches a message list from the server and stores its type-8 messages in
 * the local message database under the given login id. It then reports success or failure through
 * IFeedBack on the UI thread. doInBackground returns the HttpResponse on success and null on
 * failure. onPostExecute passes TASK_NAME as the message on success and mErrorMsg on failure. If
 * the request never started, the callback is dropped and the caller hears nothing.
 */
package com.briralix.ball.application.feed.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MessageListCollector;
import com.briralix.ball.http.collector.model.MessageCollector;
import com.briralix.ball.http.request.MessageListRequest;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class FeedCommentReplyListWorker extends AsyncTask<Integer, Integer, Object> {

    /**
     * Simple class name, sent as the message string of a successful callback so callers can tell
     * which task finished.
     */
    public static final String TASK_NAME = FeedCommentReplyListWorker.class.getSimpleName();
    private Context mContext;
    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    private int mLoginId;

    public FeedCommentReplyListWorker(Context context, int loginId,
            IFeedBack feedBack) {
        mContext = context;
        mIFeedBack = feedBack;
        mLoginId = loginId;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // The request arguments are fixed here, and the execute params are never read.
        HttpRequest request = new MessageListRequest(-2, 0L, 8);
        MessageListCollector collector = new MessageListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        // Clearing mIFeedBack on this path makes onPostExecute skip the callback.
        if (response.isRequestNotStarted()) {
            // Request not started
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            List<MessageCollector> list = collector.getList();
            if (list != null && list.size() > 0) {
                for (MessageCollector m : list) {
                    Message msg = m.toMessage(mLoginId);
                    // Only messages of type 8 are stored, replacing any local copy
                    if ((msg.getType() == 8)) {
                        Message localMsg = MessageDatabaseHelper.getInstance(
                                mContext)
                                .getMessageByMessageId(msg.getMessageId(),
                                        mLoginId);
                        // Deletes and then inserts, so a message already stored under this message
                        // id is replaced rather than duplicated.
                        if (localMsg != null) {
                            MessageDatabaseHelper.getInstance(mContext)
                                    .deleteMessageById(localMsg.getId(),
                                            mLoginId);
                        }
                        MessageDatabaseHelper.getInstance(mContext).insert(msg);
                    }
                }
            }
        } else {
            // The server's error text is used first; only when it is null is a message derived
            // from the HTTP status. An empty string is kept as is, unlike the other workers, which
            // test with StrUtils.isEmpty.
            mErrorMsg = collector.getError_msg();
            if (mErrorMsg == null) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            response = null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Success carries null data, so callers must read the database to see the stored messages.
        if (mIFeedBack != null) {
            if (result != null)
                mIFeedBack.callBack(true, 0, TASK_NAME, null);
            else
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
        }
    }
}
