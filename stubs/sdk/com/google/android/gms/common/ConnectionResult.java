/*
 * Stand-in for Google Play services' ConnectionResult (the served Play services AARs no longer
 * carry the LocationClient API the app uses): the outcome of connecting to Play services.
 */
package com.google.android.gms.common;

/**
 * Outcome of a connection; SUCCESS when Play services are there.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
