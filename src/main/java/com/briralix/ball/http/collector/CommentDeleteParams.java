/*
 * Request parameters for deleting a comment. They carry the comment id and a table id as plain int
 * fields.
 */
package com.briralix.ball.http.collector;

public class CommentDeleteParams extends BaseParamsCollector {

    private int comment_id;
    private int table_id;

    public int getComment_id() {
        return comment_id;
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

}
