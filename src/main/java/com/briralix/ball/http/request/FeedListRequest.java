/*
 * Builds a paged JSON GET query for the feed list path. It has three constructors: one scopes the
 * feed to an area, a competition or a group by type; one adds nothing; and one searches by
 * keyword. toHttpRequestParams picks the id to send from the type, then adds the keyword and
 * paging.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

public class FeedListRequest extends HttpRequest {

	private static final String URL = "/feed/dynamic_list/";

	/**
	 * The -1 default survives the no-argument and keyword constructors, so those requests send no
	 * type and no id.
	 */
	private int mType = -1;

	private int mCompetitionId;

	private int mGroupId;

	private String mCityId;

	private String mKeyWord;

	private int mPageIndex;

	private int mPageLength;

	/**
	 * The tag argument is stored as the type; the keyword field is not set here, so no tag
	 * parameter is sent from this constructor.
	 */
	public FeedListRequest(int tag, int competitionId, int groupId,
			String cityId, int pageIndex, int pageLength) {
		mType = tag;
		mCompetitionId = competitionId;
		mGroupId = groupId;
		mCityId = cityId;
		mPageIndex = pageIndex;
		mPageLength = pageLength;
	}

	/**
	 * The aggregated feed of the older feed page (FeedGetAllWorker): no type, tag or paging.
	 */
	public FeedListRequest() {
	}

	public FeedListRequest(String keyword, int pageIndex, int pageLength) {
		mKeyWord = keyword;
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

		// Negative types send no type key, while 0 and above are sent as text.
		if (mType >= 0) {
			params.put("type", String.valueOf(mType));
		}
		// type 1: area, 2: competition, 4: group
		if (mType == 1) {
			// For type 1 the city id string is passed through String.valueOf and sent with no
			// emptiness check.
			params.put("id", String.valueOf(mCityId));
		} else if (mType == 2) {
			// For type 2, competition id 7 gives id "7", while 0 leaves id out but still sends
			// type "2"; the group branch below treats a group id of 0 the same way.
			if (mCompetitionId > 0) {
				params.put("id", String.valueOf(mCompetitionId));
			}
		} else if (mType == 4) {
			if (mGroupId > 0) {
				params.put("id", String.valueOf(mGroupId));
			}
		}

		// The keyword is sent under the key tag, and only when StrUtils.isEmpty reports it
		// non-empty.
		if (!StrUtils.isEmpty(mKeyWord)) {
			params.put("tag", mKeyWord);
		}

		// Paging is always sent, so the no-argument constructor produces page_index "0" and
		// page_length "0".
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
