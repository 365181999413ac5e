/*
 * Describes a GET request for the logged-in user's friend list, filtered by a status code and a
 * last sync time. The two public constants give the status values 1 and 4 for callers to pass.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * request model of get user friend list from server
 */
public class UserFriendRequest extends HttpRequest {

    /**
     * Public status codes for the constructor's status argument; the class itself never checks the
     * value against them.
     */
    public static final int STATUS_FRIENDS = 1; // friends
    public static final int STATUS_FRIENDS_BLACK = 4;// black list

    private static final String URL = "/user/friend/list/{login_user_id}";

    /**
     * A default of 0 is always overwritten by the constructor.
     */
    private long mLastSyncTime = 0;
    private int mStatus;

    public UserFriendRequest(long last_sync_time, int status) {
        this.mLastSyncTime = last_sync_time;
        this.mStatus = status;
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
        // Both values are sent as decimal text. For example, a sync time of 0 goes out as "0".
        params.put("last_sync_time", String.valueOf(mLastSyncTime));
        params.put("status", String.valueOf(mStatus));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> headerMap) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
