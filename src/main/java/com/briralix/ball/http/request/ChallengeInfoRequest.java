/*
 * Fetches the details of one challenge with a POST request whose only parameter is challenge_id.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class ChallengeInfoRequest extends HttpRequest {

    private final static String URL = "/challenge/info/";

    private int mChallengeId;

    public ChallengeInfoRequest(int challengeId) {
        this.mChallengeId = challengeId;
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
        // The id is always sent as a decimal string; zero or negative ids are not filtered out.
        params.put("challenge_id", String.valueOf(mChallengeId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
