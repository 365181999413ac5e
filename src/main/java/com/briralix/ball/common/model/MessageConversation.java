package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

/**
 * Model of one conversation of the login user: a chat with a friend or team, or the stream of one
 * kind of notice. It points at its latest message and counts the unread ones.
 */
public class MessageConversation extends BaseEntity {
    /** id on the server, 0 until the server has named the conversation */
    private int mConversationId;
    /** the type of its messages, see Message */
    private int mType;
    /** the user or team the messages come from; for a friend chat, the other user */
    private int mFrom;
    /** the user or team the messages go to; for a friend chat, the login user */
    private int mTo;
    /** local id of the latest message */
    private int mLatestMId;
    private int mUnreadMessageCount;
    /** time of the latest message */
    private DateTime mUpdateTime;
    /** server time of the last message request, null before the first */
    private DateTime mLastRequstTime;
    /** the next messages fetched set the unread count instead of adding to it */
    private boolean mNeedCountReplace;
    /** hidden from the conversation lists */
    private boolean mDeleted;

    public int getConversationId() {
        return mConversationId;
    }

    public void setConversationId(int conversationId) {
        this.mConversationId = conversationId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    public int getTo() {
        return mTo;
    }

    public void setTo(int to) {
        this.mTo = to;
    }

    public int getLatestMId() {
        return mLatestMId;
    }

    /**
     * A local message id, not the server id from Message.getMessageId.
     */
    public void setLatestMId(int latestMId) {
        this.mLatestMId = latestMId;
    }

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.mUnreadMessageCount = unreadMessageCount;
    }

    public DateTime getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(DateTime updateTime) {
        this.mUpdateTime = updateTime;
    }

    /**
     * Null until the first message request, so a caller must handle a missing time.
     */
    public DateTime getLastRequstTime() {
        return mLastRequstTime;
    }

    public void setLastRequstTime(DateTime lastRequstTime) {
        this.mLastRequstTime = lastRequstTime;
    }

    public boolean isNeedCountReplace() {
        return mNeedCountReplace;
    }

    /**
     * Stays set until a caller clears it; nothing in this class resets it after a fetch.
     */
    public void setNeedCountReplace(boolean needCountReplace) {
        this.mNeedCountReplace = needCountReplace;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    /**
     * Only hides the conversation; its latest message and unread count are left as they are.
     */
    public void setDeleted(boolean deleted) {
        this.mDeleted = deleted;
    }

    @Override
    public String toString() {
        // Appends this class's fields to the base entity's text in the same name=value; form.
        return super.toString() + "mConversationId=" + mConversationId + ";mType=" + mType
                + ";mFrom=" + mFrom + ";mTo=" + mTo + ";mLatestMId=" + mLatestMId
                + ";mUnreadMessageCount=" + mUnreadMessageCount + ";mUpdateTime=" + mUpdateTime
                + ";mLastRequstTime=" + mLastRequstTime + ";mNeedCountReplace=" + mNeedCountReplace
                + ";mDeleted=" + mDeleted + ";";
    }
}
