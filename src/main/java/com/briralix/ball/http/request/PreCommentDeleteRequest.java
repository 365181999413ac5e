/*
 * Builds the JSON body of a POST that deletes comments grouped under replies, from one
 * CommentDeleteFullParams object handed to the constructor. The HttpRequest overrides supply a
 * fixed path, method and body type. toHttpRequestParams turns the nested reply and comment lists
 * into lists of maps, and no extra headers are added.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.CommentDeleteFullParams;
import com.briralix.ball.http.collector.model.CommentDeleteListParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreCommentDeleteRequest extends HttpRequest {
    private static final String URL = "/comment/reply/delete/";
    private CommentDeleteFullParams mDeleteCommentFullParams;

    public PreCommentDeleteRequest(CommentDeleteFullParams deleteCommentFullParams) {
        this.mDeleteCommentFullParams = deleteCommentFullParams;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // Each reply becomes one map holding reply_id as a string and a comments list; for
        // example, reply 9 with two comments yields [{reply_id: "9", comments: [{comment_id,
        // table_id}, {comment_id, table_id}]}].
        ArrayList<Map<String, Object>> replys = new ArrayList<Map<String, Object>>();
        for (CommentDeleteListParams commentDeleteListParams : this.mDeleteCommentFullParams
                .getCommentDeleteFullParams()) {
            Map<String, Object> map = new HashMap<>();
            map.put("reply_id", String.valueOf(commentDeleteListParams.getReplyId()));
            List<Map<String, Object>> listComments = new ArrayList<>();
            for (int ii = 0; ii < commentDeleteListParams.getCommentDeleteParamsList().size(); ii++) {
                Map<String, Object> con = new HashMap<>();
                // comment_id and table_id are put as the getters return them, unlike reply_id and
                // type, which go through String.valueOf.
                con.put("comment_id", commentDeleteListParams.getCommentDeleteParamsList()
                        .get(ii).getComment_id());
                con.put("table_id", commentDeleteListParams.getCommentDeleteParamsList()
                        .get(ii).getTable_id());
                listComments.add(con);
            }
            map.put("comments", listComments);
            replys.add(map);
        }
        params.put("replys", replys);
        params.put("type", String.valueOf(mDeleteCommentFullParams.getType()));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
