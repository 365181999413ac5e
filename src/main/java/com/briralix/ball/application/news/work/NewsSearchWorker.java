/*
 * Runs a news search for a keyword in the background for the media tab, the video tab or both,
 * stores the results in NewsApplication, then notifies an IFeedBack callback. doInBackground picks
 * one of three request methods from the two tab flags. Each method fills a NewsSearchCollector and
 * returns whether it succeeded. On success it copies counts and lists into fields; on failure it
 * sets mErrorMsg through getErrorMsg. doInBackground then stores the lists in NewsApplication, and
 * onPostExecute reports on the main thread.
 */
package com.briralix.ball.application.news.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.news.NewsApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.NewsSearchCollector;
import com.briralix.ball.http.collector.model.NewsTextListInfoCollector;
import com.briralix.ball.http.collector.model.NewsVideoListInfoCollector;
import com.briralix.ball.http.request.NewsSearchRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

/**
 * 
 * Description: The async task of getting search result
 * 
 */
public class NewsSearchWorker extends AsyncTask<Void, Integer, Object> {
    private Context                         mContext = FindBallApp.getContext();
    private IFeedBack                       mIFeedBack;
    private long                            mLastSyncTime;
    private String                          mKeyWord;
    private boolean                         mIsNeedMedia;
    private boolean                         mIsNeedVideo;
    private String                          mErrorMsg;
    /**
     * The counts and lists are written by the request methods and read back by doInBackground on
     * the same background thread.
     */
    private List<NewsTextListInfoCollector> mMediaList;
    private List<NewsVideoListInfoCollector> mVideoList;
    private int                             mMediaCount;
    private int                             mVideoCount;

    public NewsSearchWorker(boolean mediaTab, boolean videoTab, long lastSyncTime, String key, IFeedBack callback) {
        mIFeedBack = callback;
        mLastSyncTime = lastSyncTime;
        mKeyWord = key;
        mIsNeedMedia = mediaTab;
        mIsNeedVideo = videoTab;
    }

    /**
     * Both tabs use one combined request, the media tab alone a media-only request, and the video
     * tab alone a video-only request.
     * Results are stored in NewsApplication, and only a non-null "" reaches the callback. When
     * neither tab is needed, no request is made and success is still reported.
     */
    @Override
    protected Object doInBackground(Void... params) {

        if (mIsNeedMedia && mIsNeedVideo) {
            if (!requestSearchAll()) {
                return null;
            }
        } else if (mIsNeedMedia) {
            if (!requestSearchMedia()) {
                return null;
            }
        } else if (mIsNeedVideo) {
            if (!requestSearchVideo()) {
                return null;
            }
        }

        // A list is stored only when its tab was requested and the response held a non-null list.
        // Otherwise no setter runs for that tab.
        if (mIsNeedMedia && null != mMediaList) {
            NewsApplication.getInstance().setSearchResultMedia(mMediaCount, mMediaList);
        }
        if (mIsNeedVideo && null != mVideoList) {
            NewsApplication.getInstance().setSearchResultVideo(mVideoCount, mVideoList);
        }
        // mark the return value is not null
        return "";
    }

    private boolean requestSearchAll() {
        boolean ret = false;
        // Type 1 with the keyword and sync time. Both the news and video parts of this response
        // are read.
        HttpRequest httpRequest = new NewsSearchRequest(1, mKeyWord, mLastSyncTime);
        NewsSearchCollector holder = new NewsSearchCollector();
        HttpResponse httpResponse = new HttpResponse(holder);

        httpRequest.doRequest(httpResponse, false);

        // A request that never started clears the callback and returns false, so doInBackground
        // returns null and nothing is reported.
        if (httpResponse.isRequestNotStarted()) {
            mIFeedBack = null;
        } else {
            if (httpResponse.isSuccess()) {
                mMediaCount = holder.getInformation().getNews_count();
                mMediaList = holder.getInformation().getNews();
                mVideoCount = holder.getInformation().getVideos_count();
                mVideoList = holder.getInformation().getVideos();
                ret = true;
            } else { // failed
                getErrorMsg(holder);
            }
        }
        return ret;
    }

    private boolean requestSearchMedia() {
        boolean ret = false;
        HttpRequest httpRequest = new NewsSearchRequest(1, mKeyWord, mLastSyncTime);
        NewsSearchCollector holder = new NewsSearchCollector();
        HttpResponse httpResponse = new HttpResponse(holder);

        // This call passes true as the second doRequest argument, where the combined search passes
        // false.
        httpRequest.doRequest(httpResponse, true);

        if (httpResponse.isRequestNotStarted()) {
            mIFeedBack = null;
        } else {
            if (httpResponse.isSuccess()) {
                mMediaCount = holder.getInformation().getNews_count();
                mMediaList = holder.getInformation().getNews();
                ret = true;
            } else { // failed

                getErrorMsg(holder);
            }
        }
        return ret;
    }

    private boolean requestSearchVideo() {
        boolean ret = false;
        // Type 2 is requested here, and only the video count and list are read from the response.
        HttpRequest httpRequest = new NewsSearchRequest(2, mKeyWord,
                mLastSyncTime);
        NewsSearchCollector holder = new NewsSearchCollector();
        HttpResponse httpResponse = new HttpResponse(holder);

        httpRequest.doRequest(httpResponse, true);

        if (httpResponse.isRequestNotStarted()) {
            mIFeedBack = null;
        } else {
            if (httpResponse.isSuccess()) {
                mVideoCount = holder.getInformation().getVideos_count();
                mVideoList = holder.getInformation().getVideos();
                ret = true;
            } else { // failed

                getErrorMsg(holder);
            }
        }
        return ret;
    }

    /**
     * Stores only a message, not a status code. A status-based message replaces the collector's
     * text when StrUtils.isEmpty rejects that text.
     */
    private void getErrorMsg(BaseCollector holder) {
        if (holder != null) {
            mErrorMsg = holder.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(holder.getStatus());
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (null != mIFeedBack) {
            if (result != null) {
                // Success carries no message and the "" marker as data; the results themselves are
                // the ones stored in NewsApplication.
                mIFeedBack.callBack(true, 0, null, result);
            } else {
                // A failure passes mErrorMsg, set by getErrorMsg, to the callback.
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
