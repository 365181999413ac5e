/*
 * Extends ListView with a pull-down header and a "load more" footer, each moving through
 * pull-to-refresh, release-to-refresh and refreshing states. init inflates both views and hides
 * the header behind a negative top margin equal to its measured height. setHeaderState and
 * setFooterState update those views and fire the header or footer refresh listener, chosen by
 * mPullState. When the list sits directly inside a CustomRefreshView, dispatchTouchEvent hands
 * vertical drags at the top of the list to that parent, which reports its refresh state back
 * through onRefreshStateChanged and is locked while refreshing and unlocked on reset. Reaching the
 * last row starts a footer refresh, an idle scroll reloads images for rows tagged with
 * ImageViewLoadingCache, and callers end either refresh with onRefreshComplete.
 */
package com.briralix.ball.application.news.view;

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
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.common.view.CommonProcessBar;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class CustomListView extends ListView implements AbsListView.OnScrollListener,
        CustomRefreshView.OnRefreshStateChangedListener {

    private static final String LOG_TAG = CustomListView.class.getSimpleName();

    /**
     * Static, so one value is shared by every instance and each new instance overwrites it in
     * addHeaderView; its negative is the top margin that hides the header.
     */
    private static int mMeasuredHeaderHeight = 0;

    private RelativeLayout mHeaderLayout;

    private LinearLayout mHeaderContainer;
    private TextView mHeaderTipsTextView;
    private TextView mHeaderUpdatedTextView;
    private ImageView mHeaderArrowImageView;
    private CommonProcessBar mHeaderProgressView;
    private ImageButton mRefreshCancelButton;

    private TextView mFooterTipsTextView;
    private LinearLayout mFooterContainer;
    private TextView mFooterMoreButton;
    private TextView mFooterDivideTextView;

    private LinearLayout mFooterLoadingLayout;

    private CommonProcessBar mFooterProgressView;

    private String mHeaderPullToRefreshText;
    private String mHeaderReleaseToRefreshText;
    private String mHeaderRefreshingText;

    private String mFooterRefreshingText;

    private String mUpdatedText;

    /**
     * Starts false and is cleared again by each item click; onScrollChanged then re-hides the
     * header once and sets it back to true.
     */
    private boolean mHasResetHeader;

    /**
     * Touch-down position in view coordinates; later moves are compared with it to tell a
     * horizontal drag from a vertical one.
     */
    private float mFirstX;
    private float mFirstY;

    /**
     * Raw screen Y of the previous touch event; each move's deltaY is measured from it, and it is
     * updated on every move.
     */
    private int mLasetMotionY;

    /**
     * True only until the first ACTION_MOVE after a down, so the choice to hand the drag to the
     * parent is made once per gesture.
     */
    private boolean mIsFirstIn;

    /**
     * Once set on the first move, every later move of the same gesture goes to the parent instead
     * of ListView, until the next up or down.
     */
    private boolean mIsHeadSlidding;

    /**
     * Filled only by the constructors that take an AttributeSet; it stays null for the
     * context-only constructor, and init then uses the defaults.
     */
    private TypedArray mTypedArray;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    private OnScrollListener mOnScrollListener;
    private OnItemClickListener mOnItemClickListener;

    private OnRefreshStateChangedListener mOnRefreshStateChangedListener;
    private OnScrollingStateListener mOnScrollingStateListener;

    /**
     * Non-null only when the direct parent was a CustomRefreshView at attach time; it is locked
     * while refreshing and unlocked by resetHeader and resetFooter.
     */
    private CustomRefreshView mCommonPullRefreshView;

    private boolean mIsNeedFooterDivide = false;
    /**
     * Whether a footer is attached; setFooterState does nothing while it is false.
     */
    private boolean mIsNeedFooter = true;
    /**
     * Mirrors the parent's refresh state through onRefreshStateChanged; while true, layoutChildren
     * skips layout and touch handling routes drags and releases to the parent.
     */
    private boolean mIsRefreshing = false;

    private State mHeaderState;
    private State mFooterState;

    /**
     * Picks which listener a REFRESHING state fires: PULL_UP_STATE fires the header listener and
     * PULL_DOWN_STATE fires the footer listener.
     */
    private PullState mPullState;

    private enum State {
        PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    };

    private enum PullState {
        PULL_UP_STATE, PULL_DOWN_STATE
    };

    public interface OnHeaderRefreshListener {
        /**
         * when start to refresh, will invoke this method
         */
        public void onRefresh();
    }

    public interface OnFooterRefreshListener {
        /**
         * when start to refresh, will invoke this method
         */
        public void onRefresh();
    }

    public interface OnRefreshStateChangedListener {
        /**
         * Refresh state changed
         * 
         * @param isRefreshing true if is in refreshing else false
         */
        public void onRefreshStateChangedListener(boolean isRefreshing);
    }

    public interface OnScrollingStateListener {
        /**
         * If currentstate is scrolling
         * 
         * @param isScrolling if is scrolling
         */
        public void OnScrolling(boolean isScrolling);
    }

    public CustomListView(Context context) {
        super(context);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init reads index 0 of this styleable as the footer switch and index 1 as the footer
        // divider switch.
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomListView);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomListView);
        init();
    }

    /**
     * set item click listener
     * 
     * @param listener item click listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Kept here instead of being passed to super, because init installs
        // CustomerOnItemClickListener on super and that wrapper forwards clicks to this listener.
        mOnItemClickListener = listener;
    }

    /**
     * set header refresh listener
     * 
     * @param onHeaderRefreshListener header refresh listener
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
        mOnHeaderRefreshListener = onHeaderRefreshListener;
    }

    /**
     * set footer refresh listener
     * 
     * @param onFooterRefreshListener footer refresh listener
     */
    public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
        mOnFooterRefreshListener = onFooterRefreshListener;
    }

    /**
     * set refresh state changed listener
     * 
     * @param onRefreshStateChangedListener refresh state changed listener
     */
    public void setOnRefreshStateChangedListener(
            OnRefreshStateChangedListener onRefreshStateChangedListener) {
        mOnRefreshStateChangedListener = onRefreshStateChangedListener;
    }

    public void setOnScrollingStateListener(OnScrollingStateListener onScrollingStateListener) {
        mOnScrollingStateListener = onScrollingStateListener;
    }

    /**
     * set scroll listener
     * 
     * @param l scroll listener
     */
    public void setOnScrollListener(OnScrollListener l) {
        // Overridden so the list stays its own scroll listener (registered in onAttachedToWindow);
        // the caller's listener is stored here and called from onScroll and onScrollStateChanged.
        mOnScrollListener = l;
    }

    /**
     * If is hidden the footer view
     * 
     * @param isHidden if is hidden footer view
     */
    public void hiddenFooter(final boolean isHidden) {

        // Acts only when the requested state differs from mIsNeedFooter. Both branches are posted,
        // and mIsNeedFooter changes only when the runnable runs, so isFooterHiden reports the old
        // value until then.
        if (isHidden && mIsNeedFooter) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    // Reset before the flag flips, while setFooterState still accepts changes, so
                    // the footer goes back to its idle look.
                    resetFooter();
                    if (mFooterContainer != null) {
                        CustomListView.this.removeFooterView(mFooterContainer);
                    }
                    mIsNeedFooter = !isHidden;
                }
            });
        } else if (!isHidden && !mIsNeedFooter) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    // The container is null when the attribute disabled the footer in init, so it
                    // is inflated now; otherwise it is removed before being re-added so the list
                    // holds one copy.
                    if (mFooterContainer == null) {
                        addFooterView();
                    } else {
                        resetFooter();
                        CustomListView.this.removeFooterView(mFooterContainer);
                        CustomListView.this.addFooterView(mFooterContainer);
                    }
                    mIsNeedFooter = !isHidden;
                }
            });
        }
    }

    public boolean isFooterHiden() {
        return !mIsNeedFooter;
    }

    /**
     * Whether is in refreshing state
     * 
     * @return is in refreshing state
     */
    public boolean isRefreshing() {
        // True if either the header or the footer is refreshing; onScroll checks it so that only
        // one footer refresh starts at a time.
        return mHeaderState == State.REFRESHING || mFooterState == State.REFRESHING;
    }

    /**
     * Whether is in header refreshing state
     * 
     * @return is header refreshing state
     */
    public boolean isHeaderRefreshing() {
        return mHeaderState == State.REFRESHING;
    }

    /**
     * Whether is in footer refreshing state
     * 
     * @return is footer refreshing state
     */
    public boolean isFooterRefreshing() {
        return mFooterState == State.REFRESHING;
    }

    /**
     * set list in refreshing position
     */
    public void setRefreshing() {
        // Posted so the switch runs on a later pass of the UI thread; setUnpostRefreshing does the
        // same work immediately.
        this.post(new Runnable() {
            @Override
            public void run() {
                setUnpostRefreshing();
            }
        });
    }

    /**
     * Locks the parent, then sets PULL_UP_STATE before the states so that only the header listener
     * fires; the footer also enters REFRESHING, but its listener needs PULL_DOWN_STATE. scrollTo
     * and a zero margin show the whole header.
     */
    void setUnpostRefreshing() {
        if (mCommonPullRefreshView != null) {
            mCommonPullRefreshView.lock();
        }
        this.mPullState = PullState.PULL_UP_STATE;
        setHeaderState(State.REFRESHING);
        setFooterState(State.REFRESHING);
        scrollTo(0, 0);
        setHeaderMargin(0);
    };

    /**
     * set list in footer refreshing position
     */
    public void setFooterRefreshing() {
        // Sets PULL_DOWN_STATE first so that only the footer listener fires; the zero margin also
        // reveals the header, and setUiRefreshing shows both progress views.
        if (mCommonPullRefreshView != null) {
            mCommonPullRefreshView.lock();
        }
        this.mPullState = PullState.PULL_DOWN_STATE;
        setHeaderMargin(0);
        setHeaderState(State.REFRESHING);
        setFooterState(State.REFRESHING);
    }

    /**
     * Notify item changed invoke this func
     */
    public void onRefreshComplete() {
        // Ends either kind of refresh: both views go back to PULL_TO_REFRESH, the header is hidden
        // again and the parent is unlocked.
        mHeaderState = State.PULL_TO_REFRESH;
        resetHeader();
        resetFooter();
    }

    /**
     * Each text setter stores the text for later state changes and updates the visible tip only
     * when the header is already in the matching state.
     */
    public void setHeaderTextPullToRefresh(String textPullToRefresh) {
        mHeaderPullToRefreshText = textPullToRefresh;
        if (mHeaderState == State.PULL_TO_REFRESH) {
            mHeaderTipsTextView.setText(textPullToRefresh);
        }
    }

    public void setHeaderTextReleaseToRefresh(String textReleaseToRefresh) {
        mHeaderReleaseToRefreshText = textReleaseToRefresh;
        if (mHeaderState == State.RELEASE_TO_REFRESH) {
            mHeaderTipsTextView.setText(textReleaseToRefresh);
        }
    }

    public void setHeaderTextRefreshing(String textRefreshing) {
        mHeaderRefreshingText = textRefreshing;
        if (mHeaderState == State.REFRESHING) {
            mHeaderTipsTextView.setText(textRefreshing);
        }
    }

    /**
     * Also shown at once, but addHeaderView sets this view GONE, so the text stays hidden unless
     * that view's visibility is changed.
     */
    public void setHeaderLastUpdatedText(String headerUpdatedText) {
        mUpdatedText = headerUpdatedText;
        mHeaderUpdatedTextView.setText(headerUpdatedText);
    }

    public void setFooterTextRefreshing(String textRefreshing) {
        mFooterRefreshingText = textRefreshing;

        if (mHeaderState == State.REFRESHING) {
            mFooterTipsTextView.setText(textRefreshing);
        }
    }

    private void init() {
        if (null != mTypedArray) {
            // Footer presence comes from attribute index 0, default true; it must be set before
            // addFooterView runs below.
            mIsNeedFooter = mTypedArray.getBoolean(0, true);
        } else {
            mIsNeedFooter = true;
        }

        if (null != mTypedArray) {
            // Divider visibility comes from attribute index 1, default false; addFooterView reads
            // it while building the footer.
            mIsNeedFooterDivide = mTypedArray.getBoolean(1, false);
        } else {
            mIsNeedFooterDivide = false;
        }

        // Header and footer views have to exist before the state setters below, because those
        // setters write to them.
        addHeaderView();
        if (mIsNeedFooter) {
            addFooterView();
        }

        setHeaderState(State.PULL_TO_REFRESH);
        setFooterState(State.PULL_TO_REFRESH);
        // The initial PULL_TO_REFRESH states fire no listener, so no refresh starts here.
        this.mPullState = PullState.PULL_UP_STATE;

        // Super gets the wrapper so that every click clears mHasResetHeader before reaching the
        // caller's listener.
        super.setOnItemClickListener(new CustomerOnItemClickListener());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the list as its own scroll listener, the hook for footer auto-loading and
        // image reloading.
        super.setOnScrollListener(this);

        // Only the direct parent is checked; a CustomRefreshView higher up the tree is not found.
        if (getParent() instanceof CustomRefreshView) {
            this.mCommonPullRefreshView = (CustomRefreshView) getParent();
            mCommonPullRefreshView.addOnRefreshStateChangedListener(this);
        }
    }

    private void addHeaderView() {
        // Inflated with a null root, so the container may have no layout params of its own;
        // measureView then falls back to fill-parent width and wrap-content height.
        mHeaderContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.common_pull_down_list_view_head, null);
        mHeaderLayout = (RelativeLayout) mHeaderContainer.findViewById(R.id.head_layout);
        mHeaderTipsTextView = (TextView) mHeaderLayout
                .findViewById(R.id.common_pull_down_list_view_head_tips_text_view);
        mHeaderUpdatedTextView = (TextView) mHeaderLayout
                .findViewById(R.id.common_pull_down_list_view_head_last_updated_text_view);
        mHeaderArrowImageView = (ImageView) mHeaderLayout
                .findViewById(R.id.common_pull_down_list_view_head_arrow_image_view);

        mHeaderProgressView = (CommonProcessBar) mHeaderLayout
                .findViewById(R.id.common_pull_down_list_view_head_progress_bar);

        mRefreshCancelButton = (ImageButton) mHeaderLayout
                .findViewById(R.id.common_pull_down_list_view_head_refresh_cancel_btn);
        mHeaderUpdatedTextView.setVisibility(View.GONE);

        // Cancelling resets both views and unlocks the parent without calling any refresh
        // listener.
        mRefreshCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetHeader();
                resetFooter();
            }
        });

        mHeaderPullToRefreshText = getContext().getString(
                R.string.common_pull_down_list_view_refresh_pull_label);
        mHeaderReleaseToRefreshText = getContext().getString(
                R.string.common_pull_down_list_view_release_label);
        mHeaderRefreshingText = getContext().getString(
                R.string.common_pull_down_list_view_refreshing_label);
        mUpdatedText = getContext().getString(
                R.string.common_pull_down_list_view_last_refresh_date_time_label, "2012-10-29 10:14:05");

        mHeaderArrowImageView.setVisibility(View.INVISIBLE);

        // Calls ListView's own addHeaderView with the container, which puts the header above the
        // first row.
        addHeaderView(mHeaderContainer);

        // Measured before any layout has happened so the height is known now; e.g. an 80px header
        // gives a margin of -80, which places it fully above the visible area.
        measureView(mHeaderContainer);

        mMeasuredHeaderHeight = mHeaderContainer.getMeasuredHeight();

        setHeaderMargin(-mMeasuredHeaderHeight);
    }

    private void addFooterView() {
        mFooterContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.common_pull_down_list_view_foot, null);
        mFooterMoreButton = (TextView) mFooterContainer
                .findViewById(R.id.common_pull_down_list_view_foot_get_more_btn);
        // Tapping "more" starts the same footer refresh as scrolling to the last row.
        mFooterMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setFooterRefreshing();
            }
        });

        mFooterLoadingLayout = (LinearLayout) mFooterContainer
                .findViewById(R.id.common_pull_down_list_view_foot_loading_layout);
        mFooterTipsTextView = (TextView) mFooterContainer
                .findViewById(R.id.common_pull_down_list_view_foot_tips_textView);
        mFooterDivideTextView = (TextView) mFooterContainer
                .findViewById(R.id.common_pull_down_list_view_foot_divide);
        mFooterProgressView = (CommonProcessBar) mFooterContainer
                .findViewById(R.id.common_pull_down_list_view_foot_progress_bar);
        mFooterRefreshingText = getContext().getString(
                R.string.common_pull_down_list_view_refreshing_label);
        if (mIsNeedFooterDivide) {
            mFooterDivideTextView.setVisibility(View.VISIBLE);
        } else {
            mFooterDivideTextView.setVisibility(View.GONE);
        }
        addFooterView(mFooterContainer);
    }

    private void setHeaderMargin(int padding) {
        // The argument is used as the top margin of the header layout: 0 shows the header and
        // -mMeasuredHeaderHeight hides it. The cast needs the header layout to have margin-type
        // layout params.
        MarginLayoutParams mlp = (MarginLayoutParams) mHeaderLayout.getLayoutParams();
        mlp.setMargins(0, padding, 0, 0);
        mHeaderLayout.setLayoutParams(mlp);
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        // While the parent reports a refresh, ListView's child layout is skipped, so rows stay
        // where they were until the state clears.
        if (!mIsRefreshing) {
            super.layoutChildren();
        }
    }

    private void resetHeader() {
        setHeaderState(State.PULL_TO_REFRESH);
        // The margin is restored after the state change, so the header is idle before it slides
        // out.
        setHeaderMargin(-mMeasuredHeaderHeight);
        if (mCommonPullRefreshView != null) {
            mCommonPullRefreshView.unlock();
        }

        requestLayout();
        invalidate();
    }

    private void resetFooter() {
        if (mCommonPullRefreshView != null) {
            mCommonPullRefreshView.unlock();
        }

        setFooterState(State.PULL_TO_REFRESH);
        requestLayout();
        invalidate();
    }

    /**
     * Shared by both REFRESHING branches, so entering either refresh shows the header progress and
     * the cancel button, plus the footer loading row when a footer exists.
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
                // The listener fires only for PULL_UP_STATE, so callers must set mPullState before
                // switching to REFRESHING, as setUnpostRefreshing does.
                if (mOnHeaderRefreshListener != null && mPullState == PullState.PULL_UP_STATE) {
                    mOnHeaderRefreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
    }

    private void setFooterState(State state) {
        // Returns before mFooterState is written, so with no footer it keeps its earlier value,
        // which stays null if the footer was off from init.
        if (!mIsNeedFooter) {
            return;
        }
        mFooterState = state;

        switch (state) {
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
                // The footer listener fires only for PULL_DOWN_STATE, which setFooterRefreshing
                // sets before calling here.
                if (mOnFooterRefreshListener != null && mPullState == PullState.PULL_DOWN_STATE) {
                    mOnFooterRefreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
    }

    public void setRefreshingStateChanged(boolean isRefreshingChange) {
        if (null != mOnRefreshStateChangedListener) {
            mOnRefreshStateChangedListener.onRefreshStateChangedListener(isRefreshingChange);
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Width is measured against an unspecified parent of size 0, so a fixed width in p.width
        // is taken exactly and other widths are left unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        final int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is taken exactly; wrap-content or match-parent heights are
        // measured unspecified, so the content decides the height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        boolean flag = true;
        Log.v(LOG_TAG, "dispatchTouchEvent START");

        final float lastX = e.getX();
        final float lastY = e.getY();
        // Raw screen Y is used for deltaY so that the parent moving the list during a drag does
        // not distort the distance.
        int y = (int) e.getRawY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.v(LOG_TAG, "dispatchTouchEvent MotionEvent.ACTION_DOWN");

                // Every down starts a fresh gesture: the origin is recorded, routing is cleared
                // and the first-move decision is armed.
                mFirstX = lastX;
                mFirstY = lastY;
                mIsHeadSlidding = false;
                mIsFirstIn = true;
                mLasetMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE: {
                Log.v(LOG_TAG, "dispatchTouchEvent MotionEvent.ACTION_MOVE");

                final int deltaY = y - mLasetMotionY;
                final View child = getChildAt(0);
                Log.v(LOG_TAG, "dispatchTouchEvent deltaY " + deltaY);
                Log.v(LOG_TAG, "dispatchTouchEvent mIsRefreshing " + mIsRefreshing);
                Log.v(LOG_TAG, "dispatchTouchEvent getFirstVisiblePosition() " + getFirstVisiblePosition());

                float deltaX = lastX - mFirstX;
                float yMoveValue = lastY - mFirstY;

                if (mCommonPullRefreshView != null && child != null) {

                    // A horizontal drag is left to the list; because mIsFirstIn is cleared below,
                    // that choice holds for the rest of the gesture.
                    if (judgeScrollDirection(deltaX, yMoveValue)) {
                        ;

                    } else if (mIsFirstIn) {
                        // The && binds tighter than ||, so this reads: (the first row is at the
                        // top and the finger moves down) or (the finger moves up or stays still
                        // while the parent is refreshing).
                        if ((getFirstVisiblePosition() == 0 && child.getTop() == 0
                                && deltaY > 0 || deltaY <= 0 && mIsRefreshing)) {

                            Log.v(LOG_TAG, "dispatchTouchEvent processTouchActionMove");

                            mIsHeadSlidding = true;
                        }
                    }
                }
                mIsFirstIn = false;

                // Returning without super means ListView never sees these moves, so the list
                // itself does not scroll while the parent is dragged.
                if (mIsHeadSlidding) {

                    mCommonPullRefreshView.processTouchActionMove(e, deltaY, true);
                    mLasetMotionY = y;
                    return flag;
                } else {
                    mLasetMotionY = y;
                }
            }
                break;
            case MotionEvent.ACTION_UP: {
                mIsHeadSlidding = false;
                Log.v(LOG_TAG, "dispatchTouchEvent MotionEvent.ACTION_UP");

                View child = getChildAt(0);
                // While the parent is refreshing, the release goes only to the parent and ListView
                // never receives this up event.
                if (mCommonPullRefreshView != null && child != null && mIsRefreshing) {

                    Log.v(LOG_TAG, "dispatchTouchEvent processTouchActionUp");

                    mCommonPullRefreshView.processTouchActionUp();
                    return flag;
                }
            }
                break;
            // Cancel is only logged; mIsHeadSlidding keeps its value until the next down or up
            // clears it.
            case MotionEvent.ACTION_CANCEL: {
                Log.v(LOG_TAG, "onTouchEvent MotionEvent.ACTION_CANCEL");
            }
                break;
        }

        flag = super.dispatchTouchEvent(e);
        return flag;
    }

    /**
     * judge whether the scroll is mainly horizontal
     * 
     * @param deltaX the delta x of the scroll
     * @param yMoveValue the delta y of the scroll
     * @return true if it's a horizontal scroll
     */
    private boolean judgeScrollDirection(float deltaX, float yMoveValue) {
        // Horizontal means more than 30px sideways and more than twice the vertical move; e.g.
        // dx=50 and dy=20 gives true, while dx=50 and dy=30 gives false.
        if (Math.abs(deltaX) > 30 && Math.abs(deltaX) > 2 * Math.abs(yMoveValue)) {
            return true;
        }
        return false;
    }

    /**
     * Scrolling the list view
     * 
     * @see android.view.View#onScrollChanged(int, int, int, int)
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs once after construction and once after each item click, hiding the header again
        // unless a refresh is in progress.
        if (!mHasResetHeader) {
            if (mMeasuredHeaderHeight > 0 && mHeaderState != State.REFRESHING) {
                setHeaderMargin(-mMeasuredHeaderHeight);
            }
            mHasResetHeader = true;
        }
    }

    /**
     * Scrolling the list view
     * 
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int,
     *      int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The last row is visible and the first visible row is not row 0; e.g. first 5, visible
        // 10, total 15 starts a footer refresh. Header and footer views are counted in these
        // totals, and a list whose rows all fit on screen never triggers it.
        if (mIsNeedFooter && firstVisibleItem + visibleItemCount == totalItemCount
                && firstVisibleItem != 0) {
            if (!isRefreshing()) {
                setFooterRefreshing();
            }
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * set State if list view is scroolling
     * 
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
     *      int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Becoming idle reports "not scrolling" and reloads the images of the visible rows;
            // flinging and touch scrolling both report "scrolling".
            case OnScrollListener.SCROLL_STATE_IDLE:
                Log.v(LOG_TAG, "setState(false)");
                onScrollingState(false);
                loadingUserImageView(view);

                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                Log.v(LOG_TAG, "setState(true)");
                onScrollingState(true);
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Log.v(LOG_TAG, "setState(true)");
                onScrollingState(true);
                break;
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void onScrollingState(boolean state) {
        if (mOnScrollingStateListener != null) {
            mOnScrollingStateListener.OnScrolling(state);
        }
    }

    /**
     * Walks the visible children tagged with ImageViewLoadingCache, then each of their image views
     * whose tag is an ImageInfo, and loads that image.
     */
    private void loadingUserImageView(AbsListView view) {
        for (int i = 0, count = view.getChildCount(); i < count; i++) {
            if (view.getChildAt(i).getTag() instanceof ImageViewLoadingCache) {

                ImageViewLoadingCache viewCache = (ImageViewLoadingCache) view.getChildAt(i)
                        .getTag();
                if (viewCache != null) {
                    ImageView imageView;
                    int defaultImageResourceId;
                    for (int j = 0; j < viewCache.getImageViewCount(); j++) {
                        imageView = viewCache.getImageView(j);
                        if (imageView.getTag() != null
                                && imageView.getTag() instanceof CommonPullRefreshListView.ImageInfo) {
                            CommonPullRefreshListView.ImageInfo info = (CommonPullRefreshListView.ImageInfo) imageView
                                    .getTag();

                            defaultImageResourceId = info.getDefaultImageSourceId();

                            // The default-path marker shows the default resource directly, and
                            // only when its id is positive; any other path goes to
                            // AsyncImageLoader with the local path, URL and default id.
                            if (info.getLocalPath().equals(DataUtils.DEFAULT_IMAGE_PATH)) {
                                if (defaultImageResourceId > 0) {
                                    imageView.setImageResource(defaultImageResourceId);
                                }
                            } else {
                                AsyncImageLoader.getInstance().loadingImage(imageView,
                                        info.getLocalPath(), info.getImageUrl(),
                                        defaultImageResourceId);
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * Stored as a row's tag: holds the row's root view and the ids of its image views, and
     * resolves each image view lazily on first use.
     */
    public static class ImageViewLoadingCache {
        private ImageView[] mImageView;
        private int[] mImageId;
        private View mBaseView;
        private String mId;

        public ImageViewLoadingCache(View baseView, int[] imageId, String id) {
            this.mBaseView = baseView;
            this.mImageId = imageId;
            if (mImageId != null) {
                // One slot per id; when the id array is null the slots stay null and
                // getImageViewCount returns 0.
                mImageView = new ImageView[mImageId.length];
            }
        }

        /**
         * mId is set only here; the constructor does not assign it.
         */
        public void setUniqueId(String id) {
            this.mId = id;
        }

        /**
         * Two values that StrUtils.isEmpty treats as empty count as equal; otherwise the result is
         * String.equals on mId.
         */
        public boolean isEquals(String id) {
            boolean bool = true;

            if (StrUtils.isEmpty(mId)) {
                if (!StrUtils.isEmpty(id)) {
                    bool = false;
                }
            } else {
                if (!mId.equals(id)) {
                    bool = false;
                }
            }

            return bool;
        }

        public int getImageViewCount() {
            return this.mImageId == null ? 0 : this.mImageId.length;
        }

        /**
         * Returns null when there are no ids; otherwise index must be in 0..getImageViewCount()-1.
         * Each view is looked up once and then cached.
         */
        public ImageView getImageView(int index) {

            if (this.mImageId == null || this.mImageId.length == 0) {
                return null;
            }

            if (mImageView[index] == null) {
                View view = mBaseView.findViewById(mImageId[index]);
                // For a CommonHeadImageView the inner head image is returned instead of the
                // wrapper.
                if (view instanceof CommonHeadImageView) {
                    mImageView[index] = ((CommonHeadImageView) view).getHeadImage();
                } else {
                    mImageView[index] = (ImageView) mBaseView.findViewById(mImageId[index]);
                }

            }

            return mImageView[index];
        }
    }

    @Override
    public void onRefreshStateChanged(boolean isRefreshingChanged) {
        Log.v(LOG_TAG, "onRefreshStateChanged mIsRefreshing " + mIsRefreshing);

        // Called by the parent CustomRefreshView; the value feeds layoutChildren and
        // dispatchTouchEvent.
        this.mIsRefreshing = isRefreshingChanged;
    }

    private class CustomerOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Clearing the flag makes the next onScrollChanged hide the header again.
            CustomListView.this.mHasResetHeader = false;

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(adapterView, view, position, id);
            }
        }
    }

    /**
     * After a layout pass, takes the header's real height, hides the header with it unless
     * refreshing, shows the container, then removes itself so it runs only once.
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

            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

    }
}
