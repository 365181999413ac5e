/*
 * Holds one post in a group together with its author, attached images and comments, as a mutable
 * bean. Scalar fields come from setters. The related User, SpaceImage list and PostComment list
 * are attached separately and kept by reference, so changes made to those lists elsewhere show
 * through this object. The rating flag can be set from either a boolean or an int, so numeric flag
 * values can be stored without the caller converting them first.
 */
package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

import java.util.List;

public class Post extends BaseEntity {
    private int mPostId;
    private int mGroupId;
    private int mCreatorId;
    private String mTitle;
    private String mContent;
    private String mThumb;
    private int mRatingCount;
    /**
     * mIsRating is a flag kept apart from mRatingCount; neither setter adjusts the other.
     */
    private boolean mIsRating;
    private DateTime mCreateTime;
    private boolean mIsDeleted;
    private User mUser;
    private List<SpaceImage> mSpaceImageList;
    private List<PostComment> mSpaceCommentList;

    public int getPostId() {
        return mPostId;
    }

    public void setPostId(int descId) {
        this.mPostId = descId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public int getCreatorId() {
        return mCreatorId;
    }

    public void setCreatorId(int createorId) {
        this.mCreatorId = createorId;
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

    public String getThumb() {
        return mThumb;
    }

    public void setThumb(String thumb) {
        this.mThumb = thumb;
    }

    public int getRatingCount() {
        return mRatingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.mRatingCount = ratingCount;
    }

    public boolean isRating() {
        return mIsRating;
    }

    public void setIsRating(boolean isRating) {
        this.mIsRating = isRating;
    }
    
    /**
     * Any non-zero value means true: 0 gives false, while 1, 2 or -1 all give true.
     */
    public void setIsRating(int isRating) {
        if(isRating == 0) {
            this.mIsRating = false;
        } else {
            this.mIsRating = true;
        }
    }

    public DateTime getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(DateTime createTime) {
        this.mCreateTime = createTime;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    @Override
    public String toString() {
        // The post id is printed under the label mDescId, and the user, image list and comment
        // list are left out of the text.
        return super.toString() + "mDescId=" + mPostId + ";mGroupId=" + mGroupId + ";mCreatorId="
                + mCreatorId + ";mTitle=" + mTitle + ";mContent=" + mContent + ";mThumb=" + mThumb
                + ";mCreateTime=" + mCreateTime + ";mIsDeleted=" + mIsDeleted + ";";
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    /**
     * Returns the stored list itself, not a copy, and null if no list was ever set.
     */
    public List<SpaceImage> getSpaceImageList() {
        return mSpaceImageList;
    }

    public void setSpaceImageList(List<SpaceImage> imageList) {
        this.mSpaceImageList = imageList;
    }

    public List<PostComment> getSpaceCommentList() {
        return mSpaceCommentList;
    }

    public void setSpaceCommentList(List<PostComment> commentList) {
        this.mSpaceCommentList = commentList;
    }
}
