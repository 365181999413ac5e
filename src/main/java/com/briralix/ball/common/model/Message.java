package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of one message as the login user keeps it. Chat messages (types 3, 4, 5) hold plain text;
 * the helper, space and system notices hold the text of a JSON object, whose fields the
 * getMessage... getters read.
 */
public class Message extends BaseEntity {
    /** id on the server, 0 while a sent message waits for it */
    private int mMessageId;
    /** local id of the conversation the message belongs to */
    private int mCId;
    private int mSenderId;
    private int mSenderGroupId;
    private int mReceiverId;
    private int mReceiverGroupId;
    /** 1 sent, 2 sending, 3 sending failed */
    private int mStatus;
    /**
     * 0 team helper, 1 match helper, 3 friend chat, 4 group chat, 5 team chat, 6 space notice,
     * 7 system, 8 feed reply
     */
    private int mType;
    /** sub_type of a notice's JSON content */
    private int mSubType;
    private String mTitle;
    private String mContent;
    /** 0 while the request a notice carries waits for an answer */
    private int mActionResult;
    private DateTime mSendTime;
    private DateTime mUpdateTime;
    private boolean mIsDeleted;
    /** the content parsed as JSON; an empty object when it is not JSON */
    private JSONObject mMessageJSONObject;

    public int getMessageId() {
        return mMessageId;
    }

    public void setMessageId(int messageId) {
        this.mMessageId = messageId;
    }

    public int getCId() {
        return mCId;
    }

    public void setCId(int cId) {
        this.mCId = cId;
    }

    public int getSenderId() {
        return mSenderId;
    }

    public void setSenderId(int senderId) {
        this.mSenderId = senderId;
    }

    public int getSenderGroupId() {
        return mSenderGroupId;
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

    public int getReceiverGroupId() {
        return mReceiverGroupId;
    }

    public void setReceiverGroupId(int receiverGroupId) {
        this.mReceiverGroupId = receiverGroupId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        this.mSubType = subType;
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

    /**
     * Also drops the JSON parsed from the former content, so the getMessage... getters read the
     * new one.
     */
    public void setContent(String content) {
        this.mContent = content;
        // Cleared rather than parsed here, so a message whose JSON is never read costs no parsing.
        this.mMessageJSONObject = null;
    }

    public int getActionResult() {
        return mActionResult;
    }

    public void setActionResult(int actionResult) {
        this.mActionResult = actionResult;
    }

    public DateTime getSendTime() {
        return mSendTime;
    }

    public void setSendTime(DateTime sendTime) {
        this.mSendTime = sendTime;
    }

    public DateTime getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(DateTime updateTime) {
        this.mUpdateTime = updateTime;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    /**
     * Sets the parsed JSON apart from the content. It stays until the next setContent, even if it
     * does not match mContent. Null, or text that is not a JSON object, gives an empty object,
     * never null.
     */
    public void setMessageJSONObject(String json) {
        this.mMessageJSONObject = toJSONObject(json);
    }

    /**
     * Never returns null: the JSON set through setMessageJSONObject, else the content parsed, and
     * an empty object for content that is not JSON, such as a chat text.
     */
    public JSONObject getMessageJSONObject() {
        if (mMessageJSONObject == null) {
            // Parsed on first use and then reused; setContent clears it so the next call parses
            // again. Null content also ends here as an empty object.
            mMessageJSONObject = toJSONObject(mContent);
        }
        return mMessageJSONObject;
    }

    /** The text of a notice, its "content" field; "" when it has none. */
    public String getMessageContent() {
        return getMessageJSONObject().optString("content");
    }

    /** The text that came with a request, such as the reason of an application or invitation. */
    public String getMessageExtraContent() {
        // "" when the notice carries no extra_content field.
        return getMessageJSONObject().optString("extra_content");
    }

    /** The user a team notice is about; 0 when it names none. */
    public int getMessageUserId() {
        return getMessageJSONObject().optInt("user_id");
    }

    public int getMessageMatchId() {
        // 0 when the notice has no match_id or it is not a number.
        return getMessageJSONObject().optInt("match_id");
    }

    public int getMessageChallengeId() {
        // 0 when the notice has no challenge_id or it is not a number.
        return getMessageJSONObject().optInt("challenge_id");
    }

    /**
     * Turns any text into an object. Null and text that is not a JSON object both give a new empty
     * object, so the getters above never check for null.
     */
    private static JSONObject toJSONObject(String json) {
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                // not JSON, e.g. a chat text
            }
        }
        return new JSONObject();
    }

    @Override
    public String toString() {
        // The parsed JSON object is not printed; mContent is.
        return super.toString() + "mMessageId=" + mMessageId + ";mCId=" + mCId
                + ";mSenderId=" + mSenderId + ";mSenderGroupId=" + mSenderGroupId
                + ";mReceiverId=" + mReceiverId + ";mReceiverGroupId=" + mReceiverGroupId
                + ";mStatus=" + mStatus + ";mType=" + mType + ";mSubType=" + mSubType
                + ";mTitle=" + mTitle + ";mContent=" + mContent + ";mActionResult=" + mActionResult
                + ";mSendTime=" + mSendTime + ";mUpdateTime=" + mUpdateTime
                + ";mIsDeleted=" + mIsDeleted + ";";
    }
}
