package com.briralix.ball.http.collector;

/**
 * Parameters of a match status change (agree, refuse, cancel...), with the reason and the user
 * whose request is answered.
 */
public class UpdateMatchStatusParams extends BaseParamsCollector {
    private int match_id;
    /**
     * The status code is set by the caller; this class does not check its range.
     */
    private int status;
    private String content;
    /**
     * The user whose request is answered, which can be someone other than the caller.
     */
    private int request_user_id;

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRequest_user_id() {
        return request_user_id;
    }

    public void setRequest_user_id(int request_user_id) {
        this.request_user_id = request_user_id;
    }
}
