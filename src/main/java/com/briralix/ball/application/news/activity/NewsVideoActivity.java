/*
 * Loads one video news item by id from the server and shows it, then lets the user play it, open
 * its comments or share it. onCreate builds the views and then calls initData, which reads the
 * news id from the launching intent and starts NewsVideoWorker. That worker's callback fills
 * mVideo and the mVideoUrl, mImageUrl and mTitleName fields, and updateData then copies them into
 * the views and starts the thumbnail download. Playing asks NewsVideoUrlWorker for a fresh URL and
 * hands it to an external video app. Sharing runs from ShareDialog through onItemClick into share.
 */
package com.briralix.ball.application.news.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.news.model.NewsVideoEntity;
import com.briralix.ball.application.news.work.NewsCommentCreateWorker;
import com.briralix.ball.application.news.work.NewsShareWorker;
import com.briralix.ball.application.news.work.NewsVideoUrlWorker;
import com.briralix.ball.application.news.work.NewsVideoWorker;
import com.briralix.ball.application.space.work.BackGroundTaskDownloadBigImage;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.NewsVideoCollector;
import com.briralix.ball.http.collector.model.NewsVideoInfoCollector;
import com.briralix.ball.lib.help.ShareHelper;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IDownloadBack;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as click listener for its own views and as ShareDialog's item listener, so the share dialog
 * reports the chosen row back to onItemClick.
 */
public class NewsVideoActivity extends BaseTitleBarActivity implements
        View.OnClickListener, ShareDialog.IOnShareItemClickListener {

    /**
     * Intent extra read by initData as an int; a missing extra becomes -1, and any value below 1
     * leaves the screen unloaded and every click ignored.
     */
    public static final String KEY_NEWS_ID = "com.briralix.ball.application.news.activity.NewsVideoActivity.news.id";
    private ImageView mImageViewHead;
    private ImageView mImageViewPlay;
    private TextView mTextViewTitle;
    private TextView mTextViewRecommend;
    private TextView mTextViewSummary;
    private TextView mTextViewSource;
    private TextView mTextViewReleaseTime;
    private TextView mTextViewPlayTimes;
    private TextView mTextViewVideoLength;
    private TextView mTextViewComment;
    private ImageView mImageViewRecommendIcon;
    private LinearLayout mLinearLayoutComment;
    private LinearLayout mLinearLayoutRecommand;

    /**
     * Stays -1 when the extra is absent; onClick checks it is at least 1 before handling any tap.
     */
    private int mNewsId;
    /**
     * Read once in onCreate and used only by updatePlayTimes.
     */
    private int mLoginId;
    /**
     * Null until a successful load; the play and share taps do nothing while it is null.
     */
    private NewsVideoEntity mVideo;
    /**
     * Set to true only when the server returned a video, so the comment row stays inert after a
     * failed or empty load.
     */
    private boolean mCanComment = false;

    /**
     * Copies of loaded values kept for sharing; mImageUrl stays null when the thumbnail JSON is
     * missing or unparsable, which makes shareVideo do nothing.
     */
    private String mVideoUrl;
    private String mImageUrl;
    private String mTitleName;

    /**
     * Dialogs are kept in fields so their own callbacks can dismiss them; mTipDialog is reused by
     * both shareNews and onItemClick.
     */
    private ShareDialog mShareDialog;
    private TipDialog mTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_video);
        this.initTitleBar(R.drawable.img_back,
                getResources().getString(R.string.news_video_text_title));
        // initView must run before initData, because the load callback writes into the views it
        // looks up.
        initView();
        mLoginId = LoginApplication.getInstance().getLoginId();
        initData();
    }

    private void initView() {
        mImageViewHead = (ImageView) this.findViewById(R.id.activity_news_video_imageview_head);
        mImageViewPlay = (ImageView) this.findViewById(R.id.activity_news_video_imageview_play);
        mTextViewTitle = (TextView) this.findViewById(R.id.activity_news_video_textview_title);
        // Fake bold draws the title heavier without needing a bold font resource.
        mTextViewTitle.getPaint().setFakeBoldText(true);
        mTextViewRecommend = (TextView) this
                .findViewById(R.id.activity_news_video_text_view_recommend);
        mTextViewSummary = (TextView) this.findViewById(R.id.activity_news_video_textview_summary);
        mTextViewSource = (TextView) this.findViewById(R.id.activity_news_video_textview_source);
        mTextViewReleaseTime = (TextView) this.findViewById(R.id.activity_news_video_textview_time);
        mTextViewPlayTimes = (TextView) this
                .findViewById(R.id.activity_news_video_textview_play_times);
        mTextViewVideoLength = (TextView) this
                .findViewById(R.id.activity_news_video_textview_video_length);
        mTextViewComment = (TextView) this.findViewById(R.id.activity_news_video_textview_comment);
        mImageViewRecommendIcon = (ImageView) this
                .findViewById(R.id.activity_news_video_image_view_recommend);
        mLinearLayoutComment = (LinearLayout) this
                .findViewById(R.id.activity_news_video_linear_layout_comment);
        mLinearLayoutRecommand = (LinearLayout) this
                .findViewById(R.id.activity_news_video_linear_layout_recommend);

        // All four clickable views route to onClick, which tells them apart by view id.
        mImageViewHead.setOnClickListener(this);
        mImageViewPlay.setOnClickListener(this);
        mLinearLayoutComment.setOnClickListener(this);
        mLinearLayoutRecommand.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            mNewsId = intent.getIntExtra(KEY_NEWS_ID, -1);

            // Ids below 1 are treated as invalid: no request is sent and the views keep their
            // layout defaults.
            if (mNewsId >= 1) {
                // try to get it from server
                getDataFromServer();
            }
        }
    }

    private void getDataFromServer() {

        // The progress dialog is dismissed first thing in the callback, on both success and
        // failure.
        startProgressDialog(
                getResources().getString(R.string.common_text_getting_data), false, true);
        NewsVideoWorker work = new NewsVideoWorker(mNewsId, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int errorCode, String msg, Object data) {
                dismissProgressDialog();

                if (!isSucceed) {
                    // show error msg
                    showToast(msg);

                    // Only the "news does not exist" status closes the screen; other errors leave
                    // it open with just the toast.
                    if (errorCode == HttpResponse.STATUS_NEWS_NOT_EXIST) {
                        finish();
                    }

                }
                else if (null != data && data instanceof NewsVideoCollector) {

                    NewsVideoCollector c1 = (NewsVideoCollector) data;
                    NewsVideoInfoCollector c = c1.getVideo();

                    // A response without a video object leaves mVideo null and mCanComment false.
                    if (c != null) {
                        mCanComment = true;
                        mVideo = new NewsVideoEntity();

                        mVideo.setCommentCount(c.getComment_count());
                        mVideo.setSource(c.getCopyfrom());
                        mVideo.setCreatedTime(new DateTime(c.getCreated_time()));
                        mVideo.setNewsId(c.getId());
                        mVideo.setPlayTimes(c.getPlay_time());
                        mVideo.setTitle(c.getTitle());
                        mTitleName = c.getTitle();
                        mVideo.setVideoUrl(c.getAndroid_video_url());
                        mVideoUrl = c.getAndroid_video_url();
                        mVideo.setUpdatedTime(new DateTime(c.getUpdated_time()));
                        // The item counts as shared only when the server flag equals exactly 1.
                        mVideo.setShared(c.getInformation_share() == 1);
                        mVideo.setContent(c.getContent());

                        if (!mVideo.isShared()) {
                        }

                        // The thumbnail field holds a JSON array as a string, and only its first
                        // element is used; for example ["a.jpg","b.jpg"] yields a.jpg.
                        String imageUrl = c.getVideo_thumb();

                        if (!StrUtils.isEmpty(imageUrl)) {
                            try {
                                JSONArray array = new JSONArray(imageUrl);

                                // An empty array makes getString(0) throw JSONException, which is
                                // caught below, so the thumbnail simply stays unset.
                                String url = array.getString(0);

                                mVideo.setImageThumbUrl(url);

                                mImageUrl = url;

                                // The MD5 of the URL becomes the cache file name that updateData
                                // uses when it builds the local path.
                                mVideo.setImageThumbName(MD5Utils.genMD5String(url));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        mVideo.setVideoTime(c.getVideo_time());

                        // Runs only after every field is filled, so the views are written from a
                        // complete entity.
                        updateData();
                    }

                }
            }
        });

        work.execute();
    }

    /**
     * Copies mVideo into the views and starts the thumbnail download; it is a no-op while mVideo
     * is null.
     */
    private void updateData() {
        if (mVideo != null) {

            mTextViewTitle.setText(mVideo.getTitle());
            mTextViewSource.setText(getResources().getString(R.string.news_video_text_source,
                    mVideo.getSource()));

            DateTime time = mVideo.getCreatedTime();
            // A missing creation time falls back to the current time, so the label is never blank.
            if (time == null) {
                time = new DateTime();
            }
            // The pattern gives year/month/day and then 24-hour hour:minute.
            mTextViewReleaseTime.setText(time.toString("yyyy/MM/dd HH:mm"));
            mTextViewPlayTimes.setText(String.valueOf(mVideo.getPlayTimes()));
            mTextViewVideoLength.setText(mVideo.getVideoTime());
            // The comment count is inserted into a formatted string resource, not shown as a bare
            // number.
            mTextViewComment.setText(getResources().getString(
                    R.string.news_video_text_comments_count, mVideo.getCommentCount()));
            String summary = mVideo.getContent();
            // Empty content is replaced by the "none" string resource, so the summary area never
            // shows blank.
            if (StrUtils.isEmpty(summary)) {
                summary = getResources().getString(R.string.common_text_none);
            }
            mTextViewSummary.setText(summary);

            String imageUrl = mVideo.getImageThumbUrl();

            if (!StrUtils.isEmpty(imageUrl)) {
                // The cache path lies under external storage in the "big" folder, named by the MD5
                // computed during the load.
                String path = Environment.getExternalStorageDirectory().toString()
                        + "/findball/images/userheader/big/" + mVideo.getImageThumbName();
                loadImage(path, imageUrl);
            }
        }
    }

    /**
     * The play overlay is made visible whether or not a thumbnail exists. With a URL this waits
     * until the download callback returns, so the overlay never shows before the attempt finishes.
     */
    private void loadImage(final String path, final String imageUrl) {
        if (StrUtils.isEmpty(imageUrl)) {
            mImageViewPlay.setVisibility(View.VISIBLE);
        }
        else {

            BackGroundTaskDownloadBigImage worker = new BackGroundTaskDownloadBigImage(this,
                    mImageViewHead, path, imageUrl, new IFeedBack() {

                        @Override
                        public void callBack(boolean isSucceed, int state, String msg, Object data) {
                            // The overlay is shown even when the download fails, so the user can
                            // still tap play.
                            mImageViewPlay.setVisibility(View.VISIBLE);
                            // Only a success with state 3 decodes the file saved at path and puts
                            // it into the header view; any other outcome keeps the layout's
                            // default image.
                            if (isSucceed && state == 3) {
                                Bitmap bmp = ImageUtils.getBigScaledBitMap(path);
                                // Decoding can return null, for example for a truncated file, and
                                // then the default image stays.
                                if (bmp != null) {
                                    mImageViewHead.setImageBitmap(bmp);
                                }
                            }
                        }
                    });
            worker.execute();
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        // Besides the base behaviour, the left title button closes this screen.
        super.performTitleBarLeftButtonClick();

        finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        // The right title button opens the news search screen.
        Intent intent = new Intent(this, NewsSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Every tap is ignored until a valid news id has been read from the intent.
        if (mNewsId >= 1) {

            switch (v.getId()) {
                case R.id.activity_news_video_linear_layout_comment:
                    if (mCanComment) {
                        Intent intent = new Intent(this, NewsCommentActivity.class);
                        // The keys are passed as literal strings and must match what
                        // NewsCommentActivity reads; type 2 is passed alongside the id.
                        intent.putExtra("com.briralix.ball.application.news.activity.NewsCommentActivity.key.news.id",
                                mNewsId);
                        intent.putExtra("com.briralix.ball.application.news.activity.NewsCommentActivity.key.news.type", 2);
                        startActivity(intent);
                    }
                    break;
                case R.id.activity_news_video_linear_layout_recommend:
                    if (mVideo != null) {
                        // Share only needs mVideo to be loaded; shareVideo itself also checks for
                        // a thumbnail URL.
                        shareVideo();
                    }
                    break;

                // The header image and the play icon both start playback.
                case R.id.activity_news_video_imageview_head:
                case R.id.activity_news_video_imageview_play:
                    if (mVideo != null) {
                        playVideo();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Playback does not reuse mVideoUrl from the load; a new URL is requested on every tap.
     */
    private void playVideo() {
        getVideoUrlFromServer();
    }

    private void getVideoUrlFromServer() {
        startProgressDialog(getString(R.string.news_video_text_video_loading), false, true);
        NewsVideoUrlWorker worker = new NewsVideoUrlWorker(this, mNewsId, null, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                dismissProgressDialog();
                // A failed URL request closes the whole screen; the toast is shown only when the
                // server sent a message.
                if (!isSucceed) {

                    // show error msg
                    if (!StrUtils.isEmpty(msg)) {
                        showToast(msg);
                    }
                    finish();

                }
                else {
                    if (data != null) {
                        // start to play video
                        String videoUrl = data.toString().split(",")[0];
                        // The play is reported before the viewer starts, so it is sent even when
                        // no app can play the video.
                        updatePlayTimes();

                        Uri uri = Uri.parse(videoUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/*");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                    else {
                        // A success with no URL also closes the screen.
                        finish();
                    }
                }
            }

        });
        worker.execute();
    }

    /**
     * Sends a NewsCommentCreateWorker request with the login id, the news id and the fixed values
     * 2 and 2. Both trailing arguments are null, so nothing listens for the result.
     */
    private void updatePlayTimes() {
       NewsCommentCreateWorker work = new NewsCommentCreateWorker(mLoginId, mNewsId, 2, 2, null, null);
       work.execute();
    }

    /**
     * Asks for confirmation in a tip dialog and, on OK, sends NewsShareWorker for this news id
     * with type 2, showing a toast for success or for the server's message. Cancel does nothing.
     */
    private void shareNews() {
        mTipDialog = new TipDialog(this,
                new TipDialog.ITipDialogListener() {

                    @Override
                    public void onOkClick() {
                        // The dismiss is guarded so a dialog that is no longer showing is not
                        // dismissed again.
                        if (mTipDialog != null && mTipDialog.isShowing()) {
                            mTipDialog.dismiss();
                        }

                        // share news

                        startProgressDialog(
                                getString(R.string.news_video_text_sharing),
                                false, true);
                        NewsShareWorker worker = new NewsShareWorker(mNewsId, 2,
                                new IFeedBack() {

                                    @Override
                                    public void callBack(boolean isSucceed,
                                            int state, String msg, Object data) {
                                        dismissProgressDialog();
                                        if (isSucceed) {
                                            showToast(getString(R.string.news_video_text_share_success));
                                        } else {
                                            showToast(msg);
                                        }
                                    }
                                });
                        worker.execute();
                    }

                    @Override
                    public void onCancelClick() {
                        // nothing
                    }
                }, false);
        mTipDialog.setText(getResources().getString(R.string.news_text_share),
                getResources().getString(R.string.news_text_share_video));
        mTipDialog.show();
    }

    /**
     * The share dialog opens only when a thumbnail URL was parsed, because every share option uses
     * that image; without one the tap does nothing.
     */
    private void shareVideo() {
        if(!StrUtils.isEmpty(mImageUrl)) {
            mShareDialog = new ShareDialog(this, this);
            mShareDialog.show();
        }
    }

    /**
     * select is the row picked in ShareDialog. Row 0 shares through platform 5 after an
     * authorisation check. Rows 1 and 2 share the video link with a locally cached small thumbnail
     * through platform 6 or 7. Any other value only dismisses the dialog.
     */
    @Override
    public void onItemClick(int select) {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        // Declared final because the auth and download callbacks fill in or read it later.
        final SnsInfo info = new SnsInfo();
        info.mBitmap = null;
        int type = 1;
        final int platform;
        String imageUrl;
        switch (select) {
            case 0:
                // The title and the video URL are joined with no separator, followed by the fixed
                // mention text.
                info.mContent = mTitleName
                        + mVideoUrl + " @ExampleUser";
                info.mTitle = getResources().getString(R.string.app_name);
                // This option passes a remote image URL built by DataUtils, while rows 1 and 2
                // pass a local file path.
                info.mImage = DataUtils
                        .geneSmallImageOriginUrl(mImageUrl, false);

                boolean isSinaAuth = AugSnsSDK.isAuthorised("weibo");

                // When not authorised, a non-cancelable tip dialog offers to sign in again. A
                // successful sign-in shows the progress dialog and shares, a failure shows a
                // toast, and the second button does nothing.
                if (!isSinaAuth) {
                    // Any earlier tip dialog is released through destroyDialog before the field
                    // points at the new one.
                    destroyDialog(mTipDialog);
                    mTipDialog = new TipDialog(this,
                            new TipDialog.ITipDialogListener() {
                                @Override
                                public void onOkClick() {
                                    destroyDialog(mTipDialog);
                                    ShareHelper.getInstance().authSina(
                                            NewsVideoActivity.this,
                                            new ShareHelper.ISinaAuthListener() {
                                                @Override
                                                public void authFinish(
                                                        boolean isSuccess,
                                                        Object object) {
                                                    if (isSuccess) {
                                                        showToast(getResources()
                                                                .getString(
                                                                        R.string.common_text_auth_success));

                                                        startProgressDialog(
                                                                getResources()
                                                                        .getString(
                                                                                R.string.common_text_sharing),
                                                                false, true);
                                                        share(5, info);

                                                    } else {
                                                        String content = getResources()
                                                                .getString(
                                                                        R.string.common_text_auth_failed);
                                                        showToast(content);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            }, false);
                    mTipDialog.setText(
                            getResources().getString(
                                    R.string.common_text_tip),
                            getResources()
                                    .getString(
                                            R.string.friend_page_text_invite_sina_auth_out_date));
                    mTipDialog
                            .setButtonsText(
                                    getResources()
                                            .getString(
                                                    R.string.friend_page_text_invite_sina_relogin),
                                    getResources()
                                            .getString(
                                                    R.string.friend_page_text_invite_sina_do_not_dispose));
                    // Not cancelable, so the user has to choose one of the two buttons.
                    mTipDialog.setCancelable(false);
                    mTipDialog.show();
                } else {
                    new ArrayList<String>().add("weibo");
                    // When already authorised the share starts right away; the progress dialog
                    // shown here is dismissed in share's callback.
                    startProgressDialog(getResources()
                            .getString(R.string.common_text_sharing), false, true);
                    share(5, info);
                }
                break;
            case 1:
            case 2:
                // A fixed tag is put before the title, and the video URL goes in as the link.
                info.mContent = "[\u89c6\u9891]" + mTitleName;
                info.mLink = mVideoUrl;
                // Row 1 uses the app name as title and platform 6; row 2 uses the video title and
                // platform 7.
                if (select == 1) {
                    type = 6;
                    info.mTitle = getResources()
                            .getString(R.string.app_name);
                } else {
                    type = 7;
                    info.mTitle = mTitleName;
                }
                platform = type;
                // The thumbnail is cached in the "small" folder under the MD5 of mImageUrl. This
                // is a different folder from the "big" one used by updateData, so the header
                // download does not fill it.
                imageUrl = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/findball/images/userheader/small/"
                        + MD5Utils.genMD5String(mImageUrl);
                final String localPath = imageUrl;
                File file = new File(localPath);
                // A cached file is shared at once, with no progress dialog.
                if (file.exists()) {
                    info.mImage = localPath;
                    share(platform, info);
                } else {
                    // get small image
                    startProgressDialog(getResources()
                            .getString(R.string.common_text_sharing), false, true);
                    // Otherwise the thumbnail is downloaded to localPath first; on success the
                    // share continues with that path, and on failure the download message is shown
                    // and nothing is shared.
                    ImageManager.getInstance().downloadImage(localPath,
                            mImageUrl, true, new IDownloadBack() {
                                @Override
                                public void onComplete(boolean succeed,
                                        String msg, Bitmap bitmap) {
                                    dismissProgressDialog();
                                    if (succeed) {
                                        info.mImage = localPath;

                                        share(platform, info);
                                    } else {
                                        showToast(msg);
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Sends the prepared info through the ShareHelper singleton. Its callback dismisses the
     * progress dialog started by the auth, direct or download paths, and runs even on the
     * cached-file path where none was shown. Success shows a fixed toast; failure shows a toast
     * only when a message came back.
     */
    private void share(final int platform, SnsInfo info) {
        com.briralix.ball.lib.help.ShareHelper.getInstance().share(this, platform,
                info, new com.briralix.ball.lib.help.ShareHelper.IShareListener() {
                    @Override
                    public void shareFinish(boolean isSuccess, String msg,
                            Object object) {
                        dismissProgressDialog();
                        if (isSuccess) {
                            String content = getResources().getString(
                                    R.string.common_text_share_success);
                            showToast(content);
                        }
                        else if(!StrUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                });
    }
}
