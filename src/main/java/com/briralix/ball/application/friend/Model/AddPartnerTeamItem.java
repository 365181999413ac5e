/*
 * Holds one team entry for an add-partner screen: group id and name, a header image as a string
 * and as a URL string, site, district, member and match counts, and flags for recruiting and for
 * being a partner team. It has only getters and setters and stores values as given with no checks.
 * Unset strings stay null, counts stay 0 and flags stay false.
 */
package com.briralix.ball.application.friend.Model;

public class AddPartnerTeamItem {

    private int mGroupId;
    private String mGroupName;
    private String mGroupHeaderImage;
    private String mGroupHeaderImageUrl;
    private String mSite;
    private boolean mIsRecruiting;
    private int mMemberNum;
    private String mDistrict;
    private int mMatchTimes;
    private boolean mIsPartnerTeam;
    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public String getGroupHeaderImage() {
        return mGroupHeaderImage;
    }

    public void setGroupHeaderImage(String groupHeaderImage) {
        mGroupHeaderImage = groupHeaderImage;
    }

    public String getGroupHeaderImageUrl() {
        return mGroupHeaderImageUrl;
    }

    public void setGroupHeaderImageUrl(String groupHeaderImageUrl) {
        mGroupHeaderImageUrl = groupHeaderImageUrl;
    }

    public String getSite() {
        return mSite;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public boolean isRecruiting() {
        return mIsRecruiting;
    }

    /**
     * The boolean setters carry an Is prefix while their getters are isRecruiting and
     * isPartnerTeam, so these pairs do not follow the usual bean naming pattern.
     */
    public void setIsRecruiting(boolean isRecruiting) {
        mIsRecruiting = isRecruiting;
    }

    public int getMemberNum() {
        return mMemberNum;
    }

    public void setMemberNum(int memberNum) {
        mMemberNum = memberNum;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public int getMatchTimes() {
        return mMatchTimes;
    }

    public void setMatchTimes(int matchTimes) {
        mMatchTimes = matchTimes;
    }

    public boolean isPartnerTeam() {
        return mIsPartnerTeam;
    }

    public void setIsPartnerTeam(boolean isPartnerTeam) {
        mIsPartnerTeam = isPartnerTeam;
    }

 
}
