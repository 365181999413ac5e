package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.UserCollector;

/**
 * Reply of the registration: the new user and the session token.
 */
public class UserRegisterCollector extends BaseCollector {

    private UserCollector user;

    /**
     * Session token; UserAuthCollector inherits this and user, so login and registration read
     * alike.
     */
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
