/*
 * Represents one error report for Sentry, filled in through the nested EventBuilder and serialized
 * either as a JSON string or as name-value pairs. The builder writes straight into its own Event.
 * build() turns the stored Throwable and its whole cause chain into an exception array and one
 * flat frames list, then stamps the UTC time. toString() gives the JSON text that RavenClient
 * posts as the request body.
 */
package com.pelvavia.android.raven;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Event {
    private static final String TAG = "RavenEvent";

    private String mEventId;
    private String mCulprit;
    private String mTimestamp;
    private String mMessage;

    private JSONObject mTagsJsonObject;
    private JSONObject mStacktraceJsonObject;
    private JSONArray mExceptionJsonArray;

    public Event() {
        // A random UUID with its dashes removed gives a 32-character hex id;
        // EventBuilder.setEventId can replace it.
        mEventId = UUID.randomUUID().toString().replaceAll("-", "");
    }

    @Override
    public String toString() {
        // Stays empty if any put or the formatting throws, so callers may receive "" instead of
        // JSON.
        String result = "";
        try {
            JSONObject root = new JSONObject();
            root.put(Common.EVENT_ID, mEventId);
            root.put(Common.CULPRIT, mCulprit);
            root.put(Common.TIMESTAMP, mTimestamp);
            root.put(Common.MESSAGE, mMessage);
            // Fields never set are null, and JSONObject.put with a null value leaves the key out,
            // so an event without tags or an exception has no such members.
            root.put(Common.TAGS, mTagsJsonObject);
            root.put(Common.STACKTRACE, mStacktraceJsonObject);
            root.put(Common.EXCEPTION, mExceptionJsonArray);
            // Pretty-printed with an indent of 4 only for the debug log; the returned string is
            // compact.
            Log.d(TAG, root.toString(4));

            result = root.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<BasicNameValuePair> toNameValuePairs() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(Common.EVENT_ID, mEventId));
        params.add(new BasicNameValuePair(Common.CULPRIT, mCulprit));
        params.add(new BasicNameValuePair(Common.TIMESTAMP, mTimestamp));
        params.add(new BasicNameValuePair(Common.MESSAGE, mMessage));
        // Requires that setTags and an exception were supplied before build(); otherwise these
        // fields are null and calling toString() on them throws NullPointerException.
        params.add(new BasicNameValuePair(Common.TAGS, mTagsJsonObject.toString()));
        params.add(new BasicNameValuePair(Common.EXCEPTION, mStacktraceJsonObject.toString()));

        return params;
    }

    public static final class EventBuilder {
        /**
         * Each builder owns a single Event, so every setter changes it directly and build()
         * returns that same object each time it is called.
         */
        Event event = new Event();
        Throwable throwable = null;

        public EventBuilder setEventId(String id) {
            event.mEventId = id;
            return this;
        }

        public EventBuilder setCulprit(String culprit) {
            event.mCulprit = culprit;
            return this;
        }

        public EventBuilder setMessage(String message) {
            event.mMessage = message;
            return this;
        }

        public EventBuilder setException(Throwable exception) {
            throwable = exception;
            return this;
        }

        public EventBuilder setTags(Map<String, String> tagsMap) {
            // The map's entries become the tags object; a later call replaces the whole object
            // rather than merging into it.
            JSONObject json = new JSONObject(tagsMap);
            event.mTagsJsonObject = json;
            return this;
        }

        /**
         * Synchronized on the builder, so concurrent build() calls on one builder cannot
         * interleave the walk that consumes the throwable field.
         */
        public synchronized Event build() {
            try {
                if (null != throwable) {
                    JSONArray exceptionJsonArray = new JSONArray();
                    JSONArray stacktraceJsonArray = new JSONArray();

                    // Walk the cause chain, collecting every frame into one list
                    while (null != throwable) {
                        JSONObject exceptionJsonObject = new JSONObject();
                        // The Class object itself is stored, so its text in the JSON comes from
                        // Class.toString, e.g. "class java.lang.IllegalStateException".
                        exceptionJsonObject.put(Common.TYPE, throwable.getClass());
                        exceptionJsonObject.put(Common.VALUE, throwable.getLocalizedMessage());
                        exceptionJsonArray.put(exceptionJsonObject);

                        StackTraceElement[] stracktrace = throwable.getStackTrace();
                        for (int i = 0; i < stracktrace.length; i++) {
                            JSONObject stacktraceJsonObject = new JSONObject();
                            StackTraceElement element = stracktrace[i];
                            // The class name, not the source file, goes under filename;
                            // getLineNumber gives -2 for native methods and a negative value when
                            // no line is known.
                            stacktraceJsonObject.put(Common.FILENAME, element.getClassName());
                            stacktraceJsonObject.put(Common.FUNCTION, element.getMethodName());
                            stacktraceJsonObject.put(Common.LINE_NO, element.getLineNumber());
                            stacktraceJsonArray.put(stacktraceJsonObject);
                        }
                        // The loop ends at the first null cause, which also leaves the builder's
                        // throwable null, so a second build() skips this block and keeps the
                        // earlier arrays.
                        throwable = throwable.getCause();
                    }

                    Log.d(TAG, stacktraceJsonArray.toString());
                    event.mExceptionJsonArray = exceptionJsonArray;

                    JSONObject finalJsonObject = new JSONObject();
                    // Frames from every throwable in the chain are concatenated in order,
                    // outermost exception first, under a single frames key.
                    finalJsonObject.put(Common.FRAMES, stacktraceJsonArray);
                    event.mStacktraceJsonObject = finalJsonObject;
                }

                // Set on every build, with or without an exception, so the timestamp records build
                // time rather than construction time.
                event.mTimestamp = Common.getNowTimeInUTC();
            } catch (Exception e) {
                // A JSON failure is only printed; the partly filled event is still returned.
                e.printStackTrace();
            }

            return event;
        }
    }
}
