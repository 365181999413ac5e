/*
 * Holds one link between a group and a friend, with a numeric status and created and updated
 * times, as a mutable bean whose toString appends its fields to the base entity's text.
 */
package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

public class Partner extends BaseEntity {
    /** id of the partner group */
	private int mGroupId;
    
	/** id of the friend */
	private int mFriendId;
	
    /** Status of the friendship. */
	private int mStatus;
	/**
	 * Both times are DateTime references supplied by callers; nothing here fills them in or checks
	 * their order.
	 */
	private DateTime mCreatedTime;
	private DateTime mUpdatedTime;
	
	public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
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

    public void setStatus(int status) {
        this.mStatus = status;
    }
    
	public DateTime getCreatedTime() {
        return mCreatedTime;
    }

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
        // Each field is written as name=value followed by a semicolon, directly after
        // super.toString() with no separator between the two parts.
        return super.toString() + "mGroupId=" + mGroupId + ";mFriendId=" + mFriendId
                + ";mStatus=" + mStatus + ";mCreatedTime=" + mCreatedTime + ";mUpdatedTime="
                + mUpdatedTime + ";";
    }
}
