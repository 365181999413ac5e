/*
 * Builds a GET request for a group's members changed since a sync time, always sending both
 * last_sync_time and group_id as strings.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class MemberListRequest extends HttpRequest {

    private static final String URL = "/group/members/{login_group_id}";

    private long mLastSyncTime = -1;

    private int mGroupId = 0;

    public MemberListRequest(int groupId, long last_sync_time) {
        mGroupId = groupId;
        mLastSyncTime = last_sync_time;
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
        // Unlike the match list, last_sync_time is not filtered here, so the value is sent even
        // when it is -1 and the text "-1" goes out.
        params.put("last_sync_time", String.valueOf(mLastSyncTime));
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
