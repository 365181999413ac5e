/*
 * Posts a share action for one news item, named by id and news type, where the constants give 1
 * for media and 2 for video.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * News share request
 * 
 */
public class NewsShareRequest extends HttpRequest {

    /** News type - video news */
    public static final int NEWS_TYPE_VIDEO = 2;

    /** News type - media news */
    public static final int NEWS_TYPE_MEDIA = 1;

    /** Use for http URL */
    private static final String URL = "/information/share/";

    private int mNewsId;

    private int mNewsType;

    public NewsShareRequest(int newsId, int newsType) {

	mNewsId = newsId;
	mNewsType = newsType;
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
    protected void toHttpRequestParams(Map<String, Object> params) {

	// The id goes in as a boxed Integer, while the type goes in as a string.
	params.put("id", mNewsId);
	params.put("type", String.valueOf(mNewsType));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
	return "JSON";
    }
}
