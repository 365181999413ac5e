/*
 * Builds a POST request to the challenge confirmation endpoint with the same three values as the
 * apply request: a challenge id, a status and a requesting group id.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class ChallengeConfirmRequest extends HttpRequest {

    private final static String URL = "/challenge/confirm/";

    private int mChallengeId;

    private int mStatus;

    private int mRequestGroupId;

    /**
     * All three ints are stored as given and are sent on every call, with no checks.
     */
    public ChallengeConfirmRequest(int challengeId, int status, int requestGroupId) {
        mChallengeId = challengeId;
        mStatus = status;
        mRequestGroupId = requestGroupId;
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
        // The values become decimal strings, so a status of -1 is sent as "-1" and a group id of 0
        // as "0".
        params.put("challenge_id", String.valueOf(mChallengeId));
        params.put("status", String.valueOf(mStatus));
        params.put("request_group_id", String.valueOf(mRequestGroupId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
