/*
 * Sends Sentry events over HTTP from one background thread. The DSN constructor parses the DSN
 * into the store URL, the public key, an optional secret and the project id, and these must be set
 * before sending. Each sendEvent call queues a task that posts the event JSON with a freshly built
 * X-Sentry-Auth header. The response is read into a string for logging.
 */
package com.pelvavia.android.raven;

import android.util.Log;

import com.pelvavia.android.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RavenClient {
    private static final String TAG = "RavenClient";

    /**
     * A single worker thread posts queued events one at a time in submission order, and only that
     * thread touches mClient, which each task reassigns.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
    private String mDsn;
    private String mPublicKey;
    private String mSecretKey;
    private String mUrl;
    private String mProjectId;
    private HttpClient mClient;

    /**
     * Nothing is parsed here, so the URL and keys stay null.
     */
    public RavenClient() {
    }

    public RavenClient(String dsn) {
        mDsn = dsn;
        parseDsn(dsn);
        Log.d(TAG, "mDsn:" + mDsn + ",mPublicKey:" + mPublicKey
                + ", mProjectId:" + mProjectId);
    }

    public void sendEvent(Event event) {
        // Serializes with Event.toString(), which returns "" if building the JSON failed, so the
        // body sent can be empty.
        sendEvent(event.toString());
    }

    public void sendEvent(final String eventString) {
        Log.d(TAG, "sendEvent:" + eventString);
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    HttpPost httpPost = new HttpPost(mUrl);

                    /**
                     * 设置超时时间 10 S
                     */
                    int timeoutConnection = 10000;
                    // The header is rebuilt per request so its timestamp matches the send time.
                    httpPost.setHeader(Common.SENTRY_AUTH, getAuth());
                    httpPost.setHeader("Content-Type", "application/json");
                    BasicHttpParams httpParameters = new BasicHttpParams();
                    // A fresh client is made for every event; setting the connection timeout
                    // afterwards still applies because the client keeps this same params object.
                    mClient = new DefaultHttpClient(httpParameters);
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    // The body is encoded as UTF-8 so non-ASCII messages are sent intact; only the
                    // connect timeout is set, not a socket read timeout.
                    httpPost.setEntity(new StringEntity(eventString, "UTF-8"));

                    HttpResponse response = mClient.execute(httpPost);

                    if (isStatusOk(response)) {
                        Log.d(TAG, getJSONData(response).toString());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Returns at once; delivery errors are printed on the worker thread and never reach the
        // caller.
        mExecutorService.execute(runnable);
    }

    private void parseDsn(String dsn) {
        try {
            int index_scheme_end = dsn.indexOf("://");
            String scheme = index_scheme_end > 0 ? dsn.substring(0, index_scheme_end).toLowerCase() : "";
            // Schemes such as sync+https also map to https; any other scheme, or none at all,
            // falls back to http.
            String httpScheme = (scheme.equals("https") || scheme.endsWith("+https")) ? "https" : "http";
            int index_key_begin = index_scheme_end + 3;
            int index_key_end = dsn.indexOf("@");

            String keysStr = dsn.substring(index_key_begin, index_key_end);
            int index_separator = keysStr.indexOf(":");
            // Without a colon the whole key part is the public key and the secret stays null,
            // which later drops sentry_secret from the auth header.
            mPublicKey = index_separator >= 0 ? keysStr.substring(0, index_separator) : keysStr;
            mSecretKey = index_separator >= 0 ? keysStr.substring(index_separator + 1) : null;

            String url = dsn.substring(index_key_end + 1);
            int index_host_end = url.indexOf("/");
            // Everything after the first slash becomes the project id, so host/sub/42 yields
            // project id sub/42 and a store path of /api/sub/42/store/.
            mProjectId = url.substring(index_host_end + 1);
            mUrl = httpScheme + "://" + url.substring(0, index_host_end) + "/api/" + mProjectId + "/store/";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getAuth() {
        // Produces, for example, Sentry
        // sentry_version=4,sentry_client=raven-android/1.0,sentry_timestamp=<now>,sentry_key=pub,sentry_secret=sec,
        // with the last pair left out when no secret was parsed.
        String auth = "Sentry " + "sentry_version=" + Common.SENTRY_PROTOCOL_VERSION + ","
                + Common.CLIENT + "=" + Common.CLIENT_NAME + ","
                + Common.TIME + "=" + Common.getNowTimeInUTC() + ","
                + Common.PUBLIC_KEY + "=" + mPublicKey
                + (mSecretKey != null ? "," + Common.PRIVATE_KEY + "=" + mSecretKey : "");
        return auth;
    }

    private JSONObject getJSONData(HttpResponse response) {
        JSONObject historyJson = null;
        BufferedReader in;
        try {
            in = new BufferedReader(new InputStreamReader(rawBody(response)));
            String line;
            StringBuffer sb = new StringBuffer("");
            StringBuffer buffer = new StringBuffer("");
            String NL = System.getProperty("line.separator");
            // Reading stops at end of stream or as soon as ready() reports that nothing more can
            // be read without blocking; each line gets the platform line separator appended.
            while ((line = in.readLine()) != null) {
                buffer.append(line + NL);
                if (!in.ready()) {
                    break;
                }
            }
            LogUtil.debug("com.pelvavia.android.push", buffer.toString());
            // Any read or parse failure is logged and null is returned, so callers must handle a
            // null result.
            historyJson = new JSONObject(buffer.toString());
            return historyJson;

        } catch (Exception e) {
            LogUtil.error("com.pelvavia.android.http", e);
        }
        return historyJson;
    }

    private InputStream rawBody(HttpResponse response) throws IllegalStateException, IOException {
        HttpEntity entity = response.getEntity();
        // A response without an entity yields null, which makes the InputStreamReader constructor
        // throw; getJSONData catches that.
        return entity != null ? response.getEntity().getContent() : null;
    }

    public boolean isStatusOk(HttpResponse response) {
        String result = null;
        try {
            // Reads the whole entity body into one string using the entity's declared charset.
            result = EntityUtils.toString(response.getEntity());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG, result);
        return false;
    }
}
