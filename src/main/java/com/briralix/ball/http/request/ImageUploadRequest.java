/*
 * Builds a POST request for an image upload, passing the local path and a new file name in the
 * body, with the "BYTE" type that the image download request also uses.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class ImageUploadRequest extends HttpRequest {

    private static final String URL = "/image/upload/";

    private String mImagePath;

    private String mImageName;

    public ImageUploadRequest(String imagePath, String newName) {
        mImagePath = imagePath;
        mImageName = newName;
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
        // Both values are put as the constructor received them. A null path or name is not checked
        // here and goes into the map as null.
        params.put("path", mImagePath);
        params.put("new_name", mImageName);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "BYTE";
    }
}
