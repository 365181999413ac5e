/*
 * Lets the user write a new announcement or edit an existing one, with a live count of the
 * characters left against DataUtils.TEXT_LENGTH_70. onCreate reads the mode from the launching
 * Intent, and for edits also the post id and current text, then fills the editor and title to
 * match. The right title-bar button checks the trimmed text and starts either
 * CreateNewAnnounceWorker or ModifyAnnounceWorker. Their IFeedBack callback closes the progress
 * dialog and, on success, returns the text to the caller with RESULT_OK and finishes.
 */
package com.briralix.ball.application.post.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.post.worker.CreateNewAnnounceWorker;
import com.briralix.ball.application.post.worker.ModifyAnnounceWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class PostEditActivity extends BaseTitleBarActivity {

    /**
     * Intent extra keys the launcher sets: OP_TYPE chooses the mode, and POST_ID and CONTENT are
     * read only in modify mode.
     */
    public static final String OP_TYPE = "com.briralix.ball.application.post.activity.PostEditActivity.op_type";
    public static final String POST_ID = "com.briralix.ball.application.post.activity.PostEditActivity.post_id";
    public static final String CONTENT = "com.briralix.ball.application.post.activity.PostEditActivity.content";

    private EditText mEditTextAnnouncement;
    private TextView mTextViewCharacterNumber;
    /**
     * Holds OP_TYPE_MODIFY or OP_TYPE_CREATE, or -1 when the extra was absent, in which case
     * getIntentData calls finish().
     */
    private int mOpType;

    public static final int OP_TYPE_MODIFY = 1;
    public static final int OP_TYPE_CREATE = 2;

    private int mPostId;
    private String mContent;
    private int mLoginId;
    /**
     * Text received for editing, kept so that submitting unchanged text is rejected without
     * starting a worker.
     */
    private String mOriginalContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_edit);
        // Read up front because both workers send this id with their request.
        mLoginId = LoginApplication.getInstance().getLoginId();
        // Must run before the mode branch below, which depends on mOpType and mContent.
        getIntentData();
        mEditTextAnnouncement = (EditText) findViewById(R.id.activity_team_member_edit_text_content);
        mTextViewCharacterNumber = (TextView) findViewById(R.id.activity_team_member_text_view_caracter_number);
        String title;
        if (mOpType == OP_TYPE_MODIFY) {
            title = getResources().getString(
                    R.string.modify_comment_publish_title_bar_title);
            mEditTextAnnouncement.setText(mContent);

        } else {
            title = getResources().getString(
                    R.string.new_comment_publish_title_bar_title);
            mEditTextAnnouncement
                    .setHint(R.string.announce_create_new_announce_edittext_hint);
        }
        // Sets only the initial remaining count; the colour is first set by mWatcher on the next
        // edit. The count is clamped at 0, so prefilled text over the limit shows 0 rather than a
        // negative number.
        int tempLength = DataUtils.TEXT_LENGTH_70
                - mEditTextAnnouncement.getText().length();
        if (tempLength > 0) {
            mTextViewCharacterNumber.setText("" + tempLength);
        } else {
            mTextViewCharacterNumber.setText("0");
        }
        initTitleBar(R.drawable.img_back, title, R.drawable.img_complete);
        // Attached after setText so that filling in the existing content does not trigger the
        // watcher.
        mEditTextAnnouncement.addTextChangedListener(mWatcher);
    }

    /**
     * Create mode needs no further extras, while modify mode needs a POST_ID other than -1 and a
     * non-empty CONTENT. Every other case, including a null Intent or an unknown mode, falls
     * through to finish().
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mOpType = intent.getIntExtra(
                    OP_TYPE, -1);
            if (mOpType == OP_TYPE_CREATE) {
                return;
            } else if (mOpType == OP_TYPE_MODIFY) {
                mPostId = 
                        intent.getIntExtra(
                                POST_ID, -1);
                mContent = mOriginalContent = 
                        intent.getStringExtra(
                                CONTENT);
                if (mPostId != -1 && !StrUtils.isEmpty(mContent)) {
                    return;
                }
            }
        }
        finish();
    }

    /**
     * text watcher to dynamically change the number of characters left
     */
    private TextWatcher mWatcher = new TextWatcher() {
        final int num = DataUtils.TEXT_LENGTH_70;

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
            // Counts the raw text, spaces included, and shows a negative result as it is in red;
            // for example, a limit of L with L+5 characters typed shows -5.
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

        // Trimmed before checking, so leading and trailing spaces count neither toward the limit
        // nor as content. Text whose counter is negative can still pass when the excess is only
        // whitespace.
        mContent = mEditTextAnnouncement.getText().toString().trim();
        // Over-length is reported before emptiness, and only one message is shown per tap.
        if (mContent.length() > DataUtils.TEXT_LENGTH_70) {
            showToast(getResources().getString(
                    R.string.common_toast_text_length,
                    Integer.valueOf(DataUtils.TEXT_LENGTH_70)));
        } else if (mContent.equals("")) {
            showToast(getResources().getString(
                    R.string.announce_content_can_not_be_null));
        } else {
            if (mOpType == OP_TYPE_CREATE) {
                startProgressDialog(
                        getString(R.string.announce_page_publishing_new_announce),
                        false, true);
                CreateNewAnnounceWorker createNewAnnounceWorker = new CreateNewAnnounceWorker(
                        mContent, mLoginId, new IFeedBack() {

                            @Override
                            public void callBack(boolean isSucceed, int state,
                                    String msg, Object data) {
                                // On failure the screen stays open with the entered text so the
                                // user can try again, and the worker's msg is shown as it is.
                                dismissProgressDialog();
                                if (isSucceed) {
                                    showToast(getString(R.string.announce_page_publish_succeed));
                                    Intent returnIntent = new Intent();
                                    // The result uses a PostActivity-prefixed literal rather than
                                    // one of this class's constants, so the receiving screen must
                                    // read that same string.
                                    returnIntent.putExtra("com.briralix.ball.application.post.activity.PostActivity.content",
                                            mContent);
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                } else {
                                    showToast(msg);
                                }
                            }
                        });
                createNewAnnounceWorker.execute();
            } else {
                // Compares against the trimmed text, so adding only leading or trailing spaces to
                // the original counts as unchanged.
                if (mOriginalContent.equals(mContent)) {
                    showToast(getString(R.string.announce_page_content_not_changed));
                } else {
                    startProgressDialog(
                            getString(R.string.announce_page_committing_changes),
                            false, true);
                    ModifyAnnounceWorker modifyAnnounceWorker = new ModifyAnnounceWorker(
                            mPostId, mLoginId, mContent, new IFeedBack() {

                                @Override
                                public void callBack(boolean isSucceed,
                                        int state, String msg, Object data) {
                                    dismissProgressDialog();
                                    if (isSucceed) {
                                        showToast(getString(R.string.announce_page_modify_succeed));
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra(
                                                "com.briralix.ball.application.post.activity.PostActivity.content", mContent);
                                        setResult(RESULT_OK, returnIntent);
                                        finish();
                                    } else {
                                        showToast(msg);
                                    }
                                }
                            });
                    modifyAnnounceWorker.execute();
                }
            }
        }
    }
}
