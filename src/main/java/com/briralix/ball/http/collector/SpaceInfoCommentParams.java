/*
 * Request parameters for a space comment, extending BaseParamsCollector with the comment text, a
 * rating, and the creator, reply-target and post ids. There are only plain getters and setters and
 * nothing is validated, so the int fields stay 0 until they are set.
 */
package com.briralix.ball.http.collector;

public class SpaceInfoCommentParams extends BaseParamsCollector{
    private String content;
    private int rating;
    private int creator_id;
    private int reply_user_id;
    private int post_id;
    /**
     * Exposed through getType/setType, not through accessors named after the field.
     */
    private int mType;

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

    /**
     * Stores into post_id even though the parameter is named space_post_id; getPost_id reads the
     * same field back.
     */
    public void setPost_id(int space_post_id) {
        this.post_id = space_post_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

}
