package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.GroupCollector;

/**
 * Reply of the group update: the group as stored after the change.
 */
public class GroupUpdateCollector extends BaseCollector {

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
