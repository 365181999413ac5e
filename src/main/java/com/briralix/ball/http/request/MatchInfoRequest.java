/*
 * Builds a GET request for one match by id, adding a challenge id only when one was given, with a
 * "JSON" response type and no added headers.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class MatchInfoRequest extends HttpRequest {

    private static final String URL = "/match/info/{match_id}";

    private int mMatchId;
    private int mChallegeId;

    public MatchInfoRequest(int matchId, int challengeId) {
        mMatchId = matchId;
        mChallegeId = challengeId;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("match_id", String.valueOf(mMatchId));
        // Only a positive challenge id is sent. Passing 0, or any negative value, means no
        // challenge_id key, so (9, 0) sends just match_id "9".
        if(mChallegeId > 0){
            params.put("challenge_id", String.valueOf(mChallegeId));
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
