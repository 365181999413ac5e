package com.briralix.ball.http.collector;

import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.MatchApplyGroupCollector;
import com.briralix.ball.http.collector.model.MatchCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the match info, create and update requests: the match and the groups that applied for
 * it.
 */
public class MatchInfoCollector extends BaseCollector {

    private MatchCollector match;

    /**
     * The annotation tells HttpSerializer which class to build for each list element.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = MatchApplyGroupCollector.class)
    private List<MatchApplyGroupCollector> apply_groups;

    public MatchCollector getMatch() {
        return match;
    }

    /**
     * Null when the reply has no match.
     */
    public Match toMatch(int loginGroupId, int loginId) {
        return match != null ? match.toMatch(loginGroupId, loginId) : null;
    }

    /**
     * Null when the reply has no apply group list.
     */
    public List<Group> toApplyGroupList(int loginId) {
        // Stays null, not an empty list, when apply_groups is absent, so callers can tell no list
        // from an empty one.
        List<Group> list = null;
        if (apply_groups != null) {
            list = new ArrayList<Group>();
            for (MatchApplyGroupCollector g : apply_groups) {
                // Each group is converted for the same login id, in reply order.
                list.add(g.toGroup(loginId));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("match=");
        sb.append(match);
        sb.append(";");
        // Apply groups are appended back to back after the match part, with no separator of their
        // own.
        if (apply_groups != null) {
            for (MatchApplyGroupCollector g : apply_groups) {
                sb.append(g);
            }
        }
        return sb.toString();
    }
}
