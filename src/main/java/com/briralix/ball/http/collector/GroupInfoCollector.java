/*
 * Wraps one GroupCollector and turns it into domain objects for a login: a Group, a MemberShip, a
 * match list and a post list. Each conversion forwards to the nested collector and returns null
 * when no group was set, so callers must null-check every result.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Post;
import com.briralix.ball.http.collector.model.GroupCollector;

import java.util.List;

public class GroupInfoCollector extends BaseCollector {

    private GroupCollector group;

    /**
     * loginId is passed unchanged to GroupCollector.toGroup, which decides how it is used.
     */
    public Group toGroup(int loginId) {
        if (group != null) {
            return group.toGroup(loginId);
        }
        return null;
    }
    
    public MemberShip toMemberShip(int loginId) {
        if (group != null) {
            return group.toMemberShip(loginId);
        }
        return null;
    }
    
    /**
     * Both ids are passed unchanged, in the same order, to GroupCollector.toMatchList.
     */
    public List<Match> toMatchList(int loginGroupId, int loginId) {
        if (group != null) {
            return group.toMatchList(loginGroupId, loginId);
        }
        return null;
    }
    
    public List<Post> toPostList(int loginId) {
        if (group != null) {
            return group.toPostList(loginId);
        }
        return null;
    }

    public GroupCollector getGroup() {
        return group;
    }

    public void setGroup(GroupCollector group) {
        this.group = group;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());

        if (group != null) {
            sb.append(group.toString());
        }

        return sb.toString();
    }
}
