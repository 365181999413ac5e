/*
 * Holds one match as plain private fields, most with a getter and a setter, and a toString that
 * appends every field as name=value; after BaseEntity's text. The fields carry two views of the
 * same game. The A and B fields name the creating team and its opponent with their scores, while
 * mGroupId, mOppGroupId, mScore, mOppGroupScore and mResult describe the game from one team's
 * side. A third set, the mUpdate... fields together with mMatchGroupStatus, carries a proposed
 * time and place beside the agreed ones. Setters only assign, so nothing here keeps these sets
 * consistent with one another.
 */
package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

/**
 * Model of one match between team A, the team that created it, and team B, stored for the login
 * user and the login user's team. The update fields hold a new time and place that the teams have
 * not agreed on yet.
 */
public class Match extends BaseEntity {
    /** id of the login user's team when the match was stored */
    private int mLoginGroupId;
    /**
     * The match's own id, kept apart from mChallengeId below. Either reads 0 until set.
     */
    private int mMatchId;
    /** 2 against a team of the app (also an open challenge), 3 against an offline team */
    private int mMatchType;
    /**
     * Separate from mMatchGroupStatus below, and each setter changes only its own field. A pending
     * new time therefore shows as 8 there while this keeps its value.
     */
    private int mStatus;
    /**
     * Team A's id, name, head image URL and score sit in four parallel fields, and team B's four
     * fields mirror them.
     */
    private int mGroupAId;
    private String mGroupAname;
    private String mGroupAheadUrl;
    /**
     * Scores have no link to mScore and mOppGroupScore below. A 3 to 1 win for A stays 3 and 1
     * here whichever team mGroupId names, and the one-team view has to be set on its own.
     */
    private int mGroupAscore;
    private int mGroupBId;
    private String mGroupBname;
    private String mGroupBheadUrl;
    private int mGroupBscore;
    /**
     * The agreed place: province, city, district, street, site and coordinates. The mUpdate...
     * fields below hold the same shape for a proposed place, and setting those leaves these
     * untouched.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mStreet;
    private String mSite;
    private float mLatitude;
    private float mLongitude;
    private String mContent;
    /**
     * Match times are DateTime references that stay null until set. mStartTime is the agreed
     * start, and mUpdateStartTime below is the proposed one.
     */
    private DateTime mCreateTime;
    private DateTime mStartTime;
    /**
     * Distinct from mUpdateStartTime; setUpdateTime and setUpdateStartTime each change only their
     * own field.
     */
    private DateTime mUpdateTime;
    /**
     * The contact details are four independent strings, each null until set, and toString prints a
     * missing one as null.
     */
    private String mContacterName;
    private String mContacterPhone;
    private String mContacterQQ;
    private String mContacterWechat;
    /** id of the challenge the match came from */
    private int mChallengeId;
    private int mApplyCount;
    private int mApplyStatus;
    /**
     * A stored flag, not derived from mStartTime, so setting the start time leaves it unchanged.
     */
    private boolean mIsWeekend;
    private String mQrcodeImageUrl;
    private boolean mIsCompetitionMatch;
    /**
     * Set on its own, not computed from mMatchType or mType. A match with mMatchType 3 still reads
     * false here until setIsOfflineMatch(true) is called.
     */
    private boolean mIsOfflineMatch;
    private String mMatchRuleType;
    private String mMatchCode;
    /** a challenge repeated until the deadline */
    private boolean mIsCycle;
    /** last day of a repeated challenge, null if none */
    private DateTime mDeadline;
    /**
     * Forms one proposal together with the mUpdate... place fields. Each has its own setter, so a
     * proposal that moves only the time leaves the proposed place fields as they were.
     */
    private DateTime mUpdateStartTime;
    private String mUpdateSite;
    private String mUpdateProvince;
    private String mUpdateCity;
    private String mUpdateDistrict;
    private String mUpdateStreet;
    /**
     * Float default 0.0 until set, so an unset proposed place reads 0.0, 0.0 here.
     */
    private float mUpdateLatitude;
    private float mUpdateLongitude;
    /** status of the match for one team; 8 once a new time or place waits for the other team */
    private int mMatchGroupStatus;
    /** the team the match is shown for */
    private int mGroupId;
    /**
     * The other team from mGroupId's side. It is set independently, and nothing here copies it
     * from mGroupAId or mGroupBId.
     */
    private int mOppGroupId;
    /** 0 online match */
    private int mType;
    private int mScore;
    private int mOppGroupScore;
    /**
     * Stored as given, not computed from mScore and mOppGroupScore. A 2 to 1 score leaves it at
     * whatever was last set, which is 0 by default.
     */
    private int mResult;

    public int getLoginGroupId() {
        return mLoginGroupId;
    }

    public void setLoginGroupId(int loginGroupId) {
        this.mLoginGroupId = loginGroupId;
    }

    public int getMatchId() {
        return mMatchId;
    }

    public void setMatchId(int matchId) {
        this.mMatchId = matchId;
    }

    public int getMatchType() {
        return mMatchType;
    }

    public void setMatchType(int matchType) {
        this.mMatchType = matchType;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getGroupAId() {
        return mGroupAId;
    }

    public void setGroupAId(int groupAId) {
        this.mGroupAId = groupAId;
    }

    public String getGroupAname() {
        return mGroupAname;
    }

    public void setGroupAname(String groupAname) {
        this.mGroupAname = groupAname;
    }

    public String getGroupAheadUrl() {
        return mGroupAheadUrl;
    }

    public void setGroupAheadUrl(String groupAheadUrl) {
        this.mGroupAheadUrl = groupAheadUrl;
    }

    public int getGroupAscore() {
        return mGroupAscore;
    }

    public void setGroupAscore(int groupAscore) {
        this.mGroupAscore = groupAscore;
    }

    public int getGroupBId() {
        return mGroupBId;
    }

    public void setGroupBId(int groupBId) {
        this.mGroupBId = groupBId;
    }

    public String getGroupBname() {
        return mGroupBname;
    }

    public void setGroupBname(String groupBname) {
        this.mGroupBname = groupBname;
    }

    public String getGroupBheadUrl() {
        return mGroupBheadUrl;
    }

    public void setGroupBheadUrl(String groupBheadUrl) {
        this.mGroupBheadUrl = groupBheadUrl;
    }

    public int getGroupBscore() {
        return mGroupBscore;
    }

    public void setGroupBscore(int groupBscore) {
        this.mGroupBscore = groupBscore;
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

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public DateTime getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(DateTime createTime) {
        this.mCreateTime = createTime;
    }

    public DateTime getStartTime() {
        return mStartTime;
    }

    public void setStartTime(DateTime startTime) {
        this.mStartTime = startTime;
    }

    public DateTime getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(DateTime updateTime) {
        this.mUpdateTime = updateTime;
    }

    public String getContacterName() {
        return mContacterName;
    }

    public void setContacterName(String contacterName) {
        this.mContacterName = contacterName;
    }

    public String getContacterPhone() {
        return mContacterPhone;
    }

    public void setContacterPhone(String contacterPhone) {
        this.mContacterPhone = contacterPhone;
    }

    public String getContacterQQ() {
        return mContacterQQ;
    }

    public void setContacterQQ(String contacterQQ) {
        this.mContacterQQ = contacterQQ;
    }

    public String getContacterWechat() {
        return mContacterWechat;
    }

    public void setContacterWechat(String contacterWechat) {
        this.mContacterWechat = contacterWechat;
    }

    public int getChallengeId() {
        return mChallengeId;
    }

    public void setChallengeId(int challengeId) {
        this.mChallengeId = challengeId;
    }

    public int getApplyCount() {
        return mApplyCount;
    }

    public void setApplyCount(int applyCount) {
        this.mApplyCount = applyCount;
    }

    public int getApplyStatus() {
        return mApplyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.mApplyStatus = applyStatus;
    }

    public boolean isWeekend() {
        return mIsWeekend;
    }

    public void setIsWeekend(boolean isWeekend) {
        this.mIsWeekend = isWeekend;
    }

    public String getQrcodeImageUrl() {
        return mQrcodeImageUrl;
    }

    public void setQrcodeImageUrl(String qrcodeImageUrl) {
        this.mQrcodeImageUrl = qrcodeImageUrl;
    }

    public boolean isCompetitionMatch() {
        return mIsCompetitionMatch;
    }

    public void setIsCompetitionMatch(boolean isCompetitionMatch) {
        this.mIsCompetitionMatch = isCompetitionMatch;
    }

    public boolean isOfflineMatch() {
        return mIsOfflineMatch;
    }

    public void setIsOfflineMatch(boolean isOfflineMatch) {
        this.mIsOfflineMatch = isOfflineMatch;
    }

    public String getMatchRuleType() {
        return mMatchRuleType;
    }

    public void setMatchRuleType(String matchRuleType) {
        this.mMatchRuleType = matchRuleType;
    }

    public String getMatchCode() {
        return mMatchCode;
    }

    public void setMatchCode(String matchCode) {
        this.mMatchCode = matchCode;
    }

    public boolean isCycle() {
        return mIsCycle;
    }

    public void setIsCycle(boolean isCycle) {
        this.mIsCycle = isCycle;
    }

    /**
     * May return null, which is the value a new Match holds and which the field's rule reads as no
     * deadline.
     */
    public DateTime getDeadline() {
        return mDeadline;
    }

    public void setDeadline(DateTime deadline) {
        this.mDeadline = deadline;
    }

    public DateTime getUpdateStartTime() {
        return mUpdateStartTime;
    }

    public void setUpdateStartTime(DateTime updateStartTime) {
        this.mUpdateStartTime = updateStartTime;
    }

    public String getUpdateSite() {
        return mUpdateSite;
    }

    public void setUpdateSite(String updateSite) {
        this.mUpdateSite = updateSite;
    }

    public void setUpdateProvince(String updateProvince) {
        this.mUpdateProvince = updateProvince;
    }

    public void setUpdateCity(String updateCity) {
        this.mUpdateCity = updateCity;
    }

    public void setUpdateDistrict(String updateDistrict) {
        this.mUpdateDistrict = updateDistrict;
    }

    public void setUpdateStreet(String updateStreet) {
        this.mUpdateStreet = updateStreet;
    }

    public void setUpdateLatitude(float updateLatitude) {
        this.mUpdateLatitude = updateLatitude;
    }

    public void setUpdateLongitude(float updateLongitude) {
        this.mUpdateLongitude = updateLongitude;
    }

    public int getMatchGroupStatus() {
        return mMatchGroupStatus;
    }

    /**
     * Only assigns. It neither fills nor clears the mUpdate... fields, so setting 8 leaves the
     * proposal fields as they were.
     */
    public void setMatchGroupStatus(int matchGroupStatus) {
        this.mMatchGroupStatus = matchGroupStatus;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public int getOppGroupId() {
        return mOppGroupId;
    }

    /**
     * Reads mType, the online flag, not mMatchType; getMatchType returns that one.
     */
    public int getType() {
        return mType;
    }

    public int getScore() {
        return mScore;
    }

    public int getOppGroupScore() {
        return mOppGroupScore;
    }

    public int getResult() {
        return mResult;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public void setOppGroupId(int oppGroupId) {
        this.mOppGroupId = oppGroupId;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setScore(int score) {
        this.mScore = score;
    }

    public void setOppGroupScore(int oppGroupScore) {
        this.mOppGroupScore = oppGroupScore;
    }

    public void setResult(int result) {
        this.mResult = result;
    }

    @Override
    public String toString() {
        // Appends every field after BaseEntity's text in declaration order, including the proposed
        // place fields. Nulls print as null and floats as Java prints them, so an unset proposed
        // latitude shows as mUpdateLatitude=0.0.
        return super.toString() + "mLoginGroupId=" + mLoginGroupId + ";mMatchId=" + mMatchId
                + ";mMatchType=" + mMatchType + ";mStatus=" + mStatus + ";mGroupAId=" + mGroupAId
                + ";mGroupAname=" + mGroupAname + ";mGroupAheadUrl=" + mGroupAheadUrl
                + ";mGroupAscore=" + mGroupAscore + ";mGroupBId=" + mGroupBId
                + ";mGroupBname=" + mGroupBname + ";mGroupBheadUrl=" + mGroupBheadUrl
                + ";mGroupBscore=" + mGroupBscore + ";mProvince=" + mProvince + ";mCity=" + mCity
                + ";mDistrict=" + mDistrict + ";mStreet=" + mStreet + ";mSite=" + mSite
                + ";mLatitude=" + mLatitude + ";mLongitude=" + mLongitude + ";mContent=" + mContent
                + ";mCreateTime=" + mCreateTime + ";mStartTime=" + mStartTime
                + ";mUpdateTime=" + mUpdateTime + ";mContacterName=" + mContacterName
                + ";mContacterPhone=" + mContacterPhone + ";mContacterQQ=" + mContacterQQ
                + ";mContacterWechat=" + mContacterWechat + ";mChallengeId=" + mChallengeId
                + ";mApplyCount=" + mApplyCount + ";mApplyStatus=" + mApplyStatus
                + ";mIsWeekend=" + mIsWeekend + ";mQrcodeImageUrl=" + mQrcodeImageUrl
                + ";mIsCompetitionMatch=" + mIsCompetitionMatch
                + ";mIsOfflineMatch=" + mIsOfflineMatch + ";mMatchRuleType=" + mMatchRuleType
                + ";mMatchCode=" + mMatchCode + ";mIsCycle=" + mIsCycle + ";mDeadline=" + mDeadline
                + ";mUpdateStartTime=" + mUpdateStartTime + ";mUpdateSite=" + mUpdateSite
                + ";mUpdateProvince=" + mUpdateProvince + ";mUpdateCity=" + mUpdateCity
                + ";mUpdateDistrict=" + mUpdateDistrict + ";mUpdateStreet=" + mUpdateStreet
                + ";mUpdateLatitude=" + mUpdateLatitude + ";mUpdateLongitude=" + mUpdateLongitude
                + ";mMatchGroupStatus=" + mMatchGroupStatus + ";mGroupId=" + mGroupId
                + ";mOppGroupId=" + mOppGroupId + ";mType=" + mType + ";mScore=" + mScore
                + ";mOppGroupScore=" + mOppGroupScore + ";mResult=" + mResult + ";";
    }
}
