/*
 * Holds one comment on a post, with ids for the comment, its table, its creator, the replied-to
 * user and the post, plus text fields, status, rating, type, creation time and a deleted flag.
 * Besides plain getters and setters it implements Android's Parcelable. writeToParcel flattens the
 * inherited mId and mLoginId followed by every own field, and the private Parcel constructor,
 * reached through CREATOR, reads them back in the same order. A parcel carries no field names, so
 * the two sequences must stay identical field for field.
 */
package com.briralix.ball.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DateTimeUtils;

public class PostComment extends BaseEntity implements Parcelable {
    private int mCommentId;
    private int mTableId;
    private int mCreatorId;
    private int mReplyUserId;
    private int mPostId;
    private String mTitle;
    private String mContent;
    private String mThumb;
    private int mStatus;
    private int mRating;
    private int mType;
    private DateTime mCreateTime;
    private boolean mIsDeleted;

    public PostComment() {
        super();
    }

    public int getCommentId() {
        return mCommentId;
    }

    public void setCommentId(int commentId) {
        this.mCommentId = commentId;
    }

    public int getTableId() {
        return mTableId;
    }

    public void setTableId(int tableId) {
        this.mTableId = tableId;
    }

    public int getCreatorId() {
        return mCreatorId;
    }

    public void setCreatorId(int creatorId) {
        this.mCreatorId = creatorId;
    }

    public int getReplyUserId() {
        return mReplyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        this.mReplyUserId = replyUserId;
    }

    public int getPostId() {
        return mPostId;
    }

    public void setPostId(int descId) {
        this.mPostId = descId;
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

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getRating() {
        return mRating;
    }

    public void setRating(int rating) {
        this.mRating = rating;
    }

    public int getType() {
        return mType;
    }

    public void setType(int tppe) {
        this.mType = tppe;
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
        // mTableId and mReplyUserId are not part of this text, so two comments that differ only in
        // those print the same.
        return super.toString() + "mCommentId=" + mCommentId + ";mCreatorId=" + mCreatorId
                + ";mPostId=" + mPostId + ";mTitle=" + mTitle + ";mContent=" + mContent
                + ";mThumb=" + mThumb + ";mStatus=" + mStatus + ";mRating=" + mRating + ";mType="
                + mType + ";mCreateTime=" + mCreateTime + ";mIsDeleted=" + mIsDeleted + ";";
    }
    
    
    
    
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints, strings, a long and a boolean array, with
        // no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The two inherited ids go first, and the constructor below must read them first too.
        out.writeInt(mId);
        out.writeInt(mLoginId);
        out.writeInt(mCommentId);
        out.writeInt(mTableId);
        out.writeInt(mCreatorId);
        out.writeInt(mReplyUserId);
        out.writeInt(mPostId);
        
        out.writeString(mTitle);
        out.writeString(mContent);
        out.writeString(mThumb);
        
        out.writeInt(mStatus);
        out.writeInt(mRating);
        out.writeInt(mType);
        
        // The creation time crosses the parcel as a long produced by DateTimeUtils and is rebuilt
        // on the reading side by the matching long2DateTime call.
        out.writeLong(DateTimeUtils.dateTime2Long(mCreateTime));
        // The flag is wrapped in a one-element boolean array. The reader must pass an array of the
        // same length to readBooleanArray, which rejects a length mismatch.
        out.writeBooleanArray(new boolean[] { mIsDeleted });
    }

    /**
     * Lets Android build instances from a parcel; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<PostComment> CREATOR = new Parcelable.Creator<PostComment>() {
        public PostComment createFromParcel(Parcel in) {
            return new PostComment(in);
        }

        public PostComment[] newArray(int size) {
            return new PostComment[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding or moving a read
     * without the matching write shifts every later value into the wrong field, for example the
     * title string would be read where an int id was written.
     */
    private PostComment(Parcel in) {
        mId = in.readInt();
        mLoginId = in.readInt();
        mCommentId = in.readInt();
        mTableId = in.readInt();
        mCreatorId = in.readInt();
        mReplyUserId = in.readInt();
        mPostId = in.readInt();
        
        mTitle = in.readString();
        mContent = in.readString();
        mThumb = in.readString();
        
        mStatus = in.readInt();
        mRating = in.readInt();
        mType = in.readInt();
        
        mCreateTime = DateTimeUtils.long2DateTime(in.readLong());
        
        // Length 1 matches the single-element array written by writeToParcel.
        boolean[] boolArray = new boolean[1];
        in.readBooleanArray(boolArray);
        mIsDeleted = boolArray[0];
    }

}
