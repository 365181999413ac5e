package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.BaseCollector;

/**
 * A request of the HttpHelper pipeline: the HttpRequest to send and the collector its reply is
 * read into. RequestFactory builds them.
 */
public class BaseRequest {

    /**
     * Both fields are set only in the constructor and have no setters.
     */
    private HttpRequest mRequest;

    private BaseCollector mCollector;

    /**
     * Neither argument is checked for null.
     */
    public BaseRequest(HttpRequest request, BaseCollector collector) {
        mRequest = request;
        mCollector = collector;
    }

    public HttpRequest getRequest() {
        return mRequest;
    }

    public BaseCollector getCollector() {
        return mCollector;
    }
}
