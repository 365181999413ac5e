/*
 * Sends a GET request to the competition follow endpoint whose only parameter is competition_id.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class CompetitionFollowRequest extends HttpRequest {

    private final static String URL = "/competition/follow/";

    private int mCompetitionId;

    public CompetitionFollowRequest(int competitionId) {
        this.mCompetitionId = competitionId;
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
        // The id is sent as a decimal string for any value, 0 and negatives included.
        params.put("competition_id", String.valueOf(mCompetitionId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
