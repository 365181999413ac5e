/*
 * Posts a list of user ids as a JSON array under user_ids, with no headers.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ScUserInfoRequest extends HttpRequest {
    private static final String URL = "/user/scinfo/";
    private List<String> mUserIds;

    public ScUserInfoRequest(List<String> userIds) {
        this.mUserIds = userIds;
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
	protected String toHttpType() {
		return "JSON";
	}

	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		// A null list leaves user_ids out of the body entirely; an empty list sends an empty
		// array, and each id keeps its order from the list.
		if (mUserIds != null) {
			JSONArray objArray = new JSONArray(mUserIds);
			params.put("user_ids", objArray);
		}
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
