/*
 * Model for one comment on a space post, converted to the app's PostComment by toPostComment. Ids,
 * content and time are filled through setters. The creator and reply-target nicknames are held
 * too, but toPostComment does not copy them and toString does not print them.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.PostComment;
import com.briralix.ball.lib.time.DateTime;

public class CommentSpaceCollector {

    private int comment_id;
    private int table_id;
    private int creator_id;
    /**
     * Defaults to -1, so a comment whose reply id is never set reads -1.
     */
    private int reply_user_id = -1;
    private int post_id;
    private String content;
    private long created_time;
    private String creator_nickname;
    private String reply_user_nickname;
    
    /**
     * Builds a fresh PostComment on each call, stamped with loginUserId and always marked not
     * deleted. created_time is multiplied by 1000 as a long, so 42 becomes 42000.
     */
    public PostComment toPostComment(int loginUserId){
        PostComment comment = new PostComment();
        comment.setLoginId(loginUserId);
        comment.setCommentId(this.comment_id);
        comment.setTableId(this.table_id);
        comment.setContent(this.content);
        comment.setCreateTime(new DateTime(created_time * 1000L));
        comment.setCreatorId(this.creator_id);
        comment.setIsDeleted(false);
        comment.setPostId(this.post_id);
        // A reply id of 0 is mapped to -1, so both the default and 0 reach PostComment as -1; 0
        // gives -1 while 15 stays 15.
        comment.setReplyUserId(reply_user_id == 0 ? -1 : reply_user_id);
        return comment;
    }
    
    public int getComment_id() {
        return comment_id;
    }
    
    public String getCreator_nickname() {
        return creator_nickname;
    }

    public void setCreator_nickname(String creator_nickname) {
        this.creator_nickname = creator_nickname;
    }

    public String getReply_user_nickname() {
        return reply_user_nickname;
    }

    public void setReply_user_nickname(String reply_user_nickname) {
        this.reply_user_nickname = reply_user_nickname;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public int getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(int reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int reply_id) {
        this.post_id = reply_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }
    
    @Override
    public String toString(){
        super.toString();
        return new StringBuilder().append("comment_id=").append(this.comment_id).append(";")
                                  .append("table_id=").append(this.table_id).append(";")
                                  .append("creator_id=").append(this.creator_id).append(";")
                                  .append("reply_user_id=").append(this.reply_user_id).append(";")
                                  .append("post_id=").append(this.post_id).append(";")
                                  .append("content=").append(this.content).append(";")
                                  .append("created_time=").append(this.created_time).append(";")
                                  .toString();
    }

}
