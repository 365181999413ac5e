/*
 * Fetches a page of space posts for a group with a GET, bounded by either an end sync time or a
 * last sync time. Which bound is sent depends on the constructor chosen, and the two constructors
 * differ only in the order of the count and time arguments.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class SpaceInfoListRequest extends HttpRequest {
    private static final String URL = "/space/{login_group_id}";
    private int mGroupId;
    private int mCount = 20;
    private long mEndSyncTime = -1;
    private long mLastSyncTime = -1;

    public SpaceInfoListRequest(int groupId, int count, long endSyncTime) {
        this.mGroupId = groupId;
        this.mCount = count;
        this.mEndSyncTime = endSyncTime;
    }

    /**
     * Argument order picks the bound: (groupId, lastSyncTime, count) here versus (groupId, count,
     * endSyncTime) above, so new SpaceInfoListRequest(3, 1000L, 20) sets last_sync_time to "1000".
     */
    public SpaceInfoListRequest(int groupId, long lastSyncTime, int count) {
        this.mGroupId = groupId;
        this.mCount = count;
        this.mLastSyncTime = lastSyncTime;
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
	protected String toHttpType() {
		return "JSON";
	}

	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		params.put("group_id", String.valueOf(mGroupId));
        params.put("count", String.valueOf(mCount));

        // -1 means not set; each constructor sets only one of the two sync times.
        if (mEndSyncTime != -1) {
            params.put("end_sync_time", String.valueOf(mEndSyncTime));
        }

        if (mLastSyncTime != -1) {
            params.put("last_sync_time", String.valueOf(mLastSyncTime));
		}
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
