/*
 * Holds one team entry from a competition's signed-up list: group id, name, head image URL, member
 * count, match total and a location split into province, city and district. It is a plain mutable
 * holder with no checks. Every field stays 0 or null until its setter runs, and each getter
 * returns exactly what was last stored.
 */
package com.briralix.ball.application.competition.model;

public class CompetitionSignedTeam {

    private int mGroupId;
    private String mHeadImageUrl;
    private String mGroupName;
    private int mMemberNum;
    private int mTotlaMatch;
    /**
     * Stored on its own, apart from province, city and district; no setter derives one value from
     * the others.
     */
    private String mLocation;
    private String mProvince;
    private String mCity;
    private String mDistrict;

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public String getHeadImageUrl() {
        return mHeadImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.mHeadImageUrl = headImageUrl;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }

    public int getMemberNum() {
        return mMemberNum;
    }

    public void setMemberNum(int menbersNum) {
        this.mMemberNum = menbersNum;
    }

    public int getTotlaMatch() {
        return mTotlaMatch;
    }

    public void setTotlaMatch(int totlaMatch) {
        this.mTotlaMatch = totlaMatch;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getDistrict() {
        return mDistrict;
    }

    /**
     * Pairs with getDistrict above even though the two names differ, so code that writes the
     * district must call setDistrice.
     */
    public void setDistrice(String district) {
        this.mDistrict = district;
    }

}
