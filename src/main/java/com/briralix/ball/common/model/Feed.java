/*
 * Holds one feed item as plain fields, with no logic beyond getters, setters and a toString that
 * continues BaseEntity's name=value line. The sub type number says what kind of feed it is,
 * mItemId names the user or challenge its row opens, and mFeedTag records which list fetched it.
 * Images and topics are each kept as stored text and as a list. No method here converts between
 * the two forms.
 */
package com.briralix.ball.common.model;

import com.briralix.ball.application.feed.model.ImageInfo;
import com.briralix.ball.lib.time.DateTime;

import java.util.List;

/**
 * Model of one feed (dynamic) of the feed lists. The topics and image URLs are kept twice: as the
 * text the feed table stores and as the lists the screens read; each of the pair is set on its own.
 */
public class Feed extends BaseEntity {
    /**
     * Server id of the feed; mId is the local row id.
     */
    private int mFeedId;
    /** list the feed was fetched for: 0 all, 1 city, 2 competition, 3 friends, 4 team */
    private int mFeedTag;
    /** id of the user or challenge the feed row opens */
    private int mItemId;
    private String mTitle;
    private String mContent;
    /**
     * Time of the feed as a DateTime, null until set.
     */
    private DateTime mTime;
    /**
     * Count of favours, kept apart from mIsSelfFavoured, which only says whether the login user is
     * among them.
     */
    private int mFavourCount;
    /**
     * Each link flag pairs with an id field below; the flag says whether that id is meant to be
     * used.
     */
    private boolean mIsUserLinked;
    private boolean mIsGroupLinked;
    private int mLinkUserId;
    private int mLinkGroupId;
    private String mReplaceNickname;
    private String mReplaceGroupname;
    private String mHeadImageUrl;
    /**
     * 362 team talk, 363 challenge activity, 364 user friends, 365 team, 366 user talk,
     * 367 stadium, 368 competition, 369 my competition
     */
    private int mSubType;
    /**
     * Flag and text kept side by side; setting the text does not set the flag.
     */
    private boolean mShowSubcontent;
    private String mSubcontent;
    /**
     * Image URLs as one stored string, beside mImageInfoList for the screens. setImageUrls leaves
     * the list untouched, so a caller changing one must replace the other.
     */
    private String mImageUrls;
    private List<ImageInfo> mImageInfoList;
    /**
     * Same pairing for topics: mFeedTopics is the stored text and mFeedTopicsList the list, each
     * changed only by its own setter.
     */
    private String mFeedTopics;
    private List<String> mFeedTopicsList;
    /** true when the login user has favoured the feed; not stored */
    private boolean mIsSelfFavoured;

    public int getFeedId() {
        return mFeedId;
    }

    public void setFeedId(int feedId) {
        this.mFeedId = feedId;
    }

    public int getFeedTag() {
        return mFeedTag;
    }

    public void setFeedTag(int feedTag) {
        this.mFeedTag = feedTag;
    }

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int itemId) {
        this.mItemId = itemId;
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

    public int getFavourCount() {
        return mFavourCount;
    }

    public void setFavourCount(int favourCount) {
        this.mFavourCount = favourCount;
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

    public void setLinkGroupId(int linkGroupId) {
        this.mLinkGroupId = linkGroupId;
    }

    public String getReplaceNickname() {
        return mReplaceNickname;
    }

    public void setReplaceNickname(String replaceNickname) {
        this.mReplaceNickname = replaceNickname;
    }

    public String getReplaceGroupname() {
        return mReplaceGroupname;
    }

    public void setReplaceGroupname(String replaceGroupname) {
        this.mReplaceGroupname = replaceGroupname;
    }

    public String getHeadImageUrl() {
        return mHeadImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.mHeadImageUrl = headImageUrl;
    }

    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        this.mSubType = subType;
    }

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

    public String getImageUrls() {
        return mImageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.mImageUrls = imageUrls;
    }

    /**
     * Getter and setter keep the m of the field name in their own names.
     */
    public List<ImageInfo> getmImageInfoList() {
        return mImageInfoList;
    }

    /**
     * The list is stored as passed, so later changes to it by the caller show through this feed.
     */
    public void setmImageInfoList(List<ImageInfo> imageInfoList) {
        this.mImageInfoList = imageInfoList;
    }

    public String getFeedTopics() {
        return mFeedTopics;
    }

    public void setFeedTopics(String feedTopics) {
        this.mFeedTopics = feedTopics;
    }

    public List<String> getFeedTopicsList() {
        return mFeedTopicsList;
    }

    public void setFeedTopicsList(List<String> feedTopicsList) {
        this.mFeedTopicsList = feedTopicsList;
    }

    public boolean isSelfFavoured() {
        return mIsSelfFavoured;
    }

    public void setIsSelfFavoured(boolean isSelfFavoured) {
        this.mIsSelfFavoured = isSelfFavoured;
    }

    @Override
    public String toString() {
        // Prints both forms of the images and topics, with the lists appearing through their own
        // toString, e.g. mFeedTopicsList=[a, b] for a two-topic list.
        return super.toString() + "mFeedId=" + mFeedId + ";mFeedTag=" + mFeedTag
                + ";mItemId=" + mItemId + ";mTitle=" + mTitle + ";mContent=" + mContent
                + ";mTime=" + mTime + ";mFavourCount=" + mFavourCount
                + ";mIsUserLinked=" + mIsUserLinked + ";mIsGroupLinked=" + mIsGroupLinked
                + ";mLinkUserId=" + mLinkUserId + ";mLinkGroupId=" + mLinkGroupId
                + ";mReplaceNickname=" + mReplaceNickname
                + ";mReplaceGroupname=" + mReplaceGroupname + ";mHeadImageUrl=" + mHeadImageUrl
                + ";mSubType=" + mSubType + ";mShowSubcontent=" + mShowSubcontent
                + ";mSubcontent=" + mSubcontent + ";mImageUrls=" + mImageUrls
                + ";mImageInfoList=" + mImageInfoList + ";mFeedTopics=" + mFeedTopics
                + ";mFeedTopicsList=" + mFeedTopicsList + ";mIsSelfFavoured=" + mIsSelfFavoured
                + ";";
    }
}
