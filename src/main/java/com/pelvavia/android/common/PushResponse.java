package com.pelvavia.android.common;

/**
 * Result of a push request. The ack code is 0 when the push server accepted the request; the
 * library itself answers 300 when the device holds no token yet, 401 for unusable user variables
 * and 402 for an invalid tag list. A response made without a code stands for a failed request.
 */
public class PushResponse {

    /**
     * Starts as ERROR, so a response built without a code reads as a failed request.
     */
    private int mAckCode = PushStatusCodes.ERROR;

    public PushResponse() {
    }

    public PushResponse(int ackCode) {
        mAckCode = ackCode;
    }

    public int getAckCode() {
        return mAckCode;
    }

    @Override
    public String toString() {
        return "ackCode:" + mAckCode;
    }
}
