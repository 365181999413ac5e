package com.pelvavia.android.location;

/**
 * Status values stored with the latest location under "status" (see
 * PushManager.getLatestLocation).
 */
public interface PushLocationListener {

    /** The location was found; "result" holds it. */
    public static final int lOCATION_STATUS_SUCCESS = 0;

    /** Locating failed; "result" is empty. */
    public static final int lOCATION_STATUS_ERROR = 1;

    /** Neither GPS nor network location is switched on. */
    public static final int lOCATION_STATUS_OUT_OF_SERVICE = 2;
}
