/*
 * Lets the user compose a feed post from text, up to nine images and topic tags. onCreate reads
 * the edit type and right away opens the gallery picker or the camera. onActivityResult merges
 * what comes back into mImageList, which loadImages or getImage then show in the preview slots.
 * The right title button uploads the images one at a time through a callback chain that shares
 * mUploadedImageNumber and mToUploadList, then hands the text and uploaded image data to
 * FeedCreateWorker. On success it finishes with RESULT_OK; the back key and the left button ask
 * for confirmation first.
 */
package com.briralix.ball.application.feed.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.feed.model.ImageInfo;
import com.briralix.ball.application.feed.work.FeedCreateWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.dialog.CustomTipDialog;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IUploadBack;
import com.briralix.ball.lib.image.model.UploadResult;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedEditActivity extends BaseTitleBarActivity implements
		View.OnClickListener {
	private static final String LOG_TAG = FeedEditActivity.class
			.getSimpleName();

	/**
	 * Extra keys shared with the picker activities: image ids and local paths go out to the image
	 * chooser and come back from it, and the topic string comes back from the topic chooser.
	 */
	public static final String INTENT_KEY_EDIT_TYPE = "com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.edit.type";
	public static final String INTENT_KEY_IMAGE_IDS = "com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.image.ids";
	public static final String INTENT_KEY_IMAGE_LOCAL_PATHS = "com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.image.local.paths";
	public static final String INTENT_KEY_CONTENT = "com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.content";
	public static final String INTENT_KEY_TOPIC = "com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.topic";
	public static final String INTENT_KEY_IS_FROM_TEAM = "com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.is.from.";

	/**
	 * Edit types read in onCreate; any other value, including the -1 default used when the extra
	 * is absent, makes initData finish the activity.
	 */
	public static final int INTENT_VALUE_EDIT_TYPE_WORD = 1;
	public static final int INTENT_VALUE_EDIT_TYPE_IMAGE = 2;
	public static final int INTENT_VALUE_EDIT_TYPE_CAMERA = 3;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int ACTIVITY_RESULT_KEY_IMAGE = 4;
	private static final int ACTIVITY_RESULT_KEY_COMPETITION = 5;
	private static final int ACTIVITY_RESULT_KEY_STADIUM = 6;
	private static final int ACTIVITY_RESULT_KEY_CAMERA = 7;

	/**
	 * Sizes mImageViews and bounds the slot loop in loadImages, so at most nine previews are
	 * shown.
	 */
	private static final int MAX_IMAGE_NUMBER = 9;

	/**
	 * Set once in onCreate; it picks the launch flow and decides whether index 0 of mImageList can
	 * hold a camera shot.
	 */
	private int mEditType;
	private EditText mEditTextContent;
	private ImageView mImageViewPicture;
	private ImageView mImageViewCompetition;
	private ImageView mImageViewStadium;
	/**
	 * Preview slots; slot i shows mImageList entry i.
	 */
	private CommonHeadImageView[] mImageViews;
	/**
	 * Second row of preview slots, shown only when more than four images are selected.
	 */
	private LinearLayout mLinearLayoutImagesBottom;

	/**
	 * 1 when opened from the team space, 0 otherwise; passed unchanged to FeedCreateWorker.
	 */
	private int mType;
	/**
	 * Selected images in display and upload order; in camera mode, index 0 may be the captured
	 * photo, recognised by a local path containing the capture URI path.
	 */
	private List<ImageInfo> mImageList;
	private TextView mTextViewImages;
	/**
	 * Index of the next image to upload and also the count already uploaded; set to 0 before each
	 * publish attempt and after any failure.
	 */
	private int mUploadedImageNumber = 0;
	/**
	 * Upload results (url plus width and height) collected in order during the upload chain and
	 * sent to FeedCreateWorker.
	 */
	private List<ImageInfo> mToUploadList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_edit);

		// Views must be bound before the intent is read, because the content text and the
		// topic-button visibility below use them.
		initView();

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			// The lists are created here so that the click and result handlers after a normal
			// start never see them as null.
			mImageList = new ArrayList<ImageInfo>();
			mToUploadList = new ArrayList<ImageInfo>();

			mEditType = intent.getIntExtra(INTENT_KEY_EDIT_TYPE, -1);
			// edit content
			String content = intent.getStringExtra(INTENT_KEY_CONTENT);
			if (content != null) {
				mEditTextContent.setText(content);
			}

			boolean isFromTeamSpace = intent.getBooleanExtra(
					INTENT_KEY_IS_FROM_TEAM, false);
			// From the team space the topic buttons are hidden, so no competition or stadium tag
			// can be added.
			if (isFromTeamSpace) {
				initTitleBar(R.drawable.img_back,
						getResources().getString(
								R.string.feed_text_edit_page_title_from_space),
						R.drawable.img_complete);
				mType = 1;

				mImageViewCompetition.setVisibility(View.GONE);
				mImageViewStadium.setVisibility(View.GONE);
			} else {
				initTitleBar(R.drawable.img_back,
						getResources().getString(R.string.feed_text_edit_page_title),
						R.drawable.img_complete);
				mType = 0;
			}

			// start the editor according to the edit type
			initData();

		}

	}

	/**
	 * init data
	 */
	private void initData() {
		// Word mode launches nothing; image mode opens the picker at once and camera mode opens
		// the camera at once, and a cancel from either can end the activity in onActivityResult.
		switch (mEditType) {
		case INTENT_VALUE_EDIT_TYPE_WORD:

			break;

		case INTENT_VALUE_EDIT_TYPE_IMAGE:
			// get image from gallery
			Intent intent = new Intent(FeedEditActivity.this,
					FeedChooseImageActivity.class);
			startActivityForResult(intent, ACTIVITY_RESULT_KEY_IMAGE);
			break;

		case INTENT_VALUE_EDIT_TYPE_CAMERA:
			startCameraActivity(ACTIVITY_RESULT_KEY_CAMERA);
			break;

		default:
			finish();
			break;
		}
	}

	private void initView() {
		// Nine slots, matching MAX_IMAGE_NUMBER, bound in index order to the layout's image_0
		// through image_8 views.
		mImageViews = new CommonHeadImageView[MAX_IMAGE_NUMBER];

		mLinearLayoutImagesBottom = (LinearLayout) findViewById(R.id.activity_feed_edit_linearlayout_images_bottom);
		mEditTextContent = (EditText) findViewById(R.id.activity_feed_edit_edittext_content);
		mTextViewImages = (TextView) findViewById(R.id.activity_feed_edit_textview_chosen_images);
		mImageViewPicture = (ImageView) findViewById(R.id.activity_feed_edit_imageview_image);
		mImageViewCompetition = (ImageView) findViewById(R.id.activity_feed_edit_imageview_competition);
		mImageViewStadium = (ImageView) findViewById(R.id.activity_feed_edit_imageview_stadium);

		mImageViews[0] = (CommonHeadImageView) findViewById(R.id.activity_feed_edit_common_imageview_image_0);
		mImageViews[1] = (CommonHeadImageView) findViewById(R.id.activity_feed_edit_common_imageview_image_1);
		mImageViews[2] = (CommonHeadImageView) findViewById(R.id.activity_feed_edit_common_imageview_image_2);
		mImageViews[3] = (CommonHeadImageView) findViewById(R.id.activity_feed_edit_common_imageview_image_3);
		mImageViews[4] = (CommonHeadImageView) findViewById(R.id.activity_feed_edit_common_imageview_image_4);
		mImageViews[5] = (CommonHeadImageView) findViewById(R.id.activity_feed_edit_common_imageview_image_5);
		mImageViews[6] = (CommonHeadImageView) findViewById(R.id.activity_feed_edit_common_imageview_image_6);
		mImageViews[7] = (CommonHeadImageView) findViewById(R.id.activity_feed_edit_common_imageview_image_7);
		mImageViews[8] = (CommonHeadImageView) findViewById(R.id.activity_feed_edit_common_imageview_image_8);

		// Only these three buttons get click handling; the preview slots have none.
		mImageViewPicture.setOnClickListener(this);
		mImageViewCompetition.setOnClickListener(this);
		mImageViewStadium.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_feed_edit_imageview_image:
			Intent intent = new Intent(FeedEditActivity.this,
					FeedChooseImageActivity.class);
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> paths = new ArrayList<String>();

			// The current selection is sent to the picker so it can show those images as already
			// chosen.
			for (ImageInfo imageInfo : mImageList) {
				ids.add(imageInfo.getImageId());
				paths.add(imageInfo.getLocalPath());
			}

			int number = 0;

			// In camera mode the captured photo is removed from the lists sent to the picker, and
			// number becomes 1 to show that one slot is already taken; for example, a photo plus
			// three gallery images sends three ids with number 1.
			if ((mEditType == INTENT_VALUE_EDIT_TYPE_CAMERA)
					&& (mImageList.size() > 0)) {
				if (mImageList.get(0).getLocalPath() != null
						&& mImageList
								.get(0)
								.getLocalPath()
								.contains(
										DataUtils.IMAGE_CAPTURE_URI.getPath())) {
					ids.remove(0);
					paths.remove(0);
					number = 1;
				}
			}

			intent.putStringArrayListExtra(INTENT_KEY_IMAGE_IDS, ids);
			intent.putStringArrayListExtra(INTENT_KEY_IMAGE_LOCAL_PATHS, paths);
			// This literal key has to match the one FeedChooseImageActivity reads.
			intent.putExtra("com.briralix.ball.application.feed.activity.FeedChooseImageActivity.intent.key.chosen.image",
					number);
			startActivityForResult(intent, ACTIVITY_RESULT_KEY_IMAGE);
			break;
		case R.id.activity_feed_edit_imageview_competition:
			Intent intentTopic = new Intent(FeedEditActivity.this,
					FeedChooseTopicActivity.class);
			// Topic type 1 is for competitions and 2 for stadiums; both results are handled the
			// same way in onActivityResult.
			intentTopic.putExtra(
					"com.briralix.ball.application.feed.activity.FeedChooseTopicActivity.intent.key.topic.type",
					1);
			startActivityForResult(intentTopic,
					ACTIVITY_RESULT_KEY_COMPETITION);
			break;
		case R.id.activity_feed_edit_imageview_stadium:
			Intent intentField = new Intent(FeedEditActivity.this,
					FeedChooseTopicActivity.class);
			intentField.putExtra(
					"com.briralix.ball.application.feed.activity.FeedChooseTopicActivity.intent.key.topic.type",
					2);
			startActivityForResult(intentField, ACTIVITY_RESULT_KEY_STADIUM);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled camera launch ends camera mode, and a cancelled picker with nothing selected
		// ends image mode; any other cancel leaves the current state alone.
		if (resultCode == RESULT_CANCELED) {
			// must open camera
			if (mEditType == INTENT_VALUE_EDIT_TYPE_CAMERA
					&& requestCode == ACTIVITY_RESULT_KEY_CAMERA) {
				finish();
				return;
			}

			if ((mEditType == INTENT_VALUE_EDIT_TYPE_IMAGE)
					&& (mImageList == null || mImageList.size() == 0)) {
				finish();
				return;
			}
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A picker result replaces the whole selection, except that a camera photo at index 0
			// is copied out before the clear and added back first.
			case ACTIVITY_RESULT_KEY_IMAGE:
				if (data != null) {
					String imagePath = null;
					String imageId = null;
					int height = 0;
					int width = 0;

					// keep the image taken by the camera
					if (mEditType == INTENT_VALUE_EDIT_TYPE_CAMERA) {
						if (mImageList.size() > 0) {
							if (mImageList.get(0).getLocalPath() != null
									&& mImageList
											.get(0)
											.getLocalPath()
											.contains(
													DataUtils.IMAGE_CAPTURE_URI
															.getPath())) {
								imagePath = mImageList.get(0).getLocalPath();
								imageId = mImageList.get(0).getImageId();
								height = mImageList.get(0).getHeight();
								width = mImageList.get(0).getWidth();
							}
						}
					}

					mImageList.clear();

					if (imagePath != null) {
						ImageInfo imageInfo = new ImageInfo();
						imageInfo.setImageId(imageId);
						imageInfo.setLocalPath(imagePath);
						imageInfo.setHeight(height);
						imageInfo.setWidth(width);

						mImageList.add(imageInfo);
					}

					ArrayList<String> ids = data
							.getStringArrayListExtra(INTENT_KEY_IMAGE_IDS);
					ArrayList<String> paths = data
							.getStringArrayListExtra(INTENT_KEY_IMAGE_LOCAL_PATHS);

					// If the picker sent no ids, or ids and paths differ in length, only what is
					// already in the list (at most the kept camera photo) is shown, and the count
					// text is not updated.
					if (ids == null || paths == null || ids.size() <= 0) {
						loadImages();
						break;
					}

					if (ids.size() != paths.size()) {
						loadImages();
						break;
					}

					// Ids and paths are paired by index; width and height stay unset here and are
					// filled in later by loadImageFromImageId.
					for (int i = 0; i < ids.size(); i++) {
						ImageInfo imageInfo = new ImageInfo();
						imageInfo.setImageId(ids.get(i));
						imageInfo.setLocalPath(paths.get(i));

						mImageList.add(imageInfo);
					}

					if (mImageList.size() > 0) {
						// load images
						loadImages();
					} else {
						// This branch is reached only when the list ends up empty after the merge.
						SysLog.error(
								11,
								LOG_TAG,
								"onActivityResult(int requestCode, int resultCode, Intent data)",
								new Exception(
										"mImagesLocalPath.size() should not big than mImageIds.size()"));
					}

					mTextViewImages.setText(getResources().getString(
							R.string.feed_text_has_chosen_images,
							mImageList.size()));
				}
				break;

			// The topic is appended as "#topic# " and the cursor moved to the end; for example
			// "Great game" plus "Cup" becomes "Great game#Cup# ".
			case ACTIVITY_RESULT_KEY_COMPETITION:
			case ACTIVITY_RESULT_KEY_STADIUM:
				// get #xxx#
				if (data != null) {
					String topic = data.getStringExtra(INTENT_KEY_TOPIC);
					if (topic != null) {
						String text = mEditTextContent.getText().toString();
						mEditTextContent.setText(text + "#" + topic + "# ");
						String content = mEditTextContent.getText().toString();
						mEditTextContent.setSelection(content.length());
					}
				}
				break;

			case ACTIVITY_RESULT_KEY_CAMERA:
				// The camera writes its photo to DataUtils.IMAGE_CAPTURE_URI, so the image is read
				// from that path.
				getImage(DataUtils.IMAGE_CAPTURE_URI.getPath());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Checks that the file exists, decodes a scaled bitmap using the bounds 300 and 300, and
	 * replaces the whole selection with this single photo shown in slot 0.
	 */
	private void getImage(String path) {
		boolean result = DataUtils.isImageExist(path);

		if (!result) {
			showToast(getResources().getString(
					R.string.common_get_picture_failed));
		} else {
			Bitmap bitmap = ImageUtils.getScaledBitMap(path, 300, 300);

			if (bitmap != null) {
				mImageList.clear();

				mImageViews[0].getHeadImage().setImageBitmap(bitmap);
				ImageInfo imageInfo = new ImageInfo();

				try {
					// An EXIF rotation of 90 or 270 means the stored pixels lie sideways, so width
					// and height are swapped; a 300x225 bitmap tagged rotate-90 is recorded as
					// height 300 and width 225.
					ExifInterface exif = new ExifInterface(path);
					int orc = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
					if (orc == ExifInterface.ORIENTATION_ROTATE_90 || orc == ExifInterface.ORIENTATION_ROTATE_270) {
						imageInfo.setHeight(bitmap.getWidth());
						imageInfo.setWidth(bitmap.getHeight());
					} else {
						imageInfo.setHeight(bitmap.getHeight());
						imageInfo.setWidth(bitmap.getWidth());
					}
				} catch (IOException e) {
					imageInfo.setHeight(bitmap.getHeight());
					imageInfo.setWidth(bitmap.getWidth());
				}

				// loadImages skips slot 0 for this entry, because its path contains the capture
				// path, so this id is never used for a thumbnail lookup.
				imageInfo.setImageId("0");
				imageInfo.setLocalPath(path);

				mImageList.add(imageInfo);

				mImageViews[0].setVisibility(View.VISIBLE);

				mTextViewImages.setText(getResources().getString(
						R.string.feed_text_has_chosen_images, 1));
			} else {
				showToast(getResources().getString(
						R.string.common_get_picture_failed));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is shown on resume and hidden on pause, so it follows the activity's
		// visibility.
		showSoftKeyboard(mEditTextContent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoftKeyboard(mEditTextContent);
	}

	/**
	 * Treats the id as a MediaStore image id and fetches its mini thumbnail; the result is null
	 * for an empty or non-numeric id, a missing thumbnail or an out-of-memory error. As a side
	 * effect it stores the image's dimensions on info, which the upload chain copies later.
	 */
	private Drawable loadImageFromImageId(ImageInfo info) {
		Drawable drawable = null;

		if (!StrUtils.isEmpty(info.getImageId())) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates
			// no pixels.
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;

			try {
				Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(
						getContentResolver(),
						Long.parseLong(info.getImageId()),
						MediaStore.Images.Thumbnails.MINI_KIND, null);

				if (bm != null) {
					drawable = new BitmapDrawable(bm);

					// set height
					if (info.getLocalPath() != null) {
						BitmapFactory
								.decodeFile(info.getLocalPath(), options);
						ExifInterface exif = new ExifInterface(
								info.getLocalPath());
						int orc = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
						if (orc == ExifInterface.ORIENTATION_ROTATE_90 || orc == ExifInterface.ORIENTATION_ROTATE_270) {
							info.setHeight(options.outWidth);
							info.setWidth(options.outHeight);
						} else {
							info.setHeight(options.outHeight);
							info.setWidth(options.outWidth);
						}
					} else {
						// Without a local path the dimensions are recorded as 0 by 0.
						info.setHeight(0);
						info.setWidth(0);
					}
				}
			} catch (Exception e) {
				// Any exception is logged and the method returns null, and loadImages then hides
				// that slot.
				SysLog.warn(SysLog.SL_MODULE_SPACE, LOG_TAG, "loadImageFromUrl(ImageInfo info)",
						e);
			} catch (OutOfMemoryError error) {
				showToast(getResources().getString(
						R.string.common_text_memory_shortage));
				SysLog.warn(SysLog.SL_MODULE_SPACE, LOG_TAG,
						"loadImageFromUrl(ImageInfo info)", new Exception(
								"OutOfMemoryError"));
			}
		}

		return drawable;
	}

	/**
	 * Brings the nine preview slots in line with mImageList, loading a thumbnail for each entry.
	 */
	private void loadImages() {
		int imageSize = mImageList.size();

		// For example, five images show the bottom row, while four or fewer hide it.
		if (mImageList.size() > 4) {
			mLinearLayoutImagesBottom.setVisibility(View.VISIBLE);
		} else {
			mLinearLayoutImagesBottom.setVisibility(View.GONE);
		}

		// for camera
		for (int i = 0; i < MAX_IMAGE_NUMBER; i++) {
			// A camera photo in slot 0 is skipped because getImage already set that slot's bitmap
			// and visibility.
			if ((imageSize > 0) && (i == 0)
					&& (mEditType == INTENT_VALUE_EDIT_TYPE_CAMERA)) {
				if (mImageList.get(0).getLocalPath() != null
						&& mImageList
								.get(0)
								.getLocalPath()
								.contains(
										DataUtils.IMAGE_CAPTURE_URI.getPath())) {
					continue;
				}
			}

			// Slots past the end of the list use INVISIBLE, which keeps their layout space.
			if (imageSize <= i) {
				mImageViews[i].setVisibility(View.INVISIBLE);
			} else {
				mImageViews[i].setVisibility(View.VISIBLE);
				Drawable drawable = loadImageFromImageId(mImageList.get(i));
				if (drawable != null) {
					mImageViews[i].getHeadImage().setImageDrawable(drawable);
				} else {
					// A failed thumbnail only hides the slot; the entry stays in mImageList and is
					// still uploaded.
					mImageViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	protected void performTitleBarLeftButtonClick() {
		super.performTitleBarLeftButtonClick();

		// The left title button and the hardware back key both go through back().
		back();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// The back key is consumed, so the activity closes only through the dialog's OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * back
	 */
	private void back() {
		// OK finishes without setting a result; cancel leaves the user editing.
		CustomTipDialog customDialog = new CustomTipDialog(this,
				new CustomTipDialog.ICustomTipDialogListener() {
					@Override
					public void onOkClick() {
						FeedEditActivity.this.finish();
					}

					@Override
					public void onCancelClick() {

					}
				});
		customDialog.show();
	}

	@Override
	protected void performTitleBarRightButtonClick() {
		super.performTitleBarRightButtonClick();

		String content = mEditTextContent.getText().toString().trim();

		// Images present means "0/N" progress and the start of the upload chain; no images means
		// text-only publishing, or a toast if the text is empty after trimming.
		if (mImageList != null && mImageList.size() > 0) {
			int size = mImageList.size();
			startProgressDialog(getResources().getString(R.string.feed_text_has_uploaded_images, "0/" + size), false, true);
			// upload image and then publish the content
			mUploadedImageNumber = 0;
			mToUploadList.clear();
			uploadImage();
		} else {
			if (StrUtils.isEmpty(content)) {
				showToast(getResources().getString(
						R.string.feed_text_please_input_or_choose_image));
			} else {
				createFeed(null);
			}
		}
	}

	/**
	 * upload image
	 */
	private void uploadImage() {

		// Each successful upload increments the counter and calls this method again until the
		// counter equals the list size; with three images, indexes 0, 1 and 2 are uploaded and the
		// feed is created after the third. This first check covers a call made with the counter
		// already at the end.
		if (mUploadedImageNumber > 0
				&& mUploadedImageNumber >= mImageList.size()) {
			// create
			createFeed(mToUploadList);
		} else {
			ImageManager.getInstance().uploadImage(this,
					mImageList.get(mUploadedImageNumber).getLocalPath(),
					new IUploadBack() {

						@Override
						public void onComplete(boolean result, String msg,
								UploadResult uploadResult) {
							if (result) {
								// A success with a null uploadResult still advances the counter,
								// so mToUploadList can end up shorter than mImageList.
								if (uploadResult != null) {
									ImageInfo imageInfo = new ImageInfo();
									// Dimensions come from the mImageList entry, filled by
									// getImage or loadImageFromImageId, because only the url is
									// taken from the upload result.
									imageInfo.setHeight(mImageList.get(
											mUploadedImageNumber).getHeight());
									imageInfo.setWidth(mImageList.get(
											mUploadedImageNumber).getWidth());
									imageInfo.setImageUrl(uploadResult
											.getImageUrl());

									mToUploadList.add(imageInfo);
								}

								mUploadedImageNumber++;

								startProgressDialog(
										getResources()
												.getString(
														R.string.feed_text_has_uploaded_images,
														mUploadedImageNumber
																+ "/"
																+ mImageList
																		.size()),
										false, true);

								if (mUploadedImageNumber == mImageList.size()) {
									// create
									createFeed(mToUploadList);
								} else {
									uploadImage();
								}
							} else {
								// On failure the chain stops and its state is reset, so pressing
								// complete again re-uploads from the first image.
								showToast(msg);
								dismissProgressDialog();
								mUploadedImageNumber = 0;
								mToUploadList.clear();
							}
						}
					});
		}
	}

	private void createFeed(List<ImageInfo> list) {
		// The trimmed text has line breaks replaced with spaces, and the worker receives mType,
		// mToUploadList and this text.
		String content = mEditTextContent.getText().toString().trim();

		content = StrUtils.replaceEnterWithSpace(content);
		startProgressDialog(
				getResources().getString(R.string.common_text_creating), false,
				true);

		FeedCreateWorker worker = new FeedCreateWorker(mType, mToUploadList,
				content, new IFeedBack() {

					@Override
					public void callBack(boolean isSucceed, int code,
							String message, Object obj) {
						dismissProgressDialog();

						// On success the caller gets RESULT_OK and the activity closes; on failure
						// the upload state is reset, so a retry uploads every image again.
						if (isSucceed) {
							setResult(RESULT_OK);
							finish();
						} else {
							mUploadedImageNumber = 0;
							mToUploadList.clear();

							showToast(message);
						}
					}
				});
		// The callback above hides the progress dialog whether or not the post succeeds.
		worker.execute();
	}
}
