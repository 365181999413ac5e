package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

/**
 * Model of one friendship as the login user keeps it: the user, the other user, and how they stand.
 */
public class Friend extends BaseEntity {
    /** id of the user whose friend list holds the row */
    private int mUserId;
    /** id of the other user */
    private int mFriendId;
    /** 1 friend, 4 black list */
    private int mStatus;
    private DateTime mCreatedTime;
    private DateTime mUpdatedTime;

    public int getUserId() {
        return mUserId;
    }

    /**
     * A row pairs two users one way, from mUserId's list; nothing here makes the reverse row.
     */
    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public int getFriendId() {
        return mFriendId;
    }

    public void setFriendId(int friendId) {
        this.mFriendId = friendId;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Takes 1 or 4 as listed on mStatus; a new object holds 0, which is neither friend nor black
     * list.
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    public DateTime getCreatedTime() {
        return mCreatedTime;
    }

    /**
     * The created and updated times are set on their own, and no order between them is checked.
     */
    public void setCreatedTime(DateTime createdTime) {
        this.mCreatedTime = createdTime;
    }

    public DateTime getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(DateTime updatedTime) {
        this.mUpdatedTime = updatedTime;
    }

    @Override
    public String toString() {
        return super.toString() + "mUserId=" + mUserId + ";mFriendId=" + mFriendId
                + ";mStatus=" + mStatus + ";mCreatedTime=" + mCreatedTime
                + ";mUpdatedTime=" + mUpdatedTime + ";";
    }
}
