/*
 * Shows one news item whose integer id comes from the launching Intent. onCreate binds the views,
 * initData reads the id, and loadMediaData fetches the entity through NewsMediaWorker; its
 * callback fills the text views and then either renders a text-only share bitmap or downloads the
 * head image and renders the bitmap with it. The loaded entity mNews is shared state: onClick
 * ignores taps until it exists, and sharing also needs mImageUrl, which is set only when the
 * entity has a thumbnail URL. Sharing runs from shareMedia to ShareDialog, whose choice returns to
 * onItemClick, which builds an SnsInfo for share, sometimes after an authorisation prompt or an
 * image download.
 */
package com.briralix.ball.application.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.briralix.ball.R;
import com.briralix.ball.application.feed.activity.GalleryActivity;
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.application.news.work.NewsMediaWorker;
import com.briralix.ball.application.news.work.NewsShareWorker;
import com.briralix.ball.application.space.helper.ImageGenerator;
import com.briralix.ball.application.space.work.BackGroundTaskDownloadBigImage;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.http.HttpResponse;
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
import java.util.List;

public class NewsMediaActivity extends BaseTitleBarActivity implements
		View.OnClickListener, ShareDialog.IOnShareItemClickListener {

	/**
	 * Intent extra key for the news id; initData reads it with -1 as the missing-value default.
	 */
	public static final String KEY_NEWS_ID = "com.briralix.findball.news.media.id";

	/**
	 * Thumbnail URL of the loaded news. It stays null when the entity has no thumbnail, so the
	 * recommend click and shareMedia then do nothing.
	 */
	private String mImageUrl;
	private ImageView mImageViewHead;

	private TextView mTextViewTitle;
	private TextView mTextViewSource;
	private TextView mTextViewTime;
	private TextView mTextViewImageCount;
	private TextView mTextViewComment;
	private TextView mTextViewContent;
	private RelativeLayout mRelativeLayoutImage;
	private int mNewsId;
	private ImageView mImageViewRecommendIcon;
	private NewsMediaEntity mNews;
	private TextView mTextViewRecommend;
	/**
	 * Turned on only by a successful load; the comment click checks it, so a failed load never
	 * opens comments.
	 */
	private boolean mCanComment = false;
	private LinearLayout mLinearLayoutComment, mLinearLayoutRecommend;

	/**
	 * Fixed external-storage file that ImageGenerator writes the shareable bitmap to; onItemClick
	 * case 0 shares this file when it exists.
	 */
	private String mImageLocalPath;
	/**
	 * Local path that the head image is downloaded to, later handed to ImageGenerator so the
	 * generated bitmap includes the picture.
	 */
	private String mNewsImageThumbLocalPath;
	private ShareDialog mShareDialog;
	private TipDialog mTipDialog;
	/**
	 * Copy of the entity title, used as the share text and share title.
	 */
	private String mTitleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_media);
		initTitleBar(R.drawable.img_back, getResources().getString(R.string.news_media_text_title));
		initView();
		initData();
	}

	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.activity_news_media_textview_title);
		mTextViewSource = (TextView) findViewById(R.id.activity_news_media_textview_source);
		mTextViewTime = (TextView) findViewById(R.id.activity_news_media_textview_time);
		mTextViewContent = (TextView) findViewById(R.id.activity_news_media_textview_content);
		mImageViewHead = (ImageView) findViewById(R.id.activity_news_media_imageview_head);
		mTextViewRecommend = (TextView) findViewById(R.id.activity_news_media_text_view_recommend);
		mTextViewImageCount = (TextView) findViewById(R.id.activity_news_media_textview_image_count);
		mTextViewComment = (TextView) findViewById(R.id.activity_news_media_textview_comment);
		mRelativeLayoutImage = (RelativeLayout) findViewById(R.id.activity_news_media_relative_layout_image);
		// Fake bold makes the paint draw the text bold without needing a bold typeface.
		mTextViewTitle.getPaint().setFakeBoldText(true);
		mLinearLayoutComment = (LinearLayout) findViewById(R.id.activity_news_media_linearlayout_comment);
		mLinearLayoutRecommend = (LinearLayout) findViewById(R.id.activity_news_media_linearlayout_recommend);
		mImageViewRecommendIcon = (ImageView) findViewById(R.id.activity_news_media_image_view_recommend);

		mLinearLayoutComment.setOnClickListener(this);
		mImageViewHead.setOnClickListener(this);
		mTextViewImageCount.setOnClickListener(this);
		mLinearLayoutRecommend.setOnClickListener(this);
	}

	private void initData() {
		mNewsId = getIntent().getIntExtra(KEY_NEWS_ID, -1);
		// The same file name is reused for every news item, so each generation overwrites the
		// previous one.
		mImageLocalPath = Environment.getExternalStorageDirectory().toString()+ "/findball/images/userheader/small/" + "temp.thumnail";
		if (-1 == mNewsId) {
			finish();
		}
		loadMediaData();
	}

	@Override
	public void onClick(View v) {
		// Every branch reads mNews or depends on the load, so taps before the worker answers, or
		// after a failed load, are dropped.
		if (null != mNews) {
			switch (v.getId()) {
				case R.id.activity_news_media_linearlayout_comment:
					if (mCanComment) {
						Intent intent = new Intent(this, NewsCommentActivity.class);
						// The news id and type 1 are passed under literal key strings rather than
						// shared constants.
						intent.putExtra("com.briralix.ball.application.news.activity.NewsCommentActivity.key.news.id", (mNewsId));
						intent.putExtra("com.briralix.ball.application.news.activity.NewsCommentActivity.key.news.type", 1);
						startActivity(intent);
					}
					break;
				case R.id.activity_news_media_linearlayout_recommend:
					if (mImageUrl != null) {
						shareMedia();
					}
					break;
				case R.id.activity_news_media_imageview_head:
				case R.id.activity_news_media_textview_image_count:
					Intent intent = new Intent(this, GalleryActivity.class);
					// The selected item is always 1, whichever of the two views was tapped.
					intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, 1);
					String imageNames = "";
					String imageUrls = "";
					// Builds two comma-joined strings with a trailing comma after each entry; two
					// images give "a,b,". Names come from getImagePath at the same index, so that
					// list must be at least as long as getImageUrls.
					List<String> list = mNews.getImageUrls();
					if (list!=null && list.size() >0) {
						for (int i=0; i< list.size();i++) {
							imageNames += mNews.getImagePath().get(i)+ ",";
							imageUrls +=  list.get(i) + ",";
						}
						// The visible title text is passed under the CREATE_TIME key.
						intent.putExtra(GalleryActivity.CREATE_TIME, mTextViewTitle.getText().toString().trim());
						intent.putExtra(GalleryActivity.IMAGE_NAMES, imageNames);
						intent.putExtra(GalleryActivity.IMAGE_URLS, imageUrls);
						startActivity(intent);
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Asks for confirmation, then runs NewsShareWorker with the news id and type 1, keeping a
	 * progress dialog up until its callback toasts the result.
	 */
	private void shareNews() {
		mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

			@Override
			public void onOkClick() {
				if (null != mTipDialog && mTipDialog.isShowing()) {
					mTipDialog.dismiss();
				}
				startProgressDialog(getString(R.string.news_video_text_sharing),false, true);
				NewsShareWorker worker = new NewsShareWorker(mNewsId, 1, new IFeedBack() {
							
							@Override
							public void callBack(boolean isSucceed, int eventCode, String msg, Object data) {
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
				
			}
		}, false);

		mTipDialog.setText(
				getResources().getString(R.string.news_text_share), 
				getResources().getString(R.string.news_text_share_media));
		mTipDialog.show();
	}

	/**
	 * Fetches the entity asynchronously. All view updates happen in the callback, which also
	 * decides between the text-only and image layouts.
	 */
	private void loadMediaData() {
		startProgressDialog(
				getString(R.string.common_text_getting_data), false, true);
		NewsMediaWorker worker = new NewsMediaWorker(mNewsId,
				new IFeedBack() {

					@Override
					public void callBack(boolean isSucceed, int eventCode,
							String msg, Object data) {
						dismissProgressDialog();
						if (!isSucceed) {
							showToast(msg);
							// Only the news-not-exist status closes the screen; other failures
							// just show the toast and leave it open.
							if (eventCode == HttpResponse.STATUS_NEWS_NOT_EXIST) {
								finish();
							}
						} else {	
							mCanComment = true;
							mNews = (NewsMediaEntity) data;
							mTextViewTitle.setText(mNews.getTitle());
							// Appending "" turns a null content into the text "null".
							mTextViewContent.setText(mNews.getContent() + "");
							// An empty source falls back to the app name in the same source
							// template.
							if (StrUtils.isEmpty(mNews.getSource())) {
								mTextViewSource.setText(getString(R.string.news_video_text_source, getString(R.string.app_name)));
							} else {
								mTextViewSource.setText(getString(R.string.news_video_text_source, mNews.getSource()));
							}
							DateTime d = mNews.getCreatedTime();
							// A missing creation time is displayed as the current time.
							if ( d == null)
								d = new DateTime();
							mTextViewTime.setText(d.toString("yyyy/MM/dd HH:mm"));
							mTextViewComment.setText(getString(R.string.news_video_text_comments_count , mNews.getCommentCount()));
							mTitleName = mNews.getTitle();
							// With no thumbnail URL the image area and counter are hidden, and the
							// share bitmap is generated at once from text only, passing null as
							// the image path.
							if(StrUtils.isEmpty(mNews.getImageThumbUrl())){
								mRelativeLayoutImage.setVisibility(View.GONE);
								mTextViewImageCount.setVisibility(View.GONE);
								String createtime = mNews.getTitle();
								String source =  new DateTime(mNews.getCreatedTime()).toString("yyyy\u5e74MM\u6708dd\u65e5 HH:mm")
										+ "   "
										+ getResources().getString(R.string.news_video_text_source, mNews.getSource());
								String content = mNews.getContent() == null ? "" : mNews.getContent();
								ImageGenerator.getInstance().createBitmap(NewsMediaActivity.this, mImageLocalPath, createtime, source,
										null, content);
							}else{
								mRelativeLayoutImage.setVisibility(View.VISIBLE);
								int imageSize = 0;
								if (mNews.getImageUrls() != null)
									imageSize = mNews.getImageUrls().size();
								// The counter appears only for more than one image; three URLs
								// show it with 3, one URL hides it.
								if (imageSize > 1) {
									mTextViewImageCount.setVisibility(View.VISIBLE);
									mTextViewImageCount.setText(getString(R.string.news_video_text_image_count, imageSize));
								} else {
									mTextViewImageCount.setVisibility(View.GONE);
								}
								String imageName = mNews.getImageThumbName();
								mImageUrl = mNews.getImageThumbUrl();
								String imagePathThumnail = DataUtils.getLocalImagePath(mImageUrl, true);
								String imagePathOrigin = DataUtils.getLocalImagePath(mImageUrl, false);
								// The origin-size local path serves as both the download target
								// and the image source for the later generated bitmap.
								mNewsImageThumbLocalPath = imagePathOrigin;
								loadImage(imagePathOrigin, mNews.getImageThumbUrl());
							}
						}
					}
				});
		worker.execute();
	}

	/**
	 * Returns at once on an empty URL. Otherwise it downloads into path; on success with event
	 * code 3 it rescales the file into the head view and regenerates the share bitmap including
	 * that image.
	 */
	private void loadImage(final String path, String url) {
		if(StrUtils.isEmpty(url)){
			return;
		}
		BackGroundTaskDownloadBigImage worker = new BackGroundTaskDownloadBigImage(this, mImageViewHead, path, url, new IFeedBack() {

			@Override
			public void callBack(boolean isSucceed, int eventCode, String msg , Object data) {
				if(isSucceed && eventCode == 3){
					Bitmap bmp = ImageUtils.getBigScaledBitMap(path);
					if(bmp != null) {
						mImageViewHead.setImageBitmap(bmp);
						String createtime = mNews.getTitle();
						String source =  new DateTime(mNews.getCreatedTime()).toString("yyyy\u5e74MM\u6708dd\u65e5 HH:mm")
								+ "   "
								+ getResources().getString(R.string.news_video_text_source, mNews.getSource());
						String content = mNews.getContent() == null ? "" : mNews.getContent();
						ImageGenerator.getInstance().createBitmap(NewsMediaActivity.this, mImageLocalPath, createtime, source, mNewsImageThumbLocalPath, content);
					}
				}
			}
			
		});
		worker.execute();
	}

	/**
	 * Opens the search screen from the title bar's right button.
	 */
	@Override
	protected void performTitleBarRightButtonClick() {
		super.performTitleBarRightButtonClick();
		Intent intent = new Intent(NewsMediaActivity.this,
				NewsSearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void performTitleBarLeftButtonClick() {
		super.performTitleBarLeftButtonClick();
		finish();
	}
	/**
	 * Shows the share picker only when a thumbnail URL exists; the choice returns through
	 * onItemClick.
	 */
	private void shareMedia(){
		if(StrUtils.isEmpty(mImageUrl))
			return;
		mShareDialog = new ShareDialog(this, this);
		mShareDialog.show();
		
	}

	/**
	 * Handles choices 0, 1 and 2; any other value only dismisses the dialog. Each choice builds
	 * one SnsInfo and sends it through share, directly or after authorisation or a download.
	 */
	@Override
	public void onItemClick(int select) {
		if(mShareDialog != null) {
			mShareDialog.dismiss();
		}
		SnsInfo info = new SnsInfo();
		info.mBitmap = null;
		switch (select) {
			case 0:
				String createtime = mNews.getTitle();
				String source =  new DateTime(mNews.getCreatedTime()).toString("yyyy\u5e74MM\u6708dd\u65e5 HH:mm") 
						+ "   "
						+ getResources().getString(R.string.news_video_text_source, mNews.getSource());
				String content = mNews.getContent() == null ? "" : mNews.getContent();
				// The text is the title, then the news share link for mNewsId, then an account
				// tag, with no separator between title and link.
				info.mContent = mTitleName+ "http://share.example/index.php?m=itiqiu&c=share&a=info&newsid=" + mNewsId +" @SampleAccount";
				info.mTitle = getResources().getString(R.string.app_name);
				// Prefers the locally generated bitmap and otherwise falls back to a URL that
				// DataUtils derives from mImageUrl.
				File pic = new File(mImageLocalPath);
				if (!pic.exists()) {
					info.mImage = DataUtils.geneSmallImageOriginUrl(mImageUrl, false);
				} else {
					info.mImage = mImageLocalPath;
				}
				// If already authorised, shares at once with platform code 5; otherwise it first
				// shows a re-login prompt.
				if(AugSnsSDK.isAuthorised("weibo")) {
					List<String> list = new ArrayList<String>();
					list.add("weibo");
					startProgressDialog(getResources().getString(R.string.common_text_sharing), false, true);
					share(5, info);
				} else {
					// Any earlier tip dialog is destroyed before mTipDialog is replaced, so only
					// one is referenced.
					destroyDialog(mTipDialog);
					mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {
						
						@Override
						public void onOkClick() {
							destroyDialog(mTipDialog);
							// After authorisation succeeds, the same SnsInfo is shared with
							// platform code 5; on failure only a toast appears.
							ShareHelper.getInstance().authSina(NewsMediaActivity.this, new ShareHelper.ISinaAuthListener() {
								
								@Override
								public void authFinish(boolean isSuccess, Object object) {
									if(isSuccess) {
										showToast(getResources().getString(R.string.common_text_auth_success));
										startProgressDialog(getResources().getString(R.string.common_text_sharing), false, true);
										share(5, info);
									} else {
										String content = getResources().getString(R.string.common_text_auth_failed); 
										showToast(content);
									}
								}
							});
						}
						
						@Override
						public void onCancelClick() {
							
						}
					}, false);
					mTipDialog.setText(getResources().getString(R.string.common_text_tip), getResources().getString(R.string.friend_page_text_invite_sina_auth_out_date));
					mTipDialog.setButtonsText(
							getResources().getString(R.string.friend_page_text_invite_sina_relogin),
							getResources().getString(R.string.friend_page_text_invite_sina_do_not_dispose)
						);
					// The prompt cannot be dismissed with back; one of the two buttons must be
					// chosen.
					mTipDialog.setCancelable(false);
					mTipDialog.show();
				}
				break;
			case 1:
			case 2:
				info.mContent = mTitleName;
				info.mLink = "http://share.example/index.php?m=itiqiu&c=share&a=info&newsid=" + mNewsId;
				// Choice 1 maps to platform code 6 and choice 2 to 7; the title differs as well.
				final int platform = (select==1)?6:7;
				if(select==1){
					info.mTitle = getResources().getString(R.string.app_name)+"-"+ getResources().getString(R.string.news_media_text_news_share);
				}else{
					info.mTitle = mTitleName;
				}
				// The cache file name is the MD5 of the URL, so the same URL always maps to the
				// same file and an earlier download is reused.
				final String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/images/userheader/big/" + MD5Utils.genMD5String(mImageUrl);
				File fileIcon = new File(localPath);
				if (fileIcon.exists()) {
					info.mImage = localPath;
					share(platform, info);
				} else {
					startProgressDialog(getResources().getString(R.string.common_text_sharing), false, true);
					// Downloads the image first and shares only on success; a failure dismisses
					// progress and toasts the message.
					ImageManager.getInstance().downloadImage(localPath, mImageUrl, true, new IDownloadBack() {
						@Override
						public void onComplete(boolean succeed, String msg, Bitmap bitmap) {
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
	 * Hands the info to ShareHelper and, when it finishes, closes any progress dialog and toasts
	 * success, or the failure message when it is not empty.
	 */
	private void share(int platform, SnsInfo info) {
		ShareHelper.getInstance().share(this, platform, info, new ShareHelper.IShareListener() {
			
			@Override
			public void shareFinish(boolean isSuccess, String msg, Object object) {
				dismissProgressDialog();
				if(isSuccess) {
					showToast(getResources().getString(R.string.common_text_share_success));
				} else {
					if (!StrUtils.isEmpty(msg)) {
						showToast(msg);
					}
				}
			}
		});
	}
}
