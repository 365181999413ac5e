/*
 * Describes a JSON GET call to the schedule detail path for one schedule entry. The constructor
 * keeps the schedule id, and toHttpRequestParams writes it as text under schedule_id.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class CompetitionScheduleDetailRequest extends HttpRequest {
	
	private final static String URL = "/competition/schedule/detail/";
	
	private int mScheduleId;
	
	public CompetitionScheduleDetailRequest(int scheduleId) {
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
		// The id is sent without any check, so 0 or a negative id still produces a schedule_id
		// parameter.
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
