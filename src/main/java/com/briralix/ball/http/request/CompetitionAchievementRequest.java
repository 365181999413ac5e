/*
 * Builds a GET request to the competition toplist endpoint for one schedule, sending its id as
 * schedule_id.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class CompetitionAchievementRequest extends HttpRequest {

    private final static String URL = "/competition/toplist/";

    private int mScheduleId;

    public CompetitionAchievementRequest(int scheduleId) {
        mScheduleId = scheduleId;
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
        // The id always goes out as a decimal string, with no range check, so 0 and negative
        // values are sent too.
        params.put("schedule_id", String.valueOf(mScheduleId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
