/*
 * Shows one match and lets the signed-in user act on it: accept or refuse invitations, modify and
 * cancel requests, enter a score, and view comments. onCreate reads the match id and an optional
 * message id from the launching Intent, then asks GetSpecialMatchWorker to refresh the match from
 * the server. updateData rebuilds the CommonMatchView header from local data and caches the
 * status, time, place and team flags that the button handlers later read. Header button callbacks
 * branch on the cached mMatchStatus and start status-update or score workers, whose callbacks
 * either call updateData again or close the page. A comment broadcast receiver is registered only
 * between onResume and onPause.
 */
package com.briralix.ball.application.match.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.briralix.ball.R;
import com.briralix.ball.application.comment.worker.RetrieveCommentsWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.work.BackgroundTaskGetGroupInfoById;
import com.briralix.ball.application.match.MatchApplication;
import com.briralix.ball.application.match.adapter.MatchWithCommentAdapter;
import com.briralix.ball.application.match.model.MatchComment;
import com.briralix.ball.application.match.worker.GetSpecialMatchWorker;
import com.briralix.ball.application.match.worker.InputScoreWorker;
import com.briralix.ball.application.match.worker.UpdateMatchStatusWorker;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.PreCommentDatabaseHelper;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.EnterTextWithTipDialog;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonMatchView;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.ScoreInputParams;
import com.briralix.ball.http.collector.UpdateMatchStatusParams;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;
import com.briralix.ball.lib.wheel.view.ScoreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the comment button and as the button listener of the
 * CommonMatchView header that initView adds to the comment list.
 */
public class MatchInfoActivity extends BaseTitleBarActivity implements
        View.OnClickListener, CommonMatchView.OnButtonClickListner {
    private static final String LOG_TAG = MatchInfoActivity.class
            .getSimpleName();

    /**
     * Each operation code goes to UpdateMatchStatusWorker as its first argument, and mFeedBack
     * switches on the state it receives against these values, so the codes must stay distinct from
     * each other.
     */
    private static final int OP_AGREE_DATE_MATCH = 17;
    private static final int OP_AGREE_MODIFY_MATCH = 18;
    private static final int OP_AGREE_CANCEL_MATCH = 19;

    private static final int OP_REFUSE_DATE_MATCH = 20;
    private static final int OP_REFUSE_MODIFY_MATCH = 21;
    private static final int OP_REFUSE_CANCEL_MATCH = 22;

    private static final int OP_INPUT_SCORE = 23;
    private static final int OP_MODIFY_MATCH = 24;
    private static final int OP_CANCEL_MATCH = 25;

    /**
     * Callers put the match id and the message id under these keys; a missing extra reads as -1,
     * and onCreate closes the page when the match id is negative.
     */
    public static final String INTENT_KEY_MATCH_ID = "com.briralix.ball.application.match.activity.MatchInfoActivity.match.id";
    public static final String INTENT_KEY_MESSAGE_ID = "com.briralix.ball.application.match.activity.MatchInfoActivity.message.id";
    private static final int INTENT_DEFAULT_INT_VALUE_MINUS_ONE = -1;
    /**
     * Dialog ids that mFeedBack passes to showDialog after a successful agree request.
     */
    private static final int DIALOG_ID_CANCEL_MATCH_SUBMIT_SUCCESS_TIP = 34;
    private static final int DIALOG_ID_DATE_MATCH_SUCCESS = 37;
    private static final int DIALOG_ID_MODIFY_MATCH_SUBMIT_SUCCESS_TIP = 39;

    private CommonMatchView mCommonMatchView;
    private BroadcastReceiver mReceiver;

    private Context mContext;

    /**
     * updateData resets this and mIsSelfTeam to false and sets both to true together, so after any
     * updateData that reaches the membership check the two flags always hold the same value.
     */
    private boolean mIsLeader = true;
    private boolean mIsSelfTeam;
    /**
     * Set to true by updateData only for status 2 with a start time still in the future;
     * onPositiveButtonClick opens the edit screen only while this is true.
     */
    private boolean mIsCanModify = false;
    /**
     * When greater than zero, mFeedBack marks this message's action result after a date invitation
     * is accepted or refused.
     */
    private int mMessageId;
    private int mMatchId;
    private int mGroupId;
    private int mLoginId;

    /**
     * Cached by updateData from the stored match; onPositiveButtonClick, onNegtiveButtonClick and
     * onInputScoreButtonClick all switch on it, so they act on the state seen at the last refresh.
     */
    private int mMatchStatus;
    private DateTime mMatchStartTime;
    private String mMatchPlace;
    private boolean mIsOnlineMatch;
    private int mOppoGroupId;
    /**
     * Sent as request_user_id with each of the three refuse requests.
     */
    private int mRequestUserId;

    private CommonPullRefreshListView mListViewComment;
    private MatchWithCommentAdapter mCommentListViewAdapter;
    private List<MatchComment> mCommentList;
    private EditText mEditTextComment;
    private Button mButtonComment;
    private RelativeLayout mLinearLayoutComment;
    /**
     * Score wheel overlay; inputScore() shows it at 0:0 and the change listener hides it again
     * after every change event.
     */
    private ScoreView mScoreView;
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private EnterTextWithTipDialog mEnterTextTipDialog;
    /**
     * Opponent group used for the header and for the text of the local cancel message; it may be a
     * placeholder that holds only ids until the server lookup returns.
     */
    private Group mPartnerGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_info);
        mContext = this;

        // set up the whole layout
        initTitleBar(R.drawable.img_back, getResources().getString(
                R.string.view_match_info_page_title));

        // set intent value to local variable
        Intent intent = getIntent();
        // Without an Intent there is no match id to show, so the page closes before any view is
        // set up.
        if (intent == null) {
            finish();
        } else {
            // A missing extra yields -1, which the negative check below rejects.
            mMatchId = intent.getIntExtra(INTENT_KEY_MATCH_ID,
                    INTENT_DEFAULT_INT_VALUE_MINUS_ONE);
            mMessageId = intent.getIntExtra(INTENT_KEY_MESSAGE_ID,
                    INTENT_DEFAULT_INT_VALUE_MINUS_ONE);
            mLoginId = LoginApplication.getInstance().getLoginId();

            // init all sub view
            initView();

            // init data
            if (mMatchId < 0) {
                // A negative id leaves nothing to load, so the error is logged and the page closes
                // without starting any worker.
                SysLog.error(SysLog.SL_MODULE_MATCH,
                        LOG_TAG,
                        "initData()",
                        new Exception("mMatchId = " + mMatchId));
                finish();
            } else {
                // The adapter keeps this same list instance, so dealWithComments changes its
                // contents in place and notifies, rather than assigning a new list.
                mCommentList = new ArrayList<MatchComment>();
                mCommentListViewAdapter = new MatchWithCommentAdapter(mContext,
                        mCommentList);
                mListViewComment.setAdapter(mCommentListViewAdapter);
                // onResume runs after onCreate, so updateData first shows whatever the local store
                // already holds; this server fetch then calls updateData again when it succeeds.
                retrievesMatch();
            }
        }
    }

    /**
     * Finds the layout views and adds CommonMatchView as the list header, so the match details
     * scroll together with the comments below them.
     */
    private void initView() {
        // init main view
        mCommonMatchView = new CommonMatchView(this);
        mListViewComment = (CommonPullRefreshListView) findViewById(R.id.activity_match_info_list_view);
        mLinearLayoutComment = (RelativeLayout) findViewById(R.id.activity_match_info_comment_layout_linear_layout);
        mButtonComment = (Button) findViewById(R.id.comment_add_layout_add_button);
        mEditTextComment = (EditText) findViewById(R.id.comment_add_layout_edit_text);
        mScoreView = (ScoreView) findViewById(R.id.activity_match_info_score_view);

        // set listener
        mListViewComment.addHeaderView(mCommonMatchView);
        mButtonComment.setOnClickListener(this);
        // isEffective false means the wheel closed without a usable score; the view is hidden in
        // both cases, and only an effective change sends the two values to the server.
        mScoreView
                .setOnScoreChangeListener(new ScoreView.OnWheelChangeListener() {
                    @Override
                    public void onScoreChangeListener(int scoreLeft, int scoreRight,
                            boolean isEffective) {
                        if (isEffective) {
                            inputScore(scoreLeft, scoreRight);
                        }
                        mScoreView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Refreshing on every resume shows local changes made while away, such as edits made in
     * EditMatchActivity; the receiver is registered here and removed in onPause, so broadcasts are
     * only handled while the page is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateData();
        registerBroadcastReceiver();
    }

    /**
     * The progress dialog is dismissed here as well, because a worker callback that arrives later
     * may find the page no longer visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterBroadcastReceiver();
        dismissProgressDialog();
    }

    /**
     * Rebuilds the header from the match stored for (mMatchId, mLoginId) and refreshes the cached
     * fields that the button handlers read. A missing match is only logged and leaves the header
     * as it was; a missing login user closes the page. Worker callbacks call this after each
     * success, so it must be safe to run repeatedly.
     */
    private void updateData() {
        Match match = MatchApplication.getInstance()
                .getMatchByMatchId(this, mMatchId, mLoginId);

        if (match == null) {
            SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG, "updateData()",
                    new Exception("match = null"));
        } else {
            mGroupId = match.getGroupId();

            User user = LoginApplication.getInstance().getLoginUser();
            if (user == null) {
                finish();
            } else {
                mIsLeader = false;
                mIsSelfTeam = false;
                MemberShip memberShip = user.getMemberShip();
                // Both flags become true only when the user's membership group equals the match's
                // own group id; for example, membership group 12 against match group 12 gives true
                // and true, while membership group 15 leaves both false.
                if (memberShip != null && memberShip.getGroupId() == mGroupId) {
                    mIsSelfTeam = true;
                    mIsLeader = true;
                }

                // set up team information to display
                mOppoGroupId = match.getOppGroupId();
                // Type 0 marks an online match.
                mIsOnlineMatch = (match.getType() == 0);
                // When the own group row is missing, nothing below runs, so mMatchStatus, the
                // start time and the place keep their values from the previous refresh.
                Group self = GroupDatabaseHelper.getInstatnce(this)
                        .getGroupInfoByGroupId(mGroupId,
                                mLoginId);
                mPartnerGroup = GroupDatabaseHelper
                        .getInstatnce(this).getGroupInfoByGroupId(
                                mOppoGroupId,
                                mLoginId);
                if (self != null) {
                    // A partner group missing locally is replaced by a placeholder that holds only
                    // its ids, so the header can still be drawn; getGroupFromServer calls
                    // updateData again on success, which reads the stored row once it exists.
                    if (mPartnerGroup == null) {
                        mPartnerGroup = new Group();
                        mPartnerGroup.setGroupId(mOppoGroupId);
                        mPartnerGroup.setLoginId(mLoginId);
                        getGroupFromServer(mOppoGroupId);
                    }

                    // The own avatar path is built from the MD5 of its image URL, while the
                    // partner path uses getHeaderImage directly.
                    String imageFolder = Environment
                            .getExternalStorageDirectory().toString()
                            + "/findball/images/userheader/small/";

                    mCommonMatchView.initTeamData(mGroupId, mOppoGroupId,
                            self.getName(), imageFolder
                                    + MD5Utils.genMD5String(self
                                            .getHeaderImageUrl()),
                            self.getHeaderImageUrl(),
                            mPartnerGroup.getName(), imageFolder
                                    + mPartnerGroup.getHeaderImage(),
                            mPartnerGroup.getHeaderImageUrl(), mIsOnlineMatch);

                    // set up time and place to display
                    mMatchStatus = match.getStatus();
                    mMatchStartTime = match.getStartTime();
                    mMatchPlace = match.getSite();
                    // For the own team's leader at status 8, the header shows the match's update
                    // time and update site instead of the current start time and site.
                    if (mIsLeader && mIsSelfTeam
                            && mMatchStatus == 8) {
                        mCommonMatchView.initTimePalce(
                                match.getUpdateStartTime(),
                                match.getUpdateSite());
                    } else {
                        mCommonMatchView.initTimePalce(mMatchStartTime,
                                mMatchPlace);
                    }
                    // set up score to display
                    boolean isMatchReady = false;
                    // A viewer from another team gets no ready flag and no edit rights, whatever
                    // the match status is.
                    if (!mIsSelfTeam) {
                        isMatchReady = false;
                        mIsCanModify = false;
                    } else {
                        // isMatchReady is queried only for statuses 2, 8 and 7; for every other
                        // status it stays false.
                        if (mMatchStatus == 2
                                || mMatchStatus == 8
                                || mMatchStatus == 7) {
                            isMatchReady = MatchApplication.getInstance()
                                    .isMatchReady(this, mMatchId, mGroupId,
                                            mLoginId, mIsLeader);
                        }
                        // Editing is allowed only before kick-off: a start time of 18:00 checked
                        // at 17:30 sets mIsCanModify, while the same check at 18:05 leaves it
                        // unchanged.
                        if (mMatchStatus == 2) {
                            long currentTime = DateTime.now().getTime();
                            if (mMatchStartTime.getTime() > currentTime) {
                                // match has not started
                                mIsCanModify = true;
                            }
                        }
                    }
                    boolean isCompetitionMatch = match
                            .isCompetitionMatch();
                    // Passes the scores, status, result, group status, start time in milliseconds
                    // and the ready, leader, own-team and competition flags, from which the header
                    // decides which buttons to show.
                    mCommonMatchView.initScore(
                            match.getScore(),
                            match.getOppGroupScore(),
                            mMatchStatus,
                            match.getResult(),
                            match.getMatchGroupStatus(),
                            mMatchStartTime.getTime(),
                            isMatchReady, mIsLeader, mIsSelfTeam,
                            isCompetitionMatch);
                    // set up comment to display
                    mLinearLayoutComment.setVisibility(View.GONE);
                    // The comment bar stays hidden, and comments are fetched only for the own team
                    // at status 6 with a result other than 5.
                    if (mIsSelfTeam
                            && mMatchStatus == 6
                            && (match.getResult() != 5)) {
                        retrieveComments(mMatchId);
                        if (match.getResult() != 5) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches one group from the server. On failure it shows the server message and closes the
     * page if the group has been disbanded; on success it calls updateData, which reads the group
     * from the local database again instead of using the callback object.
     */
    private void getGroupFromServer(int groupId) {
        IFeedBack listener = new IFeedBack() {
            @Override
            public void callBack(boolean isOperationSuccess,
                    int errorCode, String message, Object obj) {
                if (!isOperationSuccess) {
                    showToast(message);
                    if (errorCode == HttpResponse.STATUS_GROUP_DISBAND) {
                        finish();
                    }
                } else {
                    updateData();
                }
            }
        };
        new BackgroundTaskGetGroupInfoById(groupId,
                mLoginId, true, listener).execute();
    }

    /**
     * Returns false with no toast for blank input and false with a toast when the trimmed text is
     * longer than DataUtils.TEXT_LENGTH_50 characters. Otherwise it fills a PreComment for this
     * match and returns true.
     */
    private boolean insertOneDeleteComment() {
        boolean success = false;
        String content = mEditTextComment.getText().toString().trim();

        if (!StrUtils.isEmpty(content)) {

            if (content.length() > DataUtils.TEXT_LENGTH_50) {
                showToast(getResources().getString(
                        R.string.common_toast_text_length,
                        DataUtils.TEXT_LENGTH_50));
            } else {
                PreComment newComment = new PreComment();
                newComment.setCreateTime(DateTime.now());
                // The length check uses the trimmed text, but the content set here is the raw
                // field text, so leading and trailing spaces are kept.
                newComment.setContent(mEditTextComment.getText().toString());
                newComment.setCreatorId(mLoginId);
                newComment.setIsDeleted(false);
                newComment.setLoginId(mLoginId);
                newComment.setCreatorGroupId(mGroupId);
                // The reply id holds the match id; CommentReceiver compares a broadcast comment's
                // reply id with mMatchId to decide whether it belongs to this page.
                newComment.setReplyId(mMatchId);
                newComment.setStatus(0);
                newComment.setType(0);

                success = true;
            }

        }
        return success;
    }

    /**
     * Loads the stored comments of type 0 for the match, converts each one with toMatchComment,
     * and replaces the adapter's list contents in one step before notifying it.
     */
    private void dealWithComments(int matchId) {
        List<PreComment> commentList = PreCommentDatabaseHelper.getInstance(
                mContext).getCommentByTypeId(matchId, 0,
                mLoginId);
        List<MatchComment> matchComments = new ArrayList<MatchComment>();

        for (PreComment cmt : commentList) {
            matchComments.add(toMatchComment(cmt));
        }

        mCommentList.clear();
        mCommentList.addAll(matchComments);
        mCommentListViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    /**
     * Copies the stored comment, adds the creator's nickname and avatar from the user table, and
     * allows deletion only when the viewer is a leader and the comment's creator group is this
     * match's own group.
     */
    private MatchComment toMatchComment(PreComment comment) {
        MatchComment matchComment = new MatchComment();
        matchComment.fromComment(comment);

        User commentsCreator = UserDatabaseHelper.getInstatnce(mContext)
                .getUserInfoByUserId(comment.getCreatorId(),
                        comment.getLoginId());
        matchComment.setCommentPersonName(commentsCreator.getNickName());
        matchComment.setCreatorHeadImage(commentsCreator.getUserHeaderImage());
        matchComment.setCreatorHeadImageUrl(commentsCreator
                .getUserHeaderImageUrl());
        if (mIsLeader && matchComment.getCreatorGrooupId() == mGroupId) {
            matchComment.setCanDelete(true);
        } else {
            matchComment.setCanDelete(false);
        }

        return matchComment;
    }

    /**
     * Shows a progress dialog that the callback always dismisses. On success it calls updateData,
     * which reads the match from MatchApplication rather than from the callback data; on failure
     * it only shows the server message.
     */
    private void retrievesMatch() {
        startProgressDialog(getResources().getString(R.string.match_info_loading),
                false, true);
        GetSpecialMatchWorker getSpecialMatchWorker = new GetSpecialMatchWorker(
                this, mMatchId, mLoginId, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String message, Object data) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            updateData();
                        } else {
                            showToast(message);
                        }
                    }
                });
        getSpecialMatchWorker.execute();
    }

    /**
     * updateData passes the match id as teamId; the worker is called with type 0, the same type
     * that dealWithComments reads from the local store.
     */
    public void retrieveComments(int teamId) {
        RetrieveCommentsWorker retrieveCommentsWorker = new RetrieveCommentsWorker(
                this, mLoginId, teamId, 0,
                new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String message, Object data) {

                    }
                });
        retrieveCommentsWorker.execute();
    }

    /**
     * The comment field is cleared and the keyboard hidden after every press, including when
     * insertOneDeleteComment rejected the text as blank or too long.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_add_layout_add_button:
                insertOneDeleteComment();

                mEditTextComment.setText("");
                mEditTextComment.clearFocus();
                hideSoftKeyboard(mEditTextComment);

                break;

            default:
                break;
        }
    }

    /**
     * The positive header button means a different action at each cached status: accept the
     * invitation at 0, edit at 2 (only while mIsCanModify), accept the modify request at 8 and
     * accept the cancel request at 7; any other status does nothing.
     */
    @Override
    public void onPositiveButtonClick() {
        switch (mMatchStatus) {
            case 0:
                // agree date match invite
                approveDateMatch();
                break;
            case 2:
                // edit match
                if (mIsCanModify) {
                    gotoEditMatchActivity();
                }
                break;
            case 8:
                // agree modify match
                approveModifyMatch();
                break;
            case 7:
                // agree cancel match
                approveCancelMatch();
                break;

            default:
                break;
        }
    }

    /**
     * Statuses 2, 5, 8 and 7 all open the score wheel; any other status ignores the press.
     */
    @Override
    public void onInputScoreButtonClick() {
        switch (mMatchStatus) {
            case 2:
                inputScore();
                break;
            case 5:
                inputScore();
                break;
            case 8:
                inputScore();
                break;
            case 7:
                inputScore();
                break;

            default:
                break;
        }
    }

    /**
     * Resets the wheel to 0:0 each time it opens, so a previous entry is never shown again.
     */
    private void inputScore() {
        // set score view value
        mScoreView.setVisibility(View.VISIBLE);
        mScoreView.initScore(0, 0, this);
    }

    /**
     * Mirrors onPositiveButtonClick for the same statuses: refuse the invitation at 0, cancel the
     * match at 2 (through the reason dialog), refuse the modify request at 8 and refuse the cancel
     * request at 7.
     */
    @Override
    public void onNegtiveButtonClick() {
        switch (mMatchStatus) {
            case 0:
                // refuse date match invite
                rejectDateMatch();
                break;
            case 2:
                // cancel match
                cancelMatch();
                break;
            case 8:
                // refuse modify match invite
                rejectModifyMatch();
                break;
            case 7:
                // refuse cancel match invite
                rejectCancelMatch();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the edit screen with edit type 3 and the match id under keys that use a
     * ModifyMatchActivity prefix, so the receiving screen must read these exact key strings.
     */
    private void gotoEditMatchActivity() {
        Intent intent = new Intent(this, EditMatchActivity.class);
        intent.putExtra("com.briralix.ball.application.match.activity.ModifyMatchActivity.edit.type",
                3);
        intent.putExtra("com.briralix.ball.application.match.activity.ModifyMatchActivity.match.id", mMatchId);
        startActivity(intent);
    }

    /**
     * Shared callback for the status requests that pass it in. Every failure shows the server
     * message; on success the state value picks the follow-up. The three agree codes refresh the
     * page, the three refuse codes close it, and any other state only dismisses the dialog.
     */
    private IFeedBack mFeedBack = new IFeedBack() {

        @Override
        public void callBack(boolean isOperationSuccess, int state,
                String message, Object data) {
            dismissProgressDialog();
            if (!isOperationSuccess) {
                showToast(message);
            } else {
                switch (state) {
                    case OP_AGREE_DATE_MATCH:
                        showDialog(DIALOG_ID_DATE_MATCH_SUCCESS);
                        updateData();
                        // The message is updated only when a message id was passed in and the
                        // message still exists locally; its action result becomes 2 after
                        // accepting and 3 after refusing.
                        if (mMessageId > 0) {
                            Message msg = MessageDatabaseHelper.getInstance(
                                    MatchInfoActivity.this).getMessageByMessageId(
                                    mMessageId, mLoginId);
                            if (msg != null) {
                                msg.setActionResult(2);
                                MessageDatabaseHelper
                                        .getInstance(MatchInfoActivity.this)
                                        .update(msg);
                            }
                        }
                        break;
                    case OP_AGREE_MODIFY_MATCH:
                        showToast(getString(R.string.match_info_request_sent_to_server_success));
                        showDialog(DIALOG_ID_MODIFY_MATCH_SUBMIT_SUCCESS_TIP);
                        updateData();
                        break;
                    case OP_AGREE_CANCEL_MATCH:
                        showDialog(DIALOG_ID_CANCEL_MATCH_SUBMIT_SUCCESS_TIP);
                        updateData();
                        break;
                    case OP_REFUSE_DATE_MATCH:
                        showToast(getString(R.string.match_info_request_sent_to_server_success));
                        if (mMessageId > 0) {
                            Message msg = MessageDatabaseHelper.getInstance(
                                    MatchInfoActivity.this).getMessageByMessageId(
                                    mMessageId, mLoginId);
                            if (msg != null) {
                                msg.setActionResult(3);
                                MessageDatabaseHelper
                                        .getInstance(MatchInfoActivity.this)
                                        .update(msg);
                            }
                        }
                        finish();
                        break;
                    case OP_REFUSE_MODIFY_MATCH:
                        showToast(getString(R.string.match_info_request_sent_to_server_success));
                        finish();
                        break;
                    case OP_REFUSE_CANCEL_MATCH:
                        showToast(getString(R.string.match_info_request_sent_to_server_success));
                        finish();
                        break;
                }
            }
        }
    };

    /**
     * Requests status 2 for the match. Each request method opens the progress dialog just before
     * execute, so mFeedBack's dismiss call pairs with it.
     */
    private void approveDateMatch() {
        UpdateMatchStatusParams params = new UpdateMatchStatusParams();
        params.setMatch_id(mMatchId);
        params.setStatus(2);

        UpdateMatchStatusWorker inviteWorker = new UpdateMatchStatusWorker(
                OP_AGREE_DATE_MATCH, params, mGroupId, mLoginId,
                mFeedBack);

        startProgressDialog(getString(R.string.match_info_request_sent_to_server),
                false, true);
        inviteWorker.execute();
    }

    /**
     * Requests status 5; the OP_AGREE_CANCEL_MATCH code makes mFeedBack show the cancel success
     * dialog and refresh the page.
     */
    private void approveCancelMatch() {
        UpdateMatchStatusParams params = new UpdateMatchStatusParams();
        params.setMatch_id(mMatchId);
        params.setStatus(5);

        UpdateMatchStatusWorker inviteWorker = new UpdateMatchStatusWorker(
                OP_AGREE_CANCEL_MATCH, params, mGroupId, mLoginId,
                mFeedBack);

        startProgressDialog(getString(R.string.match_info_request_sent_to_server),
                false, true);
        inviteWorker.execute();
    }

    /**
     * Submits both scores from the own team's point of view and handles four outcomes: success,
     * failure without data, and two server statuses that close the match. The final failure case
     * closes the page. The parameters object is final so that the callback can read the submitted
     * scores back.
     */
    private void inputScore(final int score, final int oppoScore) {
        final ScoreInputParams params = new ScoreInputParams();
        params.setMatch_id(mMatchId);
        params.setGroup_id(mGroupId);
        params.setOpp_group_id(mOppoGroupId);
        params.setScore(score);
        params.setOpp_group_score(oppoScore);

        InputScoreWorker worker = new InputScoreWorker(params, mGroupId,
                mLoginId, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int status,
                            String message, Object data) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            showToast(getString(R.string.match_info_request_sent_to_server_success));
                            updateData();
                        } else if (data == null) {
                            showToast(message);
                        } else if (status == HttpResponse.STATUS_MATCH_CLOSED_NO_DISPUTE) {
                            showToast(getString(R.string.match_info_request_sent_to_server_success));
                            // When the server closes the match without a dispute, the local store
                            // is updated directly: group status 6 with both scores, match status
                            // 6, and a result derived from the scores below.
                            MatchApplication.getInstance()
                                    .updateMatchGroupStatusScoreByMatchId(
                                            mContext, mMatchId, mLoginId,
                                            mGroupId, 6,
                                            score, oppoScore);
                            MatchDatabaseHelper.getInstance(mContext)
                                    .updateMatchStatusByMatchId(mMatchId,
                                            mLoginId, 6);
                            // The result compares own and opponent scores: 3:1 gives 1, 1:3 gives
                            // 2 and 2:2 gives 3.
                            int result;
                            if (params.getScore() > params
                                    .getOpp_group_score()) {
                                result = 1;
                            } else if (params.getScore() < params
                                    .getOpp_group_score()) {
                                result = 2;
                            } else {
                                result = 3;
                            }
                            MatchApplication.getInstance()
                                    .updateMatchGroupResultByMatchId(mContext,
                                            mMatchId, mLoginId, mGroupId,
                                            result);
                            updateData();
                        } else if (status == HttpResponse.STATUS_MATCH_CLOSED_DISPUTE) {
                            showToast(getString(R.string.match_info_request_sent_to_server_success));

                            // A closed match with a dispute gets the same local status and score
                            // updates, but the group result is stored as 6 whatever the scores
                            // are.
                            MatchApplication.getInstance()
                                    .updateMatchGroupStatusScoreByMatchId(
                                            mContext, mMatchId, mLoginId,
                                            mGroupId, 6,
                                            score, oppoScore);
                            MatchDatabaseHelper.getInstance(mContext)
                                    .updateMatchStatusByMatchId(mMatchId,
                                            mLoginId, 6);
                            MatchApplication.getInstance()
                                    .updateMatchGroupResultByMatchId(mContext,
                                            mMatchId, mLoginId, mGroupId,
                                            6);
                            updateData();
                        } else {
                            showToast(message);
                            finish();
                        }
                    }
                });

        startProgressDialog(getString(R.string.match_info_request_sent_to_server),
                false, true);
        worker.execute();
    }

    /**
     * Requests status 7 under the OP_AGREE_MODIFY_MATCH code; mFeedBack then shows both a toast
     * and the modify success dialog.
     */
    private void approveModifyMatch() {
        UpdateMatchStatusParams params = new UpdateMatchStatusParams();
        params.setMatch_id(mMatchId);
        params.setStatus(7);

        UpdateMatchStatusWorker inviteWorker = new UpdateMatchStatusWorker(
                OP_AGREE_MODIFY_MATCH, params, mGroupId, mLoginId,
                mFeedBack);

        startProgressDialog(getString(R.string.match_info_request_sent_to_server),
                false, true);
        inviteWorker.execute();
    }

    /**
     * Requests status 1 and sends mRequestUserId; on success mFeedBack marks the message and
     * closes the page.
     */
    private void rejectDateMatch() {
        UpdateMatchStatusParams params = new UpdateMatchStatusParams();
        params.setMatch_id(mMatchId);
        params.setRequest_user_id(mRequestUserId);
        params.setStatus(1);

        UpdateMatchStatusWorker inviteWorker = new UpdateMatchStatusWorker(
                OP_REFUSE_DATE_MATCH, params, mGroupId, mLoginId,
                mFeedBack);

        startProgressDialog(getString(R.string.match_info_request_sent_to_server),
                false, true);
        inviteWorker.execute();
    }

    /**
     * Requests status 6 and sends mRequestUserId; a success closes the page.
     */
    private void rejectCancelMatch() {
        UpdateMatchStatusParams params = new UpdateMatchStatusParams();
        params.setMatch_id(mMatchId);
        params.setRequest_user_id(mRequestUserId);
        params.setStatus(6);

        UpdateMatchStatusWorker inviteWorker = new UpdateMatchStatusWorker(
                OP_REFUSE_CANCEL_MATCH, params, mGroupId, mLoginId,
                mFeedBack);

        startProgressDialog(getString(R.string.match_info_request_sent_to_server),
                false, true);
        inviteWorker.execute();
    }

    /**
     * Asks for a cancel reason in a dialog that cannot be dismissed by back or outside touches; OK
     * forwards the entered text to cancelMatch(String), and either button dismisses the dialog.
     */
    private void cancelMatch() {
        // cancel match
        mEnterTextTipDialog = new EnterTextWithTipDialog(mContext,
                new EnterTextWithTipDialog.IEnterTextWithTipDialogTwoButtonListener() {

                    @Override
                    public void onOKClick(String enterText) {
                        cancelMatch(enterText);
                        mEnterTextTipDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        mEnterTextTipDialog.dismiss();
                    }
                });
        mEnterTextTipDialog.setTextOfDialog(
                getResources().getString(R.string.dialog_cancel_match_title),
                getResources().getString(R.string.dialog_cancel_match_tip),
                getResources().getString(R.string.dialog_cancel_match_hint),
                getResources().getString(
                        R.string.dialog_cancel_match_left_button_text),
                getResources().getString(
                        R.string.dialog_cancel_match_right_button_text));
        mEnterTextTipDialog.setCancelable(false);
        mEnterTextTipDialog.show();
    }

    /**
     * Requests status 4 with the reason and handles the reply in its own callback instead of
     * mFeedBack. A success with null data only dismisses the dialog, and a request failure shows
     * the server message.
     */
    private void cancelMatch(final String reason) {
        UpdateMatchStatusParams params = new UpdateMatchStatusParams();
        params.setMatch_id(mMatchId);
        params.setStatus(4);
        params.setContent(reason);

        UpdateMatchStatusWorker inviteWorker = new UpdateMatchStatusWorker(
                OP_CANCEL_MATCH, params, mGroupId, mLoginId,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String message, Object data) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            if (data != null) {
                                BaseCollector collector = ((HttpResponse) data)
                                        .getCollector();
                                DateTime serverDateTime;
                                // Server time arrives in seconds and is converted to milliseconds,
                                // for example 1,000 s becomes 1,000,000 ms; a zero or negative
                                // value falls back to the device's current time.
                                if (collector.getServer_time() > 0L) {
                                    serverDateTime = new DateTime(
                                            collector.getServer_time() * 1000L);
                                } else {
                                    serverDateTime = new DateTime();
                                }
                                int collectorStatus = collector.getStatus();
                                // Only collector status 0 counts as accepted. Any other status
                                // shows the failed toast and keeps the page open so the user can
                                // try again.
                                if (collectorStatus == 0) {
                                    showToast(getString(R.string.match_info_request_sent_to_server_success));
                                    // Builds a local message for the own group with the partner
                                    // name, the start time formatted as yyyy/MM/dd HH:mm, the
                                    // place and the reason; it is stamped with the server time
                                    // taken above.
                                    JSONObject content = new JSONObject();
                                    try {
                                        content.put("sub_type",
                                                String.valueOf(115));
                                        content.put("match_id", mMatchId);
                                        content.put(
                                                "content",
                                                getString(
                                                        R.string.message_match_message_cancel_match,
                                                        mPartnerGroup.getName(),
                                                        new DateTime(
                                                                mMatchStartTime)
                                                                .toString("yyyy/MM/dd HH:mm"),
                                                        mMatchPlace,
                                                        DataUtils.toMessageReason(reason)));
                                        MessageApplication.getInstance()
                                                .sendLocalMessage(
                                                        mLoginId,
                                                        mGroupId,
                                                        1,
                                                        content.toString(),
                                                        serverDateTime);
                                    } catch (JSONException e) {
                                        // A JSON error is only logged; the page still closes after
                                        // the catch, so the cancel is not reported again.
                                        SysLog.error(SysLog.SL_MODULE_MATCH,
                                                LOG_TAG, "JSONException", e);
                                    }
                                    finish();
                                } else {
                                    // Toast the message to user
                                    showToast(getString(R.string.match_info_request_sent_to_server_failed));
                                }
                            }
                        } else {
                            showToast(message);
                        }
                    }
                });
        startProgressDialog(getString(R.string.match_info_request_sent_to_server),
                false, true);
        inviteWorker.execute();
    }

    /**
     * Requests status 8 and sends mRequestUserId; a success closes the page.
     */
    private void rejectModifyMatch() {
        UpdateMatchStatusParams params = new UpdateMatchStatusParams();
        params.setMatch_id(mMatchId);
        params.setRequest_user_id(mRequestUserId);
        params.setStatus(8);

        UpdateMatchStatusWorker inviteWorker = new UpdateMatchStatusWorker(
                OP_REFUSE_MODIFY_MATCH, params, mGroupId, mLoginId,
                mFeedBack);

        startProgressDialog(getString(R.string.match_info_request_sent_to_server),
                false, true);
        inviteWorker.execute();
    }

    /**
     * Listens for the four comment create and delete results. A new receiver is made on each
     * resume; onPause unregisters it and clears the field, so a second pause never unregisters it
     * twice.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_SUCCESS");
        filter.addAction("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_FAILED");
        filter.addAction("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_SUCCESS");
        filter.addAction("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_FAILED");
        mReceiver = new CommentReceiver();
        registerReceiver(mReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Reloads the list only for a successful create whose parcelled comment replies to this match,
     * so results for other matches are ignored; a failed create shows a toast.
     */
    private class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_SUCCESS".equals(intent
                    .getAction())) {
                PreComment comment = (PreComment) intent
                        .getParcelableExtra("com.briralix.ball.application.match.SEND_BROADCAST_EXTRA_COMMENT_ID");
                if (comment != null && comment.getReplyId() == mMatchId) {
                    dealWithComments(mMatchId);
                }
            } else if ("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_FAILED"
                    .equals(intent.getAction())) {
                showToast(getString(R.string.comment_create_request_failed));
            } else if ("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_SUCCESS"
                    .equals(intent.getAction())) {

            } else if ("com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_FAILED"
                    .equals(intent.getAction())) {
                // A failed delete empties the adapter's backing list.
                mCommentList.clear();
            }
        }
    }
}
