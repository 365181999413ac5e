/*
 * Builds the filters of a paged user search from a SearchUserParams object and a separate page
 * length; a null params object leaves the body empty.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.SearchUserParams;

import java.util.Map;

public class SearchUserRequest extends HttpRequest {
    private static final String URL = "/search/user/";
    private SearchUserParams mSearchUserParams;
    private int mPageLength;

    public SearchUserRequest(SearchUserParams searchUserParams, int pageLength) {
        this.mSearchUserParams = searchUserParams;
        this.mPageLength = pageLength;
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
		if (mSearchUserParams != null) {
			params.put("is_friend", String.valueOf(mSearchUserParams.getIs_friend()));
			params.put("is_leader", String.valueOf(mSearchUserParams.getIs_leader()));
			// A value of 2 leaves is_member out of the body, and any other value is sent as a
			// string. The sex filter below follows the same rule.
			if (mSearchUserParams.getIs_member() != 2) {
				params.put("is_member", String.valueOf(mSearchUserParams.getIs_member()));
			}
			if (mSearchUserParams.getSex() != 2) {
				params.put("sex", String.valueOf(mSearchUserParams.getSex()));
			}
			if (mSearchUserParams.getCity() != null) {
				params.put("city", mSearchUserParams.getCity());
			}
			// The district string must parse as an int: "-999" is left out and a number like "12"
			// is sent. Text that does not parse, including null, raises NumberFormatException,
			// which is caught, so district is skipped.
			try {
				if (Integer.valueOf(mSearchUserParams.getDistrict()).intValue() != -999) {
					params.put("district", mSearchUserParams.getDistrict());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			params.put("keyword", mSearchUserParams.getKeyword());
			params.put("page_index", String.valueOf(mSearchUserParams.getPage_index()));
	        params.put("page_length", String.valueOf(mPageLength));
		}
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}

}
