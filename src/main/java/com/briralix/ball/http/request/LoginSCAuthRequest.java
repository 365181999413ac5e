/*
 * Builds the POST login request from an external uid and token plus the user's nickname and
 * avatar, putting them into the body with a "JSON" response type.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class LoginSCAuthRequest extends HttpRequest {

    private static final String URL = "/user/scauth/v2/";

    private String mUid;

    private String mToken;

    private String mNickname;

    private String mAvatar;

    public LoginSCAuthRequest(String uid, String token, String nickName, String avatar) {
        mUid = uid;
        mToken = token;
        mNickname = nickName;
        mAvatar = avatar;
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
        // uid, token and nickname are put unchecked, so a null argument becomes a null map value.
        params.put("uid", mUid);
        params.put("token", mToken);
        params.put("nickname", mNickname);

        // A null avatar is replaced by an empty string and written back into the field, so
        // head_image_url is always present and later calls see "" too.
        if (mAvatar == null) {
            mAvatar = "";
        }

        params.put("head_image_url", mAvatar);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
