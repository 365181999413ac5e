/*
 * Plain mutable holder for a signed-in user's values: type, token, user id, group id, nickname,
 * its pinyin form and a head image address. Each getter returns exactly what its setter last
 * stored; ints start at 0 and strings at null until set, and no setter checks its input.
 */
package com.briralix.ball.application.login.module;

public class LoginUser {
    private int mType;
    /**
     * Stored as given, so an empty or null token is kept exactly as passed in.
     */
    private String mToken;
    private int mUserId;
    private int mGroupId;
    private String mNickNamePinyin;
    private String mNickname;
    private String mHeadUrl;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public String getNickNamePinyin() {
        return mNickNamePinyin;
    }

    public void setNickNamePinyin(String nickNamePinyin) {
        this.mNickNamePinyin = nickNamePinyin;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public String getHeadUrl() {
        return mHeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.mHeadUrl = headUrl;
    }
}
