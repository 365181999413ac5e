/*
 * Holds one user entry for an add-friend screen: name, team, numeric id, district, email, and a
 * head image stored both as a string and as a URL string. It has only getters and setters and
 * checks nothing, so unset strings stay null and the id stays 0.
 */
package com.briralix.ball.application.friend.Model;

public class AddFriendUserItem {

    private String mUserHeadImage;
    /**
     * Read and written through getUserHeaderUrl and setUserHeaderUrl, whose names differ from this
     * field's name.
     */
    private String mUserHeadImageUrl;
    private String mUserName;
    private String mTeamName;
    private int mUserId;
    private String mDistrict;
    private String mEmail;
    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getTeamName() {
        return mTeamName;
    }

    public void setTeamName(String teamName) {
        mTeamName = teamName;
    }

    public String getUserHeadImage() {
        return mUserHeadImage;
    }

    public void setUserHeadImage(String userHeadImage) {
        mUserHeadImage = userHeadImage;
    }

    public String getUserHeaderUrl() {
        return mUserHeadImageUrl;
    }

    public void setUserHeaderUrl(String userHeadImageUrl) {
        mUserHeadImageUrl = userHeadImageUrl;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }
    
    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}
