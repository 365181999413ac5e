/*
 * Builds a GET request for the announcement list, paged by a sync time. The constructor stores one
 * timestamp, and the boolean flag decides whether it is sent as last_sync_time or as
 * end_sync_time.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class AnnounceListRequest extends HttpRequest {

    /**
     * The {login_group_id} placeholder is returned as written, and no parameter of that name is
     * added here.
     */
    private final static String URL = "/announce/list/{login_group_id}";

    private boolean mIsLastorEndSyncTime;

    private long mLastSyncTime;

    private long mEndSyncTime;

    private int mCount;

    public AnnounceListRequest(long time, boolean lastOrendSyncTime, int count) {
        mIsLastorEndSyncTime = lastOrendSyncTime;
        mLastSyncTime = time;
        // Both time fields hold the same value, and only the one chosen by the flag is ever read.
        mEndSyncTime = time;
        mCount = count;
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
        // Example: time 1500, flag true and count 0 give only last_sync_time "1500"; with flag
        // false the result is end_sync_time "1500" instead.
        if (mIsLastorEndSyncTime) {
            params.put("last_sync_time", String.valueOf(mLastSyncTime));
        }
        else {
            params.put("end_sync_time", String.valueOf(mEndSyncTime));
        }

        // A zero or negative count leaves "count" out entirely.
        if (mCount > 0) {
            params.put("count", String.valueOf(mCount));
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
