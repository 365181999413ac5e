/*
 * Lets the user browse device images grouped by MediaStore bucket, select up to eight, upload them
 * and publish them with a description either as a feed or as a post. onCreate reads the intent
 * extras and starts a worker thread that queries MediaStore and groups rows into one
 * AddTeamImageItem per bucket; mHandler then appends them to the folder list. Tapping a folder
 * fills the grid and flips the ViewFlipper, and tapping grid cells toggles paths in mAddList. The
 * right title button uploads mAddList; once every upload has succeeded a description dialog opens,
 * and its OK button creates a feed or a post depending on mType. Success results in RESULT_OK and
 * finish, while failures show a toast.
 */
package com.briralix.ball.application.space.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.work.CompetitionFeedCreateWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.space.adapter.AddTeamImageAdapter;
import com.briralix.ball.application.space.adapter.AddTeamImageFileListAdapter;
import com.briralix.ball.application.space.helper.AlbumImageLoader;
import com.briralix.ball.application.space.model.AddTeamImageItem;
import com.briralix.ball.application.space.work.BackgroundTaskCreatePost;
import com.briralix.ball.application.space.work.BackgroundTaskSpaceImageUpload;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.dialog.EnterTextWithTipDialog;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTeamImageActivity extends BaseTitleBarActivity implements
		AbsListView.OnScrollListener {
	private static final String LOG_TAG = AddTeamImageActivity.class.getSimpleName();

	/**
	 * Tracks which ViewFlipper child is showing: STATE_TUKU is the folder list (child 0),
	 * STATE_IMAGES is the grid (child 1); back() reads it to decide between finishing and flipping
	 * back.
	 */
	private int mState = STATE_TUKU;
	private static final int STATE_TUKU = 0, STATE_IMAGES = 1;

	private int mMainKeyId;
	/**
	 * Number of successful upload callbacks in the current upload run; reset to 0 before each run
	 * and compared with the selection size to detect completion.
	 */
	private int mCount = 0;
	private ViewFlipper mViewFilpper;
	/**
	 * Chooses in the description dialog between createFeed (INTENT_VALUE_TYPE_FEED) and
	 * CreateOnePostFromService (anything else); onCreate overwrites this default with
	 * INTENT_VALUE_TYPE_GROUP_SPACE when the extra is absent.
	 */
	private int mType = INTENT_VALUE_TYPE_FEED;

	// save all album object
	private List<AddTeamImageItem> mTeamImageItems;
	
	//listview(folder)
	private ListView mListViewTuku;
	//gridview(pictures)
	private GridView mGridViewFiles;

	private AddTeamImageFileListAdapter mAddTeamImageFileListAdapter;
	private AddTeamImageAdapter mAddTeamImageAdapter;

	// save picture name
	private List<String> mAddImageNames;
	// save picture path
	private List<String> mAddList;
	
	private String mTitle;
	//uploaded photos
	private List<SpaceImage> mSpaceImages;
	// image.bucket.id
	public static final String IMAGE_BUCKET_ID = "imageBucketId";
	// image.bucket.name
	public static final String IMAGE_BUCKET_NAME = "imageBucketName";
	// image._id
	public static final String IMAGE_ID = "imageID";
	// image._display_name
	public static final String IMAGE_NAME = "imageName";
	// image._data
	public static final String IMAGE_PATH = "imagePath";
	// image Selected flag
	public static final String IMAGE_STATE = "imageState";
	
	public static String INTENT_KEY_MAIN_ID = "com.briralix.ball.application.space.activity" +
			"AddTeamImageActivity.intent.key.main.id";
	public static String INTENT_KEY_TITLE = "com.briralix.ball.application.space.activity" +
			"AddTeamImageActivity.intent.key.title";

	public static String INTENT_KEY_TYPE = "com.briralix.ball.application.space.activity" +
			"AddTeamImageActivity.intent.key.type";
	/**
	 * Values expected under INTENT_KEY_TYPE.
	 */
	public static int INTENT_VALUE_TYPE_GROUP_SPACE = 16;
	public static int INTENT_VALUE_TYPE_FEED = 17;
	
	/**
	 * Message codes for mHandler; for HANDLER_INFO_ERROR_NET obj holds the error text, for
	 * HANDLER_LOAD_LOCAL_IMAGE_COMPLETE it holds the List<AddTeamImageItem> built off the main
	 * thread.
	 */
	private static final int HANDLER_INFO_ERROR_NET = 1;
	private static final int HANDLER_LOAD_LOCAL_IMAGE_COMPLETE = 2;
	private static final int HANDLER_INFO_CREATE_POST_SUCCESSFUL = 3;
	
	private int mLoginId;
	private EnterTextWithTipDialog mCommonEditDialog;
	/**
	 * Created with no Looper argument during activity construction, so it runs messages on the
	 * main thread; the loader thread and the task callbacks post here before touching views and
	 * dialogs.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case HANDLER_INFO_ERROR_NET:
				stopProcessDialog();
				showToast((String) msg.obj);
				break;
			case HANDLER_LOAD_LOCAL_IMAGE_COMPLETE:

				// Appends into the same list instance the folder adapter was built with, so
				// notifyDataSetChanged is enough to show the new folders.
				mTeamImageItems.addAll((List<AddTeamImageItem>) msg.obj);
				mAddTeamImageFileListAdapter.notifyDataSetChanged();
				stopProcessDialog();

				break;
			case HANDLER_INFO_CREATE_POST_SUCCESSFUL:
				stopProcessDialog();
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}

		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_image_tuku);
		
		initTitleBar(R.drawable.img_back, getResources().getString(R.string.team_image_album_page_title_tuku),
				R.drawable.btn_upload);
		
		mViewFilpper = (ViewFlipper) findViewById(R.id.activity_team_image_add_viewFlipper);
		// Child 0 must hold the folder ListView and child 1 the GridView, since
		// showNext/showPrevious move between exactly these two.
		mListViewTuku = (ListView) mViewFilpper.getChildAt(0).findViewById(R.id.include_space_add_images_listview);
		mGridViewFiles = (GridView) mViewFilpper.getChildAt(1).findViewById(R.id.include_space_add_images_gridview);
		
		mAddList = new ArrayList<String>();
		mAddImageNames = new ArrayList<String>();
		mSpaceImages = new ArrayList<SpaceImage>();
		
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is missing; the check below only reacts to -1.
		mMainKeyId = extras.getInt(INTENT_KEY_MAIN_ID);
		mType = getIntent().getExtras().getInt(INTENT_KEY_TYPE, INTENT_VALUE_TYPE_GROUP_SPACE);
		mTitle = getIntent().getStringExtra(INTENT_KEY_TITLE);
		mLoginId = LoginApplication.getInstance().getLoginId();
		
		if (mMainKeyId == -1 || mLoginId == -1) {
			Log.e("TeamSpaceActivity", "mGroupId 为空 或 mLoginId 为空 ");
			finish();
			return ;
		}
		
		mTeamImageItems = new ArrayList<AddTeamImageItem>();

		mAddTeamImageFileListAdapter = new AddTeamImageFileListAdapter(
				this, mTeamImageItems);
		
		// Both views share this listener so thumbnail loading is paused while either one scrolls
		// and resumes when it goes idle.
		mListViewTuku.setOnScrollListener(this);
		mGridViewFiles.setOnScrollListener(this);
		
		mListViewTuku.setAdapter(mAddTeamImageFileListAdapter);
		
		mListViewTuku.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						final int parentPosition, long arg3) {
					// The bucket's own list of image maps; grid taps change IMAGE_STATE inside
					// these maps, so selections are still marked when the folder is reopened.
					final List<Map<String, Object>> data = mTeamImageItems.get(parentPosition).getAllImages();
					// One grid adapter is kept and given new data on later folder taps.
					if (mAddTeamImageAdapter != null) {
						mAddTeamImageAdapter.update(data);
					} else {
						mAddTeamImageAdapter = new AddTeamImageAdapter(AddTeamImageActivity.this, data);
					}
					mGridViewFiles.setAdapter(mAddTeamImageAdapter);
					// Rebound on every folder tap so the listener captures the current bucket's
					// data and parentPosition.
					mGridViewFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View view, int childPosition, long arg3) {

									Map<String, Object> item = data.get(childPosition);
									int state = ((Integer) item.get(IMAGE_STATE))
											.intValue();
									// IMAGE_STATE 0 means not selected, 1 means selected. With
									// eight paths already in mAddList, a ninth tap shows the limit
									// toast and returns with the cell left at 0.
									if (state == 0) {
										
										if (mAddList != null
												&& mAddList.size() >= 8) {

											showToast(getResources().getString(
											                R.string.team_image_album_page_toast_pictures_limit, "8"));

											return;
										} else {

											mAddList.add((String) data
													.get(childPosition)
													.get(IMAGE_PATH));
										}
										item.put(IMAGE_STATE, 1);
									} else {
									    
										// Removes the first entry equal to this path string,
										// undoing the add made when the cell was selected.
										mAddList.remove((String) data
												.get(childPosition)
												.get(IMAGE_PATH));
										item.put(IMAGE_STATE, 0);
									}
									// Stores the updated map back at its position in the bucket's
									// image list before the grid is redrawn.
									mTeamImageItems.get(parentPosition).getAllImages()
											.set(childPosition, item);
									mAddTeamImageAdapter.notifyDataSetChanged();
								}
							});
					mViewFilpper.setInAnimation(getApplicationContext(), R.anim.in_right_left);
					mViewFilpper.setOutAnimation(getApplicationContext(), R.anim.out_right_left);
					mViewFilpper.showNext();
					mState = STATE_IMAGES;

				}
			});
		

		loadingLocalImages();
	}

	@Override
	protected void performTitleBarLeftButtonClick() {
		back();
	}

	@Override
	protected void performTitleBarRightButtonClick() {
	    // With nothing selected only a toast is shown and no upload starts.
	    if (mAddList.size() == 0) {
	        showToast(getResources().getString(R.string.team_image_album_page_toast_no_picture));
	    } else {
	        startProgressDialog(getString(R.string.picture_filter_page_please_wait), false);
	        // Clears the names, uploaded images and counter from any earlier attempt so the
	        // completion check counts only this run.
	        mAddImageNames.clear();
	        mSpaceImages.clear();
	        mCount = 0;
	        if (mAddList.size() != 0) {
	            uploadSpaceImageIntoService(mAddList);
	        }
	    }
	}

	/**
	 * The parameter shadows the field of the same name; the callback compares mCount against this
	 * list's size.
	 */
	private void uploadSpaceImageIntoService(final List<String> mAddList) {
		
		BackgroundTaskSpaceImageUpload task = new BackgroundTaskSpaceImageUpload(mAddList,  new IFeedBack() {
			
			@Override
			public void callBack(boolean isSucceed, int state, String msg, Object data) {
				
				if (isSucceed) {
					
				    // Each successful callback adds one SpaceImage and increments mCount; with 3
				    // selected, the third success makes mCount 3, which reaches the size and opens
				    // the description dialog.
				    mCount++;
					SpaceImage spaceImage = (SpaceImage) data;
					mSpaceImages.add(spaceImage);
					
					// Progress text showing uploaded count over total appears only when more than
					// one image was selected.
					if (mAddList.size() > 1) {
						startProgressDialog("已上传" + mCount + "/" + mAddList.size(), false, true);
					}
					if (mCount >= mAddList.size()) {
						stopProcessDialog();
						addEnterDescriptionDialog();
					}
				} else {
					// Failures go through mHandler so the progress dialog is closed and the toast
					// is shown on the main thread.
					Message mesg = new Message();
					mesg.obj = msg;
					mesg.what = HANDLER_INFO_ERROR_NET;
					mHandler.sendMessage(mesg);
				}
				
			}
		}, mLoginId);

		task.execute(100);
	}


	/**
	 * Intercepts Back so that in the grid it returns to the folder list instead of leaving the
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * From the folder list the activity finishes; from the grid it flips back with the reverse
	 * animations and resets mState.
	 */
	private void back() {
		if (mState == STATE_TUKU) {
			finish();
		} else {
			mViewFilpper.setInAnimation(getApplicationContext(), R.anim.in_left_right);
			mViewFilpper.setOutAnimation(getApplicationContext(), R.anim.out_left_right);
			mViewFilpper.showPrevious();
			
			mState = STATE_TUKU;
		}
	}

	/**
	 * Queries external images whose MIME type matches image/%, ordered by bucket display name, and
	 * returns one map per row holding id, name, bucket id, bucket name, path and IMAGE_STATE 0.
	 */
	private ArrayList<Map<String, Object>> GetImageList() {
		ArrayList<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();

		Cursor mCursor = null;
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID,
				ImageColumns.DISPLAY_NAME, ImageColumns.DATA,
				ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.BUCKET_ID };
		String selection = ImageColumns.MIME_TYPE
				+ " like ?";
		String[] selectionArg = { "image/%" };
		// Ordering by bucket name keeps rows of one bucket next to each other, which the grouping
		// in setFileWithImagesList depends on, since it starts a new group whenever the bucket id
		// changes.
		mCursor = managedQuery(uri, projection, selection, selectionArg, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

		imageList.clear();

		if (mCursor != null) {
			// skip the app's own images
			String findballPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/";
			// Iterates until the cursor position equals the row count, i.e. one step past the last
			// row.
			for (mCursor.moveToFirst(); mCursor.getPosition() != mCursor.getCount(); mCursor.moveToNext()) {
				HashMap<String, Object> imageMap = new HashMap<String, Object>();
				imageMap.put(IMAGE_ID,
						mCursor.getString(mCursor.getColumnIndex(BaseColumns._ID)));
				imageMap.put(IMAGE_NAME, mCursor.getString(mCursor
						.getColumnIndex(ImageColumns.DISPLAY_NAME)));
				imageMap.put(IMAGE_BUCKET_ID, mCursor.getString(mCursor
						.getColumnIndex(ImageColumns.BUCKET_ID)));
				imageMap.put(IMAGE_BUCKET_NAME, mCursor.getString(mCursor
						.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME)));
				String path = mCursor.getString(mCursor
						.getColumnIndex(ImageColumns.DATA));
				// Images stored under the app's own folder on external storage are left out of the
				// list.
				if (path != null && path.contains(findballPath)) {
					continue;
				}
				imageMap.put(IMAGE_PATH, path);
				imageMap.put(IMAGE_STATE, 0);
				imageList.add(imageMap);
			}
			mCursor.close();
		}
		return imageList;
	}

	/**
	 * Walks the sorted rows and closes a group each time the bucket id differs from the previous
	 * one, giving one AddTeamImageItem per run of rows with its images, count, bucket name and
	 * folder path.
	 */
	private List<AddTeamImageItem> setFileWithImagesList() {
		
		ArrayList<Map<String, Object>> imageList = GetImageList();
		List<AddTeamImageItem> AddTeamImageItems = new ArrayList<AddTeamImageItem>();
		
		try {
			int length = imageList.size();
			if (length != 0) {

				String oldFile = (String) imageList.get(0).get(IMAGE_BUCKET_ID);
				String oldFileName = (String) imageList.get(0).get(IMAGE_BUCKET_NAME);
				String path = (String) imageList.get(0).get(IMAGE_PATH);
				String imageName = (String) imageList.get(0).get(IMAGE_NAME);
				// Folder path is the file path minus its display name, e.g.
				// "/sdcard/DCIM/Camera/a.jpg" minus "a.jpg" gives "/sdcard/DCIM/Camera/".
				String oldPath = path.substring(0, path.length() - imageName.length());

				String file;
				List<Map<String, Object>> OneFile = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < length; i++) {
					Map<String, Object> image = imageList.get(i);
					file = (String) image.get(IMAGE_BUCKET_ID);
					if (oldFile.equals(file)) {
						OneFile.add(image);
					} else {
						Object obj = image.get(IMAGE_NAME);
						// A row whose name is null at a bucket change closes no group and is added
						// to none; the next row of that bucket is compared again against the old
						// bucket id.
						if (obj != null) {
							imageName = obj.toString();
							
							AddTeamImageItem item = new AddTeamImageItem();
							item.setAllImages(OneFile);
							item.setCount(OneFile.size());
							item.setFileName(oldFileName);
							item.setPath(oldPath);
							
							AddTeamImageItems.add(item);
							
							oldFile = file;
							oldFileName = (String) image.get(IMAGE_BUCKET_NAME);
							path = (String) image.get(IMAGE_PATH);
							oldPath = path.substring(0, path.length() - imageName.length());
							OneFile = new ArrayList<Map<String, Object>>();
							OneFile.add(image);
						}
					}
					// Flushes the open group after the last row. For buckets A, A, B, index 2
					// first closes A with 2 images on the id change, then this branch emits B with
					// 1 image.
					if (i == length - 1) {
						AddTeamImageItem item = new AddTeamImageItem();
						item.setAllImages(OneFile);
						item.setCount(OneFile.size());
						item.setFileName(oldFileName);
						item.setPath(oldPath);
						
						AddTeamImageItems.add(item);
					}
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a null path or name in the first row, is logged and the
			// groups built so far are returned.
			SysLog.error(Log.ERROR, LOG_TAG, "", ex);
		}
		return AddTeamImageItems;
	}

	/**
	 * Builds a dialog with only the OK button visible; its text includes the number of uploaded
	 * images.
	 */
	private void addEnterDescriptionDialog() {
		mCommonEditDialog = new EnterTextWithTipDialog(this, new EnterTextWithTipDialog.IEnterTextWithTipDialogOneButtonListener() {
			
					@Override
					public void onOKClick(String text) {
						
						// An empty description is replaced by a default text built around the
						// uploaded image count.
						if (StrUtils.isEmpty(text)) {
							text = getResources().getString(R.string.team_image_album_page_description_1)
									+ mSpaceImages.size()
									+ getResources().getString(R.string.team_image_album_page_description_2);
						}
						
						if (mType == INTENT_VALUE_TYPE_FEED) {
						    
							// Feed creation sends only the server ids of the uploaded images.
							if (mSpaceImages != null && !mSpaceImages.isEmpty()) {
								List<Integer> list = new ArrayList<Integer>();
								for (SpaceImage image : mSpaceImages) {
									list.add(image.getImageId());
								}
								createFeed(list, text);
							}
						} else {
							// Post creation receives both the uploaded SpaceImage objects and the
							// local paths.
							CreateOnePostFromService(mLoginId, text, mSpaceImages, mAddList);
						}
					}
				});
		// Back key, outside touch and cancel are all disabled, so OK is the only way out apart
		// from onPause dismissing it.
		mCommonEditDialog.setKeyCodeClickDismiss(false);
		mCommonEditDialog.setButtonLayoutVisibleState(View.VISIBLE, View.GONE);
		mCommonEditDialog.setTextOfDialog(getResources().getString(R.string.team_image_album_page_dialog_title_text),
				getResources().getString(R.string.team_image_album_page_dialog_context_text_1)
				+ mSpaceImages.size()
				+ getResources().getString(R.string.team_image_album_page_dialog_context_text_2),
                getResources().getString(R.string.team_image_album_page_dialog_edittext_hint_say),
                getResources().getString(R.string.team_image_album_page_dialog_button_ok));
		mCommonEditDialog.setCancelOutsideTouch(false);
		mCommonEditDialog.setCancelable(false);
		mCommonEditDialog.show();
	}
	
	/**
	 * Shows a blocking progress dialog while a plain thread runs the MediaStore query and
	 * grouping; the result reaches the UI only through HANDLER_LOAD_LOCAL_IMAGE_COMPLETE, which
	 * also closes the dialog.
	 */
	private void loadingLocalImages(){
		startProgressDialog(getString(R.string.team_image_album_page_toast_loading_local_image), false);
		// The MediaStore query and grouping run off the main thread. The items are added and the
		// adapter is notified through the handler.
		new Thread(){
			@Override
			public void run() {
				List<AddTeamImageItem> items = setFileWithImagesList();
				Message msg = new Message();
				msg.obj = items;
				msg.what = HANDLER_LOAD_LOCAL_IMAGE_COMPLETE;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Creates a post under mMainKeyId, showing a progress dialog that mHandler closes on success
	 * or failure.
	 */
	private void CreateOnePostFromService(int creatorId, String context, List<SpaceImage> images, List<String> paths) {
		startProgressDialog(getResources().getString(R.string.team_image_album_page_toast_create_ing), false);
		BackgroundTaskCreatePost task = new BackgroundTaskCreatePost(creatorId, mMainKeyId, context, 
				images, paths,
				new IFeedBack() {
			
			@Override
			public void callBack(boolean isSucceed, int state, String msg, Object data) {
				if (isSucceed) {
					Message msge = new Message();
					msge.what = HANDLER_INFO_CREATE_POST_SUCCESSFUL;
					mHandler.sendMessage(msge);
				} else {
					Message mesg = new Message();
					mesg.obj = msg;
					mesg.what = HANDLER_INFO_ERROR_NET;
					mHandler.sendMessage(mesg);
				}
			}
		});
		task.execute(100);
	}
	
	/**
	 * Creates a feed under mMainKeyId from the uploaded image ids; both outcomes are routed
	 * through mHandler like post creation.
	 */
	private void createFeed(List<Integer> ids, String content) {

		CompetitionFeedCreateWorker work = new CompetitionFeedCreateWorker(mMainKeyId, 
                ids, 
                content, 
				new IFeedBack() {
			
			@Override
			public void callBack(boolean isSucceed, int state, String msg, Object data) {
				
				if (isSucceed) {
					Message msge = new Message();
					msge.what = HANDLER_INFO_CREATE_POST_SUCCESSFUL;
					mHandler.sendMessage(msge);
				} else {
					Message mesg = new Message();
					mesg.obj = msg;
					mesg.what = HANDLER_INFO_ERROR_NET;
					mHandler.sendMessage(mesg);
				}
			}
		});
		work.execute();
	}
	
	private void stopProcessDialog() {
		dismissProgressDialog();
	}

	@Override
	public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
	}

	/**
	 * Fling and touch scrolling mark both adapters as scrolling; on idle the flag is cleared and
	 * the visible rows get their images loaded.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		switch (state) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			onScrollingState(true);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			onScrollingState(false);
			loadingUserImageView(view);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			onScrollingState(true);
			break;
		}
	}
	
	/**
	 * For each visible child whose tag is an ImageViewLoadingCache, asks AlbumImageLoader to load
	 * every ImageView whose tag is a String, that string being passed as the image source;
	 * untagged views are skipped.
	 */
	private void loadingUserImageView(AbsListView view) {
		int count = view.getChildCount();
		for (int index = 0; index < count; index++) {
			if (!(view.getChildAt(index).getTag() instanceof CommonPullRefreshListView.ImageViewLoadingCache)) {
				continue;
			}
			CommonPullRefreshListView.ImageViewLoadingCache viewCache = (CommonPullRefreshListView.ImageViewLoadingCache) view.getChildAt(index).getTag();
			if (viewCache != null) {
				for (int imageIndex = 0; imageIndex < viewCache.getImageViewCount(); imageIndex++) {
					ImageView imageView = viewCache.getImageView(imageIndex) ;
					if (imageView.getTag() == null || !(imageView.getTag() instanceof String)) {
						continue;
					}
					AlbumImageLoader.getInstance().loadingImage(imageView, imageView.getTag().toString(), this);
				}
			}
		}
	}
	
	/**
	 * Either adapter may still be null, the grid adapter until the first folder tap.
	 */
	private void onScrollingState(boolean scrolling){
		if (mAddTeamImageFileListAdapter != null) {
			mAddTeamImageFileListAdapter.setScrollState(scrolling);
		}
		if (mAddTeamImageAdapter != null) {
			mAddTeamImageAdapter.setScrollState(scrolling);
		}
	}
	
	/**
	 * Leaving the screen ends it: the description dialog is dismissed so it does not outlive the
	 * finishing activity, and the selection is discarded.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    if (mCommonEditDialog != null && mCommonEditDialog.isShowing()) {
	        mCommonEditDialog.dismiss();
	    }
	    finish();
	}

}
