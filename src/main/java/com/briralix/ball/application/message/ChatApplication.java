/*
 * Turns chat data stored in local databases into what the chat screen needs, through one shared
 * instance obtained from getInstance. Calls go straight to the message, conversation and user
 * database helpers, each reached through the caller's Context. Its main work is getMessageByCId:
 * it loads a conversation's messages, converts each into a MessageEntity, adds the sender's name
 * and avatar from the user table, and decides where time stamps are shown.
 */
package com.briralix.ball.application.message;

import android.content.Context;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.model.MessageEntity;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.database.MessageConversationDatabaseHelper;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class ChatApplication extends BaseApplication {

    private static String LOG_TAG = ChatApplication.class.getSimpleName();
    /**
     * Created on the first getInstance call and then returned on every later call.
     */
    private static ChatApplication mInstance;

    private ChatApplication() {

    }

    public static ChatApplication getInstance() {
        if (mInstance == null) {
            mInstance = new ChatApplication();
        }
        return mInstance;
    }

    /*****************************
     * MESSAGE
     *****************************/
    public int sendMessage(Context context, int type, Message message) {
        int messageId = -1;

        // Sending here means storing: the message is inserted through the message database helper,
        // and the id that insert returns is passed back to the caller.
        messageId = MessageDatabaseHelper.getInstance(context).insert(message);
        return messageId;
    }

    public Message getMessageById(Context context, int messageId, int userId) {
        Message message = null;

        // The lookup uses both the message id and the user id, so a message is found only in that
        // user's view of the data; the helper's result, including null, is returned as is.
        message = MessageDatabaseHelper.getInstance(context).getMessageById(messageId, userId);
        return message;
    }

    /**
     * Returns null, not an empty list, when the helper returns null or no messages, so callers
     * must check for null before using the result.
     */
    public List<MessageEntity> getMessageByCId(Context context, int conversationId, int userId,
            int limit) {
        List<Message> listMessage = null;
        List<MessageEntity> listMessageEntity = null;

        listMessage = MessageDatabaseHelper.getInstance(context).getMessageByCId(conversationId, userId, limit);
        if (listMessage != null && listMessage.size() > 0) {
            // Send time of the previous timed message, in epoch milliseconds; starting at 0 means
            // the first timed message after 180000 ms past the epoch always shows its time.
            long tempTime = 0;
            listMessageEntity = new ArrayList<MessageEntity>();
            int size = listMessage.size();

            // Walks the helper's list from last to first, so the returned entities are in the
            // reverse of the order the helper gave.
            for (int i = size - 1; i >= 0; i--) {
                Message message = listMessage.get(i);
                MessageEntity entity = new MessageEntity();
                entity.setContent(message.getContent());
                entity.setId(message.getId());
                entity.setReceiverId(message.getReceiverId());
                entity.setSenderId(message.getSenderId());
                entity.setSenderGroupId(message.getSenderGroupId());
                entity.setSendTime(message.getSendTime());
                entity.setStatus(message.getStatus());

                // A message whose sender is the given user is outgoing; any other sender marks it
                // as incoming.
                if (message.getSenderId() == userId) {
                    entity.setIsComingMsg(false);
                } else {
                    entity.setIsComingMsg(true);
                }

                // The sender is looked up separately for each message, so a conversation of n
                // messages makes n user queries.
                User user = UserDatabaseHelper.getInstatnce(context).getUserInfoByUserId(
                        message.getSenderId(), userId);
                if (user != null) {
                    entity.setUserName(user.getNickName() + ":");
                    entity.setHeadImage(user.getUserHeaderImage());
                    entity.setHeadImageUrl(user.getUserHeaderImageUrl());
                } else {
                    SysLog.error(SysLog.SL_MODULE_MESSAGE,
                            LOG_TAG,
                            "getMessageByConversationId(Context context, int conversationId, int loginId, long lastTime)",
                            new Exception("user should not be null"));
                    // When no sender record exists, the error is logged and the entity gets the
                    // localized unknown text and empty image strings, so the screen still has
                    // non-null values.
                    entity.setUserName(context.getResources().getString(R.string.common_text_unknown));
                    entity.setHeadImage("");
                    entity.setHeadImageUrl("");
                }

                // show the time only when more than three minutes passed since the previous message
                if (message.getSendTime() != null) {
                    // Example: messages at 10:00:00, 10:02:00 and 10:06:00 give gaps of 120000 ms
                    // and 240000 ms, so the time shows on the first, is hidden on the second and
                    // shows on the third.
                    long time = message.getSendTime().getTime();
                    if (time - tempTime > 180000L) {
                        entity.setIsTimeDisplay(true);
                    } else {
                        entity.setIsTimeDisplay(false);
                    }
                    // Only messages with a send time move the reference point; a message without
                    // one keeps the previous time and never has its display flag set here.
                    tempTime = time;
                }
                listMessageEntity.add(entity);
            }
        }

        return listMessageEntity;
    }

    public boolean updateMessageConversationChatTeam(Context context,
            MessageConversation conversation, int userId) {
        boolean result = false;
        return result;
    }

    public boolean updateMessageConversationChatGroup(Context context,
            MessageConversation conversation, int userId) {
        boolean result = false;

        return result;
    }

    public boolean updateMessageConversationChatFriend(Context context,
            MessageConversation conversation, int userId) {
        boolean result = false;

        return result;
    }

    public int insertMessageConversation(Context context, MessageConversation conversation) {
        // Inserts through the conversation helper's checked insert and returns the id that call
        // reports.
        int id = MessageConversationDatabaseHelper.getInstance(context).insertWithCheck(
                conversation);
        return id;
    }

    public boolean updateMessageConversation(Context context, MessageConversation conversation) {
        boolean result = false;
        result = MessageConversationDatabaseHelper.getInstance(context).update(conversation);
        return result;
    }

    public boolean deleteMessageById(Context context, int messageId) {
        // Deletion is scoped to the currently logged-in user's id taken from LoginApplication, not
        // to a user id passed in by the caller.
        boolean result = MessageDatabaseHelper.getInstance(context).deleteMessageById(messageId,
                LoginApplication.getInstance().getLoginId());
        return result;
    }

    public void updateMessageConversationSystemMatchAnnounce(Context context,
            MessageConversation conversation, int userId) {
        switch (conversation.getType()) {
            default:
                break;
        }
    }

    public void mockMessage() {

    }
}
