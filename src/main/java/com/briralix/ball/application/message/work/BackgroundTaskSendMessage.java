/*
 * Sends a message to the server and, on success, rewrites the already stored local message row and
 * its conversation with the server's data. The constructor receives the local row id and local
 * conversation id of that pending message. doInBackground sends it and on failure marks the local
 * row with status 3; onPostExecute passes the response to the feedback, or the error text on
 * failure.
 */
package com.briralix.ball.application.message.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.message.ChatApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MessageConversationDatabaseHelper;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MessageSendCollector;
import com.briralix.ball.http.collector.model.MessageCollector;
import com.briralix.ball.http.request.MessageSendRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskSendMessage extends AsyncTask<Integer, Integer, Object> {

    private static final String TASK_NAME = BackgroundTaskSendMessage.class.getSimpleName();

    private Context mContext;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    private int mMId;

    private int mCId;

    private int mLoginId;

    private int mReceiverId;

    private int mReceiverGroupId;

    private String mContent;

    private int mType;

    public BackgroundTaskSendMessage(int conversationId, int messageId, int loginId,
            int receiverId, int type, String content, IFeedBack feedBack) {
        mIFeedBack = feedBack;
        mMId = messageId;
        mCId = conversationId;
        mLoginId = loginId;
        mReceiverId = receiverId;
        // Both receiver fields hold the same value; the type decides which request constructor it
        // is passed to.
        mReceiverGroupId = receiverId;
        mType = type;
        mContent = content;
        mContext = FindBallApp.getContext();
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest request = null;
        // Type 3 uses the receiver-id constructor; every other type uses the group constructor,
        // which takes the content first.
        if (mType == 3) {
            request = new MessageSendRequest(mReceiverId, mContent, mType);
        } else {
            request = new MessageSendRequest(mContent, mReceiverGroupId, mType);
        }

        MessageSendCollector collector = new MessageSendCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());

        // When the request never started, the feedback is cleared and the local message status is
        // left unchanged.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
            return response;
        }

        if (response.isSuccess()) {
            MessageCollector c = collector.getMessageCollector();
            if (c != null) {
                Message m = c.toMessage(mLoginId);
                // The server's message takes over the local row by reusing its local id and
                // conversation id, so update overwrites the pending row instead of adding one.
                m.setId(mMId);
                m.setCId(mCId);

                MessageDatabaseHelper.getInstance(mContext).update(m);

                // update the conversation's conversation id and times
                MessageConversation mc = MessageConversationDatabaseHelper.getInstance(mContext)
                        .getMessageConversationById(mCId, mLoginId);
                // The server's conversation id replaces the stored one, so lookups by conversation
                // id, as the fetch tasks do, can find this conversation.
                mc.setConversationId(c.getConversation_id());
                mc.setUpdateTime(new DateTime(c.getUpdated_time()));
                mc.setLastRequstTime(new DateTime(c.getUpdated_time()));

                ChatApplication.getInstance().updateMessageConversation(mContext, mc);
            }
        } else {
            // Status 3 is written to the local row before the error text is resolved, so a failed
            // send is visible in the stored message.
            MessageDatabaseHelper.getInstance(FindBallApp.getContext()).updateMessageStatusById(
                    mMId, 3, mLoginId);
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            response = null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (null != mIFeedBack) {
            if (null != result) {
                mIFeedBack.callBack(true, 0, null, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }

}
