/*
 * Pulls space messages changed since the last sync for a login and group, and saves the new sync
 * time from the server. It then stores each message of type 6 whose JSON content has a post_id of
 * at least 1, adding a conversation row for it. A last sync time of zero or less starts a full
 * sync that first clears type 6 conversations. The returned response serves only as a success
 * marker for onPostExecute, which sends success or the stored error message to the IFeedBack. If
 * the request never started, the callback is cleared so no report is made.
 */
package com.briralix.ball.application.feed.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.application.dashboard.DashboardApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MessageConversationDatabaseHelper;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SpaceMessageCollector;
import com.briralix.ball.http.collector.model.MessageCollector;
import com.briralix.ball.http.request.MessageSpaceRequest;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceMessageWorker extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = SpaceMessageWorker.class.getSimpleName();

    private Context mContext;
    private IFeedBack mIFeedBack;
    private int mGroupId;
    private int mLoginId;
    private String mErrorMsg;

    public SpaceMessageWorker(Context context, int loginId, int groupId, IFeedBack iFeedBack) {
        this.mContext = context;
        this.mLoginId = loginId;
        this.mGroupId = groupId;
        this.mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // The stored time is keyed by login id, group id and this setting key, so each group keeps
        // its own sync point.
        final long lastSyncTime = DataUtils.getLastSyncTime(this.mContext, this.mLoginId,
                this.mGroupId,
                "com.briralix.ball.common.database.SettingDatabaseHelper.space.message.list.last.sync.time");

        // Only the sync time is sent; the group id is used solely to key the stored sync time.
        HttpRequest request = new MessageSpaceRequest(lastSyncTime);

        SpaceMessageCollector collector = new SpaceMessageCollector();

        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        Log.v(TASK_NAME, response.toString());

        // Clearing the callback means onPostExecute reports nothing at all in this case.
        if (response.isRequestNotStarted()) {
            this.mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            // The new sync point is saved before the messages are processed, so messages skipped
            // below are not fetched again on the next incremental sync.
            DataUtils.setLastSyncTime(this.mContext, this.mLoginId, this.mGroupId,
                    "com.briralix.ball.common.database.SettingDatabaseHelper.space.message.list.last.sync.time",
                    collector.getServer_time());
            // All type 6 conversations are dropped only on a full sync, even when no messages
            // come back. They are then rebuilt from this response only.
            if (lastSyncTime <= 0) {
                MessageConversationDatabaseHelper.getInstance(this.mContext)
                        .deleteMessageConversationByType(6, mLoginId);
            }

            List<MessageCollector> messageCollectorList = collector.getMessages();
            if (messageCollectorList != null && messageCollectorList.size() > 0) {
                // The new-message flag is raised whenever the list is non-empty, even if every
                // message is filtered out below.
                DashboardApplication.getInstance().updateNewMessage(
                        "com.briralix.ball.application.dashboard.map.key.message", true);
                for (MessageCollector messageCollector : messageCollectorList) {
                    Message message_ = messageCollector.toMessage(mLoginId);
                    JSONObject jsonObject_ = null;
                    try {
                        // Content must parse as a JSON object; a message that does not is logged
                        // and skipped.
                        jsonObject_ = new JSONObject(message_.getContent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // optInt gives 0 when post_id is absent or not numeric, which the check below
                    // rejects.
                    int postId = jsonObject_.optInt("post_id");
                    // Only space messages that refer to a post are stored
                    if (postId >= 1 && message_.getType() == 6) {
                        message_.setCId(0);
                        // A stored message with the same message id is deleted first, so a message
                        // that arrives again replaces the old copy instead of duplicating it.
                        Message message = MessageDatabaseHelper.getInstance(mContext)
                                .getMessageByMessageId(message_.getMessageId(), this.mLoginId);
                        if (message != null) {
                            MessageDatabaseHelper.getInstance(this.mContext).deleteMessageById(
                                    message.getId(), mLoginId);
                        }
                        int mid = MessageDatabaseHelper.getInstance(mContext).insert(message_);
                        // A positive id from insert means the row was stored; each stored message
                        // gets its own conversation row, starting with one unread message and
                        // conversation id 0.
                        if (mid > 0) {
                            MessageConversation messageConversation = new MessageConversation();
                            messageConversation.setLatestMId(mid);
                            messageConversation.setLoginId(this.mLoginId);
                            messageConversation.setType(message_.getType());
                            messageConversation.setUpdateTime(message_.getUpdateTime());
                            messageConversation.setUnreadMessageCount(1);
                            messageConversation.setLastRequstTime(message_.getSendTime());
                            messageConversation.setDeleted(false);
                            messageConversation.setFrom(message_.getSenderId());
                            messageConversation.setTo(message_.getReceiverGroupId());
                            messageConversation.setConversationId(0);
                            MessageConversationDatabaseHelper.getInstance(mContext).insert(
                                    messageConversation);
                        }
                    }
                }
            } else {
                // An empty result counts as failure here, with mErrorMsg still null, even though
                // the sync time has already moved forward.
                response = null;
            }
        } else {
            this.mErrorMsg = collector.getError_msg();
            // Only a null message triggers the status-based fallback; an empty string from the
            // server is passed through as it is.
            if (this.mErrorMsg == null) {
                this.mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }

            response = null;
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        if (this.mIFeedBack != null) {
            if (response != null) {
                // Success passes TASK_NAME as the message and no data, since the messages have
                // already been written to the database.
                this.mIFeedBack.callBack(true, 0, TASK_NAME, null);
            } else {
                this.mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
