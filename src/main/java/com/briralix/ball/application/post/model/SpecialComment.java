/*
 * Holds one comment as the comment list adapter shows it, and converts it to and from the
 * PreComment model that the adapter hands to the database helper and PreCommentManager. The
 * creation time is kept as a long here and goes through DateTimeUtils in each direction.
 */
package com.briralix.ball.application.post.model;

import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.lib.util.DateTimeUtils;

public class SpecialComment {
    private int mCommentId;
    private int mCommentCreatorId;
    private String mCommentPersonName;
    private long mCommentCreatedTime;
    private String mCommentContent;
    /**
     * Gates the delete dialog: the adapter opens it on a long press only when this is true.
     */
    private boolean mCanDelete;
    /**
     * When true, the adapter hides the row instead of showing the comment.
     */
    private boolean mIsDelete;
    /**
     * @see {@link PreComment#getCreatorGroupId()}
     */
    private int mCreatorGroupId;
    /**
     * @see {@link PreComment#getLoginId()}
     */
    private int mLoginId;
    /**
     * @see {@link PreComment#getThumb()}
     */
    private String mCreatorHeadImageUrl;
    /**
     * File name of the creator's avatar; the adapter appends it to a fixed external-storage folder
     * to form the local path.
     */
    private String mCreatorHeadImage;
    
    public int getReplayId() {
        return mReplayId;
    }

    public void setReplayId(int replayId) {
        this.mReplayId = replayId;
    }

    /**
     * Reply id, table id and type are not shown in the list; they are only carried through
     * toComment and fromComment.
     */
    private int mReplayId;

    public int getTableId() {
        return mTableId;
    }

    public void setTableId(int tableId) {
        this.mTableId = tableId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    private int mTableId;
    private int mType;

    public int getCommentId() {
        return mCommentId;
    }

    public void setCommentId(int commentId) {
        this.mCommentId = commentId;
    }

    public int getCreatorId() {
        return mCommentCreatorId;
    }

    public void setCreatorId(int commentCreatorId) {
        this.mCommentCreatorId = commentCreatorId;
    }

    public String getCommentPersonName() {
        return mCommentPersonName;
    }

    public void setCommentPersonName(String commentPersonName) {
        this.mCommentPersonName = commentPersonName;
    }

    public long getCommentCreatedTime() {
        return mCommentCreatedTime;
    }

    public void setCommentCreatedTime(long commentCreatedTime) {
        this.mCommentCreatedTime = commentCreatedTime;
    }

    public String getCommentContent() {
        return mCommentContent;
    }

    public void setCommentContent(String commentContent) {
        this.mCommentContent = commentContent;
    }

    public boolean isCanDelete() {
        return mCanDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.mCanDelete = canDelete;
    }

    public boolean isDeleted() {
        return mIsDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.mIsDelete = isDelete;
    }
    
    public int getCreatorGrooupId() {
        return mCreatorGroupId;
    }

    public void setCreatorGrooupId(int mCreatorGroupId) {
        this.mCreatorGroupId = mCreatorGroupId;
    }
    
    public int getLoginId() {
        return mLoginId;
    }

    public void setLoginId(int mLoginId) {
        this.mLoginId = mLoginId;
    }
    
    public String getCreatorHeadImageUrl() {
        return mCreatorHeadImageUrl;
    }

    public void setCreatorHeadImageUrl(String commentPersonName) {
        this.mCreatorHeadImageUrl = commentPersonName;
    }

    public String getCreatorHeadImage() {
        return mCreatorHeadImage;
    }

    public void setCreatorHeadImage(String imageName) {
        this.mCreatorHeadImage = imageName;
    }
    
    /**
     * Builds a new PreComment from these fields; the person name, avatar file name and delete
     * permission are not part of it, and the long creation time becomes a date-time through
     * DateTimeUtils.
     */
    public PreComment toComment(){
        PreComment cmt = new PreComment();
        
        cmt.setLoginId(mLoginId);
        cmt.setCommentId(mCommentId);
        cmt.setCreatorId(mCommentCreatorId);
        cmt.setReplyId(mReplayId);
        cmt.setContent(mCommentContent);
        cmt.setType(mType);
        cmt.setCreateTime(DateTimeUtils.long2DateTime(mCommentCreatedTime));
        cmt.setIsDeleted(mIsDelete);
        cmt.setTableId(mTableId);
        cmt.setCreatorGroupId(mCreatorGroupId);
        cmt.setThumb(mCreatorHeadImageUrl);
        
        return cmt;
    }
    
    /**
     * Copies in the same eleven fields that toComment writes; the person name, avatar file name
     * and delete permission keep their current values, so a fresh object needs those set
     * separately.
     */
    public void fromComment(PreComment cmt) {
        setLoginId(cmt.getLoginId());
        setCommentId(cmt.getCommentId());
        setCreatorId(cmt.getCreatorId());
        setReplayId(cmt.getReplyId());
        setCommentContent(cmt.getContent());
        setType(cmt.getType());
        setCommentCreatedTime(DateTimeUtils.dateTime2Long(cmt.getCreateTime()));
        setTableId(cmt.getTableId());
        setIsDelete(cmt.isDeleted());
        setCreatorGrooupId(cmt.getCreatorGroupId());
        setCreatorHeadImageUrl(cmt.getThumb());
    } 
    
}
