/*
 * Builds and runs one API call against a single PHP endpoint: doRequest first calls initRequest,
 * which asks the subclass hooks for the method, parameters, headers, path and type and stores them
 * in the instance fields. The parameters get login identity and device fields added, and the URL
 * is the base endpoint plus an "op=findball&path=" query holding the subclass path after one
 * placeholder substitution. The method and type pair picks one HttpUtils call, and the HttpResult
 * error code is turned into either data handed to the HttpResponse or a status on it. Because
 * initRequest overwrites the url, method, params and type on every call, those constructor values
 * are always replaced; only mVer and mBaseUrl keep what was set before.
 */
package com.briralix.ball.http;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.StrUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Template for GET and POST requests. The request flow is shared; subclasses
 * supply the method, URL, parameters, headers and type.
 */
public abstract class HttpRequest {

    private static final String LOG_TAG = HttpRequest.class.getSimpleName();

    public final static String PROTOCOL_URL = "http://www.host.example/useragreement.html";

    public final static String QR_CODE_HEAD_OLD = "http://old.host.example/s.html?";

    public final static String QR_CODE_HEAD = "http://app.host.example/s.html?";

    public final static String HTTP_BASE_IMAGE_REQUEST_URL_DFS_SERVER = "http://static.cloud.example/itiqiu/";

    public final static String HTTP_BASE_IMAGE_REQUEST_URL_QINIU_SERVER = "http://img.host.example/";

    public final static String HTTP_BASE_IMAGE_REQUEST_URL_QINIU_SERVER_PRIVATE = "http://img-private.host.example/";

    /**
     * the base url of download apk
     */
    public final static String DOWNLOAD_APK_BASE_URL = "http://dl.host.example/";

    public final static String SHARE_NEWS_BASE_URL = "http://app.host.example/index.php?m=itiqiu&c=share&a=info&newsid=";

    public final static String SHARE_STADIUM_BASE_URL = "http://app.host.example/index.php?m=itiqiu&c=share&a=stadium&stadiumid=";

    public final static String SHARE_COMPETITION_URL = "http://app.host.example/index.php?m=itiqiu&c=share&a=competition&id=";

    public final static String SHARE_TEAM_SPACE_URL = "http://app.host.example/index.php?m=itiqiu&c=share&a=info&id=";

    public final static String INVITE_SINA_FRIEND_LOGO = "http://app.host.example/img_invite_sina_friend.png";

    public final static String HTTP_METHOD_GET = "GET";

    public final static String HTTP_METHOD_POST = "POST";

    public final static String HTTP_TYPE_JSON = "JSON";

    public final static String HTTP_TYPE_BYTE = "BYTE";

    public static final String HTTP_VERSION_DEFAULT = "1";

    /**
     * Not final, and mBaseUrl copies it when each instance is created, so reassigning it affects
     * only requests constructed afterwards.
     */
    public static String BASE_URL = "http://app.host.example/api.php";

    private final static String HTTP_DEVICE_TYPE = "2";

    /**
     * Concatenated once at class initialisation from the starting value of BASE_URL, so a later
     * reassignment of BASE_URL leaves this unchanged.
     */
    public final static String HTTP_BASE_IMAGE_REQUEST_URL_FINDBALL_SERVER = BASE_URL
        + "?op=findball&path=/image/info/&image_url=";

    public static final String ID_CARD_IMAGE_BASE_URL = "http://app.host.example/api.php?op=findball&path=/image/info_private/&login_user_id="; 

    public final static String SC_HOST_SHARE_URL = "http://host.example";

    public final static String PUBLIC_HOST = "http://app.host.example/";

    public final static String DOWNLOAD_PAGE_URL = "http://app.host.example/s.html";
    
    public final static String DOWNLOAD_PAGE_URL_WITH_QRCODE = "http://app.host.example/m.html#";
    
    public final static String HTTP_API_PHP = "api.php";

    private Map<String, String> mHeader;

    private String mUrl;

    private Map<String, Object> mParams;

    private String mMethod;
    
    private String mType = HTTP_TYPE_JSON;
    
    /**
     * Sent as the api_version parameter; unlike the other constructor fields it is not overwritten
     * by initRequest.
     */
    private String mVer = HTTP_VERSION_DEFAULT;

    private String mBaseUrl = BASE_URL;
    
    /**
     * Passing null url and params is harmless because initRequest fills both before any use.
     */
    public HttpRequest() {
        this(null, HTTP_METHOD_GET, null, HTTP_TYPE_JSON, HTTP_VERSION_DEFAULT);
    }

    public HttpRequest(String url, String httpMethod, Map<String, Object> params) {
        mUrl = url;
        mMethod = httpMethod;
        mParams = params;
    }

    public HttpRequest(String url, String httpMethod, Map<String, Object> params, String httpType,
            String ver) {
        this(url, httpMethod, params);
        mType = httpType;
        mVer = ver;
    }
    
    public void setVersion(String version) {
        mVer = version;
    }

    public void doRequest(HttpResponse response) {
        this.doRequest(response, false);
    }

    public void doRequest(HttpResponse response, boolean isNeedLoginStatus) {
        // A null response ends the call before any subclass hook runs or any network work happens.
        if (response == null) {
            return;
        }

        // Runs before the login check, so subclass hooks are invoked even when the request is then
        // refused.
        initRequest();

        // When login is required but absent, no network call is made and the caller only sees
        // STATUS_REQUEST_NOT_START.
        if (isNeedLoginStatus && !LoginApplication.getInstance().isLogin()) {
            SysLog.debug(SysLog.SL_MODULE_OTHERS, LOG_TAG, "doRequest(HttpResponse response, boolean needLogin)->" + "url" + mUrl);
            response.setStatus(HttpResponse.STATUS_REQUEST_NOT_START);
            return;
        }

        HttpResult result = null;
        // Method and type compare case-sensitively, so "post" or "get" falls to the unknown-method
        // branch; any type other than JSON, such as BYTE, takes the non-JSON overloads, which for
        // GET means doGetRequestPicture.
        if (HTTP_METHOD_POST.equals(mMethod)) {
            if (HTTP_TYPE_JSON.equals(mType)) {
                result = HttpUtils.doPost(mUrl, mHeader, mParams, true);
            } else {
                result = HttpUtils.doPost(mUrl, mHeader, mParams);
            }
        } else if (HTTP_METHOD_GET.equals(mMethod)) {
            if (HTTP_TYPE_JSON.equals(mType)) {
                result = HttpUtils.doGet(mUrl, mHeader, mParams);
            } else {
                result = HttpUtils.doGetRequestPicture(mUrl, mHeader, mParams);
            }
        } else {
            response.setStatus(HttpResponse.STATUS_UNKNOW_REQUEST_METHOD);
            return;
        }

        // Success with text data wins over byte data; a success code carrying neither falls
        // through to STATUS_UNKNOW_ERROR, and IO exceptions and server errors both become
        // STATUS_SERVER_ERROR.
        if (result != null) {
            if (result.getErrorCode() == HttpResult.HTTP_RESULT_CODE_SUCCESS
                && result.getData() != null) {
                response.resultToCollector(result.getData());
            } else if (result.getErrorCode() == HttpResult.HTTP_RESULT_CODE_SUCCESS
                && result.getByteData() != null) {
                response.resultByteArrayToCollector(result.getByteData());
            } else if (result.getErrorCode() == HttpResult.HTTP_RESULT_CODE_NET_OFF) {
                response.setStatus(HttpResponse.STATUS_NET_OFF);
            } else if (result.getErrorCode() == HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION) {
                response.setStatus(HttpResponse.STATUS_SERVER_ERROR);
            } else if (result.getErrorCode() == HttpResult.HTTP_RESULT_CODE_SERVER_ERROR) {
                response.setStatus(HttpResponse.STATUS_SERVER_ERROR);
            } else if (result.getErrorCode() == HttpResult.HTTP_RESULT_IMAGE_FILE_LOAD_FAILED) {
                response.setStatus(HttpResponse.STATUS_IMAGE_FILE_LOAD_FAILED);
            } else {
                response.setStatus(HttpResponse.STATUS_UNKNOW_ERROR);
            }
        } else {
            response.setStatus(HttpResponse.STATUS_UNKNOW_ERROR);
        }
    }

    /**
     * Params must be built before the URL because getURL reads mParams to fill the path
     * placeholder.
     */
    private void initRequest() {
        mMethod = getMethod();
        mParams = getHttpParams();
        mHeader = getHttpHeader();
        mUrl = getURL();
        mType = toHttpType();
    }
    
    private String getURL() {
        String tmpUrl = mBaseUrl;
        String op = "op=findball&path=";
        String requestUrl = toRequestURL();
        
        requestUrl = parsePath(requestUrl, mParams);
        
        tmpUrl = tmpUrl + "?" + op + requestUrl;
        return tmpUrl;
    }

    private String getMethod() {
        return toHttpMethod();
    }

    protected abstract String toHttpMethod();

    /**
     * A fresh map each call; subclass entries go in first, so the fixed keys written below
     * overwrite any subclass entry with the same name.
     */
    private Map<String, Object> getHttpParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        toHttpRequestParams(params);

        // Login fields are added only for a logged-in user object; login_group_id also needs a
        // non-null membership.
        if (LoginApplication.getInstance().isLogin()) {
            User user = LoginApplication.getInstance().getLoginUser();
            if (user != null) {
                params.put("login_user_id", String.valueOf(user.getUserId()));
                if (user.getMemberShip() != null) {
                    params.put("login_group_id", String.valueOf(user.getMemberShip().getGroupId()));
                }
                params.put("token", String.valueOf(LoginApplication.getInstance().getAccessToken()));
            }
        }

        params.put("device_id", FindBallApp.getDeviceId_2());

        params.put("device_type", HTTP_DEVICE_TYPE);

        params.put("app_version", FindBallApp.getAppVersion());

        String token = FindBallApp.getPushToken();
        // push_token is omitted entirely when there is no push token, rather than sent empty.
        if (token != null)
            params.put("push_token", token);

        params.put("api_version", mVer);

        return params;
    }
    
    /**
     * Replaces the last "{key}" placeholder in the path with the matching
     * string parameter, or removes it when there is no such value.
     */
    private String parsePath(String path, Map<String, Object> params) {
        if (StrUtils.isEmpty(path)) return path;
        
        String key = "";
        // Only the last "{" and last "}" are used, so "/a/{x}/b/{y}" with y "5" becomes
        // "/a/{x}/b/5"; "/a}/b{" has start after end and is returned unchanged.
        int start = path.lastIndexOf("{");
        int end = path.lastIndexOf("}");
        if (start == -1 || end == -1) {
            return path;
        } else if (start >= end) {
            return path;
        }
        
        // The key is looked up trimmed but replaced with its exact braced text, so "{ id }" is
        // matched by param "id" and removed as written.
        key = path.substring(start + 1, end);
        String value = "";
        // A non-String value, such as an Integer, is not substituted; the placeholder is simply
        // removed.
        if (params.get(key.trim()) instanceof String) {
            value = (String) params.get(key.trim());
        } else {
            path = path.replace("{" + key + "}","");
            return path;
        }
        if (StrUtils.isEmpty(key) || StrUtils.isEmpty(value)) {
            path = path.replace("{" + key + "}","");
            return path;
        } else {
            // String.replace swaps every occurrence of this exact "{key}" text, not only the last
            // one.
            path = path.replace("{" + key + "}", value);
        }
        
        return path;
    }
    
    /**
     * Headers start empty for each request and hold only what the subclass adds.
     */
    private Map<String, String> getHttpHeader() {
        Map<String, String> header = new HashMap<String, String>();
        toHttpRequestHeader(header);
        return header;
    }
    

    /**
     * Entries here can be overwritten by the login and device fields added afterwards.
     */
    protected abstract void toHttpRequestParams(Map<String, Object> params);

    /**
     * May contain one "{key}" placeholder that parsePath fills from the params.
     */
    protected abstract String toRequestURL();

    protected abstract void toHttpRequestHeader(Map<String, String> headers);

    /**
     * Only the exact value HTTP_TYPE_JSON selects the JSON calls; anything else takes the other
     * branch.
     */
    protected abstract String toHttpType();
}
