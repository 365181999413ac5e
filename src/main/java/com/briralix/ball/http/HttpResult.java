/*
 * Carries the outcome of one HTTP call as plain mutable fields: the HTTP status, an error code, an
 * error message, a connection flag and the body as text, parsed JSON or raw bytes. Setters fill it
 * and getters read it back. No field is derived from another, so each caller chooses which ones to
 * set.
 */
package com.briralix.ball.http;

import org.json.JSONObject;

/**
 * The result of invoking HttpUtils.doGet or doPost.
 * 
 *
 */
public class HttpResult {

    /**
     * These error codes are small non-negative numbers, unlike the negative status codes in
     * HttpResponse, and zero means success.
     */
    public static final int HTTP_RESULT_CODE_SUCCESS = 0;

    public static final int HTTP_RESULT_CODE_FAILED = 1;

    public static final int HTTP_RESULT_CODE_NET_OFF = 2;

    public static final int HTTP_RESULT_CODE_EXCEPTION = 3;
    
    public static final int HTTP_RESULT_CODE_IO_EXCEPTION = 4;
    
    public static final int HTTP_RESULT_CODE_SERVER_ERROR = 5;
    
    /**
     * Failure of loading image file
     */
    public static final int HTTP_RESULT_IMAGE_FILE_LOAD_FAILED = 6;

    /**
     * With these defaults, a new result has error code 0, which equals HTTP_RESULT_CODE_SUCCESS,
     * an empty message, no connection and no body until setters change them.
     */
    private int mHttpStatus = 0;

    private int mErrorCode = 0;

    private String mErrorMessage = "";

    private boolean mIsConnected = false;
    
    private JSONObject mJSON = null;

    private String mData = null;

    private byte[] mByteData = null;
    
    public HttpResult() {

    }

    public int getHttpStatus() {
        return mHttpStatus;
    }

    public void setHttpStatus(int mHttpStatus) {
        this.mHttpStatus = mHttpStatus;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }
    
    public boolean isConnected() {
        return mIsConnected;
    }

    public void setIsConnected(boolean mIsConnected) {
        this.mIsConnected = mIsConnected;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public JSONObject getJSON() {
        return mJSON;
    }

    public void setJSON(JSONObject mJSON) {
        this.mJSON = mJSON;
    }

    public String getData() {
        return mData;
    }

    public void setData(String mData) {
        this.mData = mData;
    }

    public void setByteData(byte[] mData) {
        this.mByteData = mData;
    }

    public byte[] getByteData() {
        return this.mByteData;
    }
    
    /**
     * Leaves out the connection flag, the text body and the byte body, so the output shows only
     * the status, error and parsed JSON.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("mHttpStatus=").append(mHttpStatus).append(";")
          .append("mErrorCode=").append(mErrorCode).append(";")
          .append("mErrorMessage=").append(mErrorMessage).append(";")
          .append("mJSON=").append(mJSON).append(";");
          
        return sb.toString();
    }
}
