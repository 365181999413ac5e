/*
 * Builds a POST request to the "/challenge/apply/" path with a challenge id, a status and a
 * requesting group id, all sent as decimal strings. Its path and parameters are the same as those
 * of ChallengeApplyRequest.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class BlackListRequest extends HttpRequest {

    private final static String URL = "/challenge/apply/";

    private int mChallengeId;

    private int mStatus;

    private int mRequestGroupId;

    /**
     * The three ints are stored exactly as given, in the order challenge id, status, group id.
     */
    public BlackListRequest(int challengeId, int status, int requestGroupId) {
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
        // Every value is sent unconditionally, so zero or negative ids still go out; a status of
        // 0, for example, becomes "0".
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
