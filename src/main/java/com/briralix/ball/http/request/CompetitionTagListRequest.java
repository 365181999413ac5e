/*
 * Builds a paged JSON GET query for the competition tag list path. The query is scoped to a city
 * and may be narrowed by a keyword. The constructor stores all four values, and
 * toHttpRequestParams writes them as string parameters.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

public class CompetitionTagListRequest extends HttpRequest {

    private static final String URL = "/competition/taglist/";

    /**
     * The city id is held as a string and passed through unchanged, with no conversion or check.
     */
    private String mCityId;

    private String mKeyword;

    private int mPageIndex;

    private int mPageLength;

    public CompetitionTagListRequest(String cityId, String keyword, int pageIndex, int pageLength) {
        mCityId = cityId;
        mKeyword = keyword;
        mPageIndex = pageIndex;
        mPageLength = pageLength;
    }

    /**
     * @see com.briralix.ball.http.HttpRequest#toRequestURL()
     */
    @Override
    protected String toRequestURL() {
        return URL;
    }

    /**
     * @see com.briralix.ball.http.HttpRequest#toHttpMethod()
     */
    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    /**
     * @see com.briralix.ball.http.HttpRequest#toHttpRequestParams(java.util.Map)
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // City is put without any null or empty test, unlike the keyword below, so whatever the
        // caller passed is placed in the map.
        params.put("city", mCityId);

        // search_key appears only for a keyword that StrUtils.isEmpty reports non-empty; otherwise
        // the list is not filtered by keyword.
        if (!StrUtils.isEmpty(mKeyword)) {
            params.put("search_key", mKeyword);
        }

        // Both paging values are always sent, so pageIndex 0 with pageLength 10 gives "0" and
        // "10".
        params.put("page_index", String.valueOf(mPageIndex));
        params.put("page_length", String.valueOf(mPageLength));
    }

    /**
     * @see com.briralix.ball.http.HttpRequest#toHttpRequestHeader(java.util.Map)
     */
    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    /**
     * @see com.briralix.ball.http.HttpRequest#toHttpType()
     */
    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
