/*
 * Fetches a page of video news with a GET, paging either by page index or by a sync time. A page
 * length is always sent, along with exactly one of page_index, end_sync_time or last_sync_time.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * News vidoe list request
 * 
 */
public class NewsVideoListRequest extends HttpRequest {

    /** Use for http URL. */
    private static final String URL = "/information/videos/";
    
    private int mPageIndex = 0;
    
    private int mPageLength = 20;
    
    /**
     * -999 marks an unset time; only a positive end time selects end_sync_time.
     */
    private long mEndSyncTime = -999L;
    
    private long mLastSyncTime = -999L;
    
    public NewsVideoListRequest(int pageIndex, int pageLength) {
	mPageIndex = pageIndex;
	mPageLength = pageLength;
    }
    
    /**
     * The flag decides which time the value fills. A count of 0 or less keeps the default length
     * of 20.
     */
    public NewsVideoListRequest(long endorLastSyncTime , boolean isLastSyncTime, int count) {
	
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

	// A positive index takes precedence: index 3 with length 20 sends page_index "3" and
	// page_length "20" and no time.
	if (mPageIndex > 0) {

	    params.put("page_index", String.valueOf(mPageIndex));
	    params.put("page_length", String.valueOf(mPageLength));
	} else {
	    
	    params.put("page_length", String.valueOf(mPageLength));
	    // Otherwise (1500, false, 10) sends end_sync_time "1500", (1500, true, 10) sends
	    // last_sync_time "1500", and the index constructor with index 0 sends last_sync_time
	    // "-999".
	    if (mEndSyncTime > 0) {
		/** request next page */
		params.put("end_sync_time", String.valueOf(mEndSyncTime));
	    } else {
		/** request the lastest */
		params.put("last_sync_time", String.valueOf(mLastSyncTime));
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
