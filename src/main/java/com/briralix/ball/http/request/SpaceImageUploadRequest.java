/*
 * Describes the POST of one image file, given by a path and a new name, with BYTE as its body type
 * where every other request here uses JSON.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class SpaceImageUploadRequest extends HttpRequest {
    private static final String URL = "/space/image/upload/";
    private String mImagePath;
    private String mImageName;

    public SpaceImageUploadRequest(String imagePath, String newName) {
        this.mImagePath = imagePath;
        this.mImageName = newName;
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
		return "BYTE";
	}

	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		// Both values are put as given, so a null path or name stays null.
		params.put("path", mImagePath);
		params.put("new_name", mImageName);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}

}
