/*
 * Holds the data for one feed item as plain fields, each with a getter and setter and no other
 * logic, so nothing is checked or derived when a value is set or read. How an item is shown is
 * chosen by int codes: one from the HEAD_TYPE_ family, one from the CONTENT_TYPE_ family and one
 * from the SUB_TYPE_ pair. Fields that are never set keep Java defaults: null for objects, 0 for
 * ints and false for booleans.
 */
package com.briralix.ball.application.feed.model;

import android.text.SpannableString;

import com.briralix.ball.lib.time.DateTime;

import java.util.List;

public class FeedEntity {

    /**
     * Head type codes count up from HEAD_TYPE_USER: USER 0, TEAM 1, ANNOUNCE 2, SYSTEM 3, MATCH 4,
     * AREA 5 and AREA_GROUP 6. Changing HEAD_TYPE_USER shifts all seven, and it also shifts the
     * content codes below, because they are built on HEAD_TYPE_ANNOUNCE.
     */
    public static final int HEAD_TYPE_USER = 0;
    public static final int HEAD_TYPE_TEAM = HEAD_TYPE_USER + 1;
    public static final int HEAD_TYPE_ANNOUNCE = HEAD_TYPE_USER + 2;
    public static final int HEAD_TYPE_SYSTEM = HEAD_TYPE_USER + 3;
    public static final int HEAD_TYPE_MATCH = HEAD_TYPE_USER + 4;
    public static final int HEAD_TYPE_AREA = HEAD_TYPE_USER + 5;
    public static final int HEAD_TYPE_AREA_GROUP = HEAD_TYPE_USER + 6;

    /**
     * Content type codes are offsets from HEAD_TYPE_ANNOUNCE. With that constant at 2 they run
     * ANNOUNCE 21, SPACE 22, MATCH 23, CHALLENGE_OR_MATCH 24 and MEMBER 25. This keeps them apart
     * from the head codes 0 to 6 and the sub codes 31 and 32, so a change to the head constants
     * must keep that gap.
     */
    public static final int CONTENT_TYPE_ANNOUNCE = HEAD_TYPE_ANNOUNCE + 19;
    public static final int CONTENT_TYPE_SPACE = HEAD_TYPE_ANNOUNCE + 20;
    public static final int CONTENT_TYPE_MATCH = HEAD_TYPE_ANNOUNCE + 21;
    public static final int CONTENT_TYPE_CHALLENGE_OR_MATCH = HEAD_TYPE_ANNOUNCE + 22;
    public static final int CONTENT_TYPE_MEMBER = HEAD_TYPE_ANNOUNCE + 23;

    /**
     * Sub type codes are literals rather than derived values, so they stay 31 and 32 whatever the
     * head and content constants become.
     */
    public static final int SUB_TYPE_CHALLENGE = 31;
    public static final int SUB_TYPE_MATCH = 32;

    private int mItemId;
    private String mTitle;
    private String mContent;
    private DateTime mTime;
    private boolean mIsUserLinked;
    /**
     * The linked flags and the link ids are separate fields, and neither is derived from the
     * other. A caller setting a link must set both the flag and the matching id for them to agree.
     */
    private boolean mIsGroupLinked;
    private int mLinkUserId;
    private int mLinkGroupId;
    /**
     * The styled text is stored next to mContent rather than built from it, and nothing here keeps
     * the two in step.
     */
    private SpannableString mSpan;
    private String mReplaceNickname;
    private String mReplaceGroupname;
    private String mHeadImageLocalPath;
    private String mHeadImageUrl;
    /**
     * mContentType and mHeadType are meant to hold the CONTENT_TYPE_ and HEAD_TYPE_ codes, but
     * their setters accept any int without a range check.
     */
    private int mContentType;
    private int mHeadType;

    /**
     * mSubType likewise takes any int; its setter does not restrict it to SUB_TYPE_CHALLENGE or
     * SUB_TYPE_MATCH.
     */
    private int mSubType;
    private String mSubcontent;
    private String mStatus;
    private DateTime mStartTime;
    private String mPlace;
    private String mTeamName;
    /**
     * Scores are kept as Strings, so comparing or adding them needs parsing first. A null or
     * non-numeric score passes through unchanged.
     */
    private String mTeamScore;
    private String mOppTeamName;
    private String mOppTeamScore;
    private String mOppTeamHeaderUrl;
    private boolean mShowSubcontent;
    /**
     * The image name list and image URL list are set independently, and nothing keeps their sizes
     * or order matched.
     */
    private List<String> mImageNameList;
    private List<String> mImageUrlList;
    private int mDistrict;

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int id) {
        this.mItemId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public DateTime getTime() {
        return mTime;
    }

    public void setTime(DateTime time) {
        this.mTime = time;
    }


    public boolean isUserLinked() {
        return mIsUserLinked;
    }

    public void setIsUserLinked(boolean isUserLinked) {
        this.mIsUserLinked = isUserLinked;
    }

    public boolean isGroupLinked() {
        return mIsGroupLinked;
    }

    public void setIsGroupLinked(boolean isGroupLinked) {
        this.mIsGroupLinked = isGroupLinked;
    }

    public int getLinkUserId() {
        return mLinkUserId;
    }

    public void setLinkUserId(int linkUserId) {
        this.mLinkUserId = linkUserId;
    }

    public int getLinkGroupId() {
        return mLinkGroupId;
    }

    public void setLinkGroupId(int groupId) {
        this.mLinkGroupId = groupId;
    }

    public SpannableString getSpan() {
        return mSpan;
    }

    public void setSpan(SpannableString span) {
        this.mSpan = span;
    }

    public String getReplaceNickname() {
        return mReplaceNickname;
    }

    public void setReplaceNickname(String replace) {
        this.mReplaceNickname = replace;
    }

    public String getReplaceGroupname() {
        return mReplaceGroupname;
    }

    public void setReplaceGroupname(String replaceGroupname) {
        this.mReplaceGroupname = replaceGroupname;
    }

    public String getHeadImageLocalPath() {
        return mHeadImageLocalPath;
    }

    public void setHeadImageLocalPath(String headImageLocalPath) {
        this.mHeadImageLocalPath = headImageLocalPath;
    }

    public String getHeadImageUrl() {
        return mHeadImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.mHeadImageUrl = headImageUrl;
    }

    public int getContentType() {
        return mContentType;
    }

    public void setContentType(int type) {
        this.mContentType = type;
    }

    public int getHeadType() {
        return mHeadType;
    }

    public void setHeadType(int type) {
        this.mHeadType = type;
    }

    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        this.mSubType = subType;
    }

    /**
     * The show-subcontent flag is independent of mSubcontent, so it can be true while the
     * subcontent is null.
     */
    public boolean isShowSubcontent() {
        return mShowSubcontent;
    }

    public void setShowSubcontent(boolean showSubcontent) {
        this.mShowSubcontent = showSubcontent;
    }

    public String getSubcontent() {
        return mSubcontent;
    }

    public void setSubcontent(String subcontent) {
        this.mSubcontent = subcontent;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this entity.
     * The same holds for the list passed to setImageNameList and for the URL list pair.
     */
    public List<String> getImageNameList() {
        return mImageNameList;
    }

    public void setImageNameList(List<String> imageNameList) {
        this.mImageNameList = imageNameList;
    }

    public List<String> getImageUrlList() {
        return mImageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.mImageUrlList = imageUrlList;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public DateTime getStartTime() {
        return mStartTime;
    }

    public void setStartTime(DateTime startTime) {
        this.mStartTime = startTime;
    }

    public String getPlace() {
        return mPlace;
    }

    public void setPlace(String place) {
        this.mPlace = place;
    }

    public String getTeamName() {
        return mTeamName;
    }

    public void setTeamName(String teamName) {
        this.mTeamName = teamName;
    }

    public String getTeamScore() {
        return mTeamScore;
    }

    public void setTeamScore(String teamScore) {
        this.mTeamScore = teamScore;
    }

    public String getOppTeamName() {
        return mOppTeamName;
    }

    public void setOppTeamName(String oppTeamName) {
        this.mOppTeamName = oppTeamName;
    }

    public String getOppTeamScore() {
        return mOppTeamScore;
    }

    public void setOppTeamScore(String oppTeamScore) {
        this.mOppTeamScore = oppTeamScore;
    }

    public String getOppTeamHeaderUrl() {
        return mOppTeamHeaderUrl;
    }

    public void setOppTeamHeaderUrl(String oppTeamHeaderUrl) {
        this.mOppTeamHeaderUrl = oppTeamHeaderUrl;
    }

    public int getDistrict() {
        return mDistrict;
    }

    public void setDistrict(int district) {
        mDistrict = district;
    }

}
