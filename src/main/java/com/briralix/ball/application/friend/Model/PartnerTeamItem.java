package com.briralix.ball.application.friend.Model;

import com.briralix.ball.common.model.Group;

/**
 * One row of the partner team list: either a section title (title set, no team) or a team (no
 * title).
 */
public class PartnerTeamItem {

    /**
     * A non-null title marks a section row, and that row's team is null.
     */
    private String mTitle;
    private Group mTeam;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Group getTeam() {
        return mTeam;
    }

    public void setTeam(Group team) {
        mTeam = team;
    }
}
