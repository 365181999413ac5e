/*
 * Holds one comment with ids for itself, its creator, a reply target, a table and the creator's
 * group, plus text, type, status, creation time and a deleted flag. Both sides of Android's
 * Parcelable follow the same order: writeToParcel writes the inherited mId and mLoginId and then
 * each own field, and the private constructor reached through CREATOR reads them back in that
 * order. mTableId and mCreatorGroupId are written and read last, after the deleted flag, so they
 * must stay last in both methods together.
 */
package com.briralix.ball.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DateTimeUtils;

public class PreComment extends BaseEntity implements Parcelable {
	private int mCommentId;
	private int mCreatorId;
	private int mReplyId;
	private String mTitle;
	private String mContent;
	private String mThumb;
	private int mType;
	private int mStatus;
	private DateTime mCreateTime;
	private boolean mIsDeleted;
	private int mTableId;
	private int mCreatorGroupId;
	
	public PreComment() {
	    super();
    }

	public int getCommentId() {
		return mCommentId;
	}

	public void setCommentId(int commentId) {
		this.mCommentId = commentId;
	}

	public int getCreatorId() {
		return mCreatorId;
	}

	public void setCreatorId(int userId) {
		this.mCreatorId = userId;
	}

	public int getReplyId() {
		return mReplyId;
	}

	public void setReplyId(int replyId) {
		this.mReplyId = replyId;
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

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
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
		// mCreatorGroupId is printed but mTableId is not.
		return super.toString() + "mCommentId=" + mCommentId + ";mCreatorId="
		        + mCreatorId + ";mReplyId=" + mReplyId + ";mTitle=" + mTitle
		        + ";mContent=" + mContent + ";mThumb=" + mThumb + ";mType="
		        + mType + ";mStatus=" + mStatus + ";mCreateTime="
		        + mCreateTime + ";mIsDeleted=" + mIsDeleted + 
		        ";mCreatorGroupId=" + mCreatorGroupId + ";";
	}

	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        out.writeInt(mLoginId);
        out.writeInt(mCommentId);
        out.writeInt(mCreatorId);
        out.writeInt(mReplyId);
        
        out.writeString(mTitle);
        out.writeString(mContent);
        out.writeString(mThumb);
        
        // Type is written before status, the reverse of the field declaration order. The reader
        // follows this written order, not the declarations.
        out.writeInt(mType);
        out.writeInt(mStatus);
        
        // The creation time travels as a long from DateTimeUtils and is rebuilt by long2DateTime
        // when read.
        out.writeLong(DateTimeUtils.dateTime2Long(mCreateTime));
        out.writeBooleanArray(new boolean[] { mIsDeleted });
        // These two ints come after the boolean array, and the constructor reads them only after
        // unpacking it.
        out.writeInt(mTableId);
        out.writeInt(mCreatorGroupId);
    }

    public static final Parcelable.Creator<PreComment> CREATOR = new Parcelable.Creator<PreComment>() {
        public PreComment createFromParcel(Parcel in) {
            return new PreComment(in);
        }

        public PreComment[] newArray(int size) {
            return new PreComment[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read. Any change to one sequence must be made at the same
     * spot in the other, or every later field receives the wrong value.
     */
    private PreComment(Parcel in) {
        mId = in.readInt();
        mLoginId = in.readInt();
        mCommentId = in.readInt();
        mCreatorId = in.readInt();
        mReplyId = in.readInt();
        
        mTitle = in.readString();
        mContent = in.readString();
        mThumb = in.readString();
        
        mType = in.readInt();
        mStatus = in.readInt();
        
        mCreateTime = DateTimeUtils.long2DateTime(in.readLong());
        
        // One slot matches the one-element array that was written; readBooleanArray rejects any
        // other length.
        boolean[] boolArray = new boolean[1];
        in.readBooleanArray(boolArray);
        mIsDeleted = boolArray[0];
        mTableId = in.readInt();
        mCreatorGroupId = in.readInt();
    }

    public void setTableId(int tableId) {
        mTableId = tableId;
    }
    
    public int getTableId() {
        return mTableId;
    }

    public void setCreatorGroupId(int creatorGroupId) {
        mCreatorGroupId = creatorGroupId;
    }
    
    public int getCreatorGroupId() {
        return mCreatorGroupId;
    }

}
