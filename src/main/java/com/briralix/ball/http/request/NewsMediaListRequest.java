/*
 * Fetches a page of media news with a GET, paging either by page index or by a sync time.
 * Headlines requests send only their type. Other types send a page length plus exactly one of
 * page_index, end_sync_time or last_sync_time.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * News media list request
 * 
 */
public class NewsMediaListRequest extends HttpRequest {

    /** News Type - headlines */
    public static final int NEWS_TYPE_HEADLINES = 1;

    /** News Type - common media news */
    public static final int NEWS_TYPE_COMMONT_NEWS = 0;

    /** User for http URL */
    private static final String URL = "/information/news/";

    private int mPageIndex = 0;

    private int mPageLength = 20;

    private int mType = 0;

    /**
     * -999 marks an unset time; only a positive end time is used for paging.
     */
    private long mEndSyncTime = -999L;

    private long mLastSyncTime = -999L;

    public NewsMediaListRequest(int type, int pageIndex, int pageLength) {
	mType = type;
	mPageIndex = pageIndex;
	mPageLength = pageLength;
    }

    /**
     * The flag decides which time the value fills, and the other stays -999. A count of 0 or less
     * keeps the default page length of 20.
     */
    public NewsMediaListRequest(int type, long endorLastSyncTime, boolean isLastSyncTime, int count) {

	mType = type;
	if (isLastSyncTime) {

	    mLastSyncTime = endorLastSyncTime;
	} else {

	    mEndSyncTime = endorLastSyncTime;
	}

	if (count > 0) {

	    mPageLength = count;
	}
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

	params.put("type", String.valueOf(mType));

	// For NEWS_TYPE_HEADLINES no paging fields are sent.
	if (mType != NEWS_TYPE_HEADLINES) {
	    params.put("page_length", String.valueOf(mPageLength));
	    // A page index takes precedence over the times: index 2 sends page_index "2" and ignores
	    // both times.
	    if (mPageIndex > 0) {

		params.put("page_index", String.valueOf(mPageIndex));
	    } else {
		// Worked cases with type 0 and count 10: (1500, false) sends end_sync_time "1500"; (1500,
		// true) sends last_sync_time "1500"; the index constructor with index 0 sends
		// last_sync_time "-999".
		if (mEndSyncTime > 0) {
		    /** request next page */
		    params.put("end_sync_time", String.valueOf(mEndSyncTime));
		} else {
		    /** request the lastest */
		    params.put("last_sync_time", String.valueOf(mLastSyncTime));
		}
	    }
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
