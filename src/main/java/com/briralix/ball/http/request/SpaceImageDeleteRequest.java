/*
 * Posts a batch delete of images, grouped by the post they belong to, as a JSON list of maps.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.SpaceImageDeleteParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceImageDeleteRequest extends HttpRequest {
    private static final String URL = "/space/images/delete/";
    /**
     * Must be non-null, as must each item's image collection, because the loops in
     * toHttpRequestParams iterate over them directly.
     */
    private List<SpaceImageDeleteParams> mPosts;

    public SpaceImageDeleteRequest(List<SpaceImageDeleteParams> posts) {
        this.mPosts = posts;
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
		List<Map<String, Object>> listPosts = new ArrayList<>();
		for (SpaceImageDeleteParams spaceImageDeleteParams : mPosts) {
			// Each post becomes {post_id, images}; for example, post 7 with images 3 and 4 gives
			// {post_id: 7, images: [{image_id: 3}, {image_id: 4}]}, with ids left as numbers
			// rather than strings.
			Map<String, Object> postMap = new HashMap<>();
			postMap.put("post_id", spaceImageDeleteParams.getPost_id());
			List<Map<String, Object>> listImages = new ArrayList<>();
			for (int image : spaceImageDeleteParams.getImages()) {
				Map<String, Object> imageMap = new HashMap<>();
				imageMap.put("image_id", image);
				listImages.add(imageMap);
			}
			postMap.put("images", listImages);
			listPosts.add(postMap);
		}
		params.put("posts", listPosts);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
