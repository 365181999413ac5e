/*
 * A horizontal carousel of up to five news thumbnails, with a row of dot indicators and a title
 * line. Each constructor sets up the two lists and then calls init, which inflates and binds the
 * layout, sizes the frame and registers the gallery listeners before refreshData filters the
 * items, caps the count and loads the first image. When the gallery changes page it calls
 * getImage, which updates the dot, the title and the image for that page. Tapping a page opens
 * NewsMediaActivity for the item shown. updateData replaces the items and runs refreshData again.
 * When an outer ViewPager is set, the touch overrides keep it from taking over swipes.
 */
package com.briralix.ball.application.news.view;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.home.view.CustomScrollView;
import com.briralix.ball.application.news.activity.NewsMediaActivity;
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class ScrollLayout extends LinearLayout {
    private CustomScrollView        mGallery;
    private Context                 mContext;
    private ImageView[]             mImageViews;
    private TextView[]              mTextViews;
    private TextView                mTextViewTitle;
    /**
     * Number of carousel slots in use, from 0 to IMAGE_VIEW_COUNT. It limits which dots are
     * visible, the loop in setTextViewEnable and the click guard.
     */
    private int                     mTotalImages                  = 0;
    /**
     * Length of the dot and image arrays. Any index into mTextViews or mImageViews must stay below
     * it.
     */
    private static final int        IMAGE_VIEW_COUNT              = 5;
    /**
     * Outer pager, if any, set through setPager. The touch overrides ask it not to intercept
     * touches.
     */
    private ViewPager               mPager;
    private FrameLayout             mFrameLayout;
    /**
     * Items the carousel shows, copied from mDataList after filtering. Gallery positions index
     * into this list.
     */
    private List<NewsMediaEntity>   mItemList;

    /**
     * Input list owned by this view; refreshData removes entries from it in place.
     */
    private List<NewsMediaEntity>   mDataList;

    public ScrollLayout(Context context) {
        super(context);
        mItemList = new ArrayList<NewsMediaEntity>();
        mDataList = new ArrayList<NewsMediaEntity>();
        init(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemList = new ArrayList<NewsMediaEntity>();
        mDataList = new ArrayList<NewsMediaEntity>();
        init(context);
    }

    /**
     * The given list is copied, so later changes to the caller's list only reach the carousel
     * through updateData.
     */
    public ScrollLayout(Context context, List<NewsMediaEntity> dataList) {
        super(context);
        mItemList = new ArrayList<NewsMediaEntity>();
        mDataList = new ArrayList<NewsMediaEntity>();

        if (null != dataList && !dataList.isEmpty()) {
            mDataList.addAll(dataList);
        }

        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // initView must run before refreshData, because refreshData uses mGallery and the dot
        // views that initView binds.
        initView();
        refreshData();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_scroll_image_view, this);
        mTextViewTitle = (TextView) findViewById(R.id.layout_scroll_view_text_view_title);
        mTextViews = new TextView[IMAGE_VIEW_COUNT];
        mTextViews[0] = (TextView) findViewById(R.id.layout_scroll_view_text_view_dot_one);
        mTextViews[1] = (TextView) findViewById(R.id.layout_scroll_view_text_view_dot_two);
        mTextViews[2] = (TextView) findViewById(R.id.layout_scroll_view_text_view_dot_three);
        mTextViews[3] = (TextView) findViewById(R.id.layout_scroll_view_text_view_dot_four);
        mTextViews[4] = (TextView) findViewById(R.id.layout_scroll_view_text_view_dot_five);

        mImageViews = new ImageView[IMAGE_VIEW_COUNT];
        mImageViews[0] = (ImageView) findViewById(R.id.layout_scroll_view_image_view_image_one);
        mImageViews[1] = (ImageView) findViewById(R.id.layout_scroll_view_image_view_image_two);
        mImageViews[2] = (ImageView) findViewById(R.id.layout_scroll_view_image_view_image_three);
        mImageViews[3] = (ImageView) findViewById(R.id.layout_scroll_view_image_view_image_four);
        mImageViews[4] = (ImageView) findViewById(R.id.layout_scroll_view_image_view_image_five);

        mGallery = (CustomScrollView) findViewById(R.id.layout_scroll_view_gallery);
        mFrameLayout = (FrameLayout) findViewById(R.id.layout_scroll_view_frame_layout);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The frame spans the full display width at a 3:2 ratio: a display 1080 pixels wide gives
        // a frame of 1080 by 720.
        float deviceWidth = wm.getDefaultDisplay().getWidth();
        int width = (int) deviceWidth;
        int height = (int) (deviceWidth * 2f / 3f);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, height);
        mFrameLayout.setLayoutParams(imageParams);
        mGallery.SetOnViewChangeListener(new CustomScrollView.OnViewChangeListener() {
            @Override
            public void OnViewChange(int view) {
                // The gallery passes the new page index, which getImage uses to pick the dot,
                // title and image of that page.
                getImage(view);
            }
        });

        mGallery.SetOnChildItemClickListener(new CustomScrollView.OnChildItemClickListener() {
            @Override
            public void OnChildItemClick(int position) {
                // The guard skips clicks on an empty carousel, where mItemList.get would throw.
                // The item is taken from the displayed child, not from the position argument.
                if (mTotalImages > 0) {
                    int tempPosition = mGallery.getDisplayedChild();
                    Intent intent = new Intent(mContext, NewsMediaActivity.class);
                    intent.putExtra("com.briralix.findball.news.media.id", mItemList.get(tempPosition).getNewsId());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    private void refreshData() {
        if (null != mDataList && mDataList.size() > 0) {
            List<String> names = new ArrayList<String>();
            List<String> urls = new ArrayList<String>();
            int size = mDataList.size();
            for (int i = 0; i < size; i++) {
                // Entries are checked only until five thumbnails have been collected. Entries
                // after that are kept even if their URL is empty.
                if (names.size() <= 4) {
                    NewsMediaEntity entity = mDataList.get(i);
                    String url = entity.getImageThumbUrl();
                    if (StrUtils.isEmpty(url)) {
                        // An entry with no thumbnail URL is removed in place, and i and size step
                        // back so the entry that moves into slot i is not skipped. For A, B with
                        // no URL, then C: B is removed and C is read at index 1.
                        mDataList.remove(i);
                        --size;
                        --i;
                        continue;
                    }
                    String name = entity.getImageThumbName();
                    names.add(name);
                    urls.add(url);
                }
            }

            mItemList.clear();
            mItemList.addAll(mDataList);
            // The count is capped at five: 3 items give 3, and 8 items give 5.
            if (mItemList.size() <= IMAGE_VIEW_COUNT) {
                mTotalImages = mItemList.size();
            } else {
                mTotalImages = IMAGE_VIEW_COUNT;
            }
            // updateChildCount runs in both branches. Only a positive count loads the first image,
            // because getImage(0) would fail on an empty list.
            if (mTotalImages > 0) {
                mGallery.updateChildCount(mTotalImages);
                // the position 0 is the first image displayed in gallery view
                getImage(0);
            } else {
                mGallery.updateChildCount(mTotalImages);
            }

        } else {
            mTotalImages = 0;
            mGallery.updateChildCount(mTotalImages);
        }
        // Runs last so the dots match the final mTotalImages.
        updateTextViewDot();
    }

    /**
     * Marks the dot and title for this position, then has DataUtils.updateImageView fill the
     * matching image view. It passes a path under external storage built from the thumbnail name,
     * the remote URL and a loading drawable. view must be below both mTotalImages and
     * IMAGE_VIEW_COUNT.
     */
    private void getImage(int view) {
        setTextViewEnable(view);
        String name = mItemList.get(view).getImageThumbName();
        String url = mItemList.get(view).getImageThumbUrl();
        String path = Environment.getExternalStorageDirectory().toString();
        String bigImageDirectory = "/findball/images/userheader/big/";
        String imagePath = path + bigImageDirectory + name;
        DataUtils.updateImageView(mImageViews[view], imagePath, url, R.drawable.img_news_media_loading, false);
    }

    /**
     * A null or empty list clears the carousel: the count drops to 0 and every dot is hidden.
     */
    public void updateData(List<NewsMediaEntity> dataList) {
        mDataList.clear();
        if (null != dataList && !dataList.isEmpty()) {
            mDataList.addAll(dataList);
        }
        refreshData();
    }

    public ViewPager getPager() {
        return mPager;
    }

    public void setPager(ViewPager pager) {
        this.mPager = pager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event first asks the outer pager not to intercept, so drags inside the carousel
        // stay with the gallery.
        if (null != mPager) {
            mPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null != mPager) {
            mPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != mPager) {
            mPager.requestDisallowInterceptTouchEvent(true);
        }
        // Returning true claims every touch that reaches this view, so the rest of the gesture
        // keeps arriving here.
        return true;
    }

    /**
     * Shows the first mTotalImages dots and hides the rest: a count of 3 shows dots 0 to 2 and
     * hides dots 3 and 4.
     */
    private void updateTextViewDot() {
        for (int i = 0; i < IMAGE_VIEW_COUNT; i++) {
            if (mTotalImages > i) {
                mTextViews[i].setVisibility(View.VISIBLE);
            } else {
                mTextViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Disables the dot at position to mark it as current, enables the other dots in use, and shows
     * that item's title. Dots beyond mTotalImages keep their state but stay hidden.
     */
    private void setTextViewEnable(int position) {
        for (int i = 0; i < mTotalImages; i++) {
            if (position == i) {
                mTextViews[i].setEnabled(false);
                mTextViewTitle.setText(mItemList.get(position).getTitle() + "");
            } else {
                mTextViews[i].setEnabled(true);
            }
        }
    }

}
