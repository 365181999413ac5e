/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener (no registry serves the SDK): told the
 * answer of an update check.
 */
package com.umeng.update;

/**
 * Answer of an update check: status 0 (new version, with its details), 1 (no new version), 2 (no
 * Wi-Fi) or 3 (time out).
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
