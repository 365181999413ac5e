/*
 * Holds the inputs of a GET that asks for an upload token: a sign string that is always sent and a
 * type that is sent only in one case, with no headers added.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class QiniuTokenRequest extends HttpRequest {
    private static final String URL = "/user/qiniu_token/";
    /**
     * Sent as the sign param exactly as given, so a null sign is put as a null value.
     */
    private String mSign;
    /**
     * Upload token type
     */
    private int mType;
    
  	public QiniuTokenRequest(String sign, int type) {
  		this.mSign = sign;
  		this.mType = type;
  	}
  	
	@Override
	protected String toRequestURL() {
		return URL;
	}

	@Override
	protected String toHttpMethod() {
		return "GET";
	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		params.put("sign", mSign);   
		// the type is only sent when it is 1
		if (mType == 1) {
			params.put("type", mType);   
		}

	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
