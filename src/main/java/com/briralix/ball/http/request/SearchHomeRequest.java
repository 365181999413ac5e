/*
 * Runs a GET search for the home screen with an optional keyword and a city id, sending no
 * headers.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

public class SearchHomeRequest extends HttpRequest {
    private static final String URL = "/search/home/";
    private String mKeyword;
    private String mCityId;

    public SearchHomeRequest(String keyword, String cityId) {
        this.mKeyword = keyword;
        this.mCityId = cityId;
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
		// The keyword goes under search_key only when StrUtils.isEmpty returns false for it; city
		// is put every time, even when the id is null.
		if (!StrUtils.isEmpty(mKeyword)) {
			params.put("search_key", mKeyword);
		}
		params.put("city", mCityId);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
