/*
 * Stand-in for Google Play services' GooglePlayServicesClient (removed from the Play services
 * that registries serve): the callbacks of a client's connection.
 */
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * A client of Play services.
 */
public interface GooglePlayServicesClient {

    /**
     * Told when the client has connected or lost its connection.
     */
    interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    /**
     * Told when the client could not connect.
     */
    interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
