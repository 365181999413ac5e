/*
 * Builds a POST request to the "/user/back/add/" endpoint carrying a single user id, sent as
 * "back_user_id".
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class BlackListAddRequest extends HttpRequest {

    private final static String URL = "/user/back/add/";

    private String mContent;

    /**
     * This field starts at -1, but the only constructor always overwrites it, so the value sent is
     * whatever the caller passed.
     */
    private int mBlackListUserId = -1;

    public BlackListAddRequest(int blackListUserId) {
        mBlackListUserId = blackListUserId;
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
        // The id is sent as a decimal string, so 305 becomes "305".
        params.put("back_user_id", String.valueOf(mBlackListUserId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
