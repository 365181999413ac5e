package com.briralix.ball.application.friend.Model;

import com.briralix.ball.common.model.User;

/**
 * One row of the friend list: either a section title (title set, no user) or a user (no title).
 */
public class FriendUserItem {

    /**
     * A non-null title marks a section row, and that row's user is null.
     */
    private String mTitle;
    private User mUser;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }
}
