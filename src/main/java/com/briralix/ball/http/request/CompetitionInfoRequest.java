/*
 * Describes a JSON GET call to the competition detail path for one competition. The constructor
 * stores the id, and toHttpRequestParams writes it as text under competition_id.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class CompetitionInfoRequest extends HttpRequest {
	
	private final static String URL = "/competition/detail/";
	
	private int mCompetitionId;
	
	public CompetitionInfoRequest(int competitionId) {
		mCompetitionId = competitionId;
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
		// The id is converted as is with no range check, so 12 is sent as "12" and 0 or a negative
		// id is still sent.
		params.put("competition_id", String.valueOf(mCompetitionId));
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
		
	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
