/*
 * Describes a POST request that adds a friend. The friend id goes in friend_user_id, the name used
 * in the URL placeholder, and an accompanying message goes in content.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * add friend request
 */
public class UserFriendAddRequest extends HttpRequest {

    private static final String URL = "/user/friend/add/{friend_user_id}";

    // friend id
    private int mFriendUserId = -1;

    // add friend request message
    private String mContent;

    public UserFriendAddRequest(int friendUserId, String content) {
        this.mFriendUserId = friendUserId;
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
        // The id is turned into text. The message is put as it is, so a null content reaches the
        // map as null.
        params.put("friend_user_id", String.valueOf(mFriendUserId));
        params.put("content", mContent);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> headerMap) {
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
