/*
 * Stand-in for the Umeng SDKs' common Log switch (the update and feedback SDKs are served by no
 * registry): LOG turns the SDKs' own logging on.
 */
package com.umeng.common;

/**
 * Logging switch of the Umeng stand-ins; when LOG is true they log what they answer.
 */
public class Log {

    public static boolean LOG = false;
}
