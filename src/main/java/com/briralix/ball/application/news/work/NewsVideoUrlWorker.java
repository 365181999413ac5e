/*
 * Resolves the playable video URLs for one news item on a background thread and reports them as a
 * single comma-joined string. doInBackground delegates to getVideoUrlFromServer, which runs the
 * request, parses the collector's URL field as a JSON array and concatenates its entries.
 * onPostExecute treats any non-null string as success and passes it as both message and data.
 * getData and requestData form a separate path that queries a video files endpoint directly over
 * raw HTTP and picks out the first segment's URL.
 */
package com.briralix.ball.application.news.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.HttpUtils;
import com.briralix.ball.http.collector.NewsVideoUrlCollector;
import com.briralix.ball.http.request.NewsVideoUrlRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsVideoUrlWorker extends AsyncTask<Integer, Integer, Object> {
	public static final String TASK_NAME = NewsVideoUrlWorker.class.getSimpleName();
	
	private Context mContext;
	private int mNewsId;
	private String mVideoId;
	private String mErrorMsg;
	private IFeedBack mFeedBack;
	
	public NewsVideoUrlWorker(Context cotext, int newsId, String videoId, IFeedBack feedBack) {
		mContext = cotext;
		mNewsId = newsId;
		mVideoId = videoId;
		mFeedBack = feedBack;
	}
	
	@Override
	protected Object doInBackground(Integer... params) {
		return getVideoUrlFromServer(mNewsId);
	}

	/**
	 * Every failure returns null, and mErrorMsg is set only when the server answered without
	 * success.
	 */
	private String getVideoUrlFromServer(int newsId) {
		NewsVideoUrlRequest reqeust = new NewsVideoUrlRequest(mNewsId);
		NewsVideoUrlCollector collector = new NewsVideoUrlCollector();
		HttpResponse response = new HttpResponse(collector);
		
		reqeust.doRequest(response);
		
		Log.v(TASK_NAME, response.toString());
		
		// A request that never started clears the callback, so onPostExecute reports nothing.
		if (response.isRequestNotStarted()) {
			mFeedBack = null;
			return null;
		} else if (!response.isSuccess()) {
			mErrorMsg = collector.getError_msg();
			// StrUtils.isEmpty is used here, so an empty server message also falls back to the
			// status-derived text.
			if (StrUtils.isEmpty(mErrorMsg)) {
				mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
			}
			return null;
		} else {
			String urls = collector.getUrls();
			// A successful response without a URL field yields null, and because mErrorMsg is
			// untouched the failure callback receives a null message.
			if(urls == null){
				return null;
			}
			try {
				JSONArray array = new JSONArray(urls);
				String vUrl = "";
				if (array != null) {
				    // Each element is appended with a trailing comma, so ["a","b"] becomes "a,b,";
				    // an empty array gives "", which still counts as success in onPostExecute.
				    for (int i = 0; i < array.length(); i++) {
				    	String tempUrl = array.get(i).toString();
				       
				        vUrl += tempUrl;				        
				        vUrl += ",";				        

				        Log.e(TASK_NAME,"returned:" + vUrl);
				    }
				}
				return vUrl; 
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		if (mFeedBack != null) {
			if (result != null) {
				// result is a String here, so the message and the data carry the same text.
				mFeedBack.callBack(true, 0, result.toString(), result);
			} else {
				mFeedBack.callBack(false, 0, mErrorMsg, null);
			}
		}
	}
	
	/**
	 * Get JSon response from given Youku address.
	 * 
	 * @param videoID The Youku video id.
	 * @return The video url, or the raw response if it cannot be parsed.
	 * */
	private String getData(String videoID) {
		// 基本url
		String baseURL = "https://openapi.youku.com/v2/videos/files.json";
		// 用户私钥
		String client_id = "YOUR_CLIENT_ID";
		String client_secret = "YOUR_CLIENT_SECRET";
		// vid视频ID,想要请求的API的视频的ID
		String video_id = videoID;
		// 拼接url
		String params = baseURL + "?client_id=" + client_id
				+ "&client_secret=" + client_secret + "&type=play&video_id="
				+ video_id;
		String resopnse = requestData("GET", params);
		// requestData returns null for a non-200 status, an unsupported method, or an exception
		// before the body was read.
		if (resopnse == null) {
			return null;
		} else {
			try {
				JSONObject obj = null;
				obj = new JSONObject(resopnse);
				// Takes the "3gphd" format and the first element of its "segs" array; a missing
				// key or an empty array throws JSONException, and the raw response text is then
				// returned instead of a URL.
				JSONObject videoURL = obj.getJSONObject("files")
						.getJSONObject("3gphd");
				JSONArray videoArray = videoURL.getJSONArray("segs");
				videoURL = videoArray.getJSONObject(0);
				return videoURL.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
				return resopnse;
			}
		}
	}
	
	/**
	 * POST/GET请求的执行方法.
	 */
	private String requestData(String type, String code) {
		String response = null;
		InputStream inputStream = null;
		GZIPInputStream in = null;
		try {
			org.apache.http.HttpResponse httpResponse = null;
			// Only the exact, case-sensitive strings "GET" and "POST" are sent; any other type
			// returns null before any network call.
			if (type.equals("GET")) {
				HttpGet httpGet = new HttpGet(code);
				HttpClient client = HttpUtils.getHttpClient();
				httpResponse = client.execute(httpGet);
			} else if (type.equals("POST")) {
				HttpPost httpPost = new HttpPost(code);
				HttpClient httpClient = HttpUtils.getHttpClient();
				httpResponse = httpClient.execute(httpPost);
			} else {
				return null;
			}
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only status 200 fills response; any other status leaves it null.
			switch (statusCode) {
			case HttpStatus.SC_OK:
				// When the entity declares gzip encoding, the body is decompressed in 1024-byte
				// chunks; otherwise EntityUtils decodes it.
				if (httpResponse.getEntity().getContentEncoding() != null
						&& "gzip".equalsIgnoreCase(httpResponse.getEntity()
								.getContentEncoding().getValue())) {
					inputStream = httpResponse.getEntity().getContent();
					in = new GZIPInputStream(inputStream);
					byte[] b = new byte[1024];
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int len;
					while ((len = in.read(b, 0, 1024)) != -1) {
						bos.write(b, 0, len);
					}

					byte[] buff = bos.toByteArray();
					bos.close();
					// new String(buff) decodes with the platform default charset.
					response = new String(buff);
				} else {
					response = EntityUtils.toString(httpResponse.getEntity());
				}
				break;
			}
		} catch (IOException e) {
			// Any exception ends the read, and the method returns response as it stood, normally
			// null.
			StrUtils.notNullStr(e.getMessage());
		} catch (Exception ex) {
			StrUtils.notNullStr(ex.getMessage());
		} finally {
			// The two streams are closed in separate try blocks, so a failing close on one does
			// not skip the other.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}

			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ignored) {
			}
		}

		return response;
	}
}
