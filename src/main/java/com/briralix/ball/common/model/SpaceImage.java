package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

/**
 * Model of one image attached to a post in a group space.
 */
public class SpaceImage extends BaseEntity {

    /** spcip image id for add to model */
    private int mImageId;

    /** group creator Id for add to model default 0 */
    private int mCreatorId;

    /** groupId for add to model */
    private int mGroupId;

    /** spcip Id for add to model */
    private int mPostId;

    /** spcip image url for add to model */
    private String mImageUrl;

    /** spcip image path for add to model */
    private String mPath;

    /** spcip group created time for add to model */
    private DateTime mCreateTime;

    /** spcip group isdelete default false for add to model */
    private boolean mIsDeleted;

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        this.mImageId = imageId;
    }

    public int getCreatorId() {
        return mCreatorId;
    }

    public void setCreatorId(int creatorId) {
        this.mCreatorId = creatorId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public int getPostId() {
        return mPostId;
    }

    public void setPostId(int postId) {
        this.mPostId = postId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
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
        // Prints mId and mLoginId again after the base class text. The image URL is not included.
        return super.toString() + "mId=" + mId + ";mLoginId=" + mLoginId + ";mImageId=" + mImageId
                + ";mCreatorId=" + mCreatorId + ";mGroupId=" + mGroupId + ";mPostId=" + mPostId
                + ";mPath=" + mPath + ";mCreateTime=" + mCreateTime + ";mIsDeleted=" + mIsDeleted
                + ";";
    }
}
