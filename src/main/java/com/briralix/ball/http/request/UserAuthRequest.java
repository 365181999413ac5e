/*
 * Describes a POST login request carrying an email and a password as JSON-typed parameters through
 * the HttpRequest hooks. Both values are stored unchanged until the base asks for parameters.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * request model of login from server
 */
public class UserAuthRequest extends HttpRequest {

    private static final String URL = "/user/auth/";

    private String mUserEmail;

    private String mUserPassword;

    public UserAuthRequest(String email, String password) {
        this.mUserEmail = email;
        this.mUserPassword = password;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // String.valueOf means a null email or password is sent as the text "null" rather than
        // being left out.
        params.put("email", String.valueOf(mUserEmail));
        params.put("password", String.valueOf(mUserPassword));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> headerMap) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
