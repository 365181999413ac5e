/*
 * Runs HTTP requests on a three-thread pool and delivers each outcome on the main thread, either
 * as a parsed JSON object or as a failure. Each public post, get and delete variant only builds a
 * request and passes it to execute. execute copies the headers and params onto the request and
 * then queues the network work. Every request goes through one lazily built client, whose
 * thread-safe connection manager lets the pool threads use it at the same time. Each request's
 * handle gets one callback, posted through a Handler on the main looper.
 */
package com.talvirex.mobile.socialengine.connection;

import android.os.Handler;
import android.os.Looper;

import com.talvirex.mobile.socialengine.common.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's HTTP client, shared by all threads. The async calls run on a small pool and give
 * their reply to the handle on the main thread.
 */
public class HttpClientManager {

    private static final String TAG = "HttpClientManager";

    private static HttpClient mHttpClient;
    /**
     * At most three requests run at once, and later ones wait in the pool's queue.
     */
    private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * This is bound to the main looper by name, so callbacks reach the UI thread whichever pool
     * thread finished the request.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * It is synchronized so that two pool threads arriving before the first build cannot create
     * two clients.
     */
    public static synchronized HttpClient getHttpClient() {
        if (mHttpClient == null) {
            BasicHttpParams params = new BasicHttpParams();
            // The connect attempt may take 15 seconds, and a read may wait 30 seconds with no
            // data. A timeout lands in the generic catch in execute, with status still 0.
            HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
            HttpConnectionParams.setSoTimeout(params, 30 * 1000);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // The thread-safe manager is needed because several pool threads call execute on this
            // single client concurrently.
            mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        }
        return mHttpClient;
    }

    /**
     * POST with the pairs as a UTF-8 form body.
     */
    public static void postAsync(String url, JSONObjectAsyncHandle handle, Header[] headers, NameValuePair... nameValuePairs) {
        HttpPost post = new HttpPost(url);
        try {
            // UTF-8 is always available on Java, so this catch only logs.
            post.setEntity(new UrlEncodedFormEntity(Arrays.asList(nameValuePairs), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "UTF-8 Unsupported.");
        }
        execute(post, headers, null, handle);
    }

    public static void postAsync(String url, Header[] headers, JSONObjectAsyncHandle handle) {
        execute(new HttpPost(url), headers, null, handle);
    }

    public static void postAsync(String url, Header[] headers, HttpEntity entity, JSONObjectAsyncHandle handle) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        execute(post, headers, null, handle);
    }

    public static void getAsync(String url, JSONObjectAsyncHandle handle) {
        execute(new HttpGet(url), null, null, handle);
    }

    public static void getAsync(String url, Header[] headers, HttpParams[] params, JSONObjectAsyncHandle handle) {
        execute(new HttpGet(url), headers, params, handle);
    }

    public static void deleteAsync(String url, Header[] headers, HttpParams[] params, JSONObjectAsyncHandle handle) {
        execute(new HttpDelete(url), headers, params, handle);
    }

    /**
     * Headers and params may be null; each params object given is applied to the request in turn.
     */
    private static void execute(final HttpRequestBase request, Header[] headers, HttpParams[] params,
            final JSONObjectAsyncHandle handle) {
        if (headers != null) {
            for (Header header : headers) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
        if (params != null) {
            for (HttpParams param : params) {
                request.setParams(param);
            }
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The status stays 0 when execute throws before a status line arrives, which
                // onFailure treats as no reply.
                int status = 0;
                String body;
                JSONObject json = null;
                try {
                    HttpResponse response = getHttpClient().execute(request);
                    status = response.getStatusLine().getStatusCode();
                    // A reply with no entity becomes an empty body, which at 2xx fails parsing and
                    // goes to the JSONException branch.
                    body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                    // Only 2xx bodies are parsed. For a 404 or 500, json stays null and onFailure
                    // gets that status with the raw body text.
                    if (status / 100 == 2) {
                        json = new JSONObject(body);
                    }
                } catch (JSONException e) {
                    // The status keeps the 2xx value already read, so onFailure receives, for
                    // example, 200 with this message. A JSON array body also ends up here.
                    body = "reply is not JSON: " + e.getMessage();
                } catch (Exception e) {
                    // Abort stops the request and frees its connection before the error text is
                    // passed on.
                    request.abort();
                    body = String.valueOf(e);
                }
                Logger.debug(TAG, request.getMethod() + " " + request.getURI() + " -> " + status + " " + body);
                // These final copies let the main-thread runnable capture the outcome, and every
                // path above has assigned body.
                final int statusCode = status;
                final String text = body;
                final JSONObject result = json;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null result means a 2xx JSON object; every other outcome is
                        // reported as a failure.
                        if (result != null) {
                            handle.onSuccess(result);
                        } else {
                            handle.onFailure(statusCode, text);
                        }
                    }
                });
            }
        });
    }
}
