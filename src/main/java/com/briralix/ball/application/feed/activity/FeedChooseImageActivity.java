/*
 * Lets the user pick up to nine device images, minus a count passed in by the caller, and returns
 * their local paths and media ids as the result. A background thread queries MediaStore for all
 * images, groups consecutive rows by bucket into folder items, and posts them to the main-thread
 * handler. The handler fills the folder list and shows the "Camera" folder's grid if there is one,
 * otherwise the first folder's. Selection is kept in two parallel lists of paths and ids plus a
 * 0/1 state flag in each image map. The caller's earlier picks must be read from the intent before
 * loading, so those images start marked as chosen.
 */
package com.briralix.ball.application.feed.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.space.adapter.AddTeamImageAdapter;
import com.briralix.ball.application.space.adapter.AddTeamImageFileListAdapter;
import com.briralix.ball.application.space.helper.AlbumImageLoader;
import com.briralix.ball.application.space.model.AddTeamImageItem;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.common.view.CommonPullRefreshListView.ImageViewLoadingCache;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the scroll listener to pause image loading during scrolls and the click listener for
 * the three title-bar controls.
 */
public class FeedChooseImageActivity extends BaseActivity implements
        OnScrollListener, OnClickListener {

    private static final String LOG_TAG = FeedChooseImageActivity.class
            .getSimpleName();

    /**
     * Message code the loader thread posts once grouping is done; handleMessage only acts on this
     * value.
     */
    private static final int HANDLER_LOAD_LOCAL_IMAGE_COMPLETE = 3;

    /**
     * Keys of the per-image maps built in getImagesList; IMAGE_STATE holds an Integer, 0 for
     * unchosen and 1 for chosen.
     */
    public static final String IMAGE_ID = "imageID";
    public static final String IMAGE_NAME = "imageName";
    public static final String IMAGE_PATH = "imagePath";
    public static final String IMAGE_STATE = "imageState";
    public static final String IMAGE_BUCKET_ID = "imageBucketId";
    public static final String IMAGE_BUCKET_NAME = "imageBucketName";
    /**
     * Extra holding how many images the caller already has, which lowers mMaxChoose.
     */
    public static final String INTENT_KEY_CHOSEN_IMAGE = "com.briralix.ball.application.feed.activity.FeedChooseImageActivity.intent.key.chosen.image";

    private ListView mListViewFileList;
    private LinearLayout mLinearLayoutListView;
    private GridView mGridViewImages;
    private LinearLayout mLinearLayoutBottom;

    private List<AddTeamImageItem> mFileItems;
    private AddTeamImageFileListAdapter mFileListAdapter;
    private AddTeamImageAdapter mImagesAdapter;

    private TextView mTextViewTitle;
    private LinearLayout mLinearLayoutLeft;
    private LinearLayout mLinearLayoutRight;

    /**
     * Parallel lists of chosen local paths and media ids; every grid toggle adds or removes the
     * same image's entry in both.
     */
    private ArrayList<String> mAddPathList;
    private ArrayList<String> mAddIds;

    /**
     * Upper bound on mAddPathList's size, checked before each add; onCreate lowers it by the
     * caller's count, e.g. 9 - 3 = 6.
     */
    private int mMaxChoose = 9; // add picture number

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_choose_image);
        initView();
        mAddPathList = new ArrayList<String>();
        mAddIds = new ArrayList<String>();
        mFileItems = new ArrayList<AddTeamImageItem>();
        mFileListAdapter = new AddTeamImageFileListAdapter(this, mFileItems);
        mListViewFileList.setAdapter(mFileListAdapter);

        // The caller's previous picks arrive under the same extra keys this screen later returns,
        // so re-opening the picker keeps them chosen.
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> ids = intent
                    .getStringArrayListExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.image.ids");
            ArrayList<String> paths = intent
                    .getStringArrayListExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.image.local.paths");
            // Both lists are used only when present, non-empty and of equal size; empty strings
            // are then dropped from each one separately.
            if (ids != null && paths != null && ids.size() > 0
                    && ids.size() == paths.size()) {
                for (String path : paths) {
                    if (!StrUtils.isEmpty(path)) {
                        mAddPathList.add(path);
                    }
                }

                for (String id : ids) {
                    if (!StrUtils.isEmpty(id)) {
                        mAddIds.add(id);
                    }
                }
            }
            // With no extra the count defaults to 0, so the limit stays at nine.
            int number = intent.getIntExtra(INTENT_KEY_CHOSEN_IMAGE, 0);
            mMaxChoose -= number;
        }

        // Must follow filling mAddPathList, because getImagesList reads it on the loader thread to
        // set each image's initial state.
        loadingLocalImages();
    }

    private void initView() {
        mListViewFileList = (ListView) findViewById(R.id.activity_feed_choose_image_listview);
        mGridViewImages = (GridView) findViewById(R.id.activity_feed_choose_image_gridview);
        mLinearLayoutListView = (LinearLayout) findViewById(R.id.activity_feed_choose_image_linearlayout_list_view);
        mLinearLayoutBottom = (LinearLayout) findViewById(R.id.activity_feed_choose_image_linearlayout_bottom);
        mTextViewTitle = (TextView) findViewById(R.id.layout_common_title_bar_text_view_title_name);
        mLinearLayoutLeft = (LinearLayout) findViewById(R.id.layout_common_title_bar_linear_layout_left);
        mLinearLayoutRight = (LinearLayout) findViewById(R.id.layout_common_title_bar_linear_layout_right);

        mListViewFileList.setOnScrollListener(this);
        mGridViewImages.setOnScrollListener(this);

        mTextViewTitle.setOnClickListener(this);
        mLinearLayoutLeft.setOnClickListener(this);
        mLinearLayoutRight.setOnClickListener(this);

        // Touching the bottom area closes an open folder list; returning false lets the touch
        // reach the views beneath it.
        mLinearLayoutBottom.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLinearLayoutListView.getVisibility() == View.VISIBLE) {
                    resetTitleBar();
                }
                return false;
            }
        });

        // Choosing a folder shows its images in the grid, puts its name in the title and closes
        // the folder list.
        mListViewFileList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                    final int parentPosition, long arg3) {
                // get items of this file
                final List<Map<String, Object>> data = mFileItems.get(
                        parentPosition).getAllImages();
                // One grid adapter is reused across folders; only its data is swapped.
                if (mImagesAdapter != null) {
                    mImagesAdapter.update(data);
                } else {
                    mImagesAdapter = new AddTeamImageAdapter(
                            FeedChooseImageActivity.this, data);
                }

                mTextViewTitle.setText(mFileItems.get(parentPosition)
                        .getFileName());
                resetTitleBar();

                mGridViewImages.setAdapter(mImagesAdapter);
                // The grid listener is replaced for each folder so it closes over that folder's
                // data list and position.
                mGridViewImages
                        .setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                    View view, int childPosition, long arg3) {
                                Map<String, Object> item = data
                                        .get(childPosition);
                                // Toggles the tapped image: state 0 adds it if the limit allows,
                                // any other state removes it from both lists.
                                int state = (Integer) item
                                        .get(FeedChooseImageActivity.IMAGE_STATE);
                                if (state == 0) {
                                    // Counts paths already chosen, including those from the
                                    // intent; e.g. with mMaxChoose 6 and six paths, the seventh
                                    // tap only shows the limit toast.
                                    if (mAddPathList != null
                                            && mAddPathList.size() >= mMaxChoose) {
                                        showToast(getResources().getString(
                                                R.string.team_image_album_page_toast_pictures_limit,
                                                mMaxChoose));
                                        return;
                                    }

                                    // Path and id are appended together so the two lists stay
                                    // index-aligned for the result.
                                    mAddPathList.add((String) data.get(
                                            childPosition)
                                            .get(IMAGE_PATH));
                                    mAddIds.add((String) data.get(childPosition)
                                            .get(IMAGE_ID));
                                    item.put(FeedChooseImageActivity.IMAGE_STATE, 1);
                                } else {
                                    // Removal is by value, so the first entry equal to this path
                                    // or id is dropped from each list.
                                    mAddPathList.remove((String) data.get(
                                            childPosition)
                                            .get(IMAGE_PATH));
                                    mAddIds.remove((String) data.get(
                                            childPosition)
                                            .get(IMAGE_ID));
                                    item.put(FeedChooseImageActivity.IMAGE_STATE, 0);
                                }

                                mFileItems.get(parentPosition).getAllImages()
                                        .set(childPosition, item);
                                mImagesAdapter.notifyDataSetChanged();
                            }
                        });
            }
        });
    }

    /**
     * Back first closes an open folder list and consumes the key; otherwise normal back handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mLinearLayoutListView.getVisibility() == View.VISIBLE) {
            resetTitleBar();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Receives the loader thread's result on the main thread, where views and the adapters can be
     * touched.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
            case HANDLER_LOAD_LOCAL_IMAGE_COMPLETE:
                // This runs on the main thread, so the loaded groups are added to mFileItems and
                // the adapter is told to refresh here.
                mFileItems.addAll((List<AddTeamImageItem>) msg.obj);
                mFileListAdapter.notifyDataSetChanged();
                dismissProgressDialog();
                // Starts with the folder list hidden and the grid showing a default folder.
                mLinearLayoutListView.setVisibility(View.GONE);
                if (mFileItems != null && mFileItems.size() > 0) {
                    List<Map<String, Object>> data = null;
                    // Prefers the folder whose bucket name is exactly "Camera"; the down arrow
                    // shows that the title opens the folder list.
                    for (AddTeamImageItem item : mFileItems) {
                        if ("Camera".equals(item.getFileName())) {
                            data = item.getAllImages();
                            mTextViewTitle.setText("Camera");
                            Drawable image = getResources().getDrawable(
                                    R.drawable.icon_arrow_down_thin);
                            mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    image,
                                    null);
                            break;
                        }
                    }

                    // No "Camera" folder was found, so the first folder in sort order is shown.
                    if (data == null) {
                        data = mFileItems.get(0).getAllImages();
                        mTextViewTitle.setText(mFileItems.get(0).getFileName());
                        Drawable image = getResources().getDrawable(
                                R.drawable.icon_arrow_down_thin);
                        mTextViewTitle
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        image,
                                        null);
                    }

                    // Final copy so the grid listener below can capture this folder's list.
                    final List<Map<String, Object>> imageData = data;
                    if (mImagesAdapter != null) {
                        mImagesAdapter.update(imageData);
                    } else {
                        mImagesAdapter = new AddTeamImageAdapter(
                                FeedChooseImageActivity.this, imageData);
                    }

                    mGridViewImages.setAdapter(mImagesAdapter);
                    // Same toggle rules as the listener set when a folder is picked, but bound to
                    // the default folder's data.
                    mGridViewImages
                            .setOnItemClickListener(new OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                        View view, int childPosition, long arg3) {
                                    Map<String, Object> item = imageData
                                            .get(childPosition);
                                    int state = (Integer) item
                                            .get(FeedChooseImageActivity.IMAGE_STATE);
                                    if (state == 0) {
                                        if (mAddPathList != null
                                                && mAddPathList.size() >= mMaxChoose) {
                                            showToast(getResources()
                                                    .getString(
                                                            R.string.team_image_album_page_toast_pictures_limit,
                                                            mMaxChoose));
                                            return;
                                        }

                                        mAddPathList.add((String) imageData
                                                .get(
                                                childPosition).get(IMAGE_PATH));
                                        mAddIds.add((String) imageData.get(
                                                childPosition).get(IMAGE_ID));
                                        item.put(FeedChooseImageActivity.IMAGE_STATE, 1);
                                    } else {
                                        mAddPathList.remove((String) imageData
                                                .get(
                                                childPosition)
                                                .get(IMAGE_PATH));
                                        mAddIds.remove((String) imageData.get(
                                                childPosition).get(IMAGE_ID));
                                        item.put(FeedChooseImageActivity.IMAGE_STATE, 0);
                                    }
                                    mImagesAdapter.notifyDataSetChanged();
                                }

                            });
                }
                break;

            default:
                break;
            }
        }

    };

    /**
     * Shows a non-cancelable progress dialog that the handler dismisses after the results arrive.
     */
    private void loadingLocalImages() {
        startProgressDialog(
                getString(R.string.team_image_album_page_toast_loading_local_image),
                false);
        // The MediaStore query and grouping run off the main thread; only the Message crosses
        // back.
        new Thread() {
            @Override
            public void run() {
                List<AddTeamImageItem> items = setFileWithImagesList();
                // The groups are handed to the main thread through the message, where the list
                // is appended and the adapter notified.
                Message msg = new Message();
                msg.what = HANDLER_LOAD_LOCAL_IMAGE_COMPLETE;
                msg.obj = items;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Splits the flat image list into folder items by bucket id, giving each its images, count,
     * bucket name and directory path. Returns an empty list if there are no images or if grouping
     * throws.
     */
    private List<AddTeamImageItem> setFileWithImagesList() {
        ArrayList<Map<String, Object>> imageList = getImagesList();
        List<AddTeamImageItem> addTeamImageItems = new ArrayList<AddTeamImageItem>();
        try {
            int length = imageList.size();
            // Seeds the current group from the first row; its directory path is the file path
            // minus the display name, e.g. "/sdcard/DCIM/Camera/a.jpg" minus "a.jpg" gives
            // "/sdcard/DCIM/Camera/".
            if (length != 0) {
                String oldFile = (String) imageList.get(0).get(IMAGE_BUCKET_ID);
                String oldFileName = (String) imageList.get(0).get(
                        IMAGE_BUCKET_NAME);
                String path = (String) imageList.get(0).get(IMAGE_PATH);
                String oldPath = path.substring(
                        0,
                        path.length()
                                - ((String) imageList.get(0).get(IMAGE_NAME))
                                        .length());
                List<Map<String, Object>> oneFile = new ArrayList<Map<String, Object>>();
                // Rows with the same bucket id are assumed adjacent, which the query's ordering by
                // bucket name provides; a new bucket id closes the current group.
                for (int i = 0; i < length; i++) {
                    Map<String, Object> image = imageList.get(i);
                    String file = (String) image.get(IMAGE_BUCKET_ID);
                    // Same bucket as the current group, so the image simply joins it.
                    if (oldFile.equals(file)) {
                        oneFile.add(image);
                    } else {
                        // On a bucket change the finished group is stored, then a new group starts
                        // with this image and its bucket name and directory.
                        Object obj = image.get(IMAGE_NAME);
                        if (obj != null) {
                            String imageName = obj.toString();
                            AddTeamImageItem item = new AddTeamImageItem();
                            item.setAllImages(oneFile);
                            item.setCount(oneFile.size());
                            item.setFileName(oldFileName);
                            item.setPath(oldPath);
                            addTeamImageItems.add(item);

                            oldFile = file;
                            oldFileName = (String) image
                                    .get(IMAGE_BUCKET_NAME);
                            path = (String) image.get(IMAGE_PATH);
                            oldPath = path.substring(0, path.length()
                                    - imageName.length());
                            oneFile = new ArrayList<Map<String, Object>>();
                            oneFile.add(image);
                        }
                    }

                    // The last row closes whatever group is open; e.g. rows A, A, B yield group A
                    // with two images and group B with one.
                    if (i == length - 1) {
                        AddTeamImageItem item = new AddTeamImageItem();
                        item.setAllImages(oneFile);
                        item.setCount(oneFile.size());
                        item.setFileName(oldFileName);
                        item.setPath(oldPath);
                        addTeamImageItems.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            SysLog.error(SysLog.SL_MODULE_SPACE, LOG_TAG, "", ex);
        }

        return addTeamImageItems;
    }

    @SuppressWarnings("deprecation")
    private ArrayList<Map<String, Object>> getImagesList() {

        ArrayList<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();

        // Queries external image media with any image MIME type, sorted by bucket name and then by
        // newest first within it.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] { "_id", "_display_name", "_data",
                "bucket_display_name", "bucket_id" };
        String selection = "mime_type like ?";
        String[] selectionArg = new String[] { "image/%" };

        // managedQuery may return null, in which case an empty list is returned.
        Cursor mCursor = managedQuery(uri, projection, selection, selectionArg,
                "bucket_display_name asc,date_added desc ");
        if (null != mCursor) {
            // Images stored under the "findball" folder on external storage are left out of the
            // picker.
            String findballPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/findball/";
            mCursor.moveToFirst();
            // Walks rows from the first until the position equals the count, one past the last
            // row; an empty cursor stops at once.
            while (mCursor.getPosition() != mCursor.getCount()) {
                HashMap<String, Object> imageMap = new HashMap<String, Object>();
                imageMap.put(
                        IMAGE_ID,
                        mCursor.getString(mCursor.getColumnIndex("_id")));
                imageMap.put(
                        IMAGE_NAME,
                        mCursor.getString(mCursor.getColumnIndex("_display_name")));
                imageMap.put(
                        IMAGE_BUCKET_ID,
                        mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                imageMap.put(
                        IMAGE_BUCKET_NAME,
                        mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                String data = mCursor.getString(mCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                // Skipping must still advance the cursor, or the loop would read the same row
                // forever.
                if (data != null && data.contains(findballPath)) {
                    mCursor.moveToNext();
                    continue;
                }
                imageMap.put(IMAGE_PATH, data);
                // Marks an image as chosen when its path equals one from the caller, so earlier
                // picks show as selected.
                int state = 0;
                if (mAddPathList != null && mAddPathList.size() > 0) {
                    for (String path : mAddPathList) {
                        if (path.equals(data)) {
                            state = 1;
                            break;
                        }
                    }
                }
                imageMap.put(IMAGE_STATE, state);
                imageList.add(imageMap);
                mCursor.moveToNext();

            }
            mCursor.close();
        }

        return imageList;
    }

    /**
     * Left control cancels without a result, tapping the title toggles the folder list, and the
     * right control confirms the selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_common_title_bar_linear_layout_left:
            finish();
            break;
        case R.id.layout_common_title_bar_text_view_title_name:
            resetTitleBar();
            break;
        case R.id.layout_common_title_bar_linear_layout_right:
            // Confirming with nothing chosen only shows a toast and stays on the screen.
            if (mAddPathList.size() == 0) {
                showToast(getResources().getString(
                        R.string.team_image_album_page_toast_no_picture));
            } else {
                String paths = "";
                for (String adds : mAddPathList) {
                    paths += adds + "<bmw>";
                }
                String ids = "";
                for (String id : mAddIds) {
                    ids += id + "<bmw>";
                }

                // Returns ids and paths under the same keys read in onCreate, as RESULT_OK.
                Intent intent = new Intent();
                intent.putStringArrayListExtra(
                        "com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.image.ids",
                        mAddIds);
                intent.putStringArrayListExtra(
                        "com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.image.local.paths",
                        mAddPathList);
                setResult(RESULT_OK, intent);
                finish();
            }

            break;

        default:
            break;
        }

    }

    /**
     * reset title bar, switch between list view and picture GridView.
     */
    private void resetTitleBar() {
        // Visible list: hide it and show the down arrow; hidden list: show it and point the arrow
        // up.
        if (mLinearLayoutListView.getVisibility() == View.VISIBLE) {
            Drawable image = getResources().getDrawable(
                    R.drawable.icon_arrow_down_thin);
            mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    image,
                    null);
            mLinearLayoutListView.setVisibility(View.GONE);
        } else {
            Drawable image = getResources().getDrawable(
                    R.drawable.icon_arrow_up_thin);
            mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    image,
                    null);
            mLinearLayoutListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    /**
     * Both the folder list and the grid report here; adapters are told to hold off loading while
     * scrolling, and visible rows are loaded once scrolling stops.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            onScrollingState(false);
            loadingUserImageView(view);
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            onScrollingState(true);
            break;
        case OnScrollListener.SCROLL_STATE_FLING:
            onScrollingState(true);
            break;
        default:
            break;
        }
    }

    /**
     * For each visible row whose tag is an ImageViewLoadingCache, asks AlbumImageLoader to load
     * every image view in it.
     */
    private void loadingUserImageView(AbsListView view) {
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            if (view.getChildAt(i).getTag() instanceof ImageViewLoadingCache) {
                ImageViewLoadingCache viewCache = (ImageViewLoadingCache) view
                        .getChildAt(i).getTag();

                if (viewCache != null) {
                    for (int j = 0; j < viewCache.getImageViewCount(); j++) {
                        ImageView imageView = viewCache.getImageView(j);
                        // Only image views tagged with a String are loaded, and that string is
                        // what the loader receives.
                        if (imageView.getTag() != null
                                && imageView.getTag() instanceof String) {
                            AlbumImageLoader.getInstance().loadingImage(
                                    imageView,
                                    imageView.getTag().toString(),
                                    this);
                        }
                    }
                }

            }
        }
    }

    /**
     * Either adapter may still be null before loading completes or before the grid is first shown,
     * hence the checks.
     */
    private void onScrollingState(boolean isScrolling) {
        if (mFileListAdapter != null) {
            mFileListAdapter.setScrollState(isScrolling);
        }

        if (mImagesAdapter != null) {
            mImagesAdapter.setScrollState(isScrolling);
        }
    }

    /**
     * Finishing on pause closes the picker whenever it leaves the foreground, so no selection is
     * returned in that case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

}
