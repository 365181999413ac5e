/*
 * Describes a JSON GET call to the signed-list path for one competition. The constructor stores
 * the id, and toHttpRequestParams writes it as text under competition_id; no headers are set.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class CompetitionSignedListRequest extends HttpRequest {
	
	private final static String URL = "/competition/signed/";
	
	private int mCompetitionId;
	
	public CompetitionSignedListRequest(int competitionId) {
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
		// No validation is done here, so an id of 0 is sent as "0".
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
