package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class UserSearchRequest extends HttpRequest {

    /**
     * Friend search by keyword, sent by POST.
     */
    private static final String URL = "/user/friend/search/";

    private String mKeyWord = null;

    public UserSearchRequest(String keyWord) {
        this.mKeyWord = keyWord;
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
        // A null keyword is sent as the text "null".
        params.put("keyword", String.valueOf(mKeyWord));

    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> headerMap) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
