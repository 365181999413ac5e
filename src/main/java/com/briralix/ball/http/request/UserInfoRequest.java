/*
 * Describes a GET request for a user's profile, optionally with the caller's position. The
 * one-argument constructor leaves both coordinates at -999. The three-argument one sets them.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * request model of get user info
 */
public class UserInfoRequest extends HttpRequest {

    private static final String URL = "/user/info/{user_id}";

    private int mUserId;

    // -999 means no location given
    private float mLatitude = -999;

    /**
     * Shares the -999 default with latitude; toHttpRequestParams checks the two together.
     */
    private float mLongitude = -999;

    public UserInfoRequest(int userId) {
        this.mUserId = userId;
    }

    public UserInfoRequest(int userId, float latitude, float longitude) {
        this.mUserId = userId;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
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
        params.put("user_id", String.valueOf(mUserId));
        // Both coordinates must differ from -999. If only one is real, for example (31.2, -999),
        // both are left out and only user_id is sent.
        if (mLatitude != -999 && mLongitude != -999) {
            params.put("latitude", String.valueOf(mLatitude));
            params.put("longitude", String.valueOf(mLongitude));
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> headerMap) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
