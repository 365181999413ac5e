/*
 * Sends one email address in the JSON body of a POST to the reset-password path, adding no
 * headers.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class ResetPasswordRequest extends HttpRequest {
    private static final String URL = "/user/resetpassword/";
    private String mUserEmail;

    public ResetPasswordRequest(String userEmail) {
        this.mUserEmail = userEmail;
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
		// String.valueOf turns a null address into the text null, so the email key always holds a
		// non-null string.
		params.put("email", String.valueOf(mUserEmail));
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
