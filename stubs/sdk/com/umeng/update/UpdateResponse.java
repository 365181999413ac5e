/*
 * Stand-in for the Umeng update SDK's UpdateResponse (no registry serves the SDK): the details of
 * a new version, handed to UmengUpdateListener.
 */
package com.umeng.update;

/**
 * A new version's details. The stand-in never finds one, so it never makes this.
 */
public class UpdateResponse {
}
