/*
 * Shows a horizontal banner of up to five advertisement images inside a CustomScrollView, with a
 * dot row and a title line that follow the current page. init and updateAdvertise both funnel into
 * refreshData, which caps the count, sizes each image to the screen width at a 16:9 ratio, and
 * loads each image from a local path derived from the MD5 of its URL. Page changes reported by the
 * gallery update the dots and title, and taps open a screen chosen by the advertisement's type.
 * When a ViewPager has been set, every touch asks it not to intercept, so horizontal swipes stay
 * with the banner.
 */
package com.briralix.ball.application.home.view;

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
import com.briralix.ball.application.competition.activity.CompetitionInfoActivity;
import com.briralix.ball.application.news.activity.NewsMediaActivity;
import com.briralix.ball.application.news.activity.NewsVideoActivity;
import com.briralix.ball.application.setting.activity.WebViewActivity;
import com.briralix.ball.application.stadium.activity.StadiumDetailActivity;
import com.briralix.ball.common.model.Advertise;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.File;
import java.util.List;

/**
 * mAdvertiseList and mTotalImages are shared by refreshData, the dot updates and the click
 * handler, so they must be changed together, as refreshData does.
 */
public class ScrollLayout extends LinearLayout {

    private Context mContext;
    private CustomScrollView mGallery;
    private FrameLayout mFrameLayout;
    private FrameLayout mFrameLayout1;
    /**
     * Matches the five image views and five dot views that initView looks up; arrays and loops are
     * sized by it.
     */
    private static final int IMAGE_MAX_COUNT = 5;

    /**
     * Number of banner pages actually shown, from 0 to IMAGE_MAX_COUNT; 0 means the placeholder
     * image is shown instead of advertisements.
     */
    private int mTotalImages = 0;
    private List<Advertise> mAdvertiseList;
    private ImageView[] mImageViews;
    private TextView[] mTextViews;
    private TextView mTextViewTitle;
    /**
     * Optional enclosing pager; null unless setPager is called, in which case the touch overrides
     * do nothing extra.
     */
    private ViewPager mPager;
    
    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * With this constructor the list is known before init, so the first refreshData shows the
     * advertisements at once; the attribute constructor leaves the list null and shows the
     * placeholder until updateAdvertise is called.
     */
    public ScrollLayout(Context context, List<Advertise> list) {
        super(context);
        mAdvertiseList = list;
        init(context);
    }

    /**
     * initView must run before the sizing below, since mImageViews is filled there.
     */
    private void init(Context context) {
        mContext = context;
        
        initView();
        ImageView imageView = mImageViews[0];

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Despite the variable name, this holds the display width in pixels, and the height is
        // 9/16 of it: a 1080-pixel width gives 9 * 1080 / 16 = 607.5, cast down to 607.
        float density = wm.getDefaultDisplay().getWidth();
        int width = (int) density;
        int height = (int) (9 * density / 16);
        mFrameLayout.setLayoutParams(new LayoutParams((int) density, height, 1.0f));
        
        LinearLayout.LayoutParams imageViewParam = new LayoutParams(width, height);
        imageView.setLayoutParams(imageViewParam);
        mImageViews[0].setImageResource(R.drawable.ad_img_1);
        
        refreshData();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_scroll_image_view_home, this);

        mTextViews = new TextView[IMAGE_MAX_COUNT];
        mTextViews[0] = (TextView) findViewById(R.id.layout_scroll_view_home_text_view_dot_1);
        mTextViews[1] = (TextView) findViewById(R.id.layout_scroll_view_home_text_view_dot_2);
        mTextViews[2] = (TextView) findViewById(R.id.layout_scroll_view_home_text_view_dot_3);
        mTextViews[3] = (TextView) findViewById(R.id.layout_scroll_view_home_text_view_dot_4);
        mTextViews[4] = (TextView) findViewById(R.id.layout_scroll_view_home_text_view_dot_5);

        mImageViews = new ImageView[IMAGE_MAX_COUNT];

        mImageViews[0] = (ImageView) findViewById(R.id.layout_scroll_view_home_image_view_image_1);
        mImageViews[1] = (ImageView) findViewById(R.id.layout_scroll_view_home_image_view_image_2);
        mImageViews[2] = (ImageView) findViewById(R.id.layout_scroll_view_home_image_view_image_3);
        mImageViews[3] = (ImageView) findViewById(R.id.layout_scroll_view_home_image_view_image_4);
        mImageViews[4] = (ImageView) findViewById(R.id.layout_scroll_view_home_image_view_image_5);

        mTextViewTitle = (TextView) findViewById(R.id.layout_scroll_view_home_text_view_title);
        mGallery = (CustomScrollView) findViewById(R.id.layout_scroll_home_view_gallery);
        mFrameLayout = (FrameLayout) findViewById(R.id.layout_scroll_view_home_frame_layout);
        mFrameLayout1 = (FrameLayout) findViewById(R.id.layout_scroll_view_home_frame_layout_1);

        mGallery.SetOnViewChangeListener(new CustomScrollView.OnViewChangeListener() {
            @Override
            public void OnViewChange(int view) {
                setTextViewEnable(view);
            }
        });

        mGallery.SetOnChildItemClickListener(new CustomScrollView.OnChildItemClickListener() {
            @Override
            public void OnChildItemClick(int index) {
                // Checking mTotalImages first means a null list is never touched, because
                // mTotalImages is 0 whenever the list is null or empty.
                if (mTotalImages > 0 && mAdvertiseList.size() > 0) {
                    Advertise advertise = mAdvertiseList.get(index);
                    Intent intent = new Intent();
                    // advertise type: 1 web, 2 stadium, 3 competition, 4 news media, 5 news video
                    switch (advertise.getType()) {
                        case 1: {
                            intent.setClass(mContext, WebViewActivity.class);
                            intent.putExtra("com.briralix.ball.application.setting.activity.WebViewActivity.EXTRA_URL",
                                    advertise.getHtmlUrl());
                            intent.putExtra("com.briralix.ball.application.setting.activity.WebViewActivity.title",
                                    advertise.getTitle());
                            mContext.startActivity(intent);
                        }
                            break;

                        case 2: {
                            intent.setClass(mContext, StadiumDetailActivity.class);
                            intent.putExtra("com.briralix.ball.application.stadium.activity.StadiumDetailActivity.stadium.id",
                                    advertise.getObject_id());
                            mContext.startActivity(intent);
                        }
                            break;

                        case 3: {
                            intent.setClass(mContext, CompetitionInfoActivity.class);
                            intent.putExtra("com.briralix.ball.competition.info.id", advertise.getObject_id());
                            intent.putExtra("com.briralix.ball.competition.infp.title.name", advertise.getCompetitionTitle());
                            intent.putExtra("com.briralix.ball.competition.info.head.url", advertise.getCompetitionCoverUrl());
                            intent.putExtra("com.briralix.ball.competition.info.from.date", advertise.getCompetitionFromDate());
                            intent.putExtra("com.briralix.ball.competition.info.to.date", advertise.getCompetitionTodate());
                            intent.putExtra("com.briralix.ball.competition.info.status", advertise.getCompetitionStatus());
                            intent.setFlags(71303168);
                            mContext.startActivity(intent);
                        }
                            break;

                        case 4: {
                            intent.setClass(mContext, NewsMediaActivity.class);
                            intent.putExtra("com.briralix.findball.news.media.id", advertise.getObject_id());
                            mContext.startActivity(intent);
                        }
                            break;

                        case 5: {
                            intent.setClass(mContext, NewsVideoActivity.class);
                            intent.putExtra("com.briralix.ball.application.news.activity.NewsVideoActivity.news.id",
                                    advertise.getObject_id());
                            mContext.startActivity(intent);
                        }
                            break;
                        // Unknown types do nothing when tapped.
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole list and rebuilds the pages, dots and title; null or empty falls back to
     * the placeholder.
     */
    public void updateAdvertise(List<Advertise> list) {
        mAdvertiseList = list;
        refreshData();
    }

    /**
     * 刷新 ScrollLayout 内容
     */
    private void refreshData() {
        if ((mAdvertiseList != null) && (mAdvertiseList.size() > 0)) {
            // Extra advertisements beyond the cap are not shown: seven entries give five pages,
            // three entries give three.
            if (mAdvertiseList.size() > IMAGE_MAX_COUNT) {
                mTotalImages = IMAGE_MAX_COUNT;
            } else {
                mTotalImages = mAdvertiseList.size();
            }
            if (mTotalImages > 0) {
                // The gallery learns the page count before the first dot is selected, and page 0
                // also supplies the initial title.
                mGallery.updateChildCount(mTotalImages);
                setTextViewEnable(0);
                mFrameLayout1.getPaddingLeft();
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                float density = wm.getDefaultDisplay().getWidth();
                int width = (int) density;
                int height = (int) (9 * density / 16);
                mFrameLayout.setLayoutParams(new LayoutParams((int) density, height, 1.0f));
                for (int i = 0; i < mTotalImages; i++) {
                    if (i > mAdvertiseList.size() - 1) {
                        return;
                    }

                    String url = mAdvertiseList.get(i).getImageUrl();
                    // The cache file name is the MD5 string of the image URL under a fixed folder
                    // on external storage, so the same URL always maps to the same local file.
                    String path = MD5Utils.genMD5String(url);
                    String picturePath = "/findball/images/userheader/big/";
                    File file = Environment.getExternalStorageDirectory();
                    String localPath = file.toString() + picturePath + path;
                    ImageView img = mImageViews[i];
                    LinearLayout.LayoutParams imageViewParam = new LayoutParams(width, height);
                    img.setLayoutParams(imageViewParam);
                    // Gets both the local cache path and the remote URL, and uses the loading
                    // drawable as a placeholder.
                    DataUtils.updateImageView(img, localPath, url, R.drawable.img_loading_ad, false);
                }
            }
        } else {
            // The empty case resets the gallery to zero pages, puts the default drawable on the
            // first image and hides the title.
            mTotalImages = 0;
            mGallery.updateChildCount(mTotalImages);
            mImageViews[0].setImageResource(R.drawable.ad_img_1);
            mTextViewTitle.setVisibility(View.GONE);
        }

        // Runs on both branches so the dot row always matches the new mTotalImages.
        updateTextViewDot();
    }

    public ViewPager getPager() {
        return mPager;
    }

    public void setPager(ViewPager pager) {
        mPager = pager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Repeated on every event, in all three touch methods, because a ViewGroup clears this
        // request when a new gesture starts with ACTION_DOWN; calling it on the pager also passes
        // the request up to the pager's own parents.
        if (mPager != null) {
            mPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mPager != null) {
            mPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPager != null) {
            mPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Dots show only when there are at least two pages, and only for existing pages: with three
     * pages dots 0 to 2 show and 3 and 4 are gone, while with one page all five are hidden.
     */
    private void updateTextViewDot() {
        for (int i = 0; i < IMAGE_MAX_COUNT; i++) {
            if (mTotalImages > i && mTotalImages > 1) {
                mTextViews[i].setVisibility(View.VISIBLE);
            } else {
                mTextViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置当前底部导航点图标、标题
     * 
     * @param index 图片索引值
     * */
    private void setTextViewEnable(int index) {
        // Only the first mTotalImages dots are touched; the current one is disabled and the rest
        // enabled. If index is not below mTotalImages, no dot is disabled and the title keeps its
        // previous text.
        for (int i = 0; i < mTotalImages; i++) {
            if (index == i) {
                mTextViews[i].setEnabled(false);
                if (mAdvertiseList != null && mAdvertiseList.size() > index) {
                    Advertise advertise = mAdvertiseList.get(i);
                    // An advertisement with an empty title hides the title line rather than
                    // showing blank text.
                    if (StrUtils.isEmpty(advertise.getTitle())) {
                        mTextViewTitle.setVisibility(View.GONE);
                    } else {
                        mTextViewTitle.setVisibility(View.VISIBLE);
                        mTextViewTitle.setText(advertise.getTitle());
                    }
                }
                
            } else {
                mTextViews[i].setEnabled(true);
            }
        }
    }
}
