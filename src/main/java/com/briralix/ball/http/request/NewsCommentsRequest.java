/*
 * Fetches the comments of one news item with a GET that carries the news id, news type and last
 * sync time, all as strings.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * News comments request
 * 
 */
public class NewsCommentsRequest extends HttpRequest {

    /** News type - video news */
    public static final int NEWS_TYPE_VIDEO = 2;

    /** News type - media news */
    public static final int NEWS_TYPE_MEDIA = 1;

    /** use for http URL. */
    private static final String URL = "/comment/information/list/";

    private int mNewsId = 0;

    /**
     * Defaults to 0, and 0 is what gets sent when the caller passes a negative time.
     */
    private long mLastSyncTime = 0;

    private int mNewsType;

    public NewsCommentsRequest(int newsId, int newsType, long lastSyncTime) {
	mNewsId = newsId;
	mNewsType = newsType;
	// Negative values are dropped: a time of -1 keeps 0 and sends "0", while 1500 sends "1500".
	if (lastSyncTime >= 0) {
	    mLastSyncTime = lastSyncTime;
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
	params.put("id", String.valueOf(mNewsId));
	params.put("type", String.valueOf(mNewsType));
	params.put("last_sync_time", String.valueOf(mLastSyncTime));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
	return "JSON";
    }
}
