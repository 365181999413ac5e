/*
 * Searches news by keyword and type with a GET, together with a sync time.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * News search request
 * 
 */
public class NewsSearchRequest extends HttpRequest {

    /** Use for http URL. */
    private static final String URL = "/search/information/";

    /** Key for search. */
    private String mKeyWord;

    /** News type. */
    private int mType;

    /**
     * Sent under the key "end_sync_time" despite the field's name.
     */
    private long mLastSynTime = 0;

    public NewsSearchRequest(int type, String keyWord, long lastSynTime) {

	this.mType = type;
	this.mKeyWord = keyWord;
	this.mLastSynTime = lastSynTime;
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

	// The keyword is put as given, so a null keyword puts a null value.
	params.put("keyword", mKeyWord);
	params.put("type", String.valueOf(mType));
	params.put("end_sync_time", String.valueOf(mLastSynTime));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
	return "JSON";
    }
}
