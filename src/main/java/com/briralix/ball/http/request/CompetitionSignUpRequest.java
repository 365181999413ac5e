/*
 * Describes a JSON POST to the group sign-up path. The request carries a competition id, optional
 * contact name and phone, and an optional list of member user ids. toHttpRequestParams adds only
 * the fields that hold values, and the competition id is always included.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CompetitionSignUpRequest extends HttpRequest {
	
	private final static String URL = "/competition/sign_group/";
	
	private int mCompetitionId;
	
	private String mContactorName;
	
	private String mContactorPhone;
	
	/**
	 * The list reference is kept as given, so changes the caller makes before the params are built
	 * show up in the members array.
	 */
	private List<Integer> mUserIds;
	
	public CompetitionSignUpRequest(int competitionId, String contactorName, String contactorPhone,
	        List<Integer> userIds) {
	    mCompetitionId = competitionId;
	    mContactorName = contactorName;
	    mContactorPhone = contactorPhone;
	    mUserIds = userIds;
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
	    
	    // The members entry is a JSONArray object rather than a string, and it is left out
	    // entirely when the list is null or empty.
	    if (mUserIds != null && mUserIds.size() > 0) {
	        JSONArray array = new JSONArray();
	        // Each Integer is unboxed into an int, so a null element throws a NullPointerException
	        // while the params are being built.
	        for (int id : mUserIds) {
	            array.put(id);
	        }
	        params.put("members", array);
	    }
		
		params.put("competition_id", String.valueOf(mCompetitionId));
		
		// Each contact field is sent only when StrUtils.isEmpty reports it non-empty; otherwise
		// that key is absent, not blank.
		if (!StrUtils.isEmpty(mContactorName)) {
		    params.put("contact_name", mContactorName);
		}
		
		if (!StrUtils.isEmpty(mContactorPhone)) {
		    params.put("contact_phone", mContactorPhone);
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
