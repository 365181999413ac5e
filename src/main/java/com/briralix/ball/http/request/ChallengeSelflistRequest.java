/*
 * Builds a GET request to the challenge selflist endpoint with a count, a page index and a page
 * length, all sent as decimal strings.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class ChallengeSelflistRequest extends HttpRequest {

    private final static String URL = "/challenge/selflist/";

    private int mCount;

    private int mPageIndex;

    private int mPageLength;

    /**
     * Values are stored as given; the constructor order is count, then page index, then page
     * length.
     */
    public ChallengeSelflistRequest(int count, int pageIndex, int pageLength) {
        mCount = count;
        mPageIndex = pageIndex;
        mPageLength = pageLength;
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

        // All three values are sent on every call, even when zero; unlike AnnounceListRequest, a
        // zero count is not dropped.
        params.put("count", String.valueOf(mCount));
        params.put("page_index", String.valueOf(mPageIndex));
        params.put("page_length", String.valueOf(mPageLength));

    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
