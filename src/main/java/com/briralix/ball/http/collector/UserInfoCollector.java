package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.UserCollector;

/**
 * Reply of the user info request: the user with its friendship and membership.
 */
public class UserInfoCollector extends BaseCollector {

    /**
     * No initializer, so getUser returns null until the field is filled.
     */
    private UserCollector user;

    public UserCollector getUser() {
        return user;
    }

    @Override
    public String toString() {
        return super.toString() + "user=" + user + ";";
    }
}
