/*
 * Builds a POST request that changes a match's status, sending match id, status, content and the
 * requesting user's id as strings from an UpdateMatchStatusParams object.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.UpdateMatchStatusParams;

import java.util.Map;

public class MatchStatusUpdateRequest extends HttpRequest {

    private static final String URL = "/match/status/{match_id}";

    private UpdateMatchStatusParams mUpdateMatchStatus;

    public MatchStatusUpdateRequest(UpdateMatchStatusParams updateMatchStatus) {
        mUpdateMatchStatus = updateMatchStatus;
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
    protected void toHttpRequestParams(Map<String, Object> params) {
        // mUpdateMatchStatus is dereferenced with no null check, so the constructor must receive a
        // non-null object.
        params.put("match_id", String.valueOf(mUpdateMatchStatus.getMatch_id()));
        params.put("status", String.valueOf(mUpdateMatchStatus.getStatus()));
        // A null content is sent as an empty string, not left out.
        params.put("content", mUpdateMatchStatus.getContent() == null
                ? "" : String.valueOf(mUpdateMatchStatus.getContent()));
        // request_user_id is always sent. Its value is stringified like the others, so user 7
        // becomes "7".
        params.put("request_user_id",
                String.valueOf(mUpdateMatchStatus.getRequest_user_id()));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }
    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
