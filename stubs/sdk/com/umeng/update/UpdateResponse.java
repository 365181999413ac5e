/*
 * Stand-in for the Umeng update SDK's UpdateResponse (no registry serves the SDK): the details of
 * a new version, handed to UmengUpdateListener.
 */
package com.umeng.update;

/**
 * A new version's details, as the server published them.
 */
public class UpdateResponse {

    public final String version;
    public final String updateLog;
    /** Where the new version is downloaded from. */
    public final String path;

    UpdateResponse(String version, String updateLog, String path) {
        this.version = version;
        this.updateLog = updateLog;
        this.path = path;
    }
}
