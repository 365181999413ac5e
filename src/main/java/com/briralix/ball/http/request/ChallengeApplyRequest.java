/*
 * Builds a POST request that applies to a challenge. The constructor takes the challenge id, a
 * status code and the requesting group id, and toHttpRequestParams writes them as challenge_id,
 * status and request_group_id.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class ChallengeApplyRequest extends HttpRequest {

    private final static String URL = "/challenge/apply/";

    private int mChallengeId;

    /**
     * No range check is made here, so any int is forwarded as it is.
     */
    private int mStatus;

    private int mRequestGroupId;

    public ChallengeApplyRequest(int challengeId, int status, int requestGroupId) {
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
        // Each int becomes its decimal string: challenge 12, status 1 and group 7 are sent as
        // "12", "1" and "7".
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
