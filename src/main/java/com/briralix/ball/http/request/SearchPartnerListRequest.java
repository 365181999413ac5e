/*
 * Posts a paged partner search whose keyword and page position come straight from the constructor,
 * with no headers.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class SearchPartnerListRequest extends HttpRequest {
    private static final String URL = "/group/partners/search/";
    private String mKeyword;
    private int mPageIndex;
    private int mPageLength;

    public SearchPartnerListRequest(String keyword, int pageIndex, int pageLength) {
        this.mKeyword = keyword;
        this.mPageIndex = pageIndex;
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
		// The keyword is put as given, including null, while page_index and page_length are turned
		// into strings, so page 0 of 20 becomes "0" and "20".
		params.put("keyword", mKeyword);
        params.put("page_index", String.valueOf(mPageIndex));
        params.put("page_length", String.valueOf(mPageLength));
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
