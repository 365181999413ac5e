package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.UserCollector;

/**
 * Reply of the social connect login. sc_type 1: a new account, described by user; sc_type 2: an
 * account already bound, given by user_id and group_id. Both carry the session token.
 */
public class LoginSCAuthCollector extends BaseCollector {

    /**
     * sc_type decides which fields are filled: user for 1, user_id and group_id for 2.
     */
    private int sc_type;

    private String token;

    private int user_id;

    /**
     * Defaults to -999, not 0, so a reply without group_id can be told apart; test for -999 before
     * use.
     */
    private int group_id = -999;

    private UserCollector user;

    public int getSc_type() {
        return sc_type;
    }

    public String getToken() {
        return token;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public UserCollector getUser() {
        return user;
    }

    @Override
    public String toString() {
        return super.toString() + "sc_type=" + sc_type + ";token=" + token + ";user_id=" + user_id
                + ";group_id=" + group_id + ";user=" + user + ";";
    }
}
