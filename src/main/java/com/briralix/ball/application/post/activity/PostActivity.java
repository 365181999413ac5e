/*
 * Shows one announcement with its comments for the logged-in user's group, and lets the user add
 * comments, edit the announcement or publish a new one. onCreate checks the login user and
 * membership, reads the intent extras, then initView builds the views and initData picks a load
 * path: the latest announcement from the server when no id was given, the local database copy when
 * it is cached, or a server fetch by id otherwise. Each path that finds an announcement ends in
 * retrieveComments, whose callback reloads mCommentList through updateComments. New comments are
 * inserted into the list at once and queued with PreCommentManager. CommentReceiver, registered in
 * onResume and unregistered in onStop, reacts to comment create and delete results.
 */
package com.briralix.ball.application.post.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.comment.PreCommentManager;
import com.briralix.ball.application.comment.worker.RetrieveCommentsWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.post.AnnounceApplication;
import com.briralix.ball.application.post.adapter.PostWithCommentListViewAdapter;
import com.briralix.ball.application.post.model.SpecialComment;
import com.briralix.ball.application.post.worker.RetrieveLatestAnnounceWorker;
import com.briralix.ball.application.post.worker.RetrieveSpecialAnnounceWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.AnnounceDatabaseHelper;
import com.briralix.ball.common.model.Announce;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.DateTimeUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class PostActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * Read into mAnnounceId; when absent, DEFAULT_POST_ID selects the latest-announcement path in
     * initData.
     */
    public static final String INTENT_KEY_POST_ID = "com.briralix.ball.application.post.activity.PostActivity.post.id";
    /**
     * Defaults to -1 when absent, and is only displayed when INTENT_KEY_ANNOUNCE_CONTENT is also
     * present.
     */
    public static final String INTENT_KEY_CREATE_TIME = "com.briralix.ball.application.post.activity.PostActivity.create.time";
    /**
     * When non-null, the header shows this text and INTENT_KEY_CREATE_TIME instead of the database
     * copy's content and update time.
     */
    public static final String INTENT_KEY_ANNOUNCE_CONTENT = "com.briralix.ball.application.post.activity.PostActivity.announce.content";
    /**
     * Key under which onActivityResult reads the text returned by the edit screen; a null or empty
     * value is ignored.
     */
    public static final String INTENT_KEY_RETURN_CONTENT = "com.briralix.ball.application.post.activity.PostActivity.content";

    /**
     * True puts the page in read-only history mode: history title, no modify button and no comment
     * input.
     */
    public static final String INTENT_KEY_FROM_HISTORY_LIST_PAGE = "com.briralix.ball.application.post.activity.PostActivity.is.from.history.page";

    private static final String LOG_TAG = PostActivity.class.getSimpleName();

    /**
     * Request codes that let onActivityResult tell an edit result from a publish result.
     */
    public static final int REQUEST_CODE_MODIFY_ANNOUNCE = 1;
    public static final int REQUEST_CODE_PUBLISH_ANNOUNCE = 2;

    /**
     * Sentinel meaning "no specific announcement requested".
     */
    public static final int DEFAULT_POST_ID = -1;

    private boolean mIsFromHistoryListPage = false;

    /**
     * Same object as this; used as the database helper's context in updateCurrentAnnounce.
     */
    private Context mContext;

    /**
     * Id of the shown announcement; set from the intent and replaced in updateLatestAnnounce. It
     * is the reply id of new comments and the filter for broadcasts.
     */
    private int mAnnounceId;

    /**
     * Bottom comment-input bar, shown or hidden through hideCommentLayout.
     */
    private RelativeLayout mLinearLayoutComment;
    private Button mButtonHeaderModify;
    private Button mButtonComment;
    private EditText mEditTextComment;

    private CommonPullRefreshListView mListViewComment;
    private ImageView mImageViewNoAnnounce;
    /**
     * Header row inflated separately and added to the list, so the announcement text scrolls
     * together with its comments.
     */
    private View mHeaderView;
    private LinearLayout mLinearLayoutHeader;
    private TextView mTextViewHeaderAnnounceContent;
    private TextView mTextViewHeaderAnnounceUpdateTime;

    private int mLoginId;
    private int mGroupId;
    /**
     * Rows handed to the adapter in initData; it is cleared and refilled in place, then followed
     * by notifyDataSetChanged.
     */
    private List<SpecialComment> mCommentList;
    private Announce mAnnounce;
    private long mCreateTime;
    private String mAnnounceContent;

    private PostWithCommentListViewAdapter reCommentListViewAdapter;

    private CommonPullRefreshView mCommonPullRefreshView;

    /**
     * Delete callback for the adapter; it ignores listSize and does nothing.
     */
    private PostWithCommentListViewAdapter.IDeleteComment mIDeleteComment = new PostWithCommentListViewAdapter.IDeleteComment() {
        @Override
        public void deleteComment(int listSize) {
        }
    };

    /**
     * Membership role; values 1 and 2 enable the publish button and the modify action.
     */
    private int mRole;

    /**
     * Non-null only between registerBroadcastReceiver and unregisterBroadcastReceiver.
     */
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        mContext = this;

        // The login id is read before the user check, but nothing uses it if the page finishes
        // below.
        mLoginId = LoginApplication.getInstance().getLoginId();
        User user = LoginApplication.getInstance().getLoginUser();
        // Without a user or membership the activity finishes and returns before any view is set
        // up, because later code needs the role and group id.
        if (user == null) {
            finish();
            return;
        }
        MemberShip m = user.getMemberShip();
        if (m == null) {
            finish();
            return;
        }
        mRole = m.getRole();
        mGroupId = m.getGroupId();

        // Without an intent the fields keep Java defaults, so mAnnounceId stays 0 rather than
        // DEFAULT_POST_ID.
        Intent intent = getIntent();
        if (intent != null) {
            mAnnounceId = intent.getIntExtra(INTENT_KEY_POST_ID, DEFAULT_POST_ID);
            mCreateTime = intent.getLongExtra(INTENT_KEY_CREATE_TIME, -1);
            mAnnounceContent = intent.getStringExtra(INTENT_KEY_ANNOUNCE_CONTENT);
            mIsFromHistoryListPage = intent.getBooleanExtra(INTENT_KEY_FROM_HISTORY_LIST_PAGE,
                    false);
        }

        // initView must run first because initData changes the visibility of the views it finds.
        initView();
        initData();
    }

    private void initView() {
        mLinearLayoutComment = (RelativeLayout) findViewById(R.id.announce_comment_layout_linear_layout);
        mCommonPullRefreshView = (CommonPullRefreshView) findViewById(R.id.announce_common_pull_refresh_view);
        mListViewComment = (CommonPullRefreshListView) findViewById(R.id.announce_with_comments_list_view);
        mEditTextComment = (EditText) findViewById(R.id.comment_add_layout_edit_text);
        mButtonComment = (Button) findViewById(R.id.comment_add_layout_add_button);

        mImageViewNoAnnounce = (ImageView) findViewById(R.id.announce_comment_no_notice);

        // Inflated with no parent; the list view becomes its parent through addHeaderView.
        mHeaderView = LayoutInflater.from(PostActivity.this).inflate(
                R.layout.comment_list_view_header, null);
        mLinearLayoutHeader = (LinearLayout) mHeaderView
                .findViewById(R.id.post_comment_linear_layout);
        mTextViewHeaderAnnounceContent = (TextView) mHeaderView
                .findViewById(R.id.comment_newest_comment_content);
        mTextViewHeaderAnnounceUpdateTime = (TextView) mHeaderView
                .findViewById(R.id.comment_newest_comment_time);
        mButtonHeaderModify = (Button) mHeaderView
                .findViewById(R.id.comment_newest_comment_button_modify);

        // Added here, before initData calls setAdapter, since older ListView versions reject
        // headers added after an adapter is set.
        mListViewComment.addHeaderView(mHeaderView);

        mButtonComment.setOnClickListener(this);
        mButtonHeaderModify.setOnClickListener(this);
    }

    private void initData() {
        String title = getResources().getString(R.string.comment_title_bar_title);

        // Three title-bar modes. History page: plain title, read-only. Role 1 or 2: add button on
        // the right and modify button shown. Any other role: plain title and no modify button.
        if (mIsFromHistoryListPage) {
            title = getResources().getString(R.string.announce_title_bar_title_history);
            initTitleBar(R.drawable.img_back, title);
            hideHeadButton(true);
            hideCommentLayout(true);
        } else if (mRole == 1 || mRole == 2) {
            initTitleBar(R.drawable.img_back, title, R.drawable.btn_add);
            hideHeadButton(false);
        } else {
            initTitleBar(R.drawable.img_back, title);
            hideHeadButton(true);
        }

        // With no id, the latest announcement is fetched; the comment bar and list stay hidden
        // until updateLatestAnnounce finds one.
        if (mAnnounceId == DEFAULT_POST_ID) {
            retrieveLatestAnnounce();
            hideCommentLayout(true);
            hideListView(true);
        } else {
            hideListView(false);
            mAnnounce = AnnounceDatabaseHelper.getInstatnce(this).getAnnounceByAnnounceId(
                    mAnnounceId, mLoginId);
            // Not cached locally: the input bar is hidden and the announcement is fetched, and
            // updateCurrentAnnounce fills the header when it arrives.
            if (mAnnounce == null) {
                mLinearLayoutComment.setVisibility(View.GONE);
                retrieveAnnounceById(mAnnounceId);
            } else {
                // A history announcement is read-only for every role, overriding the title-bar
                // choice above.
                if (mAnnounce.isHistory()) {
                    hideCommentLayout(true);
                    hideHeadButton(true);
                } else {
                    hideCommentLayout(false);
                }
                // Content passed in the intent takes precedence over the stored announcement text
                // and time.
                if (mAnnounceContent != null) {
                    mTextViewHeaderAnnounceContent.setText(mAnnounceContent);
                    mTextViewHeaderAnnounceUpdateTime.setText(DateTimeUtils
                            .formatToYYYYMMDDHHmm(mCreateTime));
                } else {
                    mTextViewHeaderAnnounceContent.setText(mAnnounce.getContent());
                    DateTime time = mAnnounce.getUpdatedTime();
                    if (time != null) {
                        mTextViewHeaderAnnounceUpdateTime.setText(time
                                .toString("yyyy/MM/dd HH:mm"));
                    } else {
                        // A missing update time leaves the time label empty and logs an error
                        // instead of failing.
                        mTextViewHeaderAnnounceUpdateTime.setText("");
                        SysLog.error(SysLog.SL_MODULE_POST, LOG_TAG, "initData()",
                                new Exception("time should not be null here"));
                    }
                }
                retrieveComments(mAnnounceId);
            }
        }

        mCommentList = new ArrayList<SpecialComment>();
        // The adapter is attached last, after the header view was added in initView.
        reCommentListViewAdapter = new PostWithCommentListViewAdapter(PostActivity.this,
                mCommentList, mIDeleteComment);
        mListViewComment.setAdapter(reCommentListViewAdapter);
    }

    private void hideHeadButton(boolean isHide) {
        if (isHide) {
            mButtonHeaderModify.setVisibility(View.GONE);
        } else {
            mButtonHeaderModify.setVisibility(View.VISIBLE);
        }
    }

    private void hideCommentLayout(boolean isHide) {
        if (isHide) {
            mLinearLayoutComment.setVisibility(View.GONE);
        } else {
            mLinearLayoutComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the comment list and the "no announcement" image; exactly one of the two is
     * visible.
     */
    private void hideListView(boolean isHide) {
        if (isHide) {
            mCommonPullRefreshView.setVisibility(View.GONE);
            mImageViewNoAnnounce.setVisibility(View.VISIBLE);
        } else {
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mImageViewNoAnnounce.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the onCreate check, so returning to the page without a user or membership closes
        // it before a receiver is registered.
        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null) {
            finish();
            return;
        }
        MemberShip m = user.getMemberShip();
        if (m == null) {
            finish();
            return;
        }

        // Registered on every resume and paired with the unregister in onStop.
        registerBroadcastReceiver();
    }

    private void retrieveLatestAnnounce() {
        // The dialog is dismissed in the callback on both success and failure.
        startProgressDialog(getString(R.string.announce_page_getting_latest_announce), false, true);

        RetrieveLatestAnnounceWorker task = new RetrieveLatestAnnounceWorker(this, mLoginId,
                mGroupId, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            // The callback ignores data and reads the result back from the local
                            // database in updateLatestAnnounce.
                            updateLatestAnnounce();
                        } else {
                            showToast(msg);
                        }
                    }

                });
        task.execute();
    }

    /**
     * Also called after a successful publish. If the database has no announcement for the group,
     * nothing changes and the list stays hidden.
     */
    protected void updateLatestAnnounce() {
        mAnnounce = AnnounceDatabaseHelper.getInstatnce(this).getLatestAnnounceByGroupId(mGroupId,
                mLoginId);
        if (null != mAnnounce) {
            mLinearLayoutHeader.setVisibility(View.VISIBLE);
            hideListView(false);
            hideCommentLayout(false);
            mTextViewHeaderAnnounceContent.setText(mAnnounce.getContent());
            // mAnnounceId switches to the loaded announcement, so later comments, comment reloads
            // and broadcast filtering all use this id.
            mAnnounceId = mAnnounce.getAnnounceId();
            DateTime time = mAnnounce.getUpdatedTime();
            if (time != null) {
                mTextViewHeaderAnnounceUpdateTime.setText(time
                        .toString("yyyy/MM/dd HH:mm"));
            } else {
                mTextViewHeaderAnnounceUpdateTime.setText("");
                SysLog.error(SysLog.SL_MODULE_POST, LOG_TAG, "initData()",
                        new Exception("time should not be null here"));
            }
            retrieveComments(mAnnounceId);
        }
    }

    /**
     * On success, updateCurrentAnnounce looks up mAnnounceId rather than postId, so the two must
     * match when this is called.
     */
    public void retrieveAnnounceById(int postId) {
        startProgressDialog(getString(R.string.announce_page_getting_announce), false, true);

        RetrieveSpecialAnnounceWorker task = new RetrieveSpecialAnnounceWorker(postId, mLoginId,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            updateCurrentAnnounce();
                        } else {
                            showToast(msg);
                        }
                    }

                });
        task.execute();
    }

    /**
     * Fills the header from the database copy and sets comment-bar visibility from the history
     * flag; if no copy is found, nothing changes.
     */
    private void updateCurrentAnnounce() {
        mAnnounce = AnnounceDatabaseHelper.getInstatnce(mContext).getAnnounceByAnnounceId(
                mAnnounceId, mLoginId);
        if (mAnnounce != null) {
            DateTime time = mAnnounce.getUpdatedTime();
            if (time != null) {
                mTextViewHeaderAnnounceUpdateTime.setText(time
                        .toString("yyyy/MM/dd HH:mm"));
            } else {
                mTextViewHeaderAnnounceUpdateTime.setText("");
                SysLog.error(SysLog.SL_MODULE_POST, LOG_TAG, "updateCurrentAnnounce()",
                        new Exception("time should not be null here"));
            }
            mTextViewHeaderAnnounceContent.setText(mAnnounce.getContent());
            if (mAnnounce.isHistory()) {
                hideCommentLayout(true);
            } else {
                hideCommentLayout(false);
            }
            retrieveComments(mAnnounceId);
        }
    }

    public void retrieveComments(int announceId) {
        // Passes 0 as the last sync time and comment type 1, the same type used for new comments
        // and in updateComments.
        long lastSynTime = 0;

        RetrieveCommentsWorker task = new RetrieveCommentsWorker(this, mLoginId, announceId,
                1, lastSynTime, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        // Dismisses any progress dialog still showing before the list is
                        // refreshed.
                        dismissProgressDialog();
                        if (isSucceed) {
                            updateComments();
                        } else {
                            // On failure the list is still reloaded, so locally stored comments
                            // appear, and the message is only logged.
                            updateComments();
                            Log.v(LOG_TAG, "retrieveComments(int announceId):" + msg);
                        }
                    }

                });
        task.execute();
    }

    protected void updateComments() {
        // Comments of type 1 replying to mAnnounceId, built for the current role. A result of
        // three rows shows three; null or an empty list clears the view.
        List<SpecialComment> commentList = AnnounceApplication.getInstance()
                .getCommentsListByTypeReplyId(this, mAnnounceId, 1,
                        mLoginId, mRole);
        if (commentList != null && commentList.size() > 0) {
            mCommentList.clear();
            mCommentList.addAll(commentList);
            reCommentListViewAdapter.notifyDataSetChanged();
        } else {
            mCommentList.clear();
            reCommentListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The role is checked again here, as well as by the button's visibility.
        case R.id.comment_newest_comment_button_modify:
            if (mRole == 1 || mRole == 2) {
                Intent intent = new Intent(this, PostEditActivity.class);
                // op_type 1 opens the editor for this announcement, passing its id and the
                // header's current text.
                intent.putExtra("com.briralix.ball.application.post.activity.PostEditActivity.op_type",
                        1);
                intent.putExtra("com.briralix.ball.application.post.activity.PostEditActivity.post_id",
                        mAnnounceId);
                intent.putExtra("com.briralix.ball.application.post.activity.PostEditActivity.content",
                        String.valueOf(mTextViewHeaderAnnounceContent.getText()));
                startActivityForResult(intent, REQUEST_CODE_MODIFY_ANNOUNCE);
            }
            break;
        case R.id.comment_add_layout_add_button:
            // Trimmed first, then checked for length before emptiness: 51 characters with
            // DataUtils.TEXT_LENGTH_50 gives the length toast, and "   " trims to "" and gives the
            // empty toast.
            String content = mEditTextComment.getText().toString().trim();
            if (content.length() > DataUtils.TEXT_LENGTH_50) {
                showToast(getResources().getString(R.string.common_toast_text_length,
                        DataUtils.TEXT_LENGTH_50));
            } else if (StrUtils.isEmpty(content)) {
                showToast(getResources().getString(
                        R.string.post_comment_text_content_can_not_be_null));
            } else {
                // The comment is marked as created by the login user, with type 1 and the
                // announcement id as its reply id.
                PreComment comment = new PreComment();
                comment.setLoginId(mLoginId);
                comment.setCreatorId(mLoginId);
                comment.setReplyId(mAnnounceId);
                comment.setContent(content);
                comment.setType(1);
                comment.setCreateTime(new DateTime());

                // The comment is inserted at the top at once. Position 0 in setSelection is the
                // header row, so the list scrolls back to the announcement.
                mCommentList.add(0,
                        AnnounceApplication.getInstance().toSpecialComment(this, comment, mRole));
                reCommentListViewAdapter.notifyDataSetChanged();
                mListViewComment.setSelection(0);

                // Queued for sending; CommentReceiver handles the create success and failure
                // broadcasts for this reply id.
                PreCommentManager.getInstance().addCreateComment(comment);

                mEditTextComment.setText("");
                mEditTextComment.clearFocus();
                // The input is cleared and the keyboard hidden only after a comment is accepted;
                // rejected text stays in the field.
                hideSoftKeyboard(mEditTextComment);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();

        // op_type 2 with no post id opens the editor to publish a new announcement.
        Intent intent = new Intent(this, PostEditActivity.class);
        intent.putExtra("com.briralix.ball.application.post.activity.PostEditActivity.op_type",
                2);
        startActivityForResult(intent, REQUEST_CODE_PUBLISH_ANNOUNCE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK with a non-empty returned content changes the page.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data != null) {
            String content = data.getStringExtra(PostActivity.INTENT_KEY_RETURN_CONTENT);
            if (!StrUtils.isEmpty(content)) {
                switch (requestCode) {
                case REQUEST_CODE_MODIFY_ANNOUNCE:
                    // An edit only replaces the header text locally; nothing is fetched again.
                    mTextViewHeaderAnnounceContent.setText(content);
                    break;
                case REQUEST_CODE_PUBLISH_ANNOUNCE:
                    // After a publish, the page switches to the group's latest announcement from
                    // the database and reloads its comments.
                    updateLatestAnnounce();
                    break;

                default:
                    break;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register in onResume, so broadcasts are only handled while the page is
        // started.
        unregisterBroadcastReceiver();
    }

    /**
     * Handles the comment create and delete result broadcasts while the page is between onResume
     * and onStop.
     */
    private class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_SUCCESS"
                    .equals(intent.getAction())) {
                PreComment comment = intent.getParcelableExtra(
                        "com.briralix.ball.application.match.SEND_BROADCAST_EXTRA_COMMENT_ID");
                // A success for another announcement is ignored. A match reloads the list from the
                // store, replacing the row inserted in onClick.
                if (comment != null && comment.getReplyId() == mAnnounceId) {
                    updateComments();
                }
            } else if ("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_FAILED"
                    .equals(intent.getAction())) {
                // On create failure only a toast is shown; the row inserted in onClick stays until
                // the next updateComments.
                showToast(getString(R.string.comment_create_request_failed));
            } else if ("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_SUCCESS"
                    .equals(intent.getAction())) {
                // Nothing to do when a delete succeeds
            } else if ("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_FAILED"
                    .equals(intent.getAction())) {
                // On delete failure the list is cleared and reloaded from the store, bringing back
                // the stored rows, and the user is told.
                mCommentList.clear();
                updateComments();
                reCommentListViewAdapter.notifyDataSetChanged();
                showToast(getString(R.string.comment_delete_request_failed));
            }
        }

    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_SUCCESS");
        intentFilter.addAction("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_FAILED");
        intentFilter.addAction("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_SUCCESS");
        intentFilter.addAction("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_FAILED");

        // A new receiver is created on each resume, since unregisterBroadcastReceiver drops the
        // previous one.
        mReceiver = new CommentReceiver();

        registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        // The null check stops a second unregister of the same receiver, which Android rejects
        // with IllegalArgumentException.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
