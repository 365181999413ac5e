/*
 * Describes a JSON GET call to the area feed path that fetches a batch of entries. The batch is
 * bounded by a count and an end sync time. Both values are set through one of two constructors and
 * written as string parameters by toHttpRequestParams.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class FeedAreaRequest extends HttpRequest {

	private static final String URL = "/feed/area/";
	
	/**
	 * The value 20 is what the single-argument constructor leaves in place; the two-argument
	 * constructor replaces it.
	 */
	private int mCount = 20;
	
	private long mEndAsyTime = 0;

	public FeedAreaRequest(int count, long endSyncTime) {
		mCount = count;
		mEndAsyTime = endSyncTime;
	}

	public FeedAreaRequest(long endSyncTime) {
		mEndAsyTime = endSyncTime;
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

		// A count of zero or less drops the count parameter, so new FeedAreaRequest(0, t) sends
		// only end_sync_time.
		if (mCount > 0) {
			params.put("count", String.valueOf(mCount));
		}
		// The sync time is always sent, and a time of 0 is sent as "0".
		params.put("end_sync_time", String.valueOf(mEndAsyTime));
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
