/*
 * Fetches one message from the server in the background, stores it locally and attaches it to its
 * conversation, then reports the outcome through an IFeedBack. doInBackground runs the request,
 * finds or creates the MessageConversation, replaces any local copy of the message and records its
 * new row id as the conversation's latest message. onPostExecute turns a non-null response into a
 * success callback and null into a failure callback carrying mErrorMsg.
 */
package com.briralix.ball.application.message.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.application.message.ChatApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MessageInfoCollector;
import com.briralix.ball.http.collector.model.MessageCollector;
import com.briralix.ball.http.request.MessageInfoRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;

public class BackgroundTaskGetMessage extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskGetMessage.class.getSimpleName();

    private Context mContext;

    private int mMessageId;

    private int mConversationId;

    private int mLoginId;

    private IFeedBack mIFeedBack;

    /**
     * Set in doInBackground only when the request fails, and read later in onPostExecute; it stays
     * null when the request succeeds but carries no message.
     */
    private String mErrorMsg;

    public BackgroundTaskGetMessage(Context context, int conversationId, int messageId,
            int loginId, IFeedBack feedBack) {
        mContext = context;
        mConversationId = conversationId;
        mMessageId = messageId;
        mLoginId = loginId;
        mIFeedBack = feedBack;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // The request is keyed only by the server message id; mConversationId and mLoginId are
        // used afterwards for local storage.
        HttpRequest request = new MessageInfoRequest(mMessageId);

        MessageInfoCollector collector = new MessageInfoCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        if (response.isSuccess()) {
            MessageCollector c = collector.getMessageCollector();
            if (c != null) {
                Message msg = c.toMessage(mLoginId);

                int messageType = msg.getType();
                MessageConversation mc = MessageApplication.getInstance()
                        .getMessageConversationByConversationId(
                                mContext, mConversationId, mLoginId);

                // A message without an update time is stamped with the current time, so the
                // conversation always gets a non-null update and last request time.
                DateTime time = msg.getUpdateTime();
                if (time == null) {
                    time = new DateTime();
                }

                // A missing conversation is built from this message, with latest id 0 until the
                // message row exists and an unread count of 1 for the message just fetched.
                if (null == mc) {
                    mc = new MessageConversation();
                    mc.setLatestMId(0);
                    mc.setLoginId(mLoginId);
                    mc.setType(messageType);
                    mc.setUpdateTime(time);
                    mc.setUnreadMessageCount(1);
                    mc.setLastRequstTime(time);
                    mc.setConversationId(mConversationId);

                    // person-to-person types use user ids, group types use group ids
                    switch (messageType) {
                        case 0:
                            mc.setFrom(msg.getSenderId());
                            mc.setTo(msg.getReceiverId());
                            break;
                        case 1:
                        case 2:
                            mc.setFrom(msg.getSenderGroupId());
                            mc.setTo(msg.getReceiverGroupId());
                            break;
                        case 3:
                            mc.setFrom(msg.getSenderId());
                            mc.setTo(msg.getReceiverId());
                            break;
                        case 4:
                        case 5:
                            mc.setFrom(msg.getSenderGroupId());
                            mc.setTo(msg.getReceiverGroupId());
                            break;
                        default:
                            break;
                    }
                    // The row id returned by the insert becomes the conversation's id, which the
                    // message needs below as its CId.
                    int mCId = ChatApplication.getInstance().insertMessageConversation(mContext,
                            mc);
                    mc.setId(mCId);
                } else {
                    // An existing conversation has its unread count incremented by one.
                    mc.setUnreadMessageCount(mc.getUnreadMessageCount() + 1);
                    int mCId = mc.getId();
                    mc.setUpdateTime(time);
                }

                msg.setCId(mc.getId());

                // Any stored row with the same server message id is deleted before inserting, so
                // fetching a message twice leaves one row; the new row gets a fresh local id.
                Message localMsg = MessageDatabaseHelper.getInstance(mContext)
                        .getMessageByMessageId(msg.getMessageId(), mLoginId);
                if (localMsg != null) {
                    MessageDatabaseHelper.getInstance(mContext).deleteMessageById(localMsg.getId(),
                            mLoginId);
                }
                int id = MessageDatabaseHelper.getInstance(mContext).insert(msg);
                // The new row id becomes the latest message id, and the conversation is written
                // again so this and the count and time changes above are persisted.
                mc.setLatestMId(id);
                ChatApplication.getInstance().updateMessageConversation(mContext, mc);

            } else {
                // A successful response with no message body is reported as failure, and mErrorMsg
                // stays null in this case.
                response = null;
            }
        } else {
            // The server's own error text is preferred; only when it is null is a message derived
            // from the HTTP status.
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

        // Success passes TASK_NAME as the message text; no callback happens when no feedback was
        // given.
        if (result != null) {
            if (mIFeedBack != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, null);
            }
        } else if (mIFeedBack != null) {
            mIFeedBack.callBack(false, 0, mErrorMsg, null);
        }

    }

}
