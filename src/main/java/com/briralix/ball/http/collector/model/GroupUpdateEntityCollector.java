/*
 * Subclass of GroupCollector whose two overrides only delegate to the parent, so its conversion
 * and text output are the parent's.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Group;

public class GroupUpdateEntityCollector extends GroupCollector {

    @Override
    public Group toGroup(int loginId) {
        return super.toGroup(loginId);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
