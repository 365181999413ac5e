package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.UserCollector;

/**
 * Reply of the e-mail login: the user and the session token.
 */
public class UserAuthCollector extends BaseCollector {

    private UserCollector user;

    private String token;

    public UserCollector getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return super.toString() + "token=" + token + ";user=" + user + ";";
    }
}
