package com.briralix.ball.http.collector;

/**
 * Reply of the e-mail login: the same keys as the registration reply, the user and the session
 * token.
 */
public class UserAuthCollector extends UserRegisterCollector {

}
