/*
 * Builds a GET request for a page of competition activity. The two-argument constructor covers all
 * competitions, and the three-argument one covers a single competition.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class CompetitionFeedRequest extends HttpRequest {

    private final static String URL = "/competition/activity/";

    private int mCompetitionId;

    private int mPageIndex;

    private int mPageLength;

    public CompetitionFeedRequest(int pageIndex, int pageLength) {
        // The value -1 marks that no competition is chosen; the parameter step drops any negative
        // id.
        this.mCompetitionId = -1;
        this.mPageIndex = pageIndex;
        this.mPageLength = pageLength;
    }

    public CompetitionFeedRequest(int competitionId, int pageIndex, int pageLength) {
        this.mCompetitionId = competitionId;
        this.mPageIndex = pageIndex;
        this.mPageLength = pageLength;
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
        // Example: (3, 1, 10) sends competition_id "3", page "1" and page_size "10", while the
        // two-argument form (1, 10) sends only page and page_size.
        if (mCompetitionId >= 0)
            params.put("competition_id", String.valueOf(mCompetitionId));
        // Paging goes under the keys page and page_size, not page_index and page_length as in
        // ChallengeListRequest.
        params.put("page", String.valueOf(mPageIndex));
        params.put("page_size", String.valueOf(mPageLength));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
