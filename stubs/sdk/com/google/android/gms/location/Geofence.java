/*
 * Stand-in for Google Play services' Geofence (the Play services AARs that registries serve need
 * their whole runtime): a circular region to watch.
 */
package com.google.android.gms.location;

/**
 * A circular region, watched for the transitions it names (a bit set of the GEOFENCE_TRANSITION_
 * values).
 */
public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;

    String getRequestId();

    /**
     * Builds a Geofence.
     */
    final class Builder {

        private String mRequestId;
        private double mLatitude;
        private double mLongitude;
        private float mRadius;
        private long mExpirationDuration;
        private int mTransitionTypes;

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            mExpirationDuration = durationMillis;
            return this;
        }

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        /**
         * Throws IllegalArgumentException without a request id, region or transition types.
         */
        public Geofence build() {
            if (mRequestId == null || mRadius <= 0 || mTransitionTypes == 0) {
                throw new IllegalArgumentException("request id, region and transition types must be set");
            }
            final String description = "Geofence[" + mRequestId + " " + mLatitude + "," + mLongitude
                    + " r=" + mRadius + " transitions=" + mTransitionTypes + " expires in "
                    + mExpirationDuration + " ms]";
            final String requestId = mRequestId;
            return new Geofence() {
                @Override
                public String getRequestId() {
                    return requestId;
                }

                @Override
                public String toString() {
                    return description;
                }
            };
        }
    }
}
