package com.briralix.ball.http;

import android.content.Context;

import com.briralix.ball.http.collector.QiniuTokenCollector;
import com.briralix.ball.http.request.BaseRequest;
import com.briralix.ball.http.request.QiniuTokenRequest;

/**
 * Builds the requests run by HttpHelper.
 */
public class RequestFactory {

    /**
     * Qiniu token type of the private bucket; the public bucket sends no type.
     */
    private static final int QINIU_TOKEN_TYPE_PRIVATE = 1;

    /**
     * The upload token request for the public or the private bucket. The name (ImageManager
     * passes "qiniuToken") is not sent; the sign already contains it.
     */
    public static BaseRequest newQiniuTokenRequest(Context context, String name, String sign,
            boolean isPublic) {
        // The collector gets the same isPublic flag, so HttpHelper stores the token under the
        // matching public or private keys.
        return new BaseRequest(new QiniuTokenRequest(sign, isPublic ? 0 : QINIU_TOKEN_TYPE_PRIVATE),
                new QiniuTokenCollector(isPublic));
    }
}
