/*
 * Builds a GET request for a challenge's candidate list, paged by a sync time. The constructor
 * puts the time into either the last field or the end field and leaves the other at the -999
 * sentinel. toHttpRequestParams then sends only the times that are non-negative.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class ChallengeCandidatesRequest extends HttpRequest {

    private final static String URL = "/challenge/candidates/";

    /**
     * The value -999 marks a time as not set, and any other negative value is treated the same way
     * when parameters are built.
     */
    private long mLastSyncTime = -999;

    private long mEndSyncTime = -999;

    private int mCount;

    private int mChallengeId;

    public ChallengeCandidatesRequest(int challengeId, int count, long lastOrEndSyncTime,
            boolean isLastSyncTime) {
        if (isLastSyncTime) {
            mLastSyncTime = lastOrEndSyncTime;
        }
        else {
            mEndSyncTime = lastOrEndSyncTime;
        }
        mCount = count;
        mChallengeId = challengeId;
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
        // Count and challenge id are always sent, even when they are zero.
        params.put("count", String.valueOf(mCount));
        params.put("challenge_id", String.valueOf(mChallengeId));

        // Example: arguments (7, 20, 1000, false) give count "20", challenge_id "7" and
        // end_sync_time "1000". A time of -5 would send neither time key.
        if (mLastSyncTime >= 0) {
            params.put("last_sync_time", String.valueOf(mLastSyncTime));
        }

        if (mEndSyncTime >= 0) {
            params.put("end_sync_time", String.valueOf(mEndSyncTime));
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
