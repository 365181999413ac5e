/*
 * Posts a new space post holding a creator id, text content and a list of uploaded image ids, with
 * no headers.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpacePostCreateRequest extends HttpRequest {
    private static final String URL = "/space/create/";
    private int mCreatorId;
    private String mContent;
    private List<Integer> mListImagesId;

    public SpacePostCreateRequest(int creatorId, String content, List<Integer> imageId) {
        mCreatorId = creatorId;
        mContent = content;
        mListImagesId = imageId;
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
	protected String toHttpType() {
		return "JSON";
	}

	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		List<Map<String, Object>> listImages = new ArrayList<>();
		// The id list must be non-null with no null entries, since each Integer is unboxed; ids
		// [5, 7] become [{image_id: 5}, {image_id: 7}], left as numbers.
		for (int image_id : mListImagesId) {
			Map<String, Object> mapImages = new HashMap<>();
			mapImages.put("image_id", image_id);
			listImages.add(mapImages);
		}
		// The creator id goes out under create_id as a number, not as a string.
		params.put("create_id", mCreatorId);
		params.put("content", mContent);
		params.put("images", listImages);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
