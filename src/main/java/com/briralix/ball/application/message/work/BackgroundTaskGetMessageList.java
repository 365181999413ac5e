/*
 * Downloads the messages of one conversation since a sync time, stores them against that
 * conversation, then asks the server which pending local messages were already acted on.
 * doInBackground fetches the list, filters and inserts each message, updates the conversation's
 * latest message id and times, and calls checkMessages after any successful fetch. onPostExecute
 * reports success or failure to the IFeedBack, or nothing when the request never started.
 */
package com.briralix.ball.application.message.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.application.message.ChatApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MessageCheckCollector;
import com.briralix.ball.http.collector.MessageListCollector;
import com.briralix.ball.http.collector.model.MessageCheckInfoCollector;
import com.briralix.ball.http.collector.model.MessageCollector;
import com.briralix.ball.http.request.MessageCheckRequest;
import com.briralix.ball.http.request.MessageListRequest;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundTaskGetMessageList extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskGetMessageList.class.getSimpleName();

    private Context mContext;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    private int mLoginId;

    /**
     * Only type 1 messages are filtered by it: they are stored only when addressed to this group.
     */
    private int mLoginGroupId;

    private int mConversationId;

    private int mType;

    private long mLastSynTime = 0;

    public BackgroundTaskGetMessageList(Context context, int conversationId, long lastSynTime,
            int loginId, int loginGroupId, int type, IFeedBack feedBack) {
        mContext = context;
        mConversationId = conversationId;
        mIFeedBack = feedBack;
        mLastSynTime = lastSynTime;
        mLoginId = loginId;
        mLoginGroupId = loginGroupId;
        mType = type;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest request = new MessageListRequest(mConversationId, mLastSynTime, mType);

        MessageListCollector collector = new MessageListCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        SysLog.info(SysLog.SL_MODULE_MESSAGE, TASK_NAME + "doInBackground()", response.toString());

        // When the request never started, the feedback is dropped so onPostExecute calls nothing,
        // and checkMessages is not run.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
            return response;
        }

        if (response.isSuccess()) {
            // Holds the row id of the last message inserted; it stays 0 when every message is
            // skipped or filtered out.
            int id = 0;
            List<MessageCollector> mCollectors = collector.getList();
            if (null != mCollectors && mCollectors.size() > 0) {
                MessageConversation con = MessageApplication.getInstance()
                        .getMessageConversationByConversationId(mContext, mConversationId, mLoginId);
                // Messages are stored only when the conversation already exists locally; unlike
                // the single-message task no conversation is created here, and checkMessages still
                // runs.
                if (con != null) {
                    // The server time is multiplied by 1000 before building the DateTime, so 5
                    // becomes 5000.
                    con.setLastRequstTime(new DateTime(collector.getServer_time() * 1000L));
                    // The list is walked from its last element to its first, so the element at
                    // index 0, when stored, is inserted last and its row id becomes the latest
                    // message id.
                    for (int i = mCollectors.size() - 1; i >= 0; i--) {
                        MessageCollector mc = mCollectors.get(i);
                        Message msg = mc.toMessage(mLoginId);
                        // skip messages whose sender is neither known locally nor fetchable
                        if (mType == 3) {
                            int fromId = mc.getSender_id();
                            // Messages sent by the logged-in user never need a sender lookup.
                            if (fromId != mLoginId) {
                                User user = UserDatabaseHelper.getInstatnce(mContext)
                                        .getUserInfoByUserId(fromId, mLoginId);
                                if (user == null) {
                                    HttpResponse temp_response = MessageApplication.getInstance()
                                            .getUserInfoFromServer(mContext, fromId, mLoginId);
                                    if (!temp_response.isSuccess()) {
                                        continue;
                                    }
                                }
                            }
                        }
                        msg.setCId(con.getId());
                        // Any local row with the same server message id is deleted first so a
                        // refetch does not duplicate it; for a type 1 message to another group
                        // this delete happens even though nothing is reinserted.
                        Message localMsg = MessageDatabaseHelper.getInstance(mContext)
                                .getMessageByMessageId(msg.getMessageId(), mLoginId);
                        if (localMsg != null) {
                            MessageDatabaseHelper.getInstance(mContext).deleteMessageById(
                                    localMsg.getId(), mLoginId);
                        }
                        // Type 1 messages addressed to a group other than mLoginGroupId are not
                        // stored and do not move the conversation's update time; all other types
                        // are stored.
                        if (msg.getType() == 1) {
                            if (msg.getReceiverGroupId() == mLoginGroupId) {
                                con.setUpdateTime(msg.getUpdateTime());
                                id = MessageDatabaseHelper.getInstance(mContext).insert(msg);
                            }
                        } else {
                            con.setUpdateTime(msg.getUpdateTime());
                            id = MessageDatabaseHelper.getInstance(mContext).insert(msg);
                        }
                    }
                    // The conversation, including the last request time set above, is written back
                    // only when something was inserted; otherwise the error is logged and those
                    // changes stay in memory.
                    if (id > 0) {
                        con.setLatestMId(id);
                        ChatApplication.getInstance().updateMessageConversation(mContext, con);
                    } else {
                        SysLog.error(SysLog.SL_MODULE_MATCH,
                                TASK_NAME,
                                "doInBackground(Integer... params)",
                                new Exception("id should bigger than 0"));
                    }
                }
            }

            // Runs after every successful fetch, even one with an empty list, and its outcome does
            // not change the returned response.
            checkMessages();
        } else {
            mErrorMsg = collector.getError_msg();
            if (mErrorMsg == null) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            response = null;
        }

        return response;
    }

    /**
     * Re-checks locally stored messages of one subtype with the server and sets the action result
     * of those reported as operated to 1. Only types 1 and 0 select a subtype (113 and 23); any
     * other type, or no matching messages, returns before any request.
     */
    private void checkMessages() {
        List<Message> list = null;
        if (mType == 1) {
            list = MessageDatabaseHelper.getInstance(mContext).getMessageByMessageSubType(
                    113, mLoginId);
        } else if (mType == 0) {
            list = MessageDatabaseHelper.getInstance(mContext).getMessageByMessageSubType(
                    23, mLoginId);
        }
        if (list == null || list.isEmpty()) {
            return;
        }

        // The request carries server message ids, not local row ids.
        List<Integer> ids = new ArrayList<Integer>();
        for (Message m : list) {
            ids.add(m.getMessageId());
        }

        HttpRequest request = new MessageCheckRequest(ids);

        MessageCheckCollector collector = new MessageCheckCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        SysLog.info(SysLog.SL_MODULE_MESSAGE, TASK_NAME + "checkMessages()", response.toString());

        // A failed check is ignored apart from the logged response, and no error reaches the
        // feedback.
        if (response.isSuccess()) {
            List<MessageCheckInfoCollector> messageList = collector.getMessage_result();
            if (messageList == null || messageList.isEmpty()) {
                return;
            }

            for (MessageCheckInfoCollector c : messageList) {
                if (c.getIs_operated() == 1) {
                    Message m = MessageDatabaseHelper.getInstance(mContext).getMessageByMessageId(
                            c.getMessage_id(), mLoginId);
                    // A result whose message is no longer stored locally is skipped.
                    if (m != null) {
                        m.setActionResult(1);
                        MessageDatabaseHelper.getInstance(mContext).update(m);
                    }
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (null != result) {
            if (mIFeedBack != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, null);
            }
        } else if (mIFeedBack != null) {
            mIFeedBack.callBack(false, 0, mErrorMsg, null);
        }
    }
}
