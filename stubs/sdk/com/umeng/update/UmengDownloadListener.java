/*
 * Stand-in for the Umeng update SDK's UmengDownloadListener (no registry serves the SDK): told
 * how the download of a new version went.
 */
package com.umeng.update;

/**
 * Download callback; the stand-in never downloads, so it is only held.
 */
public interface UmengDownloadListener {
}
