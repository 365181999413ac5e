/*
 * Builds a POST request that updates a challenge's QR code image URL, sending the challenge id
 * together with the URL.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class ChallengeUpdateRequest extends HttpRequest {

    private final static String URL = "/challenge/update/";

    private int mChallengeId;

    /**
     * This value is sent as given under qrcode_image_url, the same key that ChallengeCreateRequest
     * fills with a fixed string.
     */
    private String mQrcodeImageUrl;

    public ChallengeUpdateRequest(int challengeId, String qrCodeIamgeUrl) {
        mChallengeId = challengeId;
        mQrcodeImageUrl = qrCodeIamgeUrl;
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

        // The id becomes a decimal string, and the URL is put without a null or empty check.
        params.put("challenge_id", String.valueOf(mChallengeId));
        params.put("qrcode_image_url", mQrcodeImageUrl);

    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
