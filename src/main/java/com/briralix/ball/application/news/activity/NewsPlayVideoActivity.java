/*
 * Plays a news video full screen in landscape. onCreate reads a news id and a video URL from the
 * Intent and closes the screen when the id is below 1; NewsVideoUrlWorker then resolves the
 * address to play. On success the first comma-separated part goes to the VideoView and starts, and
 * a NewsCommentCreateWorker request is sent for the news; a failure or null data finishes the
 * activity. onPause saves the position and stops playback, onResume seeks back and restarts, and
 * reaching the end of the video also finishes the activity.
 */
package com.briralix.ball.application.news.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.news.work.NewsCommentCreateWorker;
import com.briralix.ball.application.news.work.NewsVideoUrlWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.lib.util.StrUtils;

public class NewsPlayVideoActivity extends BaseActivity {
    public static final String KEY_NEWS_ID = "com.briralix.ball.application.news.activity.NewsVideoActivity.news.id";
    public static final String KEY_NEWS_VIDEO_URL = "com.briralix.ball.application.news.activity.NewsVideoActivity.news.video.url";
    
    private VideoView mVideoView;
    private String mVideoPath = "";
    private MediaController mMediaController;
    private int mNewsId;
    private int mLoginId;
    /**
     * -1 means no position is saved.
     */
    private int mPositionWhenPaused = -1;
    /**
     * True until the first onResume, which runs before the worker answers and must not start
     * playback on its own.
     */
    private boolean mIsFirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_news_play_video);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        } else {
            mLoginId = LoginApplication.getInstance().getLoginId();
            mVideoPath = intent.getStringExtra(KEY_NEWS_VIDEO_URL);
            mNewsId = intent.getIntExtra(KEY_NEWS_ID, -1);
            
            // A missing extra yields -1; zero is rejected as well.
            if (mNewsId < 1) {
                finish();
                return;
            }
            
            mVideoView = (VideoView) findViewById(R.id.activity_news_video_view);
            mMediaController = new MediaController(this);
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    finish();
                }
            });
            
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("NewsPlayVideoActivity", "what:" + what);
                    // Returning false leaves the error to VideoView's default handling, which
                    // shows its error dialog and then calls the completion listener, closing the
                    // activity.
                    return false;
                }
            });
            
            getVideoUrlFromServer();
        }
    }
    
    private void getVideoUrlFromServer () {
        startProgressDialog(getString(R.string.news_video_text_video_loading), false, true);
        NewsVideoUrlWorker worker = new NewsVideoUrlWorker(this, mNewsId, mVideoPath, new IFeedBack() {
            
            @Override
            public void callBack(boolean isSucceed, int eventCode, String msg,
                    Object data) {
                dismissProgressDialog();
                if (!isSucceed) {
                    if (!StrUtils.isEmpty(msg)) {
                        showToast(msg);
                    }
                    finish();
                } else {
                    if (data != null) {
                        // Only the first entry is played; "a.mp4,b.mp4" plays "a.mp4".
                        String realPath = data.toString().split(",")[0];
                        // Sent on every successful resolution, before playback starts, without a
                        // callback, so its outcome is ignored.
                        updatePlayTimes();
                        Uri videoUri = Uri.parse(realPath);
                        mVideoView.setMediaController(mMediaController);
                        mVideoView.setVideoURI(videoUri);
                        mVideoView.start();
                        mVideoView.requestFocus();
                    } else {
                        finish();
                    }
                }
            }
        });
        worker.execute();
    }
    
    private void updatePlayTimes() {
        // Passes the login id, the news id, the fixed codes 2 and 2, and two nulls.
        NewsCommentCreateWorker work = new NewsCommentCreateWorker(mLoginId, mNewsId, 2, 2, null,null);
        work.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before stopPlayback, because stopping releases the player and its
        // position.
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsFirstIn) {
            // Seeks only when a position was saved, then clears it so a later resume without a
            // pause does not seek again.
            if (mPositionWhenPaused >= 0) {
                mVideoView.seekTo(mPositionWhenPaused);
                mPositionWhenPaused = -1;
            }
            mVideoView.start();
        }
        
        mIsFirstIn = false;
    }
    
}
