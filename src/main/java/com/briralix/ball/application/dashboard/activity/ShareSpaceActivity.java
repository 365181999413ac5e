/*
 * Lets the user add a short comment and share an image post, a news article or a news video to one
 * of three social targets, all chosen by intent extras. onCreate reads the extras, sets the title
 * and character limit from the share type, and then either shows up to eight thumbnails or fetches
 * the news item in the background to fill a preview. Tapping the right title-bar button checks the
 * comment length, builds an SnsInfo from fields gathered so far, and passes it to the SDK. SDK
 * callbacks post codes to mHandler, which drops progress, shows toasts and closes on success.
 */
package com.briralix.ball.application.dashboard.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.briralix.ball.R;
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.application.news.work.NewsMediaWorker;
import com.briralix.ball.application.news.work.NewsVideoWorker;
import com.briralix.ball.application.space.helper.ImageGenerator;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.NewsVideoCollector;
import com.briralix.ball.http.collector.model.NewsVideoInfoCollector;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State flows through fields: getIntentData and the two news loaders fill mImageList, mNewsId,
 * mNewsTitle, mFirstImageName, mImageLocalPath and mVideoUrl, and getSnsInfobySpaceType reads them
 * when the user taps share. A share started before a news fetch completes uses whatever values
 * those fields hold at that moment.
 */
public class ShareSpaceActivity extends BaseTitleBarActivity {

    private static final String LOG_TAG = ShareSpaceActivity.class.getSimpleName();

    /**
     * Post id extra, read with a default of -1; it is appended to the share link in every image
     * and news-media branch of getSnsInfobySpaceType.
     */
    public static final String INTENT_KEY_POST_ID = "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.post.id";

    /**
     * Share type extra; getIntentData accepts only 1, 2 or 3 and finishes the activity for any
     * other value, including a missing extra (-1).
     */
    public static final String INTENT_KEY_SHARE_TYPE = "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.share.type";

    public static final int INTENT_VALUE_SHARE_TYPE_TO_SINA = 1;

    public static final int INTENT_VALUE_SHARE_TYPE_TO_WEICHAT_FRIEND = 2;

    public static final int INTENT_VALUE_SHARE_TYPE_TO_FRIEND_CIRCLE = 3;

    /**
     * Space type extra; value 4 takes the image path in getIntentData, and any other value is
     * treated as news and needs a valid news id.
     */
    public static final String INTENT_KEY_SPACE_TYPE = "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.type";

    public static final int INTENT_VALUE_SPACE_TYPE_IMAGE = 4;

    public static final int INTENT_VALUE_SPACE_TYPE_NEWS_MEDIA = 5;

    public static final int INTENT_VALUE_SPACE_TYPE_NEWS_VIDEO = 6;

    /**
     * Comma-separated image URLs; getIntentData drops empty pieces, so "a,,b" yields two entries.
     */
    public static final String INTENT_KEY_SPACE_IMAGE_URLS = "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.image.urls";

    // for news media,news video
    public static final String INTENT_KEY_NEWS_ID = "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.news.id";

    /**
     * The two AUTH codes are posted only by the OAuth listener inside share(); the two SHARE codes
     * are posted by mSnsSsoListener.
     */
    private static final int HANDLE_LOAD_AUTH_SUCCESS = 8;

    private static final int HANDLE_LOAD_AUTH_FAIL = 9;

    private static final int HANDLE_LOAD_SHARE_SUCCESS = 16;

    private static final int HANDLE_LOAD_SHARE_FAIL = 17;

    private LinearLayout mLinearLayoutNews;

    private LinearLayout mLinearLayoutSpaceImage;

    private LinearLayout mLinearLayoutNewsMedia;

    private LinearLayout mLinearLayoutNewsVideo;

    private TextView mTextViewNewsTitle;

    private TextView mTextViewNewsSummary;

    private TextView mTextViewPlayTimes;

    private TextView mTextViewReleaseTime;

    private EditText mEditTextAnnouncement;

    private TextView mTextViewCharacterNumber;

    private ImageView mImageViewNewsHead;

    /**
     * Eight thumbnail slots, matching the fixed loop bound of 8 in loadImages.
     */
    private CommonHeadImageView[] mImageViews;

    /**
     * Set as a side effect of getTitle: DataUtils.TEXT_LENGTH_120 for Sina,
     * DataUtils.TEXT_LENGTH_35 for WeChat friend, 24 for the friend circle, and left at 0 for an
     * unknown type.
     */
    private int mInputTextMaxLength;

    private TipDialog mTipDialog;

    /**
     * Source URL of the first image or of the video thumbnail; the Sina image branches turn it
     * into a remote URL with DataUtils.geneSmallImageOriginUrl.
     */
    private String mFirstImageName;

    private int mShareType;

    private int mSpaceType;

    private int mPostId;

    /**
     * Trimmed comment captured on the share tap; getSnsInfobySpaceType replaces it with a default
     * when it is empty.
     */
    private String mComments;

    // name of the image in images
    private List<String> mImageList;

    /**
     * Local cache path passed as the share image; it starts as a temp placeholder path and is
     * replaced by loadImages or by the news loaders once a thumbnail path is known.
     */
    private String mImageLocalPath;

    /**
     * Set only for a Sina news-media share; the code here only checks it for null.
     */
    private Bitmap mDrawedBitmap;

    @SuppressWarnings("unused")
    private String mServerUrl = HttpRequest.BASE_URL
            + "?op=findball&path=/image/info/&image_url=";

    /**
     * Starts empty so the news default comment is an empty string if the fetch has not finished
     * before the share tap.
     */
    private String mNewsTitle = "";

    // for news media and news video
    private int mNewsId;

    // for video news
    private String mVideoUrl;

    /**
     * Shows how many characters remain; over-length text is still accepted here and only rejected
     * when the share button is tapped.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Example: limit 24 with 30 characters typed gives -6, shown in red; 20 characters
            // gives 4, shown in gray.
            int number = mInputTextMaxLength - s.length();
            mTextViewCharacterNumber.setText(number + "");
            if (number >= 0) {
                mTextViewCharacterNumber.setTextColor(getResources().getColor(
                        R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER));
            } else {
                mTextViewCharacterNumber.setTextColor(getResources().getColor(
                        R.color.COMMON_FONT_COLOR_RED));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_share);
        mImageList = new ArrayList<String>();
        // Placeholder path used only until loadImages or a news loader overwrites it.
        mImageLocalPath = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/temp.thumnail";
        // Order matters: mImageList must exist before getIntentData adds to it, and getTitle must
        // set mInputTextMaxLength before the counter shows it. finish() calls inside these steps
        // do not stop onCreate, so the remaining setup still runs.
        getIntentData();
        initView();
        String title = getTitle(mShareType);
        mTextViewCharacterNumber.setText(String.valueOf(mInputTextMaxLength));
        initTitleBar(R.drawable.img_back, title, R.drawable.img_complete);
        initData();
    }

    private void initView() {
        mLinearLayoutNews = (LinearLayout) findViewById(R.id.activity_space_share_linear_layout_news_block);
        mLinearLayoutSpaceImage = (LinearLayout) findViewById(R.id.activity_space_share_linear_layout_space_block);
        mLinearLayoutNewsMedia = (LinearLayout) findViewById(R.id.activity_space_share_linear_layout_news_media_module);
        mLinearLayoutNewsVideo = (LinearLayout) findViewById(R.id.activity_space_share_linear_layout_news_video_module);
        mTextViewNewsTitle = (TextView) findViewById(R.id.activity_space_share_text_view_news_title);
        mTextViewNewsSummary = (TextView) findViewById(R.id.activity_space_share_text_view_news_summary);
        mTextViewPlayTimes = (TextView) findViewById(R.id.activity_space_share_text_view_video_play_times);
        mTextViewReleaseTime = (TextView) findViewById(R.id.activity_space_share_text_view_video_release_time);
        mEditTextAnnouncement = (EditText) findViewById(R.id.activity_space_share_edit_text_content);
        mEditTextAnnouncement.setHint(getResources().getString(
                R.string.team_image_album_page_dialog_edittext_hint_say));
        mTextViewCharacterNumber = (TextView) findViewById(R.id.activity_space_share_text_view_caracter_number);
        mImageViewNewsHead = (ImageView) findViewById(R.id.activity_space_share_image_view_news_head_image);
        // Each slot is a CommonHeadImageView; loadImages works on the inner ImageView returned by
        // getHeadImage.
        mImageViews = new CommonHeadImageView[8];
        mImageViews[0] = (CommonHeadImageView) findViewById(R.id.activity_space_share_image_1);
        mImageViews[1] = (CommonHeadImageView) findViewById(R.id.activity_space_share_image_2);
        mImageViews[2] = (CommonHeadImageView) findViewById(R.id.activity_space_share_image_3);
        mImageViews[3] = (CommonHeadImageView) findViewById(R.id.activity_space_share_image_4);
        mImageViews[4] = (CommonHeadImageView) findViewById(R.id.activity_space_share_image_5);
        mImageViews[5] = (CommonHeadImageView) findViewById(R.id.activity_space_share_image_6);
        mImageViews[6] = (CommonHeadImageView) findViewById(R.id.activity_space_share_image_7);
        mImageViews[7] = (CommonHeadImageView) findViewById(R.id.activity_space_share_image_8);
    }

    private void initData() {

        // News types show the news block and start an async fetch; every other space type shows
        // the image grid filled synchronously from mImageList.
        if (mSpaceType == INTENT_VALUE_SPACE_TYPE_NEWS_MEDIA
                || mSpaceType == INTENT_VALUE_SPACE_TYPE_NEWS_VIDEO) {
            getNewsFromServer(this.mSpaceType, mNewsId);
            mLinearLayoutNews.setVisibility(View.VISIBLE);
            mLinearLayoutSpaceImage.setVisibility(View.GONE);

        } else {
            mLinearLayoutNews.setVisibility(View.GONE);
            mLinearLayoutSpaceImage.setVisibility(View.VISIBLE);
            loadImages();
        }
        // The watcher is attached last, so the initial count set in onCreate stays until the user
        // first edits the text.
        mEditTextAnnouncement.addTextChangedListener(mWatcher);
    }

    private void loadImages() {

        int imageSize = mImageList.size();
        // No usable image URLs means nothing to share, so the activity closes.
        if (imageSize == 0) {
            finish();
            return;
        }
        mFirstImageName = mImageList.get(0);
        // The cache file name is the MD5 of the first URL, the same name slot 0 loads from, so the
        // shared picture is that thumbnail's cached file.
        mImageLocalPath = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/" + MD5Utils.genMD5String(mFirstImageName);
        // Layout rule for unused slots: with fewer than 5 images, slots 4 to 7 are GONE and unused
        // slots 0 to 3 are INVISIBLE; with 5 or more, unused slots are INVISIBLE. Example: 3
        // images leaves slot 3 invisible and 4 to 7 gone; 6 images leaves 6 and 7 invisible.
        for (int i = 0; i < 8; i++) {
            ImageView imageView = mImageViews[i].getHeadImage();
            imageView.setTag(null);
            if (imageSize <= i) {
                if (imageSize < 5) {
                    if (i >= 4) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                String imageName = MD5Utils.genMD5String(mImageList.get(i));
                String imageUrl = mImageList.get(i);
                // An empty MD5 result shows the default avatar drawable instead of trying to load.
                if (StrUtils.isEmpty(imageName)) {
                    imageView.setImageResource(R.drawable.img_avatar_default_image);
                } else {
                    String path = Environment.getExternalStorageDirectory().toString()
                            + "/findball/images/userheader/small/" + imageName;
                    // Passes the MD5-named cache path together with the source URL and the default
                    // drawable used as placeholder.
                    DataUtils.updateImageView(imageView, path, imageUrl,
                            R.drawable.img_avatar_default_image);
                }
            }
        }
    }

    // call server to get news
    private void getNewsFromServer(int spaceType, int newsId) {
        // Shows only the block for the requested news kind before starting its fetch; any other
        // type closes the activity.
        if (spaceType == INTENT_VALUE_SPACE_TYPE_NEWS_MEDIA) {
            mLinearLayoutNewsMedia.setVisibility(View.VISIBLE);
            mLinearLayoutNewsVideo.setVisibility(View.GONE);
            loadMedia(newsId);
        } else if (spaceType == INTENT_VALUE_SPACE_TYPE_NEWS_VIDEO) {
            mLinearLayoutNewsMedia.setVisibility(View.GONE);
            mLinearLayoutNewsVideo.setVisibility(View.VISIBLE);
            loadVideo(newsId);
        } else {
            finish();
        }
    }

    /**
     * Fetches video details through NewsVideoWorker and fills the title, play count, release date
     * and thumbnail; it also stores the title, the video URL and the thumbnail paths for the later
     * share.
     */
    private void loadVideo(int newsId) {
        startProgressDialog(getResources().getString(R.string.common_text_getting_data), false,
                true);
        NewsVideoWorker work = new NewsVideoWorker(mNewsId, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int errorCode, String msg, Object data) {
                // The progress dialog started above is dismissed first on every result.
                dismissProgressDialog();
                // Any failure shows the server message, but only a news-not-exist code closes the
                // activity; other failures leave the preview empty and the screen open.
                if (!isSucceed) {
                    showToast(msg);
                    // the news no longer exists
                    if (errorCode == HttpResponse.STATUS_NEWS_NOT_EXIST) {
                        finish();
                    }
                } else {
                    // The result is used only when it is a NewsVideoCollector with a non-null
                    // video; otherwise nothing is filled in.
                    if (data != null && data instanceof NewsVideoCollector) {
                        NewsVideoCollector videoCollector = (NewsVideoCollector) data;
                        NewsVideoInfoCollector video = videoCollector.getVideo();
                        if (video != null) {
                            mTextViewNewsTitle.setText(video.getTitle());
                            mTextViewPlayTimes.setText(getResources().getString(
                                    R.string.news_video_text_play_times)
                                    + video.getPlay_time());
                            // The update time is formatted as yyyy/MM/dd, for example 2015/03/07.
                            mTextViewReleaseTime.setText(""
                                    + new DateTime(video.getUpdated_time()).toString("yyyy/MM/dd"));
                            // The thumbnail field is a JSON array string and only its first
                            // element is used; a parse error is printed and leaves the image view
                            // and share paths unchanged.
                            String imageUrl = video.getVideo_thumb();
                            if (!StrUtils.isEmpty(imageUrl)) {
                                try {
                                    JSONArray array = new JSONArray(imageUrl);
                                    String url = array.getString(0);
                                    mImageViewNewsHead.setVisibility(View.VISIBLE);
                                    String imageLocalPath = Environment
                                            .getExternalStorageDirectory().getAbsolutePath()
                                            + "/findball/images/userheader/small/"
                                            + MD5Utils.genMD5String(url);
                                    // Both fields are updated, so the Sina branch can build a
                                    // remote URL from the thumbnail URL and the WeChat branches
                                    // can share the cached file.
                                    mFirstImageName = url;
                                    mImageLocalPath = imageLocalPath;
                                    DataUtils.updateImageView(mImageViewNewsHead, imageLocalPath,
                                            url, R.drawable.img_news_media_loading);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mImageViewNewsHead.setVisibility(View.GONE);
                            }
                            // The Android video URL becomes the share link for WeChat and is
                            // appended to the text for Sina.
                            mVideoUrl = video.getAndroid_video_url();
                            mNewsTitle = video.getTitle();
                        }
                    }
                }
            }
        });
        work.execute();
    }

    /**
     * Fetches article details through NewsMediaWorker, fills title, summary and thumbnail, and for
     * Sina shares also renders the article into a bitmap.
     */
    private void loadMedia(int newsId) {
        startProgressDialog(getString(R.string.common_text_getting_data), false, true);
        NewsMediaWorker worker = new NewsMediaWorker(newsId, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int errorCode, String msg, Object data) {
                dismissProgressDialog();
                if (isSucceed) {
                    // On success the data is cast straight to NewsMediaEntity with no type check.
                    NewsMediaEntity news = (NewsMediaEntity) data;
                    mTextViewNewsTitle.setText(news.getTitle());
                    mTextViewNewsSummary.setText(news.getSummary());
                    if (StrUtils.isEmpty(news.getImageThumbUrl())) {
                        mImageViewNewsHead.setVisibility(View.GONE);
                    } else {
                        mImageViewNewsHead.setVisibility(View.VISIBLE);

                        // The cache file name comes from the entity itself, unlike the video path,
                        // which hashes the thumbnail URL.
                        String path = news.getImageThumbName();
                        String imageLocalPath = Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/findball/images/userheader/small/" + path;

                        DataUtils
                                .updateImageView(mImageViewNewsHead, imageLocalPath,
                                        news.getImageThumbUrl(),
                                        R.drawable.img_news_media_loading);
                        // Only non-Sina shares take the thumbnail cache path as the share image;
                        // for Sina, mImageLocalPath keeps its earlier value, and that value is
                        // what createBitmap and the Sina branch receive.
                        if (mShareType != INTENT_VALUE_SHARE_TYPE_TO_SINA) {
                            mImageLocalPath = imageLocalPath;
                        }

                    }
                    String title = news.getTitle();
                    mNewsTitle = title;
                    if (mShareType == INTENT_VALUE_SHARE_TYPE_TO_SINA) {
                        // Combines the creation time in a date-and-minute pattern with the
                        // formatted source string, separated by three spaces.
                        String timeVsFrom = new DateTime(news.getCreatedTime())
                                .toString("yyyy年MM月dd日 HH:mm")
                                + "   "
                                + getResources().getString(R.string.news_video_text_source,
                                        news.getSource());
                        // Null article content becomes an empty string before it is passed to the
                        // bitmap generator.
                        String s1 = (news.getContent() == null) ? "" : news.getContent();
                        mDrawedBitmap = ImageGenerator.getInstance().createBitmap(
                                ShareSpaceActivity.this, mImageLocalPath, title, timeVsFrom, null,
                                s1);
                        // A null bitmap is logged and closes the activity, so a Sina article share
                        // never proceeds without a rendered image.
                        if (mDrawedBitmap == null) {
                            SysLog.error(SysLog.SL_MODULE_SPACE, LOG_TAG, "loadMedia(int newsId)", new Exception(
                                    "generate bitmap failed"));
                            finish();
                        }
                    }
                } else {
                    showToast(msg);
                    // the news no longer exists
                    if (errorCode == HttpResponse.STATUS_NEWS_NOT_EXIST) {
                        finish();
                    }
                }
            }
        });
        worker.execute();
    }

    /**
     * Reads and checks the extras. finish() does not return early, so later reads still run and
     * fields keep their defaults of -1 or empty.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mPostId = intent.getIntExtra(INTENT_KEY_POST_ID, -1);
            mShareType = intent.getIntExtra(INTENT_KEY_SHARE_TYPE, -1);
            mSpaceType = intent.getIntExtra(INTENT_KEY_SPACE_TYPE, -1);
            // Only the three known share types continue; the other extras are not read for an
            // invalid type.
            if (mShareType != INTENT_VALUE_SHARE_TYPE_TO_WEICHAT_FRIEND
                    && mShareType != INTENT_VALUE_SHARE_TYPE_TO_FRIEND_CIRCLE
                    && mShareType != INTENT_VALUE_SHARE_TYPE_TO_SINA) {
                finish();
            } else {
                if (mSpaceType == INTENT_VALUE_SPACE_TYPE_IMAGE) {
                    String images = intent.getStringExtra(INTENT_KEY_SPACE_IMAGE_URLS);
                    if (StrUtils.isEmpty(images)) {
                        finish();
                    } else {
                        // Splits on commas and skips empty pieces, so a trailing or doubled comma
                        // adds nothing.
                        String[] list = images.split(",");
                        for (String str : list) {
                            if (!StrUtils.isEmpty(str)) {
                                mImageList.add(str);
                            }
                        }
                    }
                } else {
                    // News ids below 1, including the missing-extra default of -1, close the
                    // activity.
                    mNewsId = intent.getIntExtra(INTENT_KEY_NEWS_ID, -1);
                    if (mNewsId < 1) {
                        finish();
                    }
                }
            }

        }

    }

    /**
     * Returns the title string and sets mInputTextMaxLength as a side effect, so it must run
     * before the counter is initialised.
     */
    private String getTitle(int type) {
        String string = null;
        switch (type) {
            case INTENT_VALUE_SHARE_TYPE_TO_SINA:
                mInputTextMaxLength = DataUtils.TEXT_LENGTH_120;
                string = getResources().getString(R.string.team_space_share_to_sina);
                break;
            case INTENT_VALUE_SHARE_TYPE_TO_WEICHAT_FRIEND:
                mInputTextMaxLength = DataUtils.TEXT_LENGTH_35;
                string = getResources().getString(R.string.team_space_share_to_weichat_friend);
                break;
            case INTENT_VALUE_SHARE_TYPE_TO_FRIEND_CIRCLE:
                mInputTextMaxLength = 24;
                string = getResources().getString(R.string.team_space_share_to_weichat_circle);
                break;
            // An unknown type leaves the title null and the limit at 0, and asks the activity to
            // finish.
            default:
                finish();
                break;
        }
        return string;
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        // The text is trimmed before the length check, so surrounding spaces count in the live
        // counter but not here; with limit 24, 24 characters plus a trailing space pass.
        mComments = mEditTextAnnouncement.getText().toString().trim();
        if (mComments.length() > mInputTextMaxLength) {
            showToast(getResources().getString(R.string.common_toast_text_length,
                    mInputTextMaxLength));
        } else {
            share();
        }
    }

    /**
     * Shared listener for every share call, both direct Sina shares and WeChat shares; it turns
     * results into handler messages because callbacks may arrive off the UI thread.
     */
    private SnsListeners.SnsListener mSnsSsoListener = new SnsListeners.SnsListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress() {
        }

        @Override
        public void onFinish(Object arg) {
            SysLog.info(SysLog.SL_MODULE_SPACE, LOG_TAG, "doSnsOauthVerify()->onErrorDetail(Object obj):"
                    + (arg == null ? "arg =null" : ("arg=" + arg.toString())));
            if (arg != null) {
                // WeChat targets report success as the string "ok"; the Sina path reports a JSON
                // object that counts as success only when its code field is 200.
                if (mShareType == INTENT_VALUE_SHARE_TYPE_TO_WEICHAT_FRIEND
                        || mShareType == INTENT_VALUE_SHARE_TYPE_TO_FRIEND_CIRCLE) {
                    if (arg.toString().equals("ok")) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = HANDLE_LOAD_SHARE_SUCCESS;
                        msg.sendToTarget();
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = HANDLE_LOAD_SHARE_FAIL;
                        msg.sendToTarget();
                    }
                } else {
                    try {
                        // A result that is not valid JSON is posted as a failure rather than
                        // thrown.
                        JSONObject o = new JSONObject(arg.toString());
                        if (o.optInt("code") == 200) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = HANDLE_LOAD_SHARE_SUCCESS;
                            msg.sendToTarget();
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = HANDLE_LOAD_SHARE_FAIL;
                            msg.sendToTarget();
                        }
                    } catch (JSONException e) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = HANDLE_LOAD_SHARE_FAIL;
                        msg.sendToTarget();
                        e.printStackTrace();
                    }
                }

            } else {
                // A null result is treated as a failure with the default failure text.
                Message msg = mHandler.obtainMessage();
                msg.what = HANDLE_LOAD_SHARE_FAIL;
                msg.sendToTarget();
            }
        }

        @Override
        public void onErrorDetail(SnsError obj) {
            SysLog.warn(SysLog.SL_MODULE_SPACE, LOG_TAG, "doSnsOauthVerify()->onErrorDetail(Object obj)", new Exception(
                    "errorCode=" + obj.errorCode + ";errorMsg=" + obj.errorMsg));
            // Code 2004 is reported with the client-not-installed string; any other code gets the
            // generic share-failed string.
            if (obj.errorCode == 2004) {
                Message msg = mHandler.obtainMessage();
                msg.what = HANDLE_LOAD_SHARE_FAIL;
                msg.obj = getResources().getString(
                        R.string.friend_page_text_weichat_client_not_installed);
                msg.sendToTarget();
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = HANDLE_LOAD_SHARE_FAIL;
                msg.obj = getResources().getString(R.string.friend_page_text_share_failed);
                msg.sendToTarget();
            }
        }

        @Override
        public void onError(Object obj) {
            SysLog.warn(SysLog.SL_MODULE_SPACE, LOG_TAG, "doSnsOauthVerify()->onError(Object obj)",
                    new Exception("obj = " + (obj == null ? "null" : obj.toString())));
            // A null error is swapped for a placeholder string so the equals check below cannot
            // throw.
            Object error = obj == null ? "obj = null" : obj;
            // Only this exact message posts a failure; any other error is only logged.
            if (error.equals("Wechat not installed")) {
                Message msg = mHandler.obtainMessage();
                msg.what = HANDLE_LOAD_SHARE_FAIL;
                msg.obj = getResources().getString(
                        R.string.friend_page_text_weichat_client_not_installed);
                msg.sendToTarget();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses whichever progress dialog is showing, whether from
            // sharing or from fetching.
            dismissProgressDialog();
            switch (msg.what) {
                // Posted after OAuth completes; msg.obj carries the SnsInfo built before the
                // dialog, so the same content is shared directly to the weibo key.
                case HANDLE_LOAD_AUTH_SUCCESS:
                    showToast(getResources().getString(R.string.common_text_auth_success));
                    List<String> list = new ArrayList<String>();
                    list.add("weibo");
                    if (msg.obj != null && msg.obj instanceof SnsInfo) {
                        SnsInfo info = (SnsInfo) msg.obj;
                        startProgressDialog(
                                getResources().getString(R.string.common_text_sharing), false, true);
                        AugSnsSDK.shareToSnsDirectly(ShareSpaceActivity.this, list, info,
                                mSnsSsoListener);
                    } else {
                        showToast(getResources().getString(R.string.common_text_share_failed));
                    }
                    break;
                // Shows the custom text when one is attached, otherwise the default auth-failed
                // text, then closes the activity.
                case HANDLE_LOAD_AUTH_FAIL:
                    String content = getResources().getString(R.string.common_text_auth_failed);
                    if (msg.obj != null) {
                        content = msg.obj.toString();
                    }
                    showToast(content);
                    finish();
                    break;
                // Only a successful share closes the activity.
                case HANDLE_LOAD_SHARE_SUCCESS:
                    showToast(getResources().getString(R.string.common_text_share_success));
                    finish();
                    break;
                // A failed share stays on screen so the user can edit and try again.
                case HANDLE_LOAD_SHARE_FAIL:
                    String failMsg = getResources().getString(R.string.common_text_share_failed);
                    if (msg.obj != null) {
                        failMsg = msg.obj.toString();
                    }
                    showToast(failMsg);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Builds the share payload from the fields filled earlier, choosing image, title, content and
     * link by space type and then by share type. It also writes a default into mComments when the
     * comment is empty.
     */
    private SnsInfo getSnsInfobySpaceType(int spaceType) {
        SnsInfo info = new SnsInfo();
        switch (spaceType) {
            case INTENT_VALUE_SPACE_TYPE_IMAGE:
                {
                if (StrUtils.isEmpty(mComments)) {
                    // Image posts with no comment get a fixed default text.
                    mComments = "分享了一组图片";
                }
                // Sina gets a remote image URL built from the first image name and puts the
                // comment and post link together in one content string; WeChat friend sends the
                // local file, an app-name title and a separate link; the friend circle uses the
                // comment as both title and content.
                if (mShareType == INTENT_VALUE_SHARE_TYPE_TO_SINA) {

                    info.mImage = DataUtils.geneSmallImageOriginUrl(mFirstImageName, false);
                    info.mTitle = getResources().getString(R.string.app_name);
                    info.mContent = mComments
                            + "http://share.example/index.php?m=app&c=share&a=info&id="
                            + mPostId;
                } else if (mShareType == INTENT_VALUE_SHARE_TYPE_TO_WEICHAT_FRIEND) {
                    info.mImage = mImageLocalPath;
                    info.mTitle = getResources().getString(R.string.app_name)
                            + "--"
                            + getResources().getString(
                                    R.string.team_space_text_share_image);
                    info.mContent = mComments;
                    info.mLink = "http://share.example/index.php?m=app&c=share&a=info&id="
                            + mPostId;
                } else {
                    info.mImage = mImageLocalPath;
                    info.mTitle = mComments;
                    info.mContent = mComments;
                    info.mLink = "http://share.example/index.php?m=app&c=share&a=info&id="
                            + mPostId;
                }
            }
                break;
            case INTENT_VALUE_SPACE_TYPE_NEWS_MEDIA:
                {
                String image;
                if (StrUtils.isEmpty(mComments)) {
                    // News shares with no comment fall back to the fetched title, which is empty
                    // if the fetch has not finished.
                    mComments = mNewsTitle;
                }
                if (mShareType == INTENT_VALUE_SHARE_TYPE_TO_SINA) {
                    // For Sina news media the image is whatever mImageLocalPath holds, which
                    // loadMedia leaves unchanged for this share type.
                    image = mImageLocalPath;
                    info.mImage = image;
                    info.mTitle = getResources().getString(R.string.app_name);
                    info.mContent = mComments
                            + "http://share.example/index.php?m=app&c=share&a=info&id="
                            + mPostId;
                } else if (mShareType == INTENT_VALUE_SHARE_TYPE_TO_WEICHAT_FRIEND) {
                    image = mImageLocalPath;
                    info.mImage = image;
                    info.mTitle = getResources().getString(R.string.app_name)
                            + "--"
                            + getResources().getString(
                                    R.string.news_media_text_news_share);
                    info.mContent = mComments;
                    info.mLink = "http://share.example/index.php?m=app&c=share&a=info&id="
                            + mPostId;
                } else {
                    info.mImage = mImageLocalPath;
                    info.mTitle = mComments;
                    info.mContent = mComments;
                    info.mLink = "http://share.example/index.php?m=app&c=share&a=info&id="
                            + mPostId;
                }
            }
                break;
            case INTENT_VALUE_SPACE_TYPE_NEWS_VIDEO:
                {
                String image;
                if (StrUtils.isEmpty(mComments)) {
                    mComments = mNewsTitle;
                }

                // Sina video shares build a remote image URL from the thumbnail URL saved in
                // loadVideo and append the video URL to the text.
                if (mShareType == INTENT_VALUE_SHARE_TYPE_TO_SINA) {
                    image = DataUtils.geneSmallImageOriginUrl(mFirstImageName, false);
                    info.mImage = image;
                    info.mTitle = getResources().getString(R.string.app_name);
                    info.mContent = mComments + mVideoUrl;
                } else if (mShareType == INTENT_VALUE_SHARE_TYPE_TO_WEICHAT_FRIEND) {
                    image = mImageLocalPath;
                    info.mImage = image;
                    info.mTitle = getResources().getString(R.string.app_name)
                            + "--"
                            + getResources().getString(
                                    R.string.news_media_text_news_share);
                    // WeChat video shares prefix the text with a fixed label and use the video URL
                    // as the link.
                    info.mContent = "[视频]" + mComments;
                    info.mLink = mVideoUrl;
                } else {
                    info.mImage = mImageLocalPath;
                    info.mTitle = "[视频]" + mComments;
                    info.mContent = "[视频]" + mComments;
                    info.mLink = mVideoUrl;
                }

            }
                break;
            // Unknown space types return an empty SnsInfo.
            default:
                break;
        }
        return info;
    }

    /**
     * Builds the payload first, then routes it by share type. Sina needs prior authorisation,
     * while both WeChat targets call shareToSns at once.
     */
    private void share() {
        SnsInfo info = getSnsInfobySpaceType(mSpaceType);
        switch (mShareType) {
            case INTENT_VALUE_SHARE_TYPE_TO_SINA:
                // An already authorised Sina account shares directly with the progress dialog
                // shown; otherwise a tip dialog offers to sign in again.
                if (AugSnsSDK.isAuthorised("weibo")) {
                    List<String> list = new ArrayList<String>();
                    list.add("weibo");
                    startProgressDialog(
                            getResources().getString(R.string.common_text_sharing), false, true);
                    AugSnsSDK.shareToSnsDirectly(ShareSpaceActivity.this, list, info,
                            mSnsSsoListener);
                } else {
                    // Any earlier dialog is destroyed before a new one is created, so only one tip
                    // dialog exists at a time.
                    destroyDialog(mTipDialog);
                    mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

                        @Override
                        public void onOkClick() {
                            destroyDialog(mTipDialog);
                            // The OAuth result is routed through mHandler: success leads to the
                            // share, failure closes the activity.
                            AugSnsSDK.doSnsOauthVerify(ShareSpaceActivity.this,
                                    "weibo", true, new SnsListeners.SnsListener() {

                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onProgress() {
                                        }

                                        @Override
                                        public void onFinish(Object obj) {
                                            if (obj != null) {
                                                // Success needs a UserInfo result and both SDK
                                                // session values non-null; anything else counts as
                                                // an auth failure.
                                                if (obj instanceof UserInfo
                                                        && AugSnsSDK.getTalviRexUserId() != null
                                                        && AugSnsSDK.getTalviRexScToken() != null) {
                                                    Message msg = mHandler.obtainMessage();
                                                    msg.what = HANDLE_LOAD_AUTH_SUCCESS;
                                                    // The payload built before the dialog is passed
                                                    // along, so the share after OAuth uses the comment
                                                    // as it was when the button was tapped.
                                                    msg.obj = info;
                                                    msg.sendToTarget();

                                                } else {
                                                    Message msg = mHandler.obtainMessage();
                                                    msg.what = HANDLE_LOAD_AUTH_FAIL;
                                                    msg.sendToTarget();
                                                }
                                            } else {
                                                Message msg = mHandler.obtainMessage();
                                                msg.what = HANDLE_LOAD_AUTH_FAIL;
                                                msg.sendToTarget();
                                            }
                                        }

                                        @Override
                                        public void onErrorDetail(SnsError obj) {
                                            SysLog.warn(SysLog.SL_MODULE_SPACE, LOG_TAG,
                                                    "doSnsOauthVerify()->onErrorDetail(Object obj)",
                                                    new Exception("errorCode=" + obj.errorCode
                                                            + ";errorMsg=" + obj.errorMsg));
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = HANDLE_LOAD_AUTH_FAIL;
                                            // Error code 600 carries the bind-error text; other
                                            // codes fall back to the handler's default auth-failed
                                            // text.
                                            if (obj.errorCode == 600) {
                                                msg.obj = getResources().getString(
                                                        R.string.common_text_auth_bind_error);
                                            }
                                            msg.sendToTarget();
                                        }

                                        @Override
                                        public void onError(Object obj) {
                                            SysLog.warn(SysLog.SL_MODULE_SPACE, LOG_TAG,
                                                    "doSnsOauthVerify()->onError(Object obj)",
                                                    new Exception("obj = " + (obj == null ? "null"
                                                            : obj.toString())));
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = HANDLE_LOAD_AUTH_FAIL;
                                            msg.sendToTarget();
                                        }
                                    });
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }, false);
                    mTipDialog.setText(getResources().getString(R.string.common_text_tip),
                            getResources()
                                    .getString(
                                            R.string.friend_page_text_invite_sina_auth_out_date));
                    mTipDialog.setButtonsText(
                            getResources().getString(
                                    R.string.friend_page_text_invite_sina_relogin),
                            getResources().getString(
                                    R.string.friend_page_text_invite_sina_do_not_dispose));
                    // Not cancelable, so the dialog closes only through its two buttons.
                    mTipDialog.setCancelable(false);
                    mTipDialog.show();

                }

                break;
            case INTENT_VALUE_SHARE_TYPE_TO_WEICHAT_FRIEND:
                // The WeChat targets skip the authorisation check and report back only through
                // mSnsSsoListener, with no progress dialog started here.
                AugSnsSDK.shareToSns(ShareSpaceActivity.this,
                        "wechat_friend", info, mSnsSsoListener);
                break;
            case INTENT_VALUE_SHARE_TYPE_TO_FRIEND_CIRCLE:
                AugSnsSDK.shareToSns(ShareSpaceActivity.this,
                        "wechat_friend_circle", info, mSnsSsoListener);
                break;

            default:
                break;
        }
    }

}
