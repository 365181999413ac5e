/*
 * A ListView with a pull-down refresh header and a load-more footer, which works together with an
 * optional CommonPullRefreshView parent. The header's top margin is set to minus its measured
 * height so it sits out of sight, and a margin of 0 shows it while refreshing. Header and footer
 * each keep a State, and entering REFRESHING fires the header or footer listener, chosen by
 * mPullState, so mPullState must be set before the state change. When the direct parent is a
 * CommonPullRefreshView, the list locks it while refreshing, unlocks it on reset, forwards some
 * move and up touches to it, and receives its refreshing flag back. Scroll callbacks start footer
 * loads at the list end and, once scrolling is idle, load images for visible rows tagged with
 * ImageViewLoadingCache and ImageInfo.
 */
package com.briralix.ball.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/**
 * The list is its own scroll listener and takes the parent's refresh-state callbacks; outside
 * scroll and click listeners are stored and called after its own handling.
 */
public class CommonPullRefreshListView extends ListView implements AbsListView.OnScrollListener,
        CommonPullRefreshView.OnRefreshStateChangedListener {

    private static final String LOG_TAG = CommonPullRefreshListView.class.getSimpleName();

    private LinearLayout mHeaderContainer;
    private RelativeLayout mHeaderLayout;
    private LinearLayout mFooterContainer;

    private TextView mHeaderTipsTextView;
    private TextView mHeaderUpdatedTextView;
    private TextView mFooterTipsTextView;
    private TextView mFooterMoreButton;
    private TextView mFooterDivideTextView;
    private ImageButton mRefreshCancelButton;
    private ImageView mHeaderArrowImageView;

    private CommonProcessBar mHeaderProgressView;
    private CommonProcessBar mFooterProgressView;
    private LinearLayout mFooterLoadingLayout;

    private String mHeaderPullToRefreshText;
    private String mHeaderReleaseToRefreshText;
    private String mHeaderRefreshingText;
    private String mFooterRefreshingText;
    private String mUpdatedText;

    private State mHeaderState;
    private State mFooterState;
    private PullState mPullState;

    private AbsListView.OnScrollListener mOnScrollListener;
    private OnItemClickListener mOnItemClickListener;
    private OnScrollingStateListener mOnScrollingStateListener;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private OnRefreshStateChangedListener mOnRefreshStateChangedListener;

    /**
     * Only the attribute constructors set this; with the Context-only constructor it stays null
     * and init falls back to defaults.
     */
    private TypedArray mTypedArray;

    /**
     * Static, so all instances share one header height, and each header that is inflated or laid
     * out overwrites it.
     */
    private static int mMeasuredHeaderHeight;
    /**
     * Raw screen Y of the last touch, used to compute each move's delta.
     */
    private int mLasetMotionY;
    /**
     * Cleared by an item click; the next onScrollChanged then hides the header once and sets it
     * again.
     */
    private boolean mHasResetHeader;
    /**
     * While false, setFooterState ignores calls and setUiRefreshing leaves the footer views alone,
     * since they may never have been inflated.
     */
    private boolean mIsNeedFooter = true;
    private boolean mIsNeedFooterDivide = false;
    /**
     * Mirrors the parent's refreshing flag; while true, layoutChildren is skipped and move and up
     * touches are routed to the parent.
     */
    private boolean mIsRefreshing = false;
    /**
     * Last reported scroll state; onScroll reads it so reaching the end while idle does not start
     * a load.
     */
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private CommonPullRefreshView mCommonPullRefreshView;

    public CommonPullRefreshListView(Context context) {
        super(context);
        init();
    }

    public CommonPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before init() because init reads the footer flags from it.
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonPullRefreshListView);
        init();
    }

    public CommonPullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonPullRefreshListView);
        init();
    }

    /**
     * Only stores the listener; the real ListView listener is the CustomerOnItemClickListener set
     * in init, which forwards to this one.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
        this.mOnHeaderRefreshListener = onHeaderRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
        this.mOnFooterRefreshListener = onFooterRefreshListener;
    }

    public void setOnRefreshStateChangedListener(OnRefreshStateChangedListener refreshStateChangedListener) {
        this.mOnRefreshStateChangedListener = refreshStateChangedListener;
    }

    public void setOnScrollingStateListener(OnScrollingStateListener onScrollingStateListener) {
        this.mOnScrollingStateListener = onScrollingStateListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Not registered with ListView, because the list itself is the registered listener;
        // onScroll and onScrollStateChanged call this one after their own work.
        this.mOnScrollListener = l;
    }

    /**
     * Acts only when the requested visibility differs from mIsNeedFooter, and both branches run
     * later on the UI queue, so isFooterHiden keeps returning the old value until the posted
     * runnable has run.
     */
    public void hiddenFooter(boolean isHidden) {

        if (isHidden && this.mIsNeedFooter) {
            post(new Runnable() {
                public void run() {
                    // The reset runs while mIsNeedFooter is still true, because setFooterState
                    // does nothing once the flag is false.
                    resetFooter();
                    if (mFooterContainer != null) {
                        removeFooterView(mFooterContainer);
                    }
                    mIsNeedFooter = !isHidden;
                }
            });
        } else if (!isHidden && !this.mIsNeedFooter) {
            post(new Runnable() {
                public void run() {
                    // The container is null when the footer was turned off at inflation; otherwise
                    // the existing views are removed and added again rather than inflated anew.
                    if (mFooterContainer == null) {
                        addFooterView();
                    } else {
                        resetFooter();
                        removeFooterView(mFooterContainer);
                        addFooterView(mFooterContainer);
                    }
                    mIsNeedFooter = !isHidden;
                }
            });
        }
    }

    public boolean isFooterHiden() {
        return !mIsNeedFooter;
    }

    public boolean isRefreshing() {
        // mFooterState stays null when the footer was never needed, so in that case only the
        // header decides the result.
        return (mHeaderState == State.REFRESHING || mFooterState == State.REFRESHING);
    }

    public boolean isHeaderRefreshing() {
        return mHeaderState == State.REFRESHING;
    }

    public boolean isFooterRefreshing() {
        return mFooterState == State.REFRESHING;
    }

    /**
     * Posts the work to the UI queue; setUnpostRefreshing makes the same change at once.
     */
    public void setRefreshing() {
        post(new Runnable() {
            public void run() {
                setUnpostRefreshing();
            }
        });
    }

    void setUnpostRefreshing() {

        if (null != mCommonPullRefreshView) {
            mCommonPullRefreshView.lock();
        }

        // PULL_UP_STATE is set first so the REFRESHING changes below call the header listener and
        // not the footer listener.
        mPullState = PullState.PULL_UP_STATE;
        setHeaderState(State.REFRESHING);
        setFooterState(State.REFRESHING);
        scrollTo(0, 0);
        // Margin 0 pulls the whole header into view.
        setHeaderMargin(0);
    }

    /**
     * Used by the more button and by the automatic load in onScroll; PULL_DOWN_STATE makes only
     * the footer listener fire, while header and footer both show the refreshing UI.
     */
    public void setFooterRefreshing() {

        if (null != mCommonPullRefreshView) {

            mCommonPullRefreshView.lock();
        }

        mPullState = PullState.PULL_DOWN_STATE;
        setHeaderMargin(0);
        setHeaderState(State.REFRESHING);
        setFooterState(State.REFRESHING);
    }

    /**
     * Returns both parts to PULL_TO_REFRESH, hides the header again and unlocks the parent; no
     * listener fires, since only REFRESHING calls one.
     */
    public void onRefreshComplete() {

        mHeaderState = State.PULL_TO_REFRESH;

        resetHeader();
        resetFooter();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // PUBLIC INTERFACE SECTION
    // ///////////////////////////////////////////////////////////////////////////

    public void setHeaderTextPullToRefresh(String pullToRefreshText) {
        // Each text setter stores the text for later state changes and updates the visible label
        // only when the header is in the matching state.
        mHeaderPullToRefreshText = pullToRefreshText;
        if (mHeaderState == State.PULL_TO_REFRESH) {
            mHeaderTipsTextView.setText(pullToRefreshText);
        }
    }

    public void setHeaderTextReleaseToRefresh(String releaseToRefreshText) {
        mHeaderReleaseToRefreshText = releaseToRefreshText;
        if (mHeaderState == State.RELEASE_TO_REFRESH) {
            mHeaderTipsTextView.setText(releaseToRefreshText);
        }
    }

    public void setHeaderTextRefreshing(String refreshingText) {
        mHeaderRefreshingText = refreshingText;
        if (mHeaderState == State.REFRESHING) {
            mHeaderTipsTextView.setText(refreshingText);
        }
    }

    public void setHeaderLastUpdatedText(String text) {
        mUpdatedText = text;
        // setHeaderState(PULL_TO_REFRESH) applies this stored text again on each reset.
        mHeaderUpdatedTextView.setText(text);
    }

    public void setFooterTextRefreshing(String footRefreshingText) {
        mFooterRefreshingText = footRefreshingText;
        if (mFooterState == State.REFRESHING) {
            mFooterTipsTextView.setText(footRefreshingText);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS SECTION
    // ///////////////////////////////////////////////////////////////////////////

    private void init() {

        // styleable index 0: whether the footer is needed
        if (null != mTypedArray) {
            this.mIsNeedFooter = mTypedArray.getBoolean(0, true);
        } else {
            this.mIsNeedFooter = true;
        }

        // styleable index 1: whether the footer divider is shown
        if (null != mTypedArray) {
            this.mIsNeedFooterDivide = mTypedArray.getBoolean(1, false);
        } else {
            this.mIsNeedFooterDivide = false;
        }

        // The header and footer views must exist before the state setters below, which write to
        // them; the listeners are still null here, so nothing fires.
        addHeaderView();

        if (this.mIsNeedFooter) {
            addFooterView();
        }

        setHeaderState(State.PULL_TO_REFRESH);
        setFooterState(State.PULL_TO_REFRESH);
        mPullState = PullState.PULL_UP_STATE;

        // Set through super because the overridden setter only stores the outside listener.
        super.setOnItemClickListener(new CustomerOnItemClickListener());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Uses super to register this list itself, since the overridden setter only stores outside
        // listeners.
        super.setOnScrollListener(this);

        // Only a direct CommonPullRefreshView parent is linked, and only when the list is
        // attached.
        if (getParent() instanceof CommonPullRefreshView) {

            mCommonPullRefreshView = (CommonPullRefreshView) getParent();
            mCommonPullRefreshView.addOnRefreshStateChangedListener(this);
        }
    }

    private void addHeaderView() {

        // The header is inflated with no root; measureView falls back to MATCH_PARENT by
        // WRAP_CONTENT params if it has none.
        mHeaderContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.common_pull_down_list_view_head, null);
        mHeaderLayout = (RelativeLayout) mHeaderContainer.findViewById(R.id.head_layout);

        mHeaderTipsTextView = (TextView) mHeaderLayout.findViewById(R.id.common_pull_down_list_view_head_tips_text_view);
        mHeaderUpdatedTextView = (TextView) mHeaderLayout.findViewById(R.id.common_pull_down_list_view_head_last_updated_text_view);
        mHeaderArrowImageView = (ImageView) mHeaderLayout.findViewById(R.id.common_pull_down_list_view_head_arrow_image_view);
        mHeaderProgressView = (CommonProcessBar) mHeaderLayout.findViewById(R.id.common_pull_down_list_view_head_progress_bar);
        mRefreshCancelButton = (ImageButton) mHeaderLayout.findViewById(R.id.common_pull_down_list_view_head_refresh_cancel_btn);

        mHeaderUpdatedTextView.setVisibility(View.GONE);

        // Cancel returns both parts to idle and unlocks the parent without calling any listener.
        mRefreshCancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetHeader();
                resetFooter();
            }
        });

        mHeaderPullToRefreshText = getContext().getString(R.string.common_pull_down_list_view_refresh_pull_label);
        mHeaderReleaseToRefreshText = getContext().getString(R.string.common_pull_down_list_view_release_label);
        mHeaderRefreshingText = getContext().getString(R.string.common_pull_down_list_view_refreshing_label);
        mUpdatedText = getContext().getString(R.string.common_pull_down_list_view_last_refresh_date_time_label, "2012-10-29 10:14:05");

        mHeaderArrowImageView.setVisibility(View.INVISIBLE);
        addHeaderView(mHeaderContainer);

        // Measured before any layout pass so the height is known at once; a negative margin of
        // that height moves the header fully above the list.
        measureView(mHeaderContainer);
        mMeasuredHeaderHeight = mHeaderContainer.getMeasuredHeight();
        setHeaderMargin(-mMeasuredHeaderHeight);

    }

    /**
     * This no-argument overload inflates the footer and then attaches it through ListView's
     * addFooterView(View).
     */
    private void addFooterView() {

        mFooterContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.common_pull_down_list_view_foot, null);
        mFooterMoreButton = (TextView) mFooterContainer.findViewById(R.id.common_pull_down_list_view_foot_get_more_btn);

        mFooterMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFooterRefreshing();
            }
        });

        mFooterLoadingLayout = (LinearLayout) mFooterContainer.findViewById(R.id.common_pull_down_list_view_foot_loading_layout);
        mFooterTipsTextView = (TextView) mFooterContainer.findViewById(R.id.common_pull_down_list_view_foot_tips_textView);
        mFooterDivideTextView = (TextView) mFooterContainer.findViewById(R.id.common_pull_down_list_view_foot_divide);
        mFooterProgressView = (CommonProcessBar) mFooterContainer.findViewById(R.id.common_pull_down_list_view_foot_progress_bar);

        // The footer uses the same string resource as the header's refreshing label.
        mFooterRefreshingText = getContext().getString(R.string.common_pull_down_list_view_refreshing_label);

        if (this.mIsNeedFooterDivide) {
            mFooterDivideTextView.setVisibility(View.VISIBLE);
        } else {
            mFooterDivideTextView.setVisibility(View.GONE);
        }

        addFooterView(mFooterContainer);

    }

    /**
     * A negative value hides that many pixels of the header, and 0 shows all of it; the cast needs
     * the header layout's params to support margins.
     */
    private void setHeaderMargin(int marginTop) {

        MarginLayoutParams mlp = (MarginLayoutParams) mHeaderLayout.getLayoutParams();
        mlp.setMargins(0, marginTop, 0, 0);
        mHeaderLayout.setLayoutParams(mlp);
        invalidate();

    }

    @Override
    protected void layoutChildren() {
        // While the parent reports refreshing, rows are not laid out again, so their positions
        // stay fixed during that time.
        if (!mIsRefreshing) {
            super.layoutChildren();
        }
    }

    private void resetHeader() {

        setHeaderState(State.PULL_TO_REFRESH);
        setHeaderMargin(-mMeasuredHeaderHeight);
        if (null != mCommonPullRefreshView) {
            mCommonPullRefreshView.unlock();
        }

        // The layout request makes the new negative margin take effect.
        requestLayout();
        invalidate();
    }

    private void resetFooter() {

        if (null != mCommonPullRefreshView) {
            mCommonPullRefreshView.unlock();
        }

        setFooterState(State.PULL_TO_REFRESH);
        requestLayout();
        invalidate();
    }

    /**
     * Called from the REFRESHING case of both setHeaderState and setFooterState, so header and
     * footer both show progress whichever of them starts.
     */
    private void setUiRefreshing() {

        mHeaderProgressView.setVisibility(View.VISIBLE);
        mRefreshCancelButton.setVisibility(View.VISIBLE);

        mHeaderProgressView.startView();
        mHeaderTipsTextView.setText(mHeaderRefreshingText);
        if (mIsNeedFooter) {
            mFooterMoreButton.setVisibility(View.INVISIBLE);
            mFooterLoadingLayout.setVisibility(View.VISIBLE);
            mFooterProgressView.startView();
            mFooterTipsTextView.setText(mFooterRefreshingText);
        }
    }

    /**
     * Each state updates the header text, but only REFRESHING calls a listener, and only under
     * PULL_UP_STATE; for example, setFooterRefreshing sets PULL_DOWN_STATE, so the header shows
     * progress without calling the header listener.
     */
    private void setHeaderState(State state) {

        mHeaderState = state;

        switch (state) {

        case PULL_TO_REFRESH:
            mHeaderProgressView.stopView();
            mHeaderTipsTextView.setText(mHeaderPullToRefreshText);
            mHeaderUpdatedTextView.setText(mUpdatedText);
            break;

        case RELEASE_TO_REFRESH:

            mHeaderTipsTextView.setText(mHeaderReleaseToRefreshText);
            break;

        case REFRESHING:

            setUiRefreshing();

            if (null != mOnHeaderRefreshListener && mPullState == PullState.PULL_UP_STATE) {
                mOnHeaderRefreshListener.onRefresh();
            }

            break;

        default:
            break;
        }
    }

    private void setFooterState(State state) {

        // While the footer is not needed, mFooterState keeps its previous value.
        if (this.mIsNeedFooter) {

            mFooterState = state;
            switch (state) {

            // Idle and release both show the more button and hide the loading row, but only idle
            // stops the progress animation.
            case PULL_TO_REFRESH:
                mFooterMoreButton.setVisibility(View.VISIBLE);
                mFooterLoadingLayout.setVisibility(View.INVISIBLE);
                mFooterProgressView.stopView();
                break;

            case RELEASE_TO_REFRESH:

                mFooterMoreButton.setVisibility(View.VISIBLE);
                mFooterLoadingLayout.setVisibility(View.INVISIBLE);
                break;

            case REFRESHING:

                setUiRefreshing();

                if (null != mOnFooterRefreshListener && mPullState == PullState.PULL_DOWN_STATE) {
                    mOnFooterRefreshListener.onRefresh();
                }

                break;

            default:
                break;
            }
        }
    }

    /**
     * Forwards the flag to the registered listener, or does nothing when none is set.
     */
    public void setRefreshingStateChanged(boolean isRefreshing) {

        if (null != mOnRefreshStateChangedListener) {
            mOnRefreshStateChangedListener.onRefreshStateChangedListener(isRefreshing);
        }
    }

    private void measureView(View child) {

        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 has mode UNSPECIFIED, so the width is resolved from the params alone,
        // with no real parent bound.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed height such as 60 is measured EXACTLY at 60; WRAP_CONTENT or MATCH_PARENT, both
        // negative, are measured UNSPECIFIED so the content decides.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);

    }

    /**
     * Raw Y is used so the delta is not changed by the list itself moving; every event still goes
     * on to super, so normal scrolling goes on alongside the parent's handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        Log.v(LOG_TAG, "dispatchTouchEvent START");

        switch (e.getAction()) {

        case MotionEvent.ACTION_DOWN:
            Log.v(LOG_TAG, "dispatchTouchEvent MotionEvent.ACTION_DOWN");
            mLasetMotionY = (int) e.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
            Log.v(LOG_TAG, "dispatchTouchEvent MotionEvent.ACTION_MOVE");

            int y = (int) e.getRawY();
            // A positive delta means the finger moved down; for example, a last Y of 300 and a new
            // Y of 320 give 20.
            int deltaY = y - mLasetMotionY;
            View child = getChildAt(0);

            Log.v(LOG_TAG, "dispatchTouchEvent deltaY " + deltaY);
            Log.v(LOG_TAG, "dispatchTouchEvent mIsRefreshing " + mIsRefreshing);
            Log.v(LOG_TAG, "dispatchTouchEvent getFirstVisiblePosition() " + getFirstVisiblePosition());

            // Forwards to the parent when the list is at its very top and being pulled down, or
            // when the parent is refreshing and the finger moves up or stays still.
            if (null != mCommonPullRefreshView && null != child && ((getFirstVisiblePosition() == 0 && child.getTop() == 0 && deltaY > 0) || (deltaY <= 0 && mIsRefreshing))) {
                Log.v(LOG_TAG, "dispatchTouchEvent processTouchActionMove");
                mCommonPullRefreshView.processTouchActionMove(e, deltaY, true);
                mLasetMotionY = (int) e.getRawY();
            }

            mLasetMotionY = (int) e.getRawY();
            break;

        case MotionEvent.ACTION_UP:
            Log.v(LOG_TAG, "dispatchTouchEvent MotionEvent.ACTION_UP");

            View touchUpChild = getChildAt(0);

            // The up event reaches the parent only while the parent reports refreshing.
            if (null != mCommonPullRefreshView && null != touchUpChild && mIsRefreshing) {

                Log.v(LOG_TAG, "dispatchTouchEvent processTouchActionUp");
                mCommonPullRefreshView.processTouchActionUp();
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            Log.v(LOG_TAG, "onTouchEvent MotionEvent.ACTION_CANCEL");
            break;

        default:
            break;
        }

        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Hides the header once after an item click, but not while it is refreshing or before a
        // height is known.
        if (!mHasResetHeader) {
            if (mMeasuredHeaderHeight > 0 && mHeaderState != State.REFRESHING) {
                setHeaderMargin(-mMeasuredHeaderHeight);
            }
            mHasResetHeader = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (this.mIsNeedFooter) {

            // The footer load starts on its own when the last item becomes visible during a scroll. Lists that begin at
            // item 0 are excluded, so a short list that fits on one screen does not trigger it.
            // The check on isRefreshing() stops repeated triggers while a load is already running.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && firstVisibleItem != 0 && !isRefreshing()
                    && mScrollState != OnScrollListener.SCROLL_STATE_IDLE) {

                // For example, first 5, visible 6 and total 11 give 5 + 6 = 11, so the end is
                // visible and, with first not 0, a load starts if scrolling is active and nothing
                // is refreshing.
                setFooterRefreshing();
            }

        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored first so that onScroll calls during the next frames see the current state.
        mScrollState = scrollState;
        switch (scrollState) {

        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            Log.v(LOG_TAG, "setState(true)");
            onScrollingState(true);
            break;

        case OnScrollListener.SCROLL_STATE_FLING:
            Log.v(LOG_TAG, "setState(true)");
            onScrollingState(true);
            break;

        case OnScrollListener.SCROLL_STATE_IDLE:
            Log.v(LOG_TAG, "setState(false)");
            onScrollingState(false);
            // Images are loaded only once scrolling stops, and only for the rows on screen at that
            // moment.
            loadingUserImageView(view);
            break;

        default:
            break;
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void onScrollingState(boolean isScrolling) {
        if (mOnScrollingStateListener != null) {
            mOnScrollingStateListener.OnScrolling(isScrolling);
        }
    }

    /**
     * Walks the visible children, including any header or footer, but only those tagged with an
     * ImageViewLoadingCache; each of their image views tagged with ImageInfo either gets the
     * default resource or is handed to AsyncImageLoader.
     */
    private void loadingUserImageView(AbsListView view) {
        int count = view.getChildCount();
        ImageViewLoadingCache viewCache;
        ImageView imageView;
        for (int i = 0; i < count; ++i) {
            if (view.getChildAt(i).getTag() instanceof ImageViewLoadingCache) {
                viewCache = (ImageViewLoadingCache) view.getChildAt(i).getTag();
                if (viewCache != null) {
                    for (int j = 0; j < viewCache.getImageViewCount(); ++j) {
                        imageView = viewCache.getImageView(j);

                        if (imageView.getTag() != null && imageView.getTag() instanceof ImageInfo) {
                            ImageInfo info = (ImageInfo) imageView.getTag();
                            int defaultImageResourceId = info.getDefaultImageSourceId();
                            // A path equal to DataUtils.DEFAULT_IMAGE_PATH means the default image
                            // is shown, and only when its resource id is above 0.
                            if (info.getLocalPath().equals(DataUtils.DEFAULT_IMAGE_PATH)) {
                                if (defaultImageResourceId > 0) {
                                    imageView.setImageResource(defaultImageResourceId);
                                }
                            } else {
                                AsyncImageLoader.getInstance().loadingImage(imageView, info.getLocalPath(), info.getImageUrl(), defaultImageResourceId);
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onRefreshStateChanged(boolean isRefreshing) {
        // The log prints the old value, because it runs before the assignment.
        Log.v(LOG_TAG, "onRefreshStateChanged mIsRefreshing " + mIsRefreshing);
        mIsRefreshing = isRefreshing;
    }

    public interface OnHeaderRefreshListener {

        public void onRefresh();
    }

    public interface OnFooterRefreshListener {
        public void onRefresh();
    }

    public interface OnRefreshStateChangedListener {
        public void onRefreshStateChangedListener(boolean refreshing);
    }

    public interface OnScrollingStateListener {
        public void OnScrolling(boolean isScrolling);
    }

    /**
     * PULL_UP_STATE selects the header listener and PULL_DOWN_STATE the footer listener when
     * REFRESHING is entered.
     */
    private enum PullState {
        PULL_UP_STATE, PULL_DOWN_STATE
    }

    private enum State {
        PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Set as a row view's tag; it looks up each image view by id inside the base view the first
     * time it is asked for, then keeps it.
     */
    public static class ImageViewLoadingCache {

        private View mBaseView;
        private ImageView[] mImageView;
        private int[] mImageId;
        private String mId;

        public ImageViewLoadingCache(View baseView, int[] imageIds, String id) {
            this.mBaseView = baseView;
            this.mImageId = imageIds;
            this.mId = id;
            if (mImageId != null) {
                mImageView = new ImageView[mImageId.length];
            }
        }

        public void setUniqueId(String id) {
            this.mId = id;
        }

        /**
         * Two ids that StrUtils.isEmpty judges empty count as equal; otherwise the stored id must
         * equal the given one exactly.
         */
        public boolean isEquals(String id) {
            boolean equal = true;
            if (StrUtils.isEmpty(mId)) {
                if (StrUtils.isEmpty(id)) {
                    equal = true;
                } else {
                    equal = false;
                }
            } else {
                if (mId.equals(id)) {
                    equal = true;
                } else {
                    equal = false;
                }
            }
            return equal;
        }

        public int getImageViewCount() {
            // Null ids give a count of 0, so loadingUserImageView skips such rows.
            return (mImageId == null ? 0 : mImageId.length);
        }

        /**
         * Returns null when no ids were given; the index must lie from 0 to the id count minus
         * one.
         */
        public ImageView getImageView(int index) {
            ImageView imageView = null;
            if (mImageId == null || mImageId.length == 0) {
                return imageView;
            }
            if (mImageView[index] == null) {
                View tempView = mBaseView.findViewById(mImageId[index]);
                // For a CommonHeadImageView the inner head image is cached instead of the found
                // view.
                if (tempView instanceof CommonHeadImageView) {
                    mImageView[index] = ((CommonHeadImageView) tempView).getHeadImage();
                } else {
                    mImageView[index] = (ImageView) mBaseView.findViewById(mImageId[index]);
                }
            }
            imageView = mImageView[index];
            return imageView;
        }
    }

    /**
     * Set as an ImageView's tag to tell loadingUserImageView where the image comes from; a default
     * id of 0 means no fallback is applied, since only ids above 0 are used.
     */
    public static class ImageInfo {

        private String mLocalPath;
        private String mImageUrl;
        private int mDefaultImageSourceId;

        public ImageInfo() {

        }

        public String getLocalPath() {
            return mLocalPath;
        }

        public void setLocalPath(String localPath) {
            this.mLocalPath = localPath;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.mImageUrl = imageUrl;
        }

        public int getDefaultImageSourceId() {
            return mDefaultImageSourceId;
        }

        public void setDefaultImageSourceId(int defaultImageSourceId) {
            this.mDefaultImageSourceId = defaultImageSourceId;
        }
    }

    private class CustomerOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clearing the flag lets the next onScrollChanged hide the header again before the
            // click is forwarded.
            mHasResetHeader = false;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    /**
     * After the first layout that gives the header a real height, it stores that height, hides the
     * header unless it is refreshing, and shows the container.
     */
    private class CustomerOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            int initialHeaderHeight = mHeaderLayout.getHeight();

            if (initialHeaderHeight > 0) {
                mMeasuredHeaderHeight = initialHeaderHeight;
                if (mMeasuredHeaderHeight > 0 && mHeaderState != State.REFRESHING) {
                    setHeaderMargin(-mMeasuredHeaderHeight);
                    requestLayout();
                    mHeaderContainer.setVisibility(View.VISIBLE);
                }
            }

            // Removed on its first call even when the height was 0, so it runs once per
            // registration.
            getViewTreeObserver().removeGlobalOnLayoutListener(this);

        }
    }
}
