package com.pelvavia.android.common;

/**
 * Status codes passed to geofence and location listeners. Zero and one are generic results; codes
 * from 100 describe the location service and from 1000 describe geofence failures.
 */
public class PushStatusCodes {

    /**
     * Success status for an operation
     */
    public static final int SUCCESS = 0;
    /**
     * Error status for an operation
     */
    public static final int ERROR = 1;
    /**
     * The location service could not be bound.
     */
    public static final int LOCATION_SERVICE_IS_NOT_AVAILABLE = 100;

    /**
     * The operation failed because the geofence service is not available at this time.
     */
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;

    /**
     * The operation failed because the app requested to add too many geofences.
     */
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;

    /**
     * The operation failed because the app used the same PendingIntent to
     * add geofences too many times.
     */
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;
    /**
     * The requested geofence does not exist.
     */
    public static final int GEOFENCE_NOT_EXIST = 1004;

}
