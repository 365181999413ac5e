/*
 * Posts a new comment on a news item, sending creator, news id, news type, comment type and
 * optional text. The constants give 1 for media and 2 for video for both type arguments.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

/**
 * News comment create request
 * 
 */
public class NewsCommentsCreateRequest extends HttpRequest {

    /** News type - video news */
    public static final int NEWS_TYPE_VIDEO = 2;

    /** News type - media news. */
    public static final int NEWS_TYPE_MEDIA = 1;

    /** News comment type - video news comment. */
    public static final int NEWS_COMMENT_TYPE_VIDEO = 2;

    /** News comment type - media news comment. */
    public static final int NEWS_COMMENT_TYPE_MEDIA = 1;

    /** use for http URL. */
    private static final String URL = "/comment/information/";

    private int mCreatorId;

    private int mType;

    private int mNewsType;

    private int mNewsId;

    private String mContent;

    /**
     * Argument order differs from field order: commentType is the third argument and newsType the
     * fourth, so swapping them swaps "type" and "news_type".
     */
    public NewsCommentsCreateRequest(int userId, int newsId, int commentType, int newsType, String conetnt) {
        mCreatorId = userId;
        mNewsId = newsId;
        mNewsType = newsType;
	mType = commentType;
	mContent = conetnt;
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

	    // These three ints go in as boxed Integer objects, while content and type go in as
	    // strings.
	    params.put("creator_id", mCreatorId);

	    params.put("id", mNewsId);

	    params.put("news_type", mNewsType);

	    // Null or empty text leaves out the "content" key; String.valueOf on a String that is
	    // already non-empty just returns its text.
	    if (!StrUtils.isEmpty(mContent)) {

            params.put("content", String.valueOf(mContent));
	    }
		
	    params.put("type", String.valueOf(mType));
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
