/*
 * Stand-in for the Umeng feedback SDK's NotificationType (no registry serves the SDK): how a new
 * reply to the user's feedback is announced.
 */
package com.umeng.fb;

/**
 * Ways to announce a new feedback reply.
 */
public enum NotificationType {
    AlertDialog
}
