package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.MemberShip;

/**
 * A user's membership in a group as the server sends it. group_id -999 means no group; status 0
 * is a confirmed member, any other status a pending one.
 */
public class MemberShipCollector {
    private int group_id = -999;
    private String group_name;
    /**
     * 0 member, 1 captain, 2 vice-captain.
     */
    private int role;
    /**
     * Only 0 is confirmed; every other value counts as pending.
     */
    private int status;

    /**
     * The membership of the given user, stored for the given logged-in user.
     */
    public MemberShip toMembership(int userId, int loginId) {
        MemberShip m = new MemberShip();
        m.setLoginId(loginId);
        m.setUserId(userId);
        m.setGroupId(group_id);
        m.setGroupName(group_name);
        m.setRole(role);
        m.setStatus(status);
        return m;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "group_id=" + group_id + ";group_name=" + group_name + ";role=" + role + ";status="
                + status + ";";
    }
}
