package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * request model of session status from server
 */
public class UserSessionRequest extends HttpRequest {

    /**
     * Session status check; the token is sent as a query param on a GET.
     */
    private static final String URL = "/user/sessionstatus/";

    private int mStatus;

    private int mLoginId;

    private String mToken;

    public UserSessionRequest(int status, int loginId, String token) {
        this.mStatus = status;
        this.mLoginId = loginId;
        this.mToken = token;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("status", String.valueOf(mStatus));
        params.put("login_user_id", String.valueOf(mLoginId));
        // The token is put as is, so a null one goes into the map as null.
        params.put("token", mToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> headerMap) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
