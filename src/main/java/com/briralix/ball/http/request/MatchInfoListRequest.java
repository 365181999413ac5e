/*
 * Builds a paged GET request for match information. One constructor sets a last-sync starting
 * point and the other an end-sync point, and -1 marks the unused one so that it is omitted. count
 * is sent only when positive, and group_id is always sent.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class MatchInfoListRequest extends HttpRequest {

    private static final String URL = "/match/list/{login_group_id}";

    /**
     * Both times start at -1, and each constructor overwrites only one of them, so a request
     * carries at most one of the two time keys.
     */
    private long mLastSyncTime = -1;

    private long mEndSyncTime = -1;

    private int mCount = 0;

    private int mGroupId = 0;

    /**
     * The argument order tells this (long, int, int) constructor apart from the (int, int, long)
     * one. A long first argument selects this one.
     */
    public MatchInfoListRequest(long last_sync_time, int count, int group_id) {
        mLastSyncTime = last_sync_time;
        mCount = count;
        mGroupId = group_id;
    }

    /**
     * Here the end time comes last. For example, (20, 7, 1500L) sends end_sync_time "1500", count
     * "20" and group_id "7".
     */
    public MatchInfoListRequest(int count, int group_id, long end_sync_time) {
        mEndSyncTime = end_sync_time;
        mCount = count;
        mGroupId = group_id;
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

        // The check is >= 0, so a time of 0 is still sent and only negative values are left out.
        if (mLastSyncTime >= 0) {
            params.put("last_sync_time", String.valueOf(mLastSyncTime));
        }
        if (mEndSyncTime >= 0) {
            params.put("end_sync_time", String.valueOf(mEndSyncTime));
        }
        // A count of zero or below adds no count key to the request.
        if (mCount > 0) {
            params.put("count", String.valueOf(mCount));
        }

        params.put("group_id", String.valueOf(mGroupId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
