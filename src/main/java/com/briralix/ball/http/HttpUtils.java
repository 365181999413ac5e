/*
 * Sends the app's HTTP GET and POST requests through Apache HttpClient and returns the bodies as
 * strings, JSON, raw bytes, bitmaps or files. Every request builds a fresh client from
 * getHttpClient, which registers plain http on port 80 and a TLS socket factory on 443, with an
 * 8-second connect timeout and a 60-second read timeout. The getHttp* methods return null on any
 * failure. doGet, doGetRequestPicture and both doPost overloads instead fill an HttpResult with an
 * error code, the HTTP status and the body, and they unzip gzip responses by hand. Request
 * parameters become a query string, a URL-encoded form, a JSON body built by the recursive getJSON
 * helpers, or a multipart body framed by a boundary made once at class load.
 */
package com.briralix.ball.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;
import com.sina.weibo.sdk.utils.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and keeps no per-request state; the only shared values are the
 * timeouts and the multipart boundary strings, which every request method reads.
 */
public class HttpUtils {

    private static final String LOG_TAG = HttpUtils.class.getSimpleName();

    /**
     * Connect timeout in milliseconds (8000), applied both to the HttpClient params and to the
     * HttpURLConnection in getHttpBitmap.
     */
    private static int CONNECTION_TIMEOUT = 8 * 1000;
    /**
     * Read timeout in milliseconds (60000), set as the socket timeout on every HttpClient; a read
     * that stalls longer throws a SocketTimeoutException, which is an IOException, so callers see
     * null or the IO error code.
     */
    private static int READ_TIMEOUT = 60 * 1000;

    // Multipart params
    private static final String BOUNDARY = getBoundry();
    /**
     * These derive from BOUNDARY and must stay declared after it, because static fields initialize
     * in text order; moved above it, they would be built from null and read "--null". Each
     * multipart part opens with MP_BOUNDARY, and END_MP_BOUNDARY adds a trailing "--" to close the
     * body.
     */
    private static final String MP_BOUNDARY = "--" + BOUNDARY;
    private static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";

    /**
     * Joined with "; boundary=" and BOUNDARY to form the Content-Type header of the multipart
     * upload in the three-argument doPost.
     */
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Get JSONObject by POST method.
     * 
     * @param urlStr
     *            The request url string.
     * @param headersMap
     *            The header content.
     * @param paramsMap
     *            The request parameters.
     * @return Return the JSONObject that get by POST method.
     */
    public static JSONObject getHttpJSONObjectByPOSTMethod(String urlStr,
            Map<String, String> headersMap, Map<String, String> paramsMap) {
        // Parse errors are logged and swallowed, so null here covers an empty url, a failed or
        // non-200 request, an empty body, and a body that is not a JSON object.
        JSONObject jsonObject = null;
        if (StrUtils.isEmpty(urlStr)) {
            return jsonObject;
        }

        try {
            String jsonStr = getHttpStringByPOSTMethod(urlStr, headersMap, paramsMap);
            if (StrUtils.isEmpty(jsonStr) == false) {
                jsonObject = new JSONObject(jsonStr);
            }
        } catch (JSONException e) {
            Log.v(LOG_TAG, "getHttpJSONObjectByPOSTMethod: " + e);
        }
        return jsonObject;
    }

    /**
     * Get JSONArray by POST method.
     * 
     * @param urlStr
     *            The request url string.
     * @param headersMap
     *            The header content.
     * @param paramsMap
     *            The request parameters.
     * @return Return the JSONArray that get by POST method.
     */
    public static JSONArray getHttpJSONArrayByPOSTMethod(String urlStr,
            Map<String, String> headersMap, Map<String, String> paramsMap) {

        // Same contract as the JSONObject variant, except that a body holding a JSON object rather
        // than an array fails to parse and yields null.
        JSONArray jsonArray = null;
        if (StrUtils.isEmpty(urlStr)) {
            return jsonArray;
        }

        try {
            String jsonStr = getHttpStringByPOSTMethod(urlStr, headersMap, paramsMap);
            if (StrUtils.isEmpty(jsonStr) == false) {
                jsonArray = new JSONArray(jsonStr);
            }
        } catch (JSONException e) {
            Log.v(LOG_TAG, "getHttpJSONArrayByPOSTMethod: " + e);
        }

        return jsonArray;
    }

    /**
     * Get string by POST method.
     * 
     * @param urlStr
     *            The request url string.
     * @param headersMap
     *            The header content.
     * @param paramsMap
     *            The request parameters.
     * @return Return the string that get by POST method.
     */
    public static String getHttpStringByPOSTMethod(String urlStr, Map<String, String> headersMap,
            Map<String, String> paramsMap) {

        // Returns the body only for status 200. Other statuses leave null without a log line, so
        // null covers non-200 replies, empty urls and every caught exception alike.
        String result = null;
        if (StrUtils.isEmpty(urlStr)) {
            return result;
        }

        try {
            // Create a new HttpPost request.
            HttpPost httpPost = new HttpPost(urlStr);

            // A new client with its own connection manager is built for each call, so no
            // connection is kept between requests; the keystore and TLS exceptions it declares
            // fall into the catch-all below.
            HttpClient httpClient = getHttpClient();

            // Add header content to the HttpPost request.
            addHttpPostHeader(httpPost, headersMap);

            // Set params to the HttpPost request.
            setHttpPostEntityByFormData(httpPost, paramsMap);

            // Send the HttpPost request, and get the HttpResponse.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            int responseCode = httpResponse.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                // EntityUtils.toString decodes with the charset the entity declares, or the
                // library default if none is declared; unlike doGet and doPost, this path does no
                // gzip decoding.
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (UnsupportedEncodingException e) {
            result = null;
            Log.v(LOG_TAG, "getHttpStringByPOSTMethod: " + e);
        } catch (ClientProtocolException e) {
            result = null;
            Log.v(LOG_TAG, "getHttpStringByPOSTMethod: " + e);
        } catch (IOException e) {
            result = null;
            Log.v(LOG_TAG, "getHttpStringByPOSTMethod: " + e);
        } catch (Exception e) {
            // Reached for the keystore and TLS setup exceptions that getHttpClient declares, and
            // for runtime failures such as the IllegalArgumentException that the request
            // constructor throws on a malformed url.
            result = null;
            Log.v(LOG_TAG, "getHttpStringByPOSTMethod: " + e);
        }

        return result;
    }

    /**
     * Get JSONObject by GET method.
     * 
     * @param urlStr
     *            The request url string.
     * @param headersMap
     *            The header content.
     * @param paramsMap
     *            The request parameters.
     * @return Return the JSONObject that get by GET method.
     */
    public static JSONObject getHttpJSONObjectByGETMethod(String urlStr,
            Map<String, String> headersMap, Map<String, String> paramsMap) {
        // Delegates to getHttpStringByGETMethod, which appends paramsMap to the url as query text;
        // null covers the same cases as in the POST variant.
        JSONObject jsonObject = null;
        if (StrUtils.isEmpty(urlStr)) {
            return jsonObject;
        }

        try {
            String jsonStr = getHttpStringByGETMethod(urlStr, headersMap, paramsMap);
            if (StrUtils.isEmpty(jsonStr) == false) {
                jsonObject = new JSONObject(jsonStr);
            }
        } catch (JSONException e) {
            Log.v(LOG_TAG, "getHttpJSONObjectByGETMethod: " + e);
        }
        return jsonObject;
    }

    /**
     * Get JSONArray by GET method.
     * 
     * @param urlStr
     *            The request url string.
     * @param headersMap
     *            The header content.
     * @param paramsMap
     *            The request parameters.
     * @return Return the JSONArray that get by GET method.
     */
    public static JSONArray getHttpJSONArrayByGETMethod(String urlStr,
            Map<String, String> headersMap, Map<String, String> paramsMap) {

        // Same as the JSONObject GET variant, except that the body must parse as a JSON array.
        JSONArray jsonArray = null;
        if (StrUtils.isEmpty(urlStr)) {
            return jsonArray;
        }

        try {
            String jsonStr = getHttpStringByGETMethod(urlStr, headersMap, paramsMap);
            if (StrUtils.isEmpty(jsonStr) == false) {
                jsonArray = new JSONArray(jsonStr);
            }
        } catch (JSONException e) {
            Log.v(LOG_TAG, "getHttpJSONArrayByGETMethod: " + e);
        }

        return jsonArray;
    }

    /**
     * Get string by GET method.
     * 
     * @param urlStr
     *            The request url string.
     * @param headersMap
     *            The header content.
     * @param paramsMap
     *            The request parameters.
     * @return Return the string that get by GET method.
     */
    public static String getHttpStringByGETMethod(String urlStr, Map<String, String> headersMap,
            Map<String, String> paramsMap) {

        String result = null;
        if (StrUtils.isEmpty(urlStr)) {
            return result;
        }

        // toHttpGetUrl only appends "&key=value" pairs, so urlStr must already contain a "?" for
        // the params to form a query string.
        try {
            // Create a new HttpGet request.
            HttpGet httpGet = new HttpGet(toHttpGetUrl(urlStr, paramsMap));

            HttpClient httpClient = getHttpClient();

            // Add header content to the HttpGet request.
            addHttpGetHeader(httpGet, headersMap);

            // Send the HttpGet request, and get the HttpResponse.
            HttpResponse httpResponse = httpClient.execute(httpGet);

            int responseCode = httpResponse.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (UnsupportedEncodingException e) {
            result = null;
            Log.v(LOG_TAG, "getHttpStringByGETMethod: " + e);
        } catch (ClientProtocolException e) {
            result = null;
            Log.v(LOG_TAG, "getHttpStringByGETMethod: " + e);
        } catch (IOException e) {
            result = null;
            Log.v(LOG_TAG, "getHttpStringByGETMethod: " + e);
        } catch (Exception e) {
            result = null;
            Log.v(LOG_TAG, "getHttpStringByPOSTMethod: " + e);
        }

        return result;
    }

    /**
     * Downloads an image with HttpURLConnection rather than HttpClient and decodes it straight
     * from the stream. Only the connect timeout is set on this connection. Returns null when the
     * url is malformed or null (new URL throws and the catch absorbs it), when connecting or
     * reading fails, or when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getHttpBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            Log.v(LOG_TAG, "getHttpBitmap: " + e);
        }

        return bitmap;
    }

    /**
     * Adds every map entry as a request header, passing values as given. A null or empty map
     * leaves the request untouched.
     */
    private static void addHttpPostHeader(HttpPost httpPost, Map<String, String> headersMap) {
        if (httpPost == null || headersMap == null || headersMap.isEmpty()) {
            return;
        }

        Set<String> keySet = headersMap.keySet();
        for (String key : keySet) {
            httpPost.addHeader(key, headersMap.get(key));
        }
    }

    /**
     * Accepts values of any type and sends each one's toString(), with null values sent as empty
     * headers; for example, {"X-Page": 2} adds the header X-Page: 2.
     */
    private static void addHttpGetHeader(HttpGet httpGet, Map<String, ?> headersMap) {
        if (httpGet == null || headersMap == null || headersMap.isEmpty()) {
            return;
        }

        Set<String> keySet = headersMap.keySet();
        for (String key : keySet) {
            httpGet.addHeader(key, headersMap.get(key) != null ? headersMap.get(key).toString() : "");
        }
    }

    /**
     * Builds a UTF-8 application/x-www-form-urlencoded body, in the map's iteration order:
     * {"name": "a b", "n": null} becomes name=a+b&n=. A null or empty map leaves the POST with no
     * body, and the encoding exception is passed up to the caller's catch.
     */
    private static void setHttpPostEntityByFormData(HttpPost httpPost, Map<String, ?> paramsMap)
            throws UnsupportedEncodingException {

        if (httpPost == null || paramsMap == null || paramsMap.isEmpty()) {
            return;
        }

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        Set<String> keySet = paramsMap.keySet();
        for (String key : keySet) {
            formParams.add(new BasicNameValuePair(key,
                    paramsMap.get(key) != null ? paramsMap.get(key).toString() : ""));
        }

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, "UTF-8");
        httpPost.setEntity(entity);
    }

    /**
     * Serializes paramsMap through getJSON, so nested maps, arrays and lists become nested JSON,
     * and sends it as a UTF-8 string body. An empty or null map sends no body at all rather than
     * "{}".
     */
    private static void setHttpPostEntityByJSON(HttpPost httpPost, Map<String, ?> paramsMap)
            throws UnsupportedEncodingException {
        if (httpPost == null || paramsMap == null || paramsMap.isEmpty()) {
            return;
        }

        JSONObject json = getJSON(paramsMap);
        StringEntity entity = new StringEntity(json.toString(), "UTF-8");
        httpPost.setEntity(entity);
    }

    /**
     * Walks the map recursively: Map values become JSONObjects, object arrays and Lists become
     * JSONArrays through getJSONArray, and anything else is put as is. Null values are skipped,
     * and so are empty arrays and lists, because getJSONArray returns null for them. Keys are cast
     * to String, so a map with other key types throws ClassCastException, which is not caught
     * here. A JSONException ends the walk and returns the entries added so far.
     */
    public static JSONObject getJSON(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        try {
            Set<?> set = map.keySet();
            Iterator<?> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = map.get(key);
                if (value != null) {
                    if (value instanceof Map) {
                        json.put(key, getJSON((Map<?, ?>) value));
                    } else if (value.getClass().isArray()) {
                        // Arrays are cast to Object[], so only arrays of objects may appear as
                        // values; an int[] or other primitive array throws ClassCastException.
                        JSONArray jsonArray = getJSONArray((Object[]) value);
                        if (jsonArray != null) {
                            json.put(key, jsonArray);
                        }
                    } else if (List.class.isAssignableFrom(value.getClass())) {
                        JSONArray jsonArray = getJSONArray((List<?>) value);
                        if (jsonArray != null) {
                            json.put(key, jsonArray);
                        }
                    } else {
                        // org.json rejects NaN and infinite doubles with a JSONException, which
                        // ends the walk at this key.
                        json.put(key, value);
                    }
                }
                // Prints every key and its value to standard output, including keys whose value
                // was skipped above.
                System.out.println(key + ":" + map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Returns null for a null or empty array, which getJSON treats as "omit this key". Each
     * element is placed at its own index, recursing into maps, arrays and lists the way getJSON
     * does. A nested empty array or list becomes JSON null at its index. Elements must not be
     * null, because getClass() is called on each one.
     */
    public static JSONArray getJSONArray(Object[] array) {
        JSONArray jsonArray = null;
        try {
            if (array != null && array.length > 0) {
                jsonArray = new JSONArray();
                for (int i = 0; i < array.length; i++) {
                    Object value = array[i];
                    if (value instanceof Map) {
                        jsonArray.put(i, getJSON((Map<?, ?>) value));
                    } else if (value.getClass().isArray()) {
                        jsonArray.put(i, getJSONArray((Object[]) value));
                    } else if (List.class.isAssignableFrom(value.getClass())) {
                        jsonArray.put(i, getJSONArray((List<?>) value));
                    } else {
                        jsonArray.put(i, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException discards the partly built array, so the caller gets null and,
            // inside getJSON, the key is dropped.
            jsonArray = null;
        }

        return jsonArray;
    }

    /**
     * Mirrors the array overload for a List: null or empty gives null, and element i lands at
     * index i, with the same recursion.
     */
    public static JSONArray getJSONArray(List<?> list) {
        JSONArray jsonArray = null;
        try {
            if (list != null && !list.isEmpty()) {
                jsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    Object value = list.get(i);
                    if (value instanceof Map) {
                        jsonArray.put(i, getJSON((Map<?, ?>) value));
                    } else if (value.getClass().isArray()) {
                        jsonArray.put(i, getJSONArray((Object[]) value));
                    } else if (List.class.isAssignableFrom(value.getClass())) {
                        jsonArray.put(i, getJSONArray((List<?>) value));
                    } else {
                        jsonArray.put(i, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = null;
        }

        return jsonArray;
    }

    /**
     * Builds a new DefaultHttpClient on every call, with an 8 KB socket buffer. The https scheme
     * uses CustomSSLSocketFactory over an empty keystore, and certificate trust comes from that
     * factory's default-initialized context. ThreadSafeClientConnManager allows one client to
     * serve several threads, but each request method here builds and drops its own client.
     */
    public static HttpClient getHttpClient() throws NoSuchAlgorithmException, CertificateException,
            IOException, KeyStoreException, KeyManagementException, UnrecoverableKeyException {

        HttpParams httpParams = new BasicHttpParams();
        // Turns off the check for a closed pooled connection that would otherwise run before each
        // reuse.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

        // SchemeRegistry : supported scheme
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry
                .register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // load(null, null) initializes an empty store. It must be called, because an unloaded
        // KeyStore throws KeyStoreException when the SSLSocketFactory constructor reads it.
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);

        SSLSocketFactory sf = new CustomSSLSocketFactory(trustStore);
        // https -> 443
        schemeRegistry.register(new Scheme("https", sf, 443));

        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        HttpClient client = new DefaultHttpClient(connectionManager, httpParams);
        return client;
    }

    /**
     * Opens TLS sockets from its own context, which is initialized with the platform's default key
     * and trust managers, instead of from the context the superclass builds out of the passed
     * keystore. The superclass still supplies the hostname verifier used on layered sockets.
     */
    private static class CustomSSLSocketFactory extends SSLSocketFactory {

        /**
         * Runs after super(truststore) returns and before the constructor body, so init always
         * finds a context; getInstance may throw NoSuchAlgorithmException, which is why the
         * constructor declares it.
         */
        SSLContext mSSLContext = SSLContext.getInstance("TLS");

        public CustomSSLSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
                UnrecoverableKeyException {
            // The superclass needs a loaded keystore and throws KeyStoreException otherwise; the
            // TLS context it builds is not used by the two createSocket overrides below.
            super(truststore);

            // Use the platform's default trust managers.
            mSSLContext.init(null, null, null);
        }

        /**
         * Layers TLS over an already connected socket to host:port, as when tunnelling through a
         * proxy, then checks the certificate's name against host; the verifier throws an
         * SSLException on a mismatch, which aborts the connection.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket(socket,
                    host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        /**
         * Returns an unconnected TLS socket from the same context; the connection manager connects
         * it afterwards, so no handshake or name check takes place here.
         */
        @Override
        public Socket createSocket() throws IOException {
            return mSSLContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Runs a GET and reports the outcome in an HttpResult. An empty url gives FAILED, and
     * NetworkUtils reporting no network gives NET_OFF. Any non-200 reply gives SERVER_ERROR with
     * its status, and a 200 gives SUCCESS with the decoded body. A thrown exception gives
     * IO_EXCEPTION or EXCEPTION together with its message. isConnected and the HTTP status are set
     * only once a response arrives.
     */
    public static HttpResult doGet(final String requestURL, final Map<String, ?> headersMap,
            final Map<String, ?> paramsMap) {
        showDebug("doGet START");
        showDebug("URL: " + requestURL);
        HttpResult result = new HttpResult();
        // Set before the checks, so the empty-url return carries FAILED.
        result.setErrorCode(HttpResult.HTTP_RESULT_CODE_FAILED);
        if (StrUtils.isEmpty(requestURL)) {
            return result;
        }

        // Checked before any client setup, so an offline device returns at once without a
        // connection attempt.
        if (!NetworkUtils.isNetWorkAvailable(FindBallApp.getContext())) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_NET_OFF);
            result.setErrorMessage("Network is unavailable.");
            showDebug("Network is unavailable.");
            return result;
        }

        // Both stream references live outside the try so the finally block can close whichever
        // were opened; on the non-gzip path they stay null, since EntityUtils reads and closes the
        // content itself.
        GZIPInputStream is = null;
        InputStream in = null;
        String respStringData = null;
        try {
            // Create a new HttpGet request.
            String url = toHttpGetUrl(requestURL, paramsMap);
            showDebug("URL: " + url);
            HttpGet httpRequest = new HttpGet(url);
            addHttpGetHeader(httpRequest, headersMap);

            HttpClient httpClient = getHttpClient();

            // Send the HttpGet request, and get the HttpResponse.
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            showDebug("getting HTTP Status");
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Set as soon as any reply arrives, even one with an error status, which separates a
            // bad status from a request that never got a reply.
            result.setIsConnected(true);
            result.setHttpStatus(statusCode);
            showDebug("HTTP Status: " + statusCode);
            if (statusCode != HttpStatus.SC_OK) {
                result.setErrorCode(HttpResult.HTTP_RESULT_CODE_SERVER_ERROR);
                showDebug("wrong status, failed");
                showDebug("doGet END");
                return result;
            }

            // Set before the body is read; if reading then throws, the IO catch overwrites the
            // code, while isConnected and the status stay set.
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_SUCCESS);
            // Gzip is detected only from the entity's Content-Encoding header and is inflated by
            // hand in reads of up to 1024 bytes; a body that inflates to 2500 bytes takes at least
            // three reads.
            if (httpResponse.getEntity().getContentEncoding() != null
                    && "gzip".equalsIgnoreCase(httpResponse.getEntity().getContentEncoding()
                            .getValue())) {
                in = httpResponse.getEntity().getContent();
                is = new GZIPInputStream(in);

                byte[] buf = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int len = 0;
                while ((len = is.read(buf, 0, 1024)) != -1) {
                    bos.write(buf, 0, len);
                }
                byte[] data = bos.toByteArray();
                bos.close();

                // Decoded with the platform default charset, not the charset the response
                // declares.
                respStringData = new String(data);
            } else {
                respStringData = EntityUtils.toString(httpResponse.getEntity());
            }

            showDebug("Result: " + respStringData);
            showDebug("OK");
            showDebug("HTTP success");
            result.setData(respStringData);
        } catch (IOException e) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION);
            String ex = StrUtils.notNullStr(e.getMessage());
            result.setErrorMessage(ex);
            showDebug("EXC " + ex);
        } catch (Exception e) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_EXCEPTION);
            String ex = StrUtils.notNullStr(e.getMessage());
            result.setErrorMessage(ex);
            showDebug("EXC " + ex);
        } finally {
            // Closing the gzip wrapper also closes the content stream under it; the separate close
            // of in covers the case where the GZIPInputStream constructor threw while reading the
            // header, after in was already opened.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                }
            }
        }
        showDebug("doGet END");
        return result;
    }

    /**
     * Same flow and result codes as doGet, but the body is kept unconverted as raw bytes in the
     * result's byte data instead of being decoded to a string.
     */
    public static HttpResult doGetRequestPicture(final String requestURL,
            final Map<String, ?> headersMap, final Map<String, ?> paramsMap) {
        showDebug("doGetRequestPicture START");
        showDebug("URL: " + requestURL);
        HttpResult result = new HttpResult();
        result.setErrorCode(HttpResult.HTTP_RESULT_CODE_FAILED);
        if (StrUtils.isEmpty(requestURL)) {
            return result;
        }

        if (!NetworkUtils.isNetWorkAvailable(FindBallApp.getContext())) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_NET_OFF);
            result.setErrorMessage("Network is unavailable.");
            showDebug("Network is unavailable.");
            return result;
        }

        GZIPInputStream is = null;
        InputStream in = null;
        byte[] respByteData = null;
        try {
            // Create a new HttpGet request.
            String url = toHttpGetUrl(requestURL, paramsMap);
            showDebug("URL: " + url);
            HttpGet httpRequest = new HttpGet(url);
            addHttpGetHeader(httpRequest, headersMap);

            HttpClient httpClient = getHttpClient();

            // Send the HttpGet request, and get the HttpResponse.
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            showDebug("getting HTTP Status");
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            result.setIsConnected(true);
            result.setHttpStatus(statusCode);
            showDebug("HTTP Status: " + statusCode);
            if (statusCode != HttpStatus.SC_OK) {
                result.setErrorCode(HttpResult.HTTP_RESULT_CODE_SERVER_ERROR);
                showDebug("wrong status, failed");
                showDebug("doGetRequest END");
                return result;
            }

            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_SUCCESS);
            if (httpResponse.getEntity().getContentEncoding() != null
                    && "gzip".equalsIgnoreCase(httpResponse.getEntity().getContentEncoding()
                            .getValue())) {
                in = httpResponse.getEntity().getContent();
                is = new GZIPInputStream(in);

                byte[] buf = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int len = 0;
                while ((len = is.read(buf, 0, 1024)) != -1) {
                    bos.write(buf, 0, len);
                }
                byte[] data = bos.toByteArray();
                bos.close();
                respByteData = data;
            } else {
                in = httpResponse.getEntity().getContent();
                // Unlike doGet, the plain body is copied by hand so the bytes stay unconverted;
                // assigning in lets the finally block close it, and ByteArrayBuffer starts at 40
                // bytes and grows as chunks of up to 1024 bytes are appended.
                byte[] buf = new byte[1024];
                ByteArrayBuffer bab = new ByteArrayBuffer(40);
                int len = 0;
                int current = 0;
                while ((len = in.read(buf, 0, 1024)) != -1) {
                    bab.append(buf, 0, len);
                    current += len;
                }
                respByteData = bab.toByteArray();
            }
            showDebug("Result: " + respByteData);
            showDebug("OK");
            showDebug("HTTP success");
            result.setByteData(respByteData);
        } catch (IOException e) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION);
            String ex = StrUtils.notNullStr(e.getMessage());
            result.setErrorMessage(ex);
            showDebug("EXC " + ex);
        } catch (Exception e) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_EXCEPTION);
            String ex = StrUtils.notNullStr(e.getMessage());
            result.setErrorMessage(ex);
            showDebug("EXC " + ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                }
            }
        }
        showDebug("doGetRequest END");
        return result;
    }

    /**
     * Streams the body of the url into the file at target, overwriting any existing file, but only
     * for a 200 reply; any other status returns without touching the file and without throwing.
     * Connect, read and write failures propagate to the caller as exceptions, and no timeouts are
     * set on this connection.
     */
    public static void getUrlImg(String URLName, String target) throws Exception {

        URL url = new URL(URLName);
        URLConnection urlconn = url.openConnection();
        HttpURLConnection httpconn = (HttpURLConnection) urlconn;
        int responseCode = httpconn.getResponseCode();
        System.out.println(responseCode);
        if (responseCode == HttpStatus.SC_OK) {
            int filesize = urlconn.getContentLength();
            BufferedInputStream bis = new BufferedInputStream(urlconn.getInputStream());// get data
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buffer = new byte[1024];
            int num;
            int percongfilesize = 0;
            while ((num = bis.read(buffer)) != -1) {
                percongfilesize = num / filesize;
                bos.flush();
                bos.write(buffer, 0, num);
            }
            bos.flush();
            bos.close();
            bis.close();
        }
    }

    /**
     * POSTs paramsMap either as a JSON body (isJsonEntity true, through getJSON) or as a
     * URL-encoded form, then fills the HttpResult with the same codes as doGet. The network check
     * runs first and there is no empty-url check, and FAILED is set only after the network check
     * passes.
     */
    public static HttpResult doPost(final String requestURL, final Map<String, String> headersMap,
            final Map<String, ?> paramsMap, boolean isJsonEntity) {
        showDebug("post START");
        showDebug("URL: " + requestURL);
        HttpResult result = new HttpResult();
        if (!NetworkUtils.isNetWorkAvailable(FindBallApp.getContext())) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_NET_OFF);
            result.setErrorMessage("Network is unavailable.");
            showDebug("Network is unavailable.");
            return result;
        }

        result.setErrorCode(HttpResult.HTTP_RESULT_CODE_FAILED);

        GZIPInputStream is = null;
        InputStream in = null;
        String respStringData = null;
        try {
            // Create a new HttpPost request.
            HttpPost httpRequest = new HttpPost(requestURL);
            addHttpPostHeader(httpRequest, headersMap);
            // Both entity builders skip a null or empty map, which leaves the POST without a body.
            if (isJsonEntity) {
                setHttpPostEntityByJSON(httpRequest, paramsMap);
            } else {
                setHttpPostEntityByFormData(httpRequest, paramsMap);
            }

            HttpClient httpClient = getHttpClient();

            // Send the HttpPost request, and get the HttpResponse.
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            showDebug("getting HTTP Status");
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            result.setIsConnected(true);
            result.setHttpStatus(statusCode);
            showDebug("HTTP Status: " + statusCode);
            if (statusCode != HttpStatus.SC_OK) {
                result.setErrorCode(HttpResult.HTTP_RESULT_CODE_SERVER_ERROR);
                showDebug("wrong status, failed");
                showDebug("post END");
                return result;
            }

            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_SUCCESS);
            if (httpResponse.getEntity().getContentEncoding() != null
                    && "gzip".equalsIgnoreCase(httpResponse.getEntity().getContentEncoding()
                            .getValue())) {
                in = httpResponse.getEntity().getContent();
                is = new GZIPInputStream(in);

                byte[] buf = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int len = 0;
                while ((len = is.read(buf, 0, 1024)) != -1) {
                    bos.write(buf, 0, len);
                }
                byte[] data = bos.toByteArray();
                bos.close();

                // Decoded with the platform default charset, as in doGet.
                respStringData = new String(data);
            } else {
                respStringData = EntityUtils.toString(httpResponse.getEntity());
            }
            showDebug("Result: " + respStringData);
            showDebug("OK");
            showDebug("HTTP success");
            result.setData(respStringData);
        } catch (IOException e) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION);
            String ex = StrUtils.notNullStr(e.getMessage());
            result.setErrorMessage(ex);
            showDebug("EXC " + ex);
        } catch (Exception e) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_EXCEPTION);
            String ex = StrUtils.notNullStr(e.getMessage());
            result.setErrorMessage(ex);
            showDebug("EXC " + ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                }
            }
        }
        showDebug("post END");
        return result;
    }

    /**
     * Sends every trace line of the do* methods to SysLog under the home module, tagged with this
     * class's tag.
     */
    private static void showDebug(String result) {
        SysLog.debug(SysLog.SL_MODULE_HOME, LOG_TAG, result);
    }

    private static String toHttpGetUrl(String url, Map<String, ?> paramsMap) {
        StringBuilder sb = new StringBuilder();
        if ((paramsMap != null) && (!paramsMap.isEmpty())) {

            for (Entry<String, ?> entry : paramsMap.entrySet()) {
                sb.append("&");
                sb.append(entry.getKey() + "="
                        + Uri.encode(entry.getValue() != null ? entry.getValue().toString() : ""));
            }
        }
        return url + sb.toString();
    }

    /**
     * Uploads one image file plus text fields as multipart/form-data. paramsMap must hold
     * "new_name", the filename sent for the part, and "path", the local file; every other entry
     * becomes a text part. The whole body is built in memory before sending. Non-IO failures are
     * reported as IMAGE_FILE_LOAD_FAILED rather than EXCEPTION.
     */
    public static HttpResult doPost(final String requestURL,
            final Map<String, String> headersMap, final Map<String, Object> paramsMap) {

        showDebug("post START");
        showDebug("URL: " + requestURL);
        HttpResult result = new HttpResult();
        if (!NetworkUtils.isNetWorkAvailable(FindBallApp.getContext())) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_NET_OFF);
            result.setErrorMessage("Network is unavailable.");
            showDebug("Network is unavailable.");
            return result;
        }

        result.setErrorCode(HttpResult.HTTP_RESULT_CODE_FAILED);

        GZIPInputStream is = null;
        InputStream in = null;
        String respStringData = null;

        // Checked after the network check and outside the try, so an offline device reports
        // NET_OFF even when these keys are missing.
        if (paramsMap.get("new_name") == null || paramsMap.get("path") == null) {
            result.setErrorCode(HttpResult.HTTP_RESULT_IMAGE_FILE_LOAD_FAILED);
            result.setErrorMessage("File is not found.");
            return result;
        }
        // Both values go through toString(), so any non-null object is accepted, and an empty path
        // gets past this check.
        String fileNewName = paramsMap.get("new_name").toString();
        String path = paramsMap.get("path").toString();

        try {
            HttpPost httpRequest = new HttpPost(requestURL);
            addHttpPostHeader(httpRequest, headersMap);
            // Every part, including the full image, is held as bytes in this buffer before the
            // request is sent.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // Text parts must come first, because the image part written after them ends with the
            // closing boundary.
            paramToUpload(bos, paramsMap);

            // With an empty path, no multipart Content-Type, image part or closing boundary is
            // written, so the body holds only the text parts.
            if (!TextUtils.isEmpty(path)) {
                httpRequest.setHeader("Content-Type", MULTIPART_FORM_DATA + "; boundary="
                        + BOUNDARY);
                Utility.UploadImageUtils.revitionPostImageSize(FindBallApp.getContext(), path);
                imageContentToUpload(bos, path, fileNewName);
            }

            byte[] data = bos.toByteArray();
            bos.close();

            ByteArrayEntity formEntity = new ByteArrayEntity(data);
            httpRequest.setEntity(formEntity);

            HttpClient httpClient = getHttpClient();

            // Send the HttpPost request, and get the HttpResponse.
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            showDebug("getting HTTP Status");
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            result.setIsConnected(true);
            result.setHttpStatus(statusCode);
            showDebug("HTTP Status: " + statusCode);
            if (statusCode != HttpStatus.SC_OK) {
                result.setErrorCode(HttpResult.HTTP_RESULT_CODE_SERVER_ERROR);
                showDebug("wrong status, failed");
                showDebug("post END");
                return result;
            }

            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_SUCCESS);
            if (httpResponse.getEntity().getContentEncoding() != null
                    && "gzip".equalsIgnoreCase(httpResponse.getEntity().getContentEncoding()
                            .getValue())) {
                in = httpResponse.getEntity().getContent();
                is = new GZIPInputStream(in);

                byte[] buf = new byte[1024];
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                int len = 0;
                while ((len = is.read(buf, 0, 1024)) != -1) {
                    outStream.write(buf, 0, len);
                }
                byte[] dataAll = outStream.toByteArray();
                outStream.close();

                // Unlike the other methods, this one decodes the response as UTF-8 on both paths.
                respStringData = new String(dataAll, "utf-8");
            } else {
                respStringData = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            }
            showDebug("Result: " + respStringData);
            showDebug("OK");
            showDebug("HTTP success");
            result.setData(respStringData);
        } catch (IOException e) {
            result.setErrorCode(HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION);
            String ex = StrUtils.notNullStr(e.getMessage());
            result.setErrorMessage(ex);
            showDebug("EXC " + ex);
        } catch (Exception e) {
            // paramToUpload and imageContentToUpload wrap IOExceptions in plain Exceptions, so
            // write errors and a missing image file land here, not in the IO catch above.
            result.setErrorCode(HttpResult.HTTP_RESULT_IMAGE_FILE_LOAD_FAILED);
            String ex = StrUtils.notNullStr(e.getMessage());
            result.setErrorMessage(ex);
            showDebug("EXC " + ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                }
            }
        }
        showDebug("post END");
        return result;
    }

    /**
     * Writes each entry other than "new_name" and "path" as a text part: the boundary line, a
     * content-disposition line naming the key, a blank line, then the value and CRLF. For example,
     * {"uid": 7} adds --B, CRLF, content-disposition: form-data; name="uid", CRLF, CRLF, 7, CRLF.
     * No closing boundary is written here. Values must not be null, since toString() is called on
     * each, and the text is encoded in the platform default charset.
     */
    private static void paramToUpload(OutputStream baos, Map<String, Object> paramsMap)
            throws Exception {

        if (paramsMap != null && !paramsMap.isEmpty()) {

            Iterator<?> iter = paramsMap.entrySet().iterator();

            StringBuilder temp = new StringBuilder(10);

            while (iter.hasNext()) {
                Entry<?, ?> entry = (Entry<?, ?>) iter.next();
                String key = (String) entry.getKey();

                if ("new_name".equals(key))
                    continue;

                if ("path".equals(key))
                    continue;

                // One builder is reused for every entry, so it is cleared before each part is
                // built.
                temp.setLength(0);
                temp.append(MP_BOUNDARY).append("\r\n");
                temp.append("content-disposition: form-data; name=\"").append(key).append("\"\r\n\r\n");
                temp.append(entry.getValue().toString()).append("\r\n");

                byte[] res = temp.toString().getBytes();
                try {
                    baos.write(res);
                } catch (IOException e) {
                    // Wrapped as a plain Exception, so the caller's IOException catch does not see
                    // it.
                    throw new Exception(e);
                }
            }
        }
    }

    /**
     * Appends the file part: a boundary line, a Content-Disposition line with field name "image"
     * and filename newName, a fixed image/jpeg Content-Type whatever the file holds, and a blank
     * line. Then come the file's bytes, copied in 50 KB reads, and finally the closing boundary. A
     * null imgpath writes nothing.
     */
    private static void imageContentToUpload(OutputStream out, String imgpath, String newName)
            throws Exception {

        if (imgpath == null)
            return;

        StringBuilder temp = new StringBuilder();

        temp.append(MP_BOUNDARY).append("\r\n");

        temp.append("Content-Disposition: form-data; name=\"image\"; ").append("filename=\"")
                .append(newName)
                .append("\"\r\n");
        String filetype = "image/jpeg";
        temp.append("Content-Type: ").append(filetype).append("\r\n\r\n");
        byte[] res = temp.toString().getBytes();
        FileInputStream imageInput = null;
        try {
            out.write(res);
            imageInput = new FileInputStream(imgpath);
            byte buffer[] = new byte[50 * 1024];
            int size = 0;
            while ((size = imageInput.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            out.write("\r\n".getBytes());
            // Together with the CRLF above, the body ends with the file bytes, CRLF, CRLF, then
            // the closing boundary with its trailing "--".
            out.write(("\r\n" + END_MP_BOUNDARY).getBytes());
        } catch (IOException e) {
            throw new Exception(e);
        } finally {
            if (imageInput != null) {
                try {
                    imageInput.close();
                } catch (IOException e) {
                    // A failure to close is also rethrown as a plain Exception, and it replaces
                    // any exception already propagating from the try.
                    throw new Exception(e);
                }
            }
        }
    }

    /**
     * Builds an 11-character boundary from the clock, one character for each t from 1 to 11,
     * chosen by (now + t) % 3: 1 gives an uppercase letter, 2 a lowercase letter, and 0 a digit.
     * If the clock does not advance during the loop, consecutive times cycle through the three
     * branches in turn.
     */
    static String getBoundry() {
        StringBuffer _sb = new StringBuffer();
        for (int t = 1; t < 12; t++) {
            long time = System.currentTimeMillis() + t;
            if (time % 3 == 0) {
                // The cast applies to time before % 9, keeping its low 16 bits, so the result is
                // an int from 0 to 8 that append writes as a decimal digit; with a time of 1002,
                // 1002 % 9 appends "3".
                _sb.append((char) time % 9);
            } else if (time % 3 == 1) {
                // For time 1000, 1000 % 3 is 1 and 1000 % 26 is 12, so this appends 65 + 12, the
                // letter "M"; 1001 then takes the branch below with 97 + 13, the letter "n".
                _sb.append((char) (65 + time % 26));
            } else {
                _sb.append((char) (97 + time % 26));
            }
        }
        return _sb.toString();
    }
}
