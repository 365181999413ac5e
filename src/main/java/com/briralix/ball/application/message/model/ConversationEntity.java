/*
 * Holds one message-list row as plain fields with getters and setters and no logic of its own;
 * whatever fills it decides which fields are set for each message type. The sender and receiver
 * group ids can only be set from this class.
 */
package com.briralix.ball.application.message.model;

import com.briralix.ball.lib.time.DateTime;

import java.util.List;

/**
 * One row of the message list: a conversation with its latest message's text, sides and type, the
 * title and head image to show and the unread count. For team space notices the conversation id
 * holds the post id, and the sub content and image URLs come from the post.
 */
public class ConversationEntity {

    /**
     * Kept separate from mConversationId: the two ids are set independently, and for space notices
     * the conversation id holds the post id.
     */
    private int mId;

    private int mConversationId;

    /**
     * Id of the conversation's latest message, whose text and sides fill this row.
     */
    private int mLatestMId;

    private int mSenderId;

    private int mSenderGroupId;

    private int mReceiverId;

    private int mReceiverGroupId;

    /**
     * Message type, e.g. 0 team helper, 1 match helper, 3 friend chat, 6 space notice, 7 system.
     */
    private int mType;

    /**
     * Number of unread messages in the conversation.
     */
    private int mUnreadCount;

    private String mTitle;

    private String mContent;

    /**
     * Second line of text; for space notices it comes from the post.
     */
    private String mSubContent;

    private String mImage;

    private String mImageUrl;

    /**
     * Several image URLs; for space notices these come from the post, next to the single image and
     * image URL above.
     */
    private List<String> mImageUrls;

    /**
     * Time shown for the row.
     */
    private DateTime mUpdateTime;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getConversationId() {
        return mConversationId;
    }

    public void setConversationId(int conversationId) {
        this.mConversationId = conversationId;
    }

    public int getLatestMId() {
        return mLatestMId;
    }

    public void setLatestMId(int latestMId) {
        this.mLatestMId = latestMId;
    }

    public int getSenderId() {
        return mSenderId;
    }

    public void setSenderId(int senderId) {
        this.mSenderId = senderId;
    }

    public void setSenderGroupId(int senderGroupId) {
        this.mSenderGroupId = senderGroupId;
    }

    public int getReceiverId() {
        return mReceiverId;
    }

    public void setReceiverId(int receiverId) {
        this.mReceiverId = receiverId;
    }

    public void setReceiverGroupId(int receiverGroupId) {
        this.mReceiverGroupId = receiverGroupId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.mUnreadCount = unreadCount;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getSubContent() {
        return mSubContent;
    }

    public void setSubContent(String subContent) {
        this.mSubContent = subContent;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public List<String> getImageUrls() {
        return mImageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.mImageUrls = imageUrls;
    }

    public DateTime getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(DateTime updateTime) {
        this.mUpdateTime = updateTime;
    }
}
