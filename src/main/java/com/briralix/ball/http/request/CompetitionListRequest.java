/*
 * Builds a paged, filtered JSON GET query for the competition list path. The constructor sets
 * every filter, and toHttpRequestParams turns each one into a string parameter. A filter is
 * dropped when it is negative or, for the keyword, empty; the two paging values are always sent.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

public class CompetitionListRequest extends HttpRequest {

    private static final String URL = "/competition/list/";
    private String mKeyword;
    /**
     * The -1 initializers on this field and on mAreaId are always overwritten by the constructor,
     * so callers must pass a negative value to leave the filter out.
     */
    private int mStatus = -1;
    private int mAreaId = -1;
    private int mAreaLevel;
    private int mUserId;
    private int mPageIndex;
    private int mPageLength;

    public CompetitionListRequest(String keyword, int status, int areaId, int areaLevel,
            int userId, int pageIndex, int pageLength) {
        mKeyword = keyword;
        mStatus = status;
        mAreaId = areaId;
        mAreaLevel = areaLevel;
        mUserId = userId;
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
        // With a status of -1, no status_id is sent; with 0, status_id is "0".
        if (mStatus >= 0) {
            params.put("status_id", String.valueOf(mStatus));
        }

        if (mAreaId >= 0) {
            params.put("area_id", String.valueOf(mAreaId));
        }

        // Zero passes the >= 0 test here and for mUserId, so an area level or user id of 0 is sent
        // as "0" rather than omitted.
        if (mAreaLevel >= 0) {
            params.put("area_level", String.valueOf(mAreaLevel));
        }

        if (mUserId >= 0) {
            params.put("user_id", String.valueOf(mUserId));
        }

        // Paging is unconditional: pageIndex 2 with pageLength 20 gives page_index "2" and
        // page_length "20".
        params.put("page_index", String.valueOf(mPageIndex));
        params.put("page_length", String.valueOf(mPageLength));

        // The keyword goes out as search_key only when StrUtils.isEmpty reports it non-empty.
        if (!StrUtils.isEmpty(mKeyword)) {
            params.put("search_key", mKeyword);
        }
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
