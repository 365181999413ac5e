/*
 * Lets the logged-in user write a comment on a feed, or a reply to one user when a replied user id
 * is passed. onCreate checks the login user, the intent and a positive feed id, and closes the
 * screen if any is missing. While the user types, a watcher shows how many characters are left
 * against DataUtils.TEXT_LENGTH_50 and turns the count red once the text is too long. The right
 * title button checks the trimmed text, length and network, then builds the comment, inserts it
 * into the local comment database, hands it to CommentManager and returns the feed id as the
 * result.
 */
package com.briralix.ball.application.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.comment.CommentManager;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;

public class FeedCommentActivity extends BaseTitleBarActivity {

    public static final String ACTIVITY_RESULT_INTENT_KEY_FEED_ID = "com.briralix.ball.application.feed.activity.FeedCommentActivity.activity.result.intent.key.feed.id";
    /**
     * Id of the feed being commented on; defaults to -1, which the positive-id check in onCreate
     * rejects.
     */
    public static final String INTENT_KEY_FEED_ID = "com.briralix.ball.application.feed.activity.FeedCommentActivity.feed.id";
    /**
     * A positive value switches the screen to reply mode, changing the title, the hint and the
     * replied-user fields of the comment.
     */
    public static final String INTENT_KEY_REPLIED_USER_ID = "com.briralix.ball.application.feed.activity.FeedCommentActivity.replied.user.id";
    public static final String INTENT_KEY_REPLIED_USER_NAME = "com.briralix.ball.application.feed.activity.FeedCommentActivity.replied.user.name";
    public static final String INTENT_KEY_REPLIED_USER_HEAD_URL = "com.briralix.ball.application.feed.activity.FeedCommentActivity.replied.user.head.url";

    private EditText mEditText;
    private TextView mTextViewCharacterNumber;
    private int mFeedId;
    private int mRepliedUserId;
    private String mRepliedUserName;
    private String mRepliedUserHeadUrl;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_edit);
        mUser = LoginApplication.getInstance().getLoginUser();
        if (mUser == null) {
            finish();
        } else {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
            } else {
                mFeedId = intent.getIntExtra(INTENT_KEY_FEED_ID, -1);
                mRepliedUserId = intent.getIntExtra(INTENT_KEY_REPLIED_USER_ID,
                        -1);
                mRepliedUserName = intent
                        .getStringExtra(INTENT_KEY_REPLIED_USER_NAME);
                mRepliedUserHeadUrl = intent
                        .getStringExtra(INTENT_KEY_REPLIED_USER_HEAD_URL);
                // Views are looked up only for a valid feed id; other cases finish right away, and
                // the submit handler would fail on a null mEditText.
                if (mFeedId > 0) {
                    mEditText = (EditText) findViewById(R.id.activity_team_member_edit_text_content);
                    mEditText
                            .setHint(getResources()
                                    .getString(
                                            R.string.team_image_album_page_dialog_edittext_hint_say));
                    mTextViewCharacterNumber = (TextView) findViewById(R.id.activity_team_member_text_view_caracter_number);
                    String title = getResources().getString(
                            R.string.team_image_album_page_text_comment);
                    if (mRepliedUserId > 0) {
                        title = getResources().getString(
                                R.string.team_image_album_page_huifu);
                        // In reply mode the hint reads as the reply label, then the name and a
                        // colon; a missing name shows as the text "null".
                        String hint = getResources().getString(
                                R.string.team_image_album_page_huifu)
                                + mRepliedUserName + ":";
                        mEditText.setHint(hint);
                    }
                    initTitleBar(R.drawable.img_back, title,
                            R.drawable.img_complete);
                    // The editor starts empty from the layout here, so this usually shows the full
                    // limit; it is clamped so an over-long start shows 0.
                    int tempLength = DataUtils.TEXT_LENGTH_50 - mEditText
                            .getText().length();
                    if (tempLength > 0) {
                        mTextViewCharacterNumber.setText("" + tempLength);
                    } else {
                        mTextViewCharacterNumber.setText("0");
                    }
                    mEditText.addTextChangedListener(mWatcher);
                } else {
                    finish();
                }
            }
        }
    }

    private TextWatcher mWatcher = new TextWatcher() {

        final int num = DataUtils.TEXT_LENGTH_50;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count can go negative: typing is not blocked, and a negative value is shown in
            // red so the user sees how far over the limit they are.
            int number = num - s.length();
            mTextViewCharacterNumber.setText("" + number);
            if (number >= 0) {
                mTextViewCharacterNumber.setTextColor(getResources().getColor(
                        R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER));
            } else {
                mTextViewCharacterNumber.setTextColor(getResources().getColor(
                        R.color.COMMON_FONT_COLOR_RED));
            }
        }
    };

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        // Trimmed before both checks, so spaces at either end count in the live counter but not
        // toward the submit limit.
        String content = mEditText.getText().toString().trim();
        if (StrUtils.isEmpty(content)) {
            showToast(getResources().getString(
                    R.string.common_text_content_can_not_be_null));
        } else {
            // The toast fills the limit into the length message as a format argument.
            if (content.length() > DataUtils.TEXT_LENGTH_50) {
                showToast(getResources().getString(
                        R.string.common_toast_text_length,
                        DataUtils.TEXT_LENGTH_50));
            } else {
                // Checked before anything is stored, so with no network the text stays in the
                // editor for a later try.
                if (!NetworkUtils.isNetWorkAvailable()) {
                    showToast(getResources()
                            .getString(R.string.common_text_net_problem));
                } else {
                    if (createComment(content)) {
                        Intent intent = new Intent();
                        // The caller gets the feed id back to know which feed gained a comment.
                        intent.putExtra(ACTIVITY_RESULT_INTENT_KEY_FEED_ID,
                                mFeedId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    private boolean createComment(String content) {
        Comment comment = new Comment();
        // Line breaks are turned into spaces before storing.
        comment.setContent(StrUtils.replaceEnterWithSpace(content));
        comment.setCreateTime(DateTime.now());
        // Both branches set the creator from the login user; only a reply also records the replied
        // user's id, name and head image URL.
        if (mRepliedUserId > 0) {
            comment.setCreatorUserHeadUrl(mUser.getUserHeaderImageUrl());
            comment.setCreatorUserId(mUser.getUserId());
            comment.setCreatorUserName(mUser.getNickName());

            comment.setRepliedUserHeadUrl(mRepliedUserHeadUrl);
            comment.setRepliedUserId(mRepliedUserId);
            comment.setRepliedUserName(mRepliedUserName);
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
        // The local insert runs first so that the returned row id is set on the comment before
        // CommentManager receives it.
        int id = CommentDatabaseHelper.getInstance(this).insert(comment);
        comment.setId(id);
        CommentManager.getInstance().addCreateComment(comment);
        return true;
    }

}
