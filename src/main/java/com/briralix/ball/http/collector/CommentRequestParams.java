package com.briralix.ball.http.collector;

/**
 * Parameters of a comment list request: the announce or match (type tells which) and the time of
 * the last sync.
 */
public class CommentRequestParams extends BaseParamsCollector {
    private int reply_id;
    private int type;
    /**
     * Sent under its field name, as 0 when never set, since primitive fields are always written.
     */
    private long last_sync_time;

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }
}
