/*
 * Builds the filters of a paged group search from a SearchGroupParams object and a page length
 * that is given separately. Optional filters are added only when set, while has_site, page_length
 * and page_index are always sent as strings.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.SearchGroupParams;
import com.briralix.ball.lib.log.SysLog;

import java.util.Map;

public class SearchGroupRequest extends HttpRequest {
    private static final String URL = "/search/group/";
    /**
     * Must be non-null, because toHttpRequestParams calls its getters with no null check.
     */
    private SearchGroupParams mSearchGroupParams;
    private int mPageLength;

    public SearchGroupRequest(SearchGroupParams searchGroupParams, int pageLength) {
        this.mSearchGroupParams = searchGroupParams;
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
		// -999 marks a filter that is not set
		if (mSearchGroupParams.getIs_friend() != -999) {
			params.put("is_friend", String.valueOf(mSearchGroupParams.getIs_friend()));
		}
		if (mSearchGroupParams.getIs_recruiting() != -999) {
			params.put("is_recruiting", String.valueOf(mSearchGroupParams.getIs_recruiting()));
		}
		if (mSearchGroupParams.getCity() != null) {
			params.put("city", mSearchGroupParams.getCity());
		}
		params.put("has_site", String.valueOf(mSearchGroupParams.getHas_site()));
		// district is a string that must parse as an int: "12" is sent, "-999" is left out, and a
		// non-numeric value such as "abc" throws NumberFormatException, which is logged and also
		// leaves district out.
		if (mSearchGroupParams.getDistrict() != null) {
			try {
				if (Integer.valueOf(mSearchGroupParams.getDistrict()).intValue() != -999) {
					params.put("district", mSearchGroupParams.getDistrict());
				}
			} catch (NumberFormatException e) {
				SysLog.error(SysLog.SL_MODULE_SEARCH, SearchGroupRequest.class.getSimpleName(),
						"toHttpRequestParams(Map<String, Object> params)", e);
				e.printStackTrace();
			}
		}
		// A null or empty keyword is left out, so only an actual search term reaches the body.
		if (mSearchGroupParams.getKeyword() != null && !mSearchGroupParams.getKeyword().equals("")) {
			params.put("keyword", mSearchGroupParams.getKeyword());
		}
		params.put("page_length", String.valueOf(mPageLength));
		params.put("page_index", String.valueOf(mSearchGroupParams.getPage_index()));
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
