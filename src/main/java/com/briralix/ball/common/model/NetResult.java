package com.briralix.ball.common.model;

/**
 * Network outcome of one request, filled in by the application layer so that a caller can tell a
 * server refusal from an unreachable network.
 */
public class NetResult {
    private boolean mIsNetAvailable;

    /** status of the response, as HttpResponse.getStatus() gives it */
    private int mResponseStatus;

    public boolean isNetAvailable() {
        return mIsNetAvailable;
    }

    /**
     * Set by the application layer for each request. False marks a network that could not be
     * reached, as opposed to a refusal by the server.
     */
    public void setIsNetAvailable(boolean isNetAvailable) {
        this.mIsNetAvailable = isNetAvailable;
    }

    public void setResponseStatus(int responseStatus) {
        this.mResponseStatus = responseStatus;
    }
}
