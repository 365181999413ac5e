/*
 * Holds the fields for posting a comment: the author id, the id of the announce or match it
 * answers, the text and the kind of target. Each field has a plain getter and setter.
 */
package com.briralix.ball.http.collector;

/**
 * Parameters of a new comment on an announce or a match (type tells which).
 */
public class CommentCreateParams extends BaseParamsCollector {
    private int creator_id;
    /**
     * Both ids default to 0 until they are set, and the setters accept any value without checking
     * it.
     */
    private int reply_id;
    private String content;
    private int type;

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
