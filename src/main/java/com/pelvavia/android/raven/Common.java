/*
 * Holds the shared constants for the Sentry client: the JSON field names written into events, the
 * X-Sentry-Auth header name and its key names, and the protocol version and client name sent in
 * that header. It also has two small helpers, one for a UTC timestamp and one for blank-string
 * checks. Event builds its JSON and name-value pairs from these keys, and RavenClient uses the
 * header names and getNowTimeInUTC when it builds the header for each request.
 */
package com.pelvavia.android.raven;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Common {
    /**
     * Five seconds converted to milliseconds, i.e. 5000, narrowed to int.
     */
    public static final int DEFAULT_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(5);

    /**
     * Sent as sentry_version in the auth header that RavenClient builds for every request.
     */
    public static final int SENTRY_PROTOCOL_VERSION = 4;
    public static final String CLIENT_NAME = "raven-android/1.0";

    public static final String CULPRIT = "culprit";
    public static final String LOGGER = "logger";
    public static final String MODULE = "module";
    public static final String SENTRY_AUTH = "X-Sentry-Auth";
    public static final String CLIENT = "sentry_client";
    public static final String TIME = "sentry_timestamp";

    public static final String TIMESTAMP = "timestamp";
    public static final String MESSAGE = "message";
    public static final String EVENT_ID = "event_id";
    public static final String PROJECT = "project";
    public static final String LEVER = "level";
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String FRAMES = "frames";
    public static final String TAGS = "tags";
    public static final String EXCEPTION = "exception";
    public static final String STACKTRACE = "stacktrace";
    public static final String VARIABLES = "vars";
    public static final String FILENAME = "filename";
    public static final String FUNCTION = "function";
    public static final String LINE_NO = "lineno";
    public static final String ABSOLUTE_PATH = "abs_path";
    public static final String IN_APP = "in_app";
    public final static String PRE_CONTEXT = "pre_context";
    public final static String CONTEXT_LINE = "context_line";
    public final static String POST_CONTEXT = "post_context";
    public static final String PUBLIC_KEY = "sentry_key";
    public static final String PRIVATE_KEY = "sentry_secret";

    /**
     * Formatted as ISO 8601 (yyyy-MM-dd'T'HH:mm:ss) independent of the device locale;
     * the zone is fixed to UTC.
     */
    public static String getNowTimeInUTC() {
        // A new formatter is created on each call, so callers on different threads never share one
        // SimpleDateFormat instance.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("utc"));
        return sdf.format(new Date());
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty: "  " trims to length 0 and returns true, while
        // null short-circuits before trim is called.
        return (null == str) || (str.trim().length() < 1);
    }
}
