/*
 * Feed subclass that carries display-ready state for one row of a feed list: prebuilt spannable
 * content and comment lines, the raw comment list, and three flags for validity, showing a bottom
 * section and allowing deletion. A row is built by creating an instance and calling fromFeed to
 * copy the base feed's data. The span and comment fields are set separately, because fromFeed does
 * not touch them.
 */
package com.briralix.ball.application.feed.model;

import android.text.SpannableString;

import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.Feed;

import java.util.List;

public class FeedListItem extends Feed {

    /**
     * Styled comment lines, kept apart from mCommentList; nothing here keeps the two lists in
     * step, so whoever sets one must update the other.
     */
    private List<SpannableString> mComments;
    private SpannableString mContentSpan;
    private List<Comment> mCommentList;
    /**
     * Defaults: a new item is valid and shows its bottom section, but it cannot be deleted until
     * setCanDelete(true) is called.
     */
    private boolean mIsValide = true;
    private boolean mShowBottom = true;
    private boolean mCanDelete = false;

    public SpannableString getContentSpan() {
        return mContentSpan;
    }

    public void setContentSpan(SpannableString mContentSpan) {
        this.mContentSpan = mContentSpan;
    }

    public List<SpannableString> getComments() {
        return mComments;
    }

    public void setComments(List<SpannableString> mComments) {
        this.mComments = mComments;
    }

    public List<Comment> getCommentList() {
        return mCommentList;
    }

    public void setCommentList(List<Comment> mCommentList) {
        this.mCommentList = mCommentList;
    }

    public boolean isValide() {
        return mIsValide;
    }

    public void setIsValide(boolean mIsValide) {
        this.mIsValide = mIsValide;
    }

    public boolean isShowBottom() {
        return mShowBottom;
    }

    public void setShowBottom(boolean mShowBottom) {
        this.mShowBottom = mShowBottom;
    }

    public boolean isCanDelete() {
        return mCanDelete;
    }

    public void setCanDelete(boolean mCanDelete) {
        this.mCanDelete = mCanDelete;
    }

    /**
     * Copies each listed Feed property through its setter and leaves the six fields of this class
     * unchanged. A property added to Feed must also be added here, or list items will lose it.
     * Throws NullPointerException if f is null.
     */
    public void fromFeed(Feed f) {
        setId(f.getId());
        setLoginId(f.getLoginId());
        setFeedId(f.getFeedId());
        setFeedTag(f.getFeedTag());
        setItemId(f.getItemId());
        setTitle(f.getTitle());
        setContent(f.getContent());
        setTime(f.getTime());
        setFavourCount(f.getFavourCount());
        setIsUserLinked(f.isUserLinked());
        setIsGroupLinked(f.isGroupLinked());
        setLinkUserId(f.getLinkUserId());
        setLinkGroupId(f.getLinkGroupId());
        setReplaceNickname(f.getReplaceNickname());
        setReplaceGroupname(f.getReplaceGroupname());
        setHeadImageUrl(f.getHeadImageUrl());
        setSubType(f.getSubType());
        setShowSubcontent(f.isShowSubcontent());
        setSubcontent(f.getSubcontent());
        setImageUrls(f.getImageUrls());
        setmImageInfoList(f.getmImageInfoList());
        setFeedTopics(f.getFeedTopics());
        setFeedTopicsList(f.getFeedTopicsList());
    }
}
