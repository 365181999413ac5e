/*
 * Screen where the logged-in user writes a comment or a reply on a post, limited to
 * DataUtils.TEXT_LENGTH_50 characters. onCreate reads the post id, reply target, comment type and
 * hint from the intent. It picks the reply or comment title by whether a reply id was given, and
 * attaches a watcher that shows the remaining character count. The right title-bar button trims
 * and validates the text, stores a PostComment in the local database, hands it to SpaceManager and
 * closes the screen; the left button closes without saving.
 */
package com.briralix.ball.application.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.space.SpaceManager;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.PostCommentDatabaseHelper;
import com.briralix.ball.common.model.PostComment;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class AddCommentActivity extends BaseTitleBarActivity {
    /**
     * Intent extra keys read by getIntentData. A post id is required; the reply id and type
     * default to -1 and the hint to null when absent.
     */
    public static final String POST_ID = "com.briralix.ball.application.dashboard.activity.AddCommentActivity.post_id";
    public static final String COMMENT_TYPE = "com.briralix.ball.application.dashboard.activity.AddCommentActivity.comment.type";
    
    public static final String REPLY_USER_ID = "com.briralix.ball.application.dashboard.activity.AddCommentActivity.reply.user.id";
    public static final String COMMENT_HINT = "com.briralix.ball.application.dashboard.activity.AddCommentActivity.comment.hint";
    
    private int mLoginId;
    private int mPostId;
    private int mReplyId;
    private int mType;
    
    private String mContent;
    
    private EditText mEditTextAnnouncement;
    private TextView mTextViewCharacterNumber;
    
    private TextWatcher mWatcher = new TextWatcher() {
        
        // The same limit that the save path checks, so the counter and validation agree.
        final int num = DataUtils.TEXT_LENGTH_50;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count may go negative: with a limit of 50 and 53 characters typed it shows -3 in
            // red, while any value of zero or more is shown in gray.
            int number = num - s.length();
            mTextViewCharacterNumber.setText("" + number);
            if(number >= 0){
                mTextViewCharacterNumber.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER));
            } else {
                mTextViewCharacterNumber.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_RED));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_edit);
        mLoginId = LoginApplication.getInstance().getLoginId();
        // get data from intent.
        getIntentData();
        mEditTextAnnouncement = (EditText) findViewById(R.id.activity_team_member_edit_text_content);
        // This default hint is replaced further down when the COMMENT_HINT extra is non-empty.
        mEditTextAnnouncement.setHint(getResources().getString(R.string.team_image_album_page_dialog_edittext_hint_say));
        mTextViewCharacterNumber = (TextView) findViewById(R.id.activity_team_member_text_view_caracter_number);
        String title = null;
        // Only a reply id above zero gives the reply title; the -1 default and 0 both give the
        // plain comment title.
        if(mReplyId > 0){
            title = this.getResources().getString(R.string.team_image_album_page_huifu);
        }else {
            title = this.getResources().getString(R.string.team_image_album_page_text_comment);
        }
        // The starting count is set before the watcher is attached, so it accounts for any text
        // already in the field, and unlike the watcher it is clamped at 0.
        int tempLength = DataUtils.TEXT_LENGTH_50 - mEditTextAnnouncement.getText().length();
        if(tempLength > 0){
            mTextViewCharacterNumber.setText(""+tempLength);
        } else {
            mTextViewCharacterNumber.setText("0");
        }
        this.initTitleBar(R.drawable.img_back,
                title,
                R.drawable.img_complete);
        if(!StrUtils.isEmpty(mContent)){
            mEditTextAnnouncement.setHint(mContent);
        }
        mEditTextAnnouncement.addTextChangedListener(mWatcher);
    }
    
    private void getIntentData(){
        Intent intent = getIntent();
        
        // finish() only schedules closing, so onCreate keeps running with the fields at their
        // default values after this returns.
        if(intent == null){
            finish();
        } else {
            mPostId = intent.getIntExtra(POST_ID, -1);
            mReplyId = intent.getIntExtra(REPLY_USER_ID, -1);
            mType = intent.getIntExtra(COMMENT_TYPE, -1);
            
            // A missing post id (default -1) closes the screen, and the hint is only read for a
            // valid post id.
            if (mPostId < 0) {
                finish();
            } else{
                mContent = intent.getStringExtra(COMMENT_HINT);
            }
        }
    }

    /**
     * Returns true only when the comment is non-empty, within the limit and inserted.
     * performTitleBarRightButtonClick has already made both checks, so here they only guard other
     * callers.
     */
    private boolean insertOneDesComment(String comment) {
        boolean flags = false;
        if(!StrUtils.isEmpty(comment)){
            if(comment.length() > DataUtils.TEXT_LENGTH_50){
                this.showToast(getResources().getString(R.string.common_toast_text_length,DataUtils.TEXT_LENGTH_50));
            }else{
                PostComment des = new PostComment();
                des.setCreateTime(DateTime.now());
                des.setContent(comment);
                des.setCreatorId(mLoginId);
                des.setIsDeleted(false);
                des.setLoginId(mLoginId);
                des.setPostId(mPostId);
                des.setRating(0);
                // mReplyId is -1 when the intent carried no reply target.
                des.setReplyUserId(mReplyId);
                // The id returned by the local insert is set on the model before it is passed to
                // SpaceManager.
                int id = PostCommentDatabaseHelper.getInstance(this).insert(des);
                des.setId(id);
                des.setType(mType);
                SpaceManager.getInstance().addCreateComment(des);
                flags = true;
            }
        }
        
        return flags;
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        this.finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        // Trimming happens before both checks, so whitespace-only input counts as empty and
        // surrounding spaces do not count against the limit.
        mContent = mEditTextAnnouncement.getText().toString().trim();
        if (mContent.equals("")) {
            this.showToast(getResources().getString(R.string.common_text_content_can_not_be_null));
        } else if(mContent.length() > DataUtils.TEXT_LENGTH_50){
            this.showToast(getResources().getString(R.string.common_toast_text_length,DataUtils.TEXT_LENGTH_50));
        } else {
            // The screen stays open if saving reports false.
            if(insertOneDesComment(mContent)){
                this.finish();
            }
        }
    }
}
