/*
 * Describes a JSON POST to the feed-create path. The post has a type, optional text and optional
 * images. The constructor stores all three, and toHttpRequestParams writes the type as a string.
 * It also turns each ImageInfo into a nested map and adds the content only when it is present.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.application.feed.model.ImageInfo;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedCreateRequest extends HttpRequest {

	/**
	 * The two type constants are the values meant for the constructor's type argument;
	 * toHttpRequestParams sends the chosen one as a string.
	 */
	public static final int REQUEST_TYPE_COMMON = 0;
	
	public static final int REQUEST_TYPE_TEAM = 1;

	private static final String URL = "/feed/dynamic_create/";

	private int mType;

	private String mContent;

	private List<ImageInfo> mImageInfos;

	public FeedCreateRequest(int type, String content,
			List<ImageInfo> imageInfos) {
		mType = type;
		mContent = content;
		mImageInfos = imageInfos;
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
		return "POST";
	}

	/**
	 * @see com.briralix.ball.http.HttpRequest#toHttpRequestParams(java.util.Map)
	 */
	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		params.put("type", String.valueOf(mType));
		
		// The list is created in every case but is only put under images when at least one
		// ImageInfo exists, so a post with no images has no images key.
		List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
		if (mImageInfos != null && mImageInfos.size() > 0) {
			for (ImageInfo imageinfo : mImageInfos) {
				// Each image becomes its own map holding image_url, width and height. The getter
				// results are stored as returned, not converted to strings the way type is.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image_url", imageinfo.getImageUrl());
				map.put("width", imageinfo.getWidth());
				map.put("height", imageinfo.getHeight());
				arrayList.add(map);
			}
			params.put("images", arrayList);
		}

		// Text-only, image-only and combined posts all work, because content is added only when
		// non-empty.
		if (!StrUtils.isEmpty(mContent)) {
			params.put("content", mContent);
		}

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
