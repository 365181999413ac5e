/*
 * Holds the data of a single message: sender and receiver ids with their group ids, display name,
 * head image and its URL, text content, send time, two boolean flags and an integer status. Every
 * field has a plain getter and setter that store the value as given, with no checks.
 */
package com.briralix.ball.application.message.model;

import com.briralix.ball.lib.time.DateTime;

public class MessageEntity {

    private int mId;

    /**
     * Sender and receiver each have an id and a group id that are set separately, and nothing here
     * keeps the two pairs consistent.
     */
    private int mSenderId;
    
    private int mSenderGroupId;

    private int mReceiverId;

    private int mReceiverGroupId;

    /**
     * Both the head image and its URL are kept, each set on its own.
     */
    private String mHeadImage;

    private String mHeadImageUrl;

    private String mUserName;

    private String mContent;

    /**
     * Stays null until setSendTime is called.
     */
    private DateTime mSendTime;

    private boolean mIsComingMsg;

    private boolean mIsTimeDisplay;

    /**
     * Defaults to 0, like the numeric ids, until a setter assigns it.
     */
    private int mStatus;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getSenderId() {
        return mSenderId;
    }

    public void setSenderId(int mSenderId) {
        this.mSenderId = mSenderId;
    }

    public int getSenderGroupId() {
        return mSenderGroupId;
    }

    public void setSenderGroupId(int mSenderGroupId) {
        this.mSenderGroupId = mSenderGroupId;
    }
    
    public int getReceiverId() {
        return mReceiverId;
    }

    public void setReceiverId(int mReceiverId) {
        this.mReceiverId = mReceiverId;
    }
    
    public int getReceiverGroupId() {
        return mReceiverGroupId;
    }

    public void setReceiverGroupId(int mReceiverGroupId) {
        this.mReceiverGroupId = mReceiverGroupId;
    }

    public String getHeadImage() {
        return mHeadImage;
    }

    public void setHeadImage(String mHeadImage) {
        this.mHeadImage = mHeadImage;
    }

    public String getHeadImageUrl() {
        return mHeadImageUrl;
    }

    public void setHeadImageUrl(String mHeadImageUrl) {
        this.mHeadImageUrl = mHeadImageUrl;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public DateTime getSendTime() {
        return mSendTime;
    }

    public void setSendTime(DateTime mSendTime) {
        this.mSendTime = mSendTime;
    }

    public boolean isComingMsg() {
        return mIsComingMsg;
    }

    public void setIsComingMsg(boolean mIsComingMsg) {
        this.mIsComingMsg = mIsComingMsg;
    }

    public boolean isTimeDisplay() {
        return mIsTimeDisplay;
    }

    public void setIsTimeDisplay(boolean mIsTimeDisplay) {
        this.mIsTimeDisplay = mIsTimeDisplay;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }
}
