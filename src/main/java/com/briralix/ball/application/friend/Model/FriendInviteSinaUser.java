/*
 * Holds one user entry of a friend-invite list: string id, nickname, head image as a URL and as a
 * path, an SC id, and whether the user is already in the app. It has only getters and setters,
 * with no checks.
 */
package com.briralix.ball.application.friend.Model;

public class FriendInviteSinaUser {
    /**
     * Kept as a String, unlike the int user and group ids of the other friend models.
     */
    private String mUserId;
    private String mNickName;
    private String mUserHeaderImageUrl;
    private String mUserHeaderImagePath;
    private String mSCId;
    private boolean mIsInApp;
    public String getUserId() {
        return mUserId;
    }
    public void setUserId(String userId) {
        mUserId = userId;
    }
    public String getNickName() {
        return mNickName;
    }
    public void setNickName(String nickName) {
        mNickName = nickName;
    }
    public String getUserHeaderImageUrl() {
        return mUserHeaderImageUrl;
    }
    public void setUserHeaderImageUrl(String userHeaderImageUrl) {
        mUserHeaderImageUrl = userHeaderImageUrl;
    }
    public String getUserHeaderImagePath() {
        return mUserHeaderImagePath;
    }
    public void setUserHeaderImagePath(String userHeaderImagePath) {
        mUserHeaderImagePath = userHeaderImagePath;
    }
    public String getSCId() {
        return mSCId;
    }
    public void setSCId(String sCId) {
        mSCId = sCId;
    }
    /**
     * Named getIsInApp rather than isInApp, so bean tools reading the flag look for this exact
     * name.
     */
    public boolean getIsInApp() {
        return mIsInApp;
    }
    public void setIsInApp(boolean isInApp) {
        mIsInApp = isInApp;
    }

}
