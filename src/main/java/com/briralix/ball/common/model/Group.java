/*
 * Holds one team's data as plain private fields, each with a getter and a setter that only read or
 * assign it, and a toString that appends every field as name=value; after BaseEntity's own text.
 * Nothing is derived or checked here: counts, coordinates, distance and image names keep whatever
 * callers set, and each setter changes only its own field. A new Group starts with Java defaults
 * (0, 0.0, false and null) until its setters run.
 */
package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

/**
 * Model of one team as the login user keeps it: its profile, place, images and match record. The
 * image names are the MD5 of their URLs, the names of the cached files.
 */
public class Group extends BaseEntity {
    /**
     * The team's id; like every int field it reads 0 until its setter is called.
     */
    private int mGroupId;
    private int mCreatorId;
    private String mName;
    private String mNamePinyin;
    /** 1 normal; any other value once the team is broken up */
    private int mStatus;
    private int mLevel;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mStreet;
    private String mSite;
    private boolean mIsRecruiting;
    /**
     * Paired with mHeaderImage. setHeaderImageUrl does not touch mHeaderImage, so a caller that
     * changes the URL also sets the cached name to keep the two in step. The cover URL and cover
     * name work the same way.
     */
    private String mHeaderImageUrl;
    private String mHeaderImage;
    private String mCoverImageUrl;
    private String mCoverImage;
    private int mTotalMembers;
    /**
     * The match counts are independent fields. No method here adds them up or checks them against
     * mMatchTimes, so a record of 10 matches with 6 wins and 3 losses is stored exactly as given.
     */
    private int mWinTimes;
    private int mMatchLoseTimes;
    private int mMatchTimes;
    private int mMatchCancelTimes;
    /**
     * Assigned by callers as given; nothing here computes it from mLatitude and mLongitude.
     */
    private float mDistance;
    /** -999 when unknown */
    private float mLatitude;
    /** -999 when unknown */
    private float mLongitude;
    private DateTime mCreatedTime;
    private DateTime mUpdatedTime;
    /** the team's introduction */
    private String mProfile;
    private String mQRcodeUrl;

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public int getCreatorId() {
        return mCreatorId;
    }

    public void setCreatorId(int creatorId) {
        this.mCreatorId = creatorId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getNamePinyin() {
        return mNamePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.mNamePinyin = namePinyin;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * No range check. A Group built without setStatus keeps 0, which by the field's rule is not
     * the normal value 1.
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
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

    public void setDistrict(String district) {
        this.mDistrict = district;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        this.mStreet = street;
    }

    public String getSite() {
        return mSite;
    }

    public void setSite(String site) {
        this.mSite = site;
    }

    public boolean isRecruiting() {
        return mIsRecruiting;
    }

    public void setIsRecruiting(boolean isRecruiting) {
        this.mIsRecruiting = isRecruiting;
    }

    public String getHeaderImageUrl() {
        return mHeaderImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.mHeaderImageUrl = headerImageUrl;
    }

    public String getHeaderImage() {
        return mHeaderImage;
    }

    public void setHeaderImage(String headerImage) {
        this.mHeaderImage = headerImage;
    }

    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.mCoverImageUrl = coverImageUrl;
    }

    public String getCoverImage() {
        return mCoverImage;
    }

    public void setCoverImage(String coverImage) {
        this.mCoverImage = coverImage;
    }

    public int getTotalMembers() {
        return mTotalMembers;
    }

    public void setTotalMembers(int totalMembers) {
        this.mTotalMembers = totalMembers;
    }

    public int getWinTimes() {
        return mWinTimes;
    }

    public void setWinTimes(int winTimes) {
        this.mWinTimes = winTimes;
    }

    public int getMatchLoseTimes() {
        return mMatchLoseTimes;
    }

    public void setMatchLoseTimes(int matchLoseTimes) {
        this.mMatchLoseTimes = matchLoseTimes;
    }

    public int getMatchTimes() {
        return mMatchTimes;
    }

    public void setMatchTimes(int matchTimes) {
        this.mMatchTimes = matchTimes;
    }

    /**
     * Reads mMatchCancelTimes even though its name drops the Match that setMatchCancelTimes
     * carries, so look for both names when renaming the field.
     */
    public int getCancelTimes() {
        return mMatchCancelTimes;
    }

    public void setMatchCancelTimes(int matchCancelTimes) {
        this.mMatchCancelTimes = matchCancelTimes;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    public float getLatitude() {
        return mLatitude;
    }

    /**
     * Assigns as given, including -999 for unknown. A Group whose latitude never passes through
     * here keeps the float default 0.0, not -999, and the same holds for setLongitude.
     */
    public void setLatitude(float latitude) {
        this.mLatitude = latitude;
    }

    public float getLongitude() {
        return mLongitude;
    }

    public void setLongitude(float longitude) {
        this.mLongitude = longitude;
    }

    public DateTime getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(DateTime createdTime) {
        this.mCreatedTime = createdTime;
    }

    public DateTime getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(DateTime updatedTime) {
        this.mUpdatedTime = updatedTime;
    }

    public String getProfile() {
        return mProfile;
    }

    public void setProfile(String profile) {
        this.mProfile = profile;
    }

    public String getQRcodeUrl() {
        return mQRcodeUrl;
    }

    public void setQRcodeUrl(String qRcodeUrl) {
        this.mQRcodeUrl = qRcodeUrl;
    }

    @Override
    public String toString() {
        // Builds one flat string: BaseEntity's text, then every field as name=value; in
        // declaration order, with times through their own toString. Null strings print as null, so
        // a team with id 5 and no creator or name gives ...mGroupId=5;mCreatorId=0;mName=null;...
        return super.toString() + "mGroupId=" + mGroupId + ";mCreatorId=" + mCreatorId
                + ";mName=" + mName + ";mNamePinyin=" + mNamePinyin + ";mStatus=" + mStatus
                + ";mLevel=" + mLevel + ";mProvince=" + mProvince + ";mCity=" + mCity
                + ";mDistrict=" + mDistrict + ";mStreet=" + mStreet + ";mSite=" + mSite
                + ";mIsRecruiting=" + mIsRecruiting + ";mHeaderImageUrl=" + mHeaderImageUrl
                + ";mHeaderImage=" + mHeaderImage + ";mCoverImageUrl=" + mCoverImageUrl
                + ";mCoverImage=" + mCoverImage + ";mTotalMembers=" + mTotalMembers
                + ";mWinTimes=" + mWinTimes + ";mMatchLoseTimes=" + mMatchLoseTimes
                + ";mMatchTimes=" + mMatchTimes + ";mMatchCancelTimes=" + mMatchCancelTimes
                + ";mDistance=" + mDistance + ";mLatitude=" + mLatitude
                + ";mLongitude=" + mLongitude + ";mCreatedTime=" + mCreatedTime
                + ";mUpdatedTime=" + mUpdatedTime + ";mProfile=" + mProfile
                + ";mQRcodeUrl=" + mQRcodeUrl + ";";
    }
}
