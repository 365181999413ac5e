/*
 * Shows one feed post with its author, text, time, favour count, images and comment thread, and
 * lets the signed-in user favour, share or comment on it. onCreate checks for a logged-in user and
 * a positive feed id, binds the views in initView, then getDataFromServer runs a FeedDetailWorker.
 * Its callback stores the returned FeedListItem in mItem and fills the header through updateData
 * and loadImages. mItem, mCommentList and mTempUser are shared by the click handlers: every action
 * in onClick is ignored until mItem is set, and tapping a comment fills mTempUser so the next sent
 * comment becomes a reply. Favours and new comments are written to the local feed tables or the
 * list, queued with CommentManager, and shown at once instead of reloading.
 */
package com.briralix.ball.application.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.comment.CommentManager;
import com.briralix.ball.application.feed.adapter.FeedCommentAdapter;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.model.ImageInfo;
import com.briralix.ball.application.feed.work.FeedDetailWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.FeedDatabaseHelper;
import com.briralix.ball.common.database.FeedFavourDatabaseHelper;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.Feed;
import com.briralix.ball.common.model.FeedFavour;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.lib.help.ShareHelper;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The header and footer containers, list, pull view, share and tip dialogs and helpers such as
 * shareFeed, toContentSpan, updateImageView and hideSoftKeyboard are inherited; this class
 * supplies one feed's header and the comment composer.
 */
public class FeedDetailActivity extends BaseFeedListActivity implements View.OnClickListener {

    /**
     * Extra key read with getIntExtra, so callers must put an int feed id above zero; a missing
     * extra yields -1 and onCreate finishes at once.
     */
    public static final String INTENT_KEY_FEED_ID = "com.briralix.ball.application.feed.activity.FeedDetailActivity.intent.key.feed.id";

    /**
     * Feed loaded by the worker; it stays null until the first successful callback, and while it
     * is null onClick, updateData and favour do nothing and loadImages hides both image areas.
     */
    private FeedListItem mItem;
    private int mFeedId;
    /**
     * Login id of the current user, sent with the fetch, stored on each favour and comment, and
     * compared with a comment's creator id to ignore taps on it.
     */
    private int mLoginId;
    private User mUser;

    /**
     * View ids in a fixed order: entries 0 to 8 are the nine grid cells, 9 is the author's head
     * image and 10 is the single-image view; initView and loadImages address the views by these
     * indexes.
     */
    private int[] mImageIds;

    private LinearLayout mLinearLayoutImageBlock;

    private LinearLayout mLinearLayoutImageMiddle;

    private LinearLayout mLinearLayoutImageBottom;

    private TextView mTextViewTitle;

    /**
     * Parallel to mImageIds and filled in initView from the inflated header, so index i holds the
     * view for mImageIds[i].
     */
    private CommonHeadImageView[] mCommonHeadImageView;

    private TextView mTextViewTime;

    private TextView mTextViewContent;

    private TextView mTextViewIconFavour;

    private TextView mTextViewIconShare;

    private TextView mTextViewIconComment;

    /**
     * Static, so the value is shared by every instance and rewritten on each onCreate;
     * setImageLayoutParam reads the width to bound a single image.
     */
    private static int mScreenWidth;

    private static int mScreenHeight;

    /**
     * Arrow above the comments, visible only while mCommentList is non-empty.
     */
    private ImageView mTextViewTopArrow;

    /**
     * The same list instance is handed to the adapter; server comments are appended to it, and
     * comments created here are added to its end before updateList is called.
     */
    private List<Comment> mCommentList;

    private FeedCommentAdapter mAdapter;

    private Button mButton;

    private EditText mEditText;

    /**
     * Reply target chosen by tapping another user's comment; null means the next comment is
     * top-level. It is cleared after sending and when the comment icon is tapped.
     */
    private User mTempUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is read before initView, so setImageLayoutParam already has the width when
        // images are laid out.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        // initView runs first because it attaches the header and binds the fields that the rest of
        // onCreate and the fetch callback use.
        initView();
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.feed_text_title_detail));
        mUser = LoginApplication.getInstance().getLoginUser();

        // Without a logged-in user there is no login id to fetch or post with, so the screen
        // closes.
        if (mUser == null) {
            finish();
        } else {
            mLoginId = mUser.getLoginId();

            Intent intent = getIntent();
            if (intent != null) {
                // -1 is the default when the extra is absent; any value at or below zero closes
                // the screen before a fetch is started.
                mFeedId = intent.getIntExtra(INTENT_KEY_FEED_ID, -1);

                if (mFeedId <= 0) {
                    finish();
                    return;
                }
            }

            // The adapter is bound to an empty list before the fetch, so the callback only has to
            // append to it and refresh.
            mCommentList = new ArrayList<Comment>();
            mAdapter = new FeedCommentAdapter(this, mCommentList);
            mListView.setAdapter(mAdapter);

            // Data is fetched once here; pull-to-refresh is turned off in initView.
            getDataFromServer();
        }
    }

    private void initView() {
        // Makes the comment input bar visible for this screen.
        View v = findViewById(R.id.activity_base_feed_linearlayout_comment_view);
        v.setVisibility(View.VISIBLE);

        mEditText = (EditText) findViewById(R.id.comment_add_layout_edit_text);
        mButton = (Button) findViewById(R.id.comment_add_layout_add_button);

        View headView = LayoutInflater.from(this).inflate(
                R.layout.layout_feed_detail_head_view, null);

        // The order here defines the indexes used throughout the class; reordering it breaks the
        // [9] and [10] lookups and the 0 to 8 grid loop in loadImages.
        mImageIds = new int[] {
                R.id.layout_feed_list_item_image_1, R.id.layout_feed_list_item_image_2,
                R.id.layout_feed_list_item_image_3, R.id.layout_feed_list_item_image_4,
                R.id.layout_feed_list_item_image_5, R.id.layout_feed_list_item_image_6,
                R.id.layout_feed_list_item_image_7, R.id.layout_feed_list_item_image_8,
                R.id.layout_feed_list_item_image_9, R.id.layout_feed_list_item_image_view_head,
                R.id.layout_feed_list_item_image_single_image
        };

        mCommonHeadImageView = new CommonHeadImageView[mImageIds.length];
        for (int i = 0; i < mImageIds.length; i++) {
            mCommonHeadImageView[i] = (CommonHeadImageView) headView.findViewById(mImageIds[i]);
        }
        mLinearLayoutImageBlock = (LinearLayout) headView
                .findViewById(R.id.layout_feed_list_item_linear_layout_images);
        mLinearLayoutImageMiddle = (LinearLayout) headView
                .findViewById(R.id.layout_feed_list_item_linear_layout_space_middle);
        mLinearLayoutImageBottom = (LinearLayout) headView
                .findViewById(R.id.layout_feed_list_item_linear_layout_space_bottom);
        mTextViewTitle = (TextView) headView
                .findViewById(R.id.layout_feed_list_item_text_view_title);
        mTextViewTime = (TextView) headView.findViewById(R.id.layout_feed_list_item_text_view_time);
        mTextViewContent = (TextView) headView
                .findViewById(R.id.layout_feed_list_item_text_view_content);
        mTextViewIconFavour = (TextView) headView
                .findViewById(R.id.layout_feed_list_item_text_view_favour);
        mTextViewIconShare = (TextView) headView
                .findViewById(R.id.layout_feed_list_item_text_view_share);
        mTextViewIconComment = (TextView) headView
                .findViewById(R.id.layout_feed_list_item_text_view_comment);
        mTextViewTopArrow = (ImageView) headView
                .findViewById(R.id.layout_feed_list_item_text_view_comment_arrow);

        // The arrow, grid block and single-image view start hidden; updateData and loadImages show
        // them once content arrives.
        mTextViewTopArrow.setVisibility(View.GONE);
        mLinearLayoutImageBlock.setVisibility(View.GONE);
        mCommonHeadImageView[10].setVisibility(View.GONE);

        mLinearLayoutHeadView.addView(headView);
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_message_footer, null);
        mLinearLayoutFootView.addView(footer);
        // The feed is loaded only once, so the pull-to-refresh gesture is disabled.
        mCommonPullRefreshView.setAllowRefresh(false);
        mTextViewTitle.getPaint().setFakeBoldText(true);
        mTextViewIconFavour.setOnClickListener(this);
        mTextViewIconShare.setOnClickListener(this);
        mTextViewIconComment.setOnClickListener(this);
        // Index 9 is the author's head image; tapping it opens the member page through onClick.
        mCommonHeadImageView[9].setOnClickListener(this);
        mButton.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below getHeaderViewsCount() belong to the header, so only rows past it
                // map to comments, at position minus the header count; with one header, position 3
                // reads mCommentList.get(2).
                if (position > mListView.getHeaderViewsCount() - 1) {
                    Comment comment = mCommentList.get(position - mListView.getHeaderViewsCount());
                    // Taps on the user's own comments, or on comments with no creator name, do not
                    // start a reply.
                    if (comment.getCreatorUserId() == mLoginId
                            || comment.getCreatorUserName() == null) {
                        return;
                    } else {
                        // Builds the reply target from the tapped comment; createComment copies
                        // its user id, name and head URL into the reply fields when the user
                        // sends.
                        mTempUser = new User();
                        mTempUser.setLoginId(mLoginId);
                        mTempUser.setUserHeaderImageUrl(comment.getCreatorUserHeadUrl());
                        mTempUser.setNickName(comment.getCreatorUserName());
                        mTempUser.setUserId(comment.getCreatorUserId());
                        mEditText.setHint(getResources().getString(R.string.common_text_reply_user,
                                "" + comment.getCreatorUserName()));
                        // Focuses the input and forces the soft keyboard up so the reply can be
                        // typed straight away.
                        mEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard; returning false lets the list still
                // scroll and deliver item clicks.
                hideSoftKeyboard(mEditText);
                return false;
            }
        });
    }

    /**
     * Fills the header from mItem and refreshes the comment list; the fetch callback calls it
     * after toContentSpan.
     */
    private void updateData() {
        if (mItem != null) {

            // Prefers the prepared span text, falls back to the plain content, and hides the text
            // view when both are empty.
            if (mItem.getContentSpan() != null && mItem.getContentSpan().length() > 0) {
                mTextViewContent.setText(mItem.getContentSpan());
                mTextViewContent.setVisibility(View.VISIBLE);
            } else if (!StrUtils.isEmpty(mItem.getContent())) {
                mTextViewContent.setText(mItem.getContent());
                mTextViewContent.setVisibility(View.VISIBLE);
            } else {
                mTextViewContent.setVisibility(View.GONE);
            }

            mTextViewTime.setText(DataUtils.getTime(mItem.getTime().getTime()));
            mTextViewTitle.setText(mItem.getTitle());
            favour();
            String imageUrl = mItem.getHeadImageUrl();
            if (!StrUtils.isEmpty(imageUrl)) {
                // The author image is cached at an external-storage path named by the MD5 of its
                // URL, so one URL always maps to the same file.
                String localPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/findball/images/userheader/small/"
                        + MD5Utils.genMD5String(imageUrl);
                DataUtils.updateImageView(mCommonHeadImageView[9].getHeadImage(), localPath,
                        imageUrl, R.drawable.img_avatar_default_user, true);
            }

            // The adapter already holds mCommentList, so updateList is only needed when comments
            // were added.
            if (mCommentList != null && mCommentList.size() > 0) {
                mAdapter.updateList(mCommentList);
            }

            if (mCommentList.size() > 0) {
                mTextViewTopArrow.setVisibility(View.VISIBLE);
            } else {
                mTextViewTopArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws the favour icon in its favoured or plain state from mItem.isSelfFavoured() and writes
     * the server's favour count next to it.
     */
    private void favour() {
        if (mItem != null) {
            boolean favour = mItem.isSelfFavoured();
            int left = mTextViewIconFavour.getPaddingLeft();
            int top = mTextViewIconFavour.getPaddingTop();
            int right = mTextViewIconFavour.getPaddingRight();
            int bottom = mTextViewIconFavour.getPaddingBottom();
            mTextViewIconFavour.setPadding(left, top, right, bottom);
            mTextViewIconFavour.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(
                            favour ? R.drawable.bg_team_space_list_item_zan_ready
                                    : R.drawable.bg_team_space_list_item_zan), null, null, null);
            mTextViewIconFavour.setText("" + mItem.getFavourCount());
        }
    }

    /**
     * Toggles the user's favour on this feed; without a network only a toast is shown and nothing
     * changes. With mItem not favoured and a count of 4, favour becomes true, the tag is 1 and
     * every copy of the count becomes 5; tapping again gives tag 2 and 4. It is only called from
     * onClick, which has already checked that mItem is set.
     */
    private void updateFavour() {
        if (!NetworkUtils.isNetWorkAvailable()) {
            FindBallApp.showToast(getResources().getString(R.string.common_text_net_problem));
        } else {
            Comment comment = new Comment();
            comment.setCreateTime(DateTime.now());
            comment.setFeedId(mFeedId);
            comment.setLoginId(mLoginId);
            boolean favour = mItem.isSelfFavoured() ? false : true;
            // 1 marks a new favour, 2 a released one
            comment.setExtendTag(favour ? 1 : 2);
            int favorCount = mItem.getFavourCount();
            // The cached feed row, when present, gets the same flag and count, so the stored feed
            // matches what this screen shows.
            Feed feed = FeedDatabaseHelper.getInstance(this).getFeedByFeedId(mFeedId, mLoginId);
            if (feed != null) {
                feed.setIsSelfFavoured(favour);
                feed.setFavourCount(favour ? favorCount + 1 : favorCount - 1);
                FeedDatabaseHelper.getInstance(this).updateByFeedId(feed);
            }
            // Any stored favour record is deleted first, and a fresh one is inserted only when
            // favouring, so un-favouring leaves no record and favouring leaves exactly one.
            FeedFavour feedFavour = FeedFavourDatabaseHelper.getInstance(this)
                    .getFeedFavourByFeedId(mFeedId, mLoginId);
            if (feedFavour != null) {
                FeedFavourDatabaseHelper.getInstance(this).deleteFeedFavourByFeedId(mFeedId,
                        mLoginId);
            }
            if (favour) {
                FeedFavour newFeedFavour = new FeedFavour();
                newFeedFavour.setFeedId(mFeedId);
                newFeedFavour.setLoginId(mLoginId);
                newFeedFavour.setIsFavoured(true);
                FeedFavourDatabaseHelper.getInstance(this).insertWithCheck(newFeedFavour);
            }
            // The comment carrying the favour tag is queued with CommentManager; the screen
            // updates right away without waiting for it.
            CommentManager.getInstance().addCreateComment(comment);
            int left = mTextViewIconFavour.getPaddingLeft();
            int top = mTextViewIconFavour.getPaddingTop();
            int right = mTextViewIconFavour.getPaddingRight();
            int bottom = mTextViewIconFavour.getPaddingBottom();
            mTextViewIconFavour.setPadding(left, top, right, bottom);
            mTextViewIconFavour.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(
                            favour ? R.drawable.bg_team_space_list_item_zan_ready
                                    : R.drawable.bg_team_space_list_item_zan), null, null, null);
            // The new count is computed from the value read before the toggle, so the view, mItem
            // and the database row all get the same number.
            mTextViewIconFavour.setText(String.valueOf(favour ? favorCount + 1 : favorCount - 1));
            mItem.setIsSelfFavoured(favour);
            mItem.setFavourCount(favour ? favorCount + 1 : favorCount - 1);
        }
    }

    @Override
    protected void getDataFromServer() {
        // The progress dialog stays up until the worker calls back; the callback dismisses it on
        // every path.
        startProgressDialog(getResources().getString(R.string.common_text_getting_data), false,
                true);

        FeedDetailWorker work = new FeedDetailWorker(mFeedId, mLoginId, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                dismissProgressDialog();
                if (isSucceed) {
                    // A successful call with no data just returns, leaving the header empty.
                    if (data == null) {
                        return;
                    }
                    FeedListItem item = (FeedListItem) data;
                    // An item that fails isValide() cannot be shown, so the screen reports a
                    // decode failure and closes.
                    if (!item.isValide()) {
                        showToast(getResources().getString(R.string.common_text_data_decode_failed));
                        finish();
                        return;
                    }
                    mItem = item;
                    List<Comment> list = mItem.getCommentList();
                    if (list != null) {
                        // Comments are appended to the existing list, which is still empty here
                        // because onCreate fetches only once.
                        mCommentList.addAll(list);
                    }
                    // toContentSpan runs before updateData, which reads getContentSpan() first and
                    // falls back to the plain content only when the span is null or empty.
                    toContentSpan(mItem);
                    updateData();
                    loadImages();
                } else {
                    showToast(msg);
                }
            }
        });

        work.execute();
    }

    /**
     * Lays out the feed's images: one image uses the large single view sized to its dimensions,
     * two or more use the 3x3 grid, and none hides both areas.
     */
    private void loadImages() {
        if (mItem != null && mItem.getmImageInfoList() != null
                && mItem.getmImageInfoList().size() != 0) {
            final List<ImageInfo> list = mItem.getmImageInfoList();
            if (list.size() == 1) {
                mLinearLayoutImageBlock.setVisibility(View.GONE);
                mCommonHeadImageView[10].setVisibility(View.VISIBLE);

                // Width and height come from the image info; zero or negative values keep the
                // default placeholder, and a zero value makes setImageLayoutParam fall back to a
                // fixed square.
                int width = list.get(0).getWidth(), height = list.get(0).getHeight();
                setImageLayoutParam(mCommonHeadImageView[10], width, height);

                ImageView imageView = mCommonHeadImageView[10].getHeadImage();
                imageView.setVisibility(View.VISIBLE);
                final String imageName = MD5Utils.genMD5String(list.get(0).getImageUrl());
                final String imageUrl = list.get(0).getImageUrl();

                // pick a placeholder matching the image's aspect ratio
                int imageResourceId = R.drawable.img_avatar_default_image;
                if (width > 0 && height > 0) {
                    // The ratio is height over width: 400x800 gives 2.0 and the thin placeholder,
                    // 800x300 gives 0.375 and the thick one, and 600x600 gives 1.0 and keeps the
                    // default.
                    float divider = (float) height / width;
                    if (divider >= 1.5) {
                        imageResourceId = R.drawable.img_avatar_default_image_thin;
                    } else if (divider <= 0.5) {
                        imageResourceId = R.drawable.img_avatar_default_image_thick;
                    }
                }

                if (StrUtils.isEmpty(list.get(0).getImageUrl())) {
                    imageView.setImageResource(imageResourceId);
                } else {
                    // Uses the same MD5-named cache path scheme as the author image.
                    String path = Environment.getExternalStorageDirectory().toString()
                            + "/findball/images/userheader/small/" + imageName;
                    updateImageView(imageView, path, imageUrl, imageResourceId, true);

                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The gallery opens only when DataUtils.canLoadImages() is true;
                            // otherwise the user is asked to insert a storage card.
                            if (DataUtils.canLoadImages()) {
                                Intent intent = new Intent(FeedDetailActivity.this,
                                        GalleryActivity.class);
                                // The single image is opened at index 0 with one name and one URL
                                // and no trailing comma, unlike the grid path.
                                int selectItem = 0;
                                intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, selectItem);
                                intent.putExtra(GalleryActivity.IMAGE_NAMES, imageName);
                                intent.putExtra(GalleryActivity.IMAGE_URLS, imageUrl);
                                FeedDetailActivity.this.startActivity(intent);
                            } else {
                                showToast(getResources()
                                        .getString(R.string.common_insert_sd_card));
                            }
                        }
                    });
                }
            } else {
                mLinearLayoutImageBlock.setVisibility(View.VISIBLE);
                mCommonHeadImageView[10].setVisibility(View.GONE);
                int size = list.size();
                // Row visibility follows the count: the middle row appears above 3 images and the
                // bottom row above 6, so 5 images show two rows and 8 show three.
                if (size > 3) {
                    mLinearLayoutImageMiddle.setVisibility(View.VISIBLE);
                    if (size > 6) {
                        mLinearLayoutImageBottom.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayoutImageBottom.setVisibility(View.GONE);
                    }
                } else {
                    mLinearLayoutImageMiddle.setVisibility(View.GONE);
                    mLinearLayoutImageBottom.setVisibility(View.GONE);
                }

                // Only nine grid cells exist, so images past the ninth are not drawn, though a
                // grid click still sends every URL to the gallery.
                for (int i = 0; i < 9; i++) {
                    // selectItem is a final copy of i, so each click listener keeps its own cell
                    // index.
                    final int selectItem = i;
                    ImageView imageView = mCommonHeadImageView[i].getHeadImage();
                    imageView.setTag(null);
                    // Cells past the image count become INVISIBLE rather than GONE, so they keep
                    // their space in the row.
                    if (size <= i) {
                        mCommonHeadImageView[i].setVisibility(View.INVISIBLE);
                    } else {
                        mCommonHeadImageView[i].setVisibility(View.VISIBLE);
                        if (StrUtils.isEmpty(list.get(i).getImageUrl())) {
                            imageView.setImageResource(R.drawable.img_avatar_default_image);
                        } else {
                            String path = Environment.getExternalStorageDirectory().toString()
                                    + "/findball/images/userheader/small/"
                                    + MD5Utils.genMD5String(list.get(i).getImageUrl());
                            updateImageView(imageView, path, list.get(i).getImageUrl(),
                                    R.drawable.img_avatar_default_image, true);
                        }
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (DataUtils.canLoadImages()) {
                                    Intent intent = new Intent(FeedDetailActivity.this,
                                            GalleryActivity.class);
                                    // The gallery index sent here is the cell index plus one;
                                    // tapping the first cell sends 1.
                                    intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM,
                                            selectItem + 1);
                                    // Names and URLs are each joined with a trailing comma; two
                                    // images give "n1,n2," and "u1,u2,", where each name is the
                                    // MD5 of its URL.
                                    String imageNames = "";
                                    String imageUrls = "";
                                    if (list != null && list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            imageNames = imageNames
                                                    + MD5Utils.genMD5String(list.get(i)
                                                            .getImageUrl()) + ",";
                                            imageUrls = imageUrls + list.get(i).getImageUrl() + ",";
                                        }

                                        intent.putExtra(GalleryActivity.IMAGE_NAMES, imageNames);
                                        intent.putExtra(GalleryActivity.IMAGE_URLS, imageUrls);
                                        FeedDetailActivity.this.startActivity(intent);
                                    }

                                } else {
                                    showToast(getResources().getString(
                                            R.string.common_insert_sd_card));
                                }
                            }
                        });
                    }
                }
            }
        } else {
            // With no images, both the grid and the single-image view are hidden.
            mLinearLayoutImageBlock.setVisibility(View.GONE);
            mCommonHeadImageView[10].setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the single-image view to the image's aspect, capped at LAYOUT_SIZE_120 high and at the
     * screen width minus one head image and seven LAYOUT_SIZE_10 gaps wide, with a floor of
     * LAYOUT_SIZE_60 in each direction.
     */
    private void setImageLayoutParam(CommonHeadImageView commonHeadImageView, int width, int height) {
        int dimen = getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_10);
        int userHeadWidth = getResources().getDimensionPixelSize(R.dimen.COMMON_HEAD_IMAGE_NORMAL);
        int defaultMaxWidth = mScreenWidth - userHeadWidth - dimen * 7;
        int defaultMinWidth = getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_60);
        int defaultMaxHeight = getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_120);
        int defaultMinHeight = getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_60);
        LinearLayout.LayoutParams param = null;
        // Height is capped first, scaling the width in proportion, then width is capped, scaling
        // the height. With a 240 px height cap and an 860 px width cap, 600x1200 becomes 120x240,
        // and 2000x500 becomes 960x240 and then 860x215.
        if (width != 0 && height != 0) {
            if (height > defaultMaxHeight) {
                width = (int) ((width * defaultMaxHeight) / (float) height);
                height = defaultMaxHeight;
            }
            if (width > defaultMaxWidth) {
                height = (int) ((height * defaultMaxWidth) / (float) width);
                width = defaultMaxWidth;
            }

            // The floors are applied last and independently, so a very thin or small image is
            // raised to the minimum in each direction and may lose its aspect ratio.
            height = (height < defaultMinHeight ? defaultMinHeight : height);
            width = (width < defaultMinWidth ? defaultMinWidth : width);
            param = new LinearLayout.LayoutParams(width, height);
        } else {
            param = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_120), getResources()
                            .getDimensionPixelSize(R.dimen.LAYOUT_SIZE_120));
        }
        // Both paths get the same LAYOUT_SIZE_10 top margin.
        param.setMargins(0, getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_10), 0, 0);
        commonHeadImageView.setLayoutParams(param);
    }

    @Override
    public void onClick(View v) {
        // All clicks are ignored until the feed has loaded, since each action reads mItem or posts
        // against its feed.
        if (mItem != null) {
            switch (v.getId()) {
            case R.id.comment_add_layout_add_button:
                // Input made only of whitespace trims to empty and is not sent; after sending, the
                // text, hint and reply target are reset and the keyboard is hidden.
                String comment = mEditText.getText().toString().trim();
                if (!StrUtils.isEmpty(comment)) {
                    createComment(comment, mTempUser);
                    mEditText.setText("");
                    mEditText.setHint(getResources().getString(
                            R.string.team_image_album_page_dialog_edittext_hint_say));
                    mTempUser = null;
                    hideSoftKeyboard(mEditText);
                }
                break;
            case R.id.layout_feed_list_item_image_view_head:
                Intent intent = new Intent(this, TeamMemberInfoActivity.class);
                // The feed item's getItemId() is passed as the member's user id.
                intent.putExtra(TeamMemberInfoActivity.USER_ID, mItem.getItemId());
                startActivity(intent);

                break;
            case R.id.layout_feed_list_item_text_view_favour:

                updateFavour();

                break;
            case R.id.layout_feed_list_item_text_view_share:

                share();

                break;
            // Tapping the comment icon clears any reply target, so the next comment is top-level.
            case R.id.layout_feed_list_item_text_view_comment:
                mEditText.setHint(getResources().getString(
                        R.string.team_image_album_page_dialog_edittext_hint_say));
                mTempUser = null;
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Shows the share choices; each choice calls the inherited shareFeed with a fixed target code,
     * and only the first choice needs an authorised account and starts a progress dialog before
     * sharing.
     */
    private void share() {
        mShareDialog = new ShareDialog(this, new ShareDialog.IOnShareItemClickListener() {

            @Override
            public void onItemClick(int select) {
                // The choice dialog is closed before any share or auth dialog opens.
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                }

                switch (select) {
                case 0: // share to SINA
                    // When the account is not authorised, a non-cancelable tip dialog offers to
                    // authorise again; on success the share goes ahead exactly as in the
                    // authorised branch, on failure only a toast is shown, and cancel does
                    // nothing.
                    if (AugSnsSDK.isAuthorised("weibo")) {
                        startProgressDialog(
                                getResources().getString(R.string.common_text_sharing), false, true);
                        shareFeed(FeedDetailActivity.this, mItem, 5);
                    } else {
                        if (!FeedDetailActivity.this.isFinishing()) {
                            mTipDialog = new TipDialog(FeedDetailActivity.this,
                                    new TipDialog.ITipDialogListener() {

                                        @Override
                                        public void onOkClick() {
                                            if (null != mTipDialog && mTipDialog.isShowing()) {
                                                mTipDialog.dismiss();
                                            }

                                            ShareHelper.getInstance().authSina(
                                                    FeedDetailActivity.this,
                                                    new ShareHelper.ISinaAuthListener() {

                                                        @Override
                                                        public void authFinish(boolean isSuccess,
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
                                                                shareFeed(
                                                                        FeedDetailActivity.this,
                                                                        mItem,
                                                                        5);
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
                                    getResources().getString(R.string.common_text_tip),
                                    getResources().getString(
                                            R.string.friend_page_text_invite_sina_auth_out_date));
                            mTipDialog.setButtonsText(
                                    getResources().getString(
                                            R.string.friend_page_text_invite_sina_relogin),
                                    getResources().getString(
                                            R.string.friend_page_text_invite_sina_do_not_dispose));
                            mTipDialog.setCancelable(false);
                            mTipDialog.show();
                        }
                    }
                    break;
                case 1:
                    shareFeed(FeedDetailActivity.this, mItem, 6);
                    break;
                case 2:
                    shareFeed(FeedDetailActivity.this, mItem, 7);
                    break;
                default:
                    break;
                }
            }
        });

        mShareDialog.show();
    }

    /**
     * Builds a new comment from the current user, as a reply when repliedUser has a user id above
     * zero and top-level otherwise, shows it in the list at once and queues it with
     * CommentManager; it always returns true.
     */
    private boolean createComment(String content, User repliedUser) {
        Comment comment = new Comment();
        comment.setContent(StrUtils.replaceEnterWithSpace(content));
        comment.setCreateTime(DateTime.now());

        // The creator fields are always the current user; the reply fields are added only for a
        // target with a user id above zero, so a target with id 0 gives a plain comment.
        if (!(repliedUser == null || repliedUser.getUserId() <= 0)) {
            comment.setCreatorUserHeadUrl(mUser.getUserHeaderImageUrl());
            comment.setCreatorUserId(mUser.getUserId());
            comment.setCreatorUserName(mUser.getNickName());
            comment.setRepliedUserHeadUrl(repliedUser.getUserHeaderImageUrl());
            comment.setRepliedUserId(repliedUser.getUserId());
            comment.setRepliedUserName(repliedUser.getNickName());
        } else {
            comment.setCreatorUserHeadUrl(mUser.getUserHeaderImageUrl());
            comment.setCreatorUserId(mUser.getUserId());
            comment.setCreatorUserName(mUser.getNickName());
        }

        comment.setFeedId(mFeedId);
        comment.setIsDeleted(false);
        comment.setLoginId(mUser.getLoginId());
        comment.setType(2);
        comment.setExtendTag(3);
        // The comment is added to the shared list and shown before it is handed to CommentManager,
        // and the arrow is shown now that the list has at least one entry.
        mCommentList.add(comment);
        mAdapter.updateList(mCommentList);
        if (mCommentList.size() > 0) {
            mTextViewTopArrow.setVisibility(View.VISIBLE);
        } else {
            mTextViewTopArrow.setVisibility(View.GONE);
        }
        CommentManager.getInstance().addCreateComment(comment);

        return true;
    }

}
