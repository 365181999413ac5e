/*
 * Describes a POST request that changes a friend relation's status. An optional message can come
 * from the three-argument constructor. The friend id is sent under the same name as the URL
 * placeholder.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * update friend list
 */
public class UserFriendUpdateRequest extends HttpRequest {

    private static final String URL = "/user/friend/update/{friend_user_id}";

    private int mFriendId;

    private int mStatus;

    /**
     * Stays null when the two-argument constructor is used, which keeps content out of the
     * parameters.
     */
    private String mContent = null;

    public UserFriendUpdateRequest(int friendId, int status) {
        this.mFriendId = friendId;
        this.mStatus = status;
    }

    public UserFriendUpdateRequest(int friendId, int status, String content) {
        this.mFriendId = friendId;
        this.mStatus = status;
        this.mContent = content;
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
        params.put("friend_user_id", String.valueOf(mFriendId));
        params.put("status", String.valueOf(mStatus));
        // Only a non-null message is added. An empty string still counts as set, so it is sent as
        // "".
        if (mContent != null) {
            params.put("content", String.valueOf(mContent));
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
