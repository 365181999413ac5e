/*
 * A plain data holder for one user record, layered on BaseEntity, with profile text, body figures,
 * region fields, map coordinates, timestamps, an optional membership and a list of access entries.
 * Every value is set and read through its own setter and getter, and only three methods add logic:
 * the header-image getter, the two "has" checks and toString. toString relies on hasAccessInfo to
 * choose between listing each access entry and a fixed "empty" marker. Apart from the header-image
 * getter, nothing is validated or defaulted, so fields keep exactly what callers store.
 */
package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

/**
 * No constructor assigns fields, so a new User starts with Java defaults: 0 for the ints, 0.0 for
 * the floats, false for the flag and null for every object field.
 */
public class User extends BaseEntity {
    /**
     * Zero until setUserId is called; toString prints it right after the BaseEntity part.
     */
    private int  mUserId;
    private String  mUserName;
    private String  mUserNamePinYin;
    private String  mNickName;
    private String  mNickNamePinYin;
    /**
     * mSex and mStatus are plain int codes with no range check here, so any int is stored and
     * printed as given.
     */
    private int  mSex;
    private int  mHeight;
    private float  mWeight;
    private String  mDesc;
    private String  mEmail;
    private String  mPhone;
    private String  mProvince;
    private String  mCity;
    private String  mDistrict;
    private String  mPosition;
    private String  mStyle;
    private String  mUserHeaderImageUrl;
    /**
     * The only String field whose getter passes through StrUtils.notNullStr; toString still prints
     * the raw field, so an unset value appears there as "null".
     */
    private String  mUserHeaderImage;
    private int  mStatus;
    private int  mMatchTimes;
    /**
     * Distance, latitude and longitude are floats, so they keep about seven significant digits,
     * and nothing in this class derives the distance from the coordinates.
     */
    private float  mDistance;
    private float  mLatitude;
    private float  mLongitude;
    /**
     * The four DateTime fields hold the references passed in, and toString prints each through its
     * own toString, or "null" when unset.
     */
    private DateTime mRegTime;
    private DateTime mLastLoginTime;
    private DateTime mCreatedTime;
    private DateTime mUpdatedTime;
    /**
     * Only a flag carried with the record; setting it removes or hides nothing in this class.
     */
    private boolean  mIsDeleted;
    private String mQRcodeUrl;
    private String mPrivateName;
    private String mPrivateIdCard;
    /**
     * Null means no membership; hasMemberShip tests exactly that.
     */
    private MemberShip mMemberShip;
    
    /**
     * Holds the caller's list object itself rather than a copy, so later changes the caller makes
     * to that list show up here and in toString.
     */
    private List<AccessInfo> mAccessInfoList;
    
    public int getUserId() {
        return mUserId;
    }
    public void setUserId(int userId) {
        this.mUserId = userId;
    }
    public String getUserName() {
        return mUserName;
    }
    public void setUserName(String userName) {
        this.mUserName = userName;
    }
    public String getUserNamePinYin() {
        return mUserNamePinYin;
    }
    public void setUserNamePinYin(String userNamePinYin) {
        this.mUserNamePinYin = userNamePinYin;
    }
    public String getNickName() {
        return mNickName;
    }
    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }
    public String getNickNamePinYin() {
        return mNickNamePinYin;
    }
    public void setNickNamePinYin(String nickNamePinYin) {
        this.mNickNamePinYin = nickNamePinYin;
    }
    public int getSex() {
        return mSex;
    }
    public void setSex(int sex) {
        this.mSex = sex;
    }
    public int getHeight() {
        return mHeight;
    }
    public void setHeight(int height) {
        this.mHeight = height;
    }
    public float getWeight() {
        return mWeight;
    }
    public void setWeight(float weight) {
        this.mWeight = weight;
    }
    public String getDesc() {
        return mDesc;
    }
    public void setDesc(String desc) {
        this.mDesc = desc;
    }
    public String getEmail() {
        return mEmail;
    }
    public void setEmail(String email) {
        this.mEmail = email;
    }
    public String getPhone() {
        return mPhone;
    }
    public void setPhone(String phone) {
        this.mPhone = phone;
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
    public String getPosition() {
        return mPosition;
    }
    public void setPosition(String position) {
        this.mPosition = position;
    }
    public String getStyle() {
        return mStyle;
    }
    public void setStyle(String style) {
        this.mStyle = style;
    }
    public String getUserHeaderImageUrl() {
        return mUserHeaderImageUrl;
    }
    public void setUserHeaderImageUrl(String userHeaderImageUrl) {
        this.mUserHeaderImageUrl = userHeaderImageUrl;
    }
    /**
     * Unlike getUserHeaderImageUrl, which returns its field as stored, this routes the stored
     * value through StrUtils.notNullStr before handing it out.
     */
    public String getUserHeaderImage() {
        return StrUtils.notNullStr(mUserHeaderImage);
    }
    public void setUserHeaderImage(String userHeaderImage) {
        this.mUserHeaderImage = userHeaderImage;
    }
    public int getStatus() {
        return mStatus;
    }
    public void setStatus(int status) {
        this.mStatus = status;
    }
    public int getMatchTimes() {
        return mMatchTimes;
    }
    public void setMatchTimes(int matchTimes) {
        this.mMatchTimes = matchTimes;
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
    public void setLatitude(float latitude) {
        this.mLatitude = latitude;
    }
    public float getLongitude() {
        return mLongitude;
    }
    public void setLongitude(float longitude) {
        this.mLongitude = longitude;
    }
    public DateTime getRegTime() {
        return mRegTime;
    }
    public void setRegTime(DateTime regTime) {
        this.mRegTime = regTime;
    }
    public DateTime getLastLoginTime() {
        return mLastLoginTime;
    }
    public void setLastLoginTime(DateTime lastLoginTime) {
        this.mLastLoginTime = lastLoginTime;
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
    public boolean isDeleted() {
        return mIsDeleted;
    }
    public void setIsDeleted(boolean isDeleted) {
        this.mIsDeleted = isDeleted;
    }
    
    /**
     * Returns the stored reference, which is null until setAccessInfo is called; callers that
     * iterate should check hasAccessInfo first.
     */
    public List<AccessInfo> getAccessInfo() {
        return mAccessInfoList;
    }
    
    public void setAccessInfo(List<AccessInfo> accessInfo) {
        this.mAccessInfoList = accessInfo;
    }
    
    /**
     * Treats a null list and an empty list alike, so one check covers both before the list is read
     * or iterated.
     */
    public boolean hasAccessInfo() {
        return mAccessInfoList != null && !mAccessInfoList.isEmpty();
    }
    
    public MemberShip getMemberShip() {
        return mMemberShip;
    }
    
    public void setMemberShip(MemberShip memberShip) {
        this.mMemberShip = memberShip;
    }
    
    /**
     * True whenever any MemberShip object is set, whatever its contents.
     */
    public boolean hasMemberShip() {
        return mMemberShip != null;
    }
    
    public String getQRcodeUrl() {
        return mQRcodeUrl;
    }
    
    public void setQRcodeUrl(String qRcodeUrl){
        this.mQRcodeUrl = qRcodeUrl;
    }
    
    public String getPrivateName() {
        return mPrivateName;
    }
    
    public void setPrivateName(String privateName) {
        this.mPrivateName = privateName;
    }
    
    public String getPrivateIdCard() {
        return mPrivateIdCard;
    }
    
    public void setPrivateIdCard(String privateIdCard) {
        this.mPrivateIdCard = privateIdCard;
    }
    
    /**
     * Builds one line of "name=value;" pairs in field order, then the access entries, then the
     * membership, for logging and debugging.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The BaseEntity part comes first, so the user fields follow whatever text the parent
        // class produces.
        stringBuilder.append(super.toString());
        stringBuilder.append("mUserId=");
        stringBuilder.append(mUserId);
        stringBuilder.append(";");
        stringBuilder.append("mUserName=");
        stringBuilder.append(mUserName);
        stringBuilder.append(";");
        stringBuilder.append("mUserNamePinYin=");
        stringBuilder.append(mUserNamePinYin);
        stringBuilder.append(";");
        stringBuilder.append("mNickName=");
        stringBuilder.append(mNickName);
        stringBuilder.append(";");
        stringBuilder.append("mNickNamePinYin=");
        stringBuilder.append(mNickNamePinYin);
        stringBuilder.append(";");
        stringBuilder.append("mSex=");
        stringBuilder.append(mSex);
        stringBuilder.append(";");
        stringBuilder.append("mHeight=");
        stringBuilder.append(mHeight);
        stringBuilder.append(";");
        stringBuilder.append("mWeight=");
        stringBuilder.append(mWeight);
        stringBuilder.append(";");
        stringBuilder.append("mDesc=");
        stringBuilder.append(mDesc);
        stringBuilder.append(";");
        stringBuilder.append("mEmail=");
        stringBuilder.append(mEmail);
        stringBuilder.append(";");
        stringBuilder.append("mPhone=");
        stringBuilder.append(mPhone);
        stringBuilder.append(";");
        stringBuilder.append("mProvince=");
        stringBuilder.append(mProvince);
        stringBuilder.append(";");
        stringBuilder.append("mCity=");
        stringBuilder.append(mCity);
        stringBuilder.append(";");
        stringBuilder.append("mDistrict=");
        stringBuilder.append(mDistrict);
        stringBuilder.append(";");
        stringBuilder.append("mPosition=");
        stringBuilder.append(mPosition);
        stringBuilder.append(";");
        stringBuilder.append("mStyle=");
        stringBuilder.append(mStyle);
        stringBuilder.append(";");
        stringBuilder.append("mUserHeaderImageUrl=");
        stringBuilder.append(mUserHeaderImageUrl);
        stringBuilder.append(";");
        stringBuilder.append("mUserHeaderImage=");
        stringBuilder.append(mUserHeaderImage);
        stringBuilder.append(";");
        stringBuilder.append("mStatus=");
        stringBuilder.append(mStatus);
        stringBuilder.append(";");
        stringBuilder.append("mMatchTimes=");
        stringBuilder.append(mMatchTimes);
        stringBuilder.append(";");
        stringBuilder.append("mDistance=");
        stringBuilder.append(mDistance);
        stringBuilder.append(";");
        stringBuilder.append("mLatitude=");
        stringBuilder.append(mLatitude);
        stringBuilder.append(";");
        stringBuilder.append("mLongitude=");
        stringBuilder.append(mLongitude);
        stringBuilder.append(";");
        stringBuilder.append("mRegTime=");
        stringBuilder.append(mRegTime);
        stringBuilder.append(";");
        stringBuilder.append("mLastLoginTime=");
        stringBuilder.append(mLastLoginTime);
        stringBuilder.append(";");
        stringBuilder.append("mCreatedTime=");
        stringBuilder.append(mCreatedTime);
        stringBuilder.append(";");
        stringBuilder.append("mUpdatedTime=");
        stringBuilder.append(mUpdatedTime);
        stringBuilder.append(";");
        stringBuilder.append("mIsDeleted=");
        stringBuilder.append(mIsDeleted);
        stringBuilder.append(";");
        stringBuilder.append("mQRcodeUrl=");
        stringBuilder.append(mQRcodeUrl);
        stringBuilder.append(";");
        stringBuilder.append("mPrivateName=");
        stringBuilder.append(mPrivateName);
        stringBuilder.append(";");
        // Both private fields are written out in full like every other field, so the whole string
        // carries them.
        stringBuilder.append("mPrivateIdCard=");
        stringBuilder.append(mPrivateIdCard);
        stringBuilder.append(";");
        
        // A null list and an empty list both take the else branch and print the same marker.
        if (hasAccessInfo()) {
            // No ';' follows the size, so two entries give
            // "mAccessInfo.size=2mAccessInfo.0=...;mAccessInfo.1=...;".
            stringBuilder.append("mAccessInfo.size=" + mAccessInfoList.size());
            for (int i = 0; i < mAccessInfoList.size(); i++) {
                AccessInfo info = mAccessInfoList.get(i);
                stringBuilder.append("mAccessInfo." + i + "=");
                stringBuilder.append(info.toString());
                stringBuilder.append(";");
            }
            
        } else {
            // Written with its own ';' so the membership pair that follows stays separated.
            stringBuilder.append("mAccessInfo=empty");
            stringBuilder.append(";");
        }
        stringBuilder.append("mMemberShip=");
        // StringBuilder.append(Object) writes "null" when no membership is set, so no null check
        // is needed here.
        stringBuilder.append(mMemberShip);
        stringBuilder.append(";");
        return stringBuilder.toString();
    }
}
