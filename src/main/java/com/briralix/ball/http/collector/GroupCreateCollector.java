package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.GroupCollector;

/**
 * Reply of the group creation: the new group.
 */
public class GroupCreateCollector extends BaseCollector {

    /**
     * No initializer, so getGroup returns null until the field is filled.
     */
    private GroupCollector group;

    public GroupCollector getGroup() {
        return group;
    }

    @Override
    public String toString() {
        return super.toString() + "group=" + group + ";";
    }
}
