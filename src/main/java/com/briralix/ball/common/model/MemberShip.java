package com.briralix.ball.common.model;

/**
 * Membership of one user in one team: the team, the user's role in it and the state of the
 * membership.
 */
public class MemberShip extends BaseEntity {
    private int mUserId;
    private int mGroupId;
    private String mGroupName;
    /** 0 member, 1 captain, 2 leader */
    private int mRole;
    /** 0 when the user is a member of the team */
    private int mStatus;

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    /**
     * May be null until a name is set.
     */
    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }

    public int getRole() {
        return mRole;
    }

    /**
     * Stores any int as given; only 0, 1 and 2 have the meanings listed on the field.
     */
    public void setRole(int role) {
        this.mRole = role;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public String toString() {
        // Appends this class's fields to the base entity's text in the same name=value; form, so
        // the whole membership prints as one line.
        return super.toString() + "mUserId=" + mUserId + ";mGroupId=" + mGroupId
                + ";mGroupName=" + mGroupName + ";mRole=" + mRole + ";mStatus=" + mStatus + ";";
    }
}
