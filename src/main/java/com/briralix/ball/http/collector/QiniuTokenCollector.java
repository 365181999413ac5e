package com.briralix.ball.http.collector;

/**
 * Reply of the Qiniu upload token request: the token and its deadline, for the public or the
 * private bucket.
 */
public class QiniuTokenCollector extends BaseCollector {

    private String token;

    /**
     * UNIX seconds, like every time on the wire.
     */
    private long deadline;

    /**
     * Not part of the reply (transient fields are not deserialized).
     */
    private transient boolean mIsPublic;

    /**
     * The only place the bucket choice is set, since the transient field is not read from the
     * reply.
     */
    public QiniuTokenCollector(boolean isPublic) {
        mIsPublic = isPublic;
    }

    public boolean isPublic() {
        return mIsPublic;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns milliseconds.
     */
    public long getDeadline() {
        // Seconds to milliseconds: a deadline of 60 gives 60000.
        return deadline * 1000L;
    }
}
