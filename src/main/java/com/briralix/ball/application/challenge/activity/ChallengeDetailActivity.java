/*
 * Shows one challenge's details (start time, site, extra text and creating team) with its list of
 * candidate teams, and lets a team leader join, quit, delete or accept a candidate. Work runs in
 * worker tasks that report back through IFeedBack callbacks. After the info worker succeeds, the
 * challenge is reread from ChallengeDatabaseHelper; candidates are built straight from the HTTP
 * response. Loading starts in onResume on the first pass, and mIsCandidatesRequested stops the
 * candidate list from being requested twice. The candidate callback chooses which footer buttons
 * to show from the leader role, whether the login team created the challenge, whether it already
 * applied, and the start time.
 */
package com.briralix.ball.application.challenge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.challenge.adapter.CandidatesAdapter;
import com.briralix.ball.application.challenge.model.Candidate;
import com.briralix.ball.application.challenge.work.ChallengeApplyWorker;
import com.briralix.ball.application.challenge.work.ChallengeCandidateWorker;
import com.briralix.ball.application.challenge.work.ChallengeConfirmWorker;
import com.briralix.ball.application.challenge.work.ChallengeInfoWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.common.database.ChallengeDatabaseHelper;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Challenge;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.GroupListCollector;
import com.briralix.ball.http.collector.model.GroupCollector;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for the footer buttons and the QR row, the item listener for
 * candidate rows, and the agree listener that CandidatesAdapter calls for a candidate's button.
 */
public class ChallengeDetailActivity extends BaseTitleBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CandidatesAdapter.IOnAgreeChallengeListener {
    /**
     * Intent extra keys. CHALLENGE_ID is also the key under which the challenge id goes back in
     * result intents after quit, delete or agree.
     */
    public static final String START_TIME = "com.briralix.ball.application.challenge.activity.challenge.detail.activity.start.time";
    public static final String LOCATION = "com.briralix.ball.application.challenge.activity.challenge.detail.activity.location";
    public static final String GROUP_NAME = "com.briralix.ball.application.challenge.activity.challenge.detail.activity.group.name";
    public static final String EXTRA_INFO = "com.briralix.ball.application.challenge.activity.challenge.detail.activity.extra.info";
    public static final String CHALLENGE_ID = "com.briralix.ball.application.challenge.activity.challenge.detail.activity.challenge.id";
    public static final String GROUP_ID = "com.briralix.ball.application.challenge.activity.challenge.detail.activity.group.id";

    /**
     * Action codes passed to ChallengeApplyWorker or ChallengeConfirmWorker to choose the server
     * operation; each request uses one of them together with mChallengeId and a group id.
     */
    private static final int DELETE_CHALLENGE = 3;
    private static final int JOIN_CHALLENGE = 1;
    private static final int QUIT_CHALLENGE = 3;
    private static final int AGREE_CHALLENGE_REQUEST = 2;

    /**
     * Up to this many candidate teams are asked for in one request, starting from offset 0L, so
     * the screen lists at most one page of candidates.
     */
    private static final int DEFAULT_FETCH_SIZE = 50;
    /**
     * Status value compared with mChallenge.getChallengeStatus(). The join, cancel and delete
     * buttons and the candidate list are offered only when the status equals this value.
     */
    private static final int CHALLENGE_STATUS_CLOSED = 1;

    /**
     * Group id of the login user's membership; -1 stays when the user has no membership, so no
     * real group id matches it in the hasJoined and self-posted checks.
     */
    private int mLoginGroupId = -1;
    private boolean mIsLeader = false;
    /**
     * True until the first onResume, so the server requests start once per activity instance and
     * later resumes only refresh from the local database.
     */
    private boolean mIsFristIn = true;
    /**
     * True when the login user's group created this challenge. It is set only in updateData and
     * only when the creator group is found in the local database.
     */
    private boolean mIsSelfPosted;
    /**
     * Set as soon as a candidate request starts, so the info callback does not start a second one
     * when onResume already did.
     */
    private boolean mIsCandidatesRequested = false;

    private int mChallengeId;
    /**
     * Creator group id taken from the challenge in updateData; the join, quit and delete requests
     * send it.
     */
    private int mGroupId;
    private int mLoginId;

    private ListView mListView;
    private LinearLayout mLinearLayoutCandidates;
    private TextView mTextViewCandidateNum;
    private TextView mTextViewMatchTime;
    private TextView mTextViewMatchPlace;
    private TextView mTextViewExtraInfo;

    private TextView mTextViewGroupName;
    private LinearLayout mLinearLayoutMatchQRCode;
    private Button mButtonJoin;
    private Button mButtonCancel;

    private CandidatesAdapter mAdapter;
    /**
     * Staging list filled from each candidate response; updateList copies it into the adapter
     * list.
     */
    private List<Candidate> mDataList;
    /**
     * The exact list instance handed to CandidatesAdapter; onItemClick indexes into it, so it must
     * stay in step with what the adapter shows.
     */
    private List<Candidate> mCandidateEntityList;

    /**
     * Filled from the message argument of a successful info callback.
     */
    private String mQRUrl;

    private Challenge mChallenge;
    private Group mGroup;
    /**
     * Holds the current confirmation dialog so it can be destroyed before another one is built.
     */
    private TipDialog mTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_challenge_detail);
        User loginUser = LoginApplication.getInstance().getLoginUser();
        if (loginUser == null) {
            finish();
            return;
        }

        // A user without a membership keeps the defaults: group id -1 and not a leader, which
        // hides every leader action.
        MemberShip membership = loginUser.getMemberShip();
        if (membership != null) {
            mLoginGroupId = membership.getGroupId();
            mIsLeader = DataUtils.isLeader(membership.getRole());
        }
        Intent intent = getIntent();
        if (intent != null) {
            mChallengeId = -1;
            if (mChallengeId < 0) {
                showToast("比赛详情功能还未好，请稍后使用，谢谢。");

                finish();
                return;
            }

            // The title bar has a left button, and performTitleBarLeftButtonClick closes the
            // screen.
            initTitleBar(R.drawable.bg_common_title_bar_left_button,
                    getString(R.string.challenge_detail_text_title));

            mLoginId = loginUser.getLoginId();
            initView();

            // Both lists must exist before the adapter is built and before any candidate callback
            // calls clear on them.
            mDataList = new ArrayList<Candidate>();
            mCandidateEntityList = new ArrayList<Candidate>();

            // Passing this as the third argument routes each candidate's agree button to
            // onAgreeChallengeListener.
            mAdapter = new CandidatesAdapter(this, mCandidateEntityList, this);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * The header holds the challenge fields and the QR row, and the footer holds the join and
     * cancel buttons. Both are inflated without a parent, and all three interactive views start
     * hidden or inactive until data arrives.
     */
    private void initView() {
        View topView = LayoutInflater.from(this).inflate(R.layout.activity_challenge_detail_head_view,
                null);
        mListView = (ListView) findViewById(R.id.challenge_detail_list_view_group_list);

        mLinearLayoutCandidates = (LinearLayout) topView
                .findViewById(R.id.challenge_detail_linear_layout_candidates);
        mTextViewCandidateNum = (TextView) topView
                .findViewById(R.id.challenge_detail_text_view_candidate);
        mTextViewMatchTime = (TextView) topView
                .findViewById(R.id.challenge_detail_text_view_match_time);
        mTextViewMatchPlace = (TextView) topView
                .findViewById(R.id.challenge_detail_text_view_match_place);
        mTextViewGroupName = (TextView) topView
                .findViewById(R.id.challenge_detail_text_view_team_name);
        mTextViewExtraInfo = (TextView) topView
                .findViewById(R.id.challenge_detail_text_view_extra_info);

        mLinearLayoutMatchQRCode = (LinearLayout) topView
                .findViewById(R.id.challenge_detail_linearlayout_match_qrcode);

        View footView = LayoutInflater.from(this).inflate(R.layout.activity_challenge_detail_foot_view,
                null);
        mButtonJoin = (Button) footView.findViewById(R.id.challenge_detail_button_join);
        mButtonCancel = (Button) footView.findViewById(R.id.challenge_detail_button_cancel);
        mButtonJoin.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        mLinearLayoutMatchQRCode.setOnClickListener(this);
        // The candidate section and both buttons stay hidden until the candidate callback decides
        // what this user may do.
        mLinearLayoutCandidates.setVisibility(View.GONE);
        mButtonCancel.setVisibility(View.GONE);
        mButtonJoin.setVisibility(View.GONE);
        // Header and footer are added here, before onCreate calls setAdapter. Older Android
        // versions reject addHeaderView after an adapter is set.
        mListView.addHeaderView(topView);
        mListView.addFooterView(footView);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Copies the cached challenge into the header views and works out the creator group and
     * mIsSelfPosted. Callers must make sure mChallenge is non-null first.
     */
    private void updateData() {
        // String concatenation turns the site value into text whatever its type.
        mTextViewMatchPlace.setText("" + mChallenge.getSite());
        if (mChallenge.getStartTime() != null) {
            mTextViewMatchTime.setText(mChallenge.getStartTime().toString("yyyy年MM月dd日 HH:mm"));
        }
        mTextViewExtraInfo.setText("" + mChallenge.getContent());
        mGroupId = mChallenge.getCreateGroupId();

        // The creator team's name comes from the local group table, keyed by creator group and
        // login id. If no row exists, the name is not shown and mIsSelfPosted keeps its previous
        // value.
        mGroup = GroupDatabaseHelper.getInstatnce(this).getGroupInfoByGroupId(
                mChallenge.getCreateGroupId(), mLoginId);
        if (mGroup != null) {
            mTextViewGroupName.setText(mGroup.getName());
            // Example: membership group 12 and creator group 12 give mIsSelfPosted true; creator
            // group 40 gives false.
            if (mLoginGroupId == mGroupId) {
                mIsSelfPosted = true;
            } else {
                mIsSelfPosted = false;
            }
            // When the start time has passed, checkOutOfData also hides both buttons, and a toast
            // tells the user.
            if (checkOutOfData()) {
                showToast(getResources().getString(R.string.challenge_detail_out_of_date));
            }
        }
    }

    /**
     * Shows a blocking progress dialog, then runs ChallengeInfoWorker for this challenge and
     * login. The worker's success is read back from the local database, not from the callback
     * object.
     */
    private void getChallengeFromServer() {
        startProgressDialog(getResources().getString(R.string.common_text_getting_data), false, true);
        ChallengeInfoWorker task = new ChallengeInfoWorker(this, mChallengeId, mLoginId, new IFeedBack() {
            @Override
            public void callBack(boolean isSucceed, int errorCode, String errorMessage, Object obj) {
                if (isSucceed) {
                    // On success the message argument carries the challenge's QR URL, not an
                    // error.
                    mQRUrl = errorMessage;
                    // The worker has stored the challenge locally by now; a null result here means
                    // there is nothing to show, so the screen closes.
                    mChallenge = ChallengeDatabaseHelper.getInstance(ChallengeDetailActivity.this)
                            .getChallengeByChallengeId(mChallengeId, mLoginId);
                    if (mChallenge == null) {
                        finish();
                    } else {
                        // Candidates are fetched only for a challenge in the status constant's
                        // state, and only if onResume has not already started that request.
                        if (mChallenge.getChallengeStatus() == CHALLENGE_STATUS_CLOSED
                                && !mIsCandidatesRequested) {
                            getCandidatesFromServer();
                        }
                        updateData();

                        dismissProgressDialog();
                    }
                } else {
                    // For other error codes the screen stays open with whatever was cached.
                    dismissProgressDialog();
                    showToast(errorMessage);
                    // the challenge is gone on the server, drop the local copy
                    if (errorCode == HttpResponse.STATUS_CHALLENGE_NOT_EXIST
                            || errorCode == HttpResponse.STATUS_CHALLENGE_BEEN_CANCELED
                            || errorCode == HttpResponse.STATUS_CHALLENGE_BEEN_AGREED) {
                        ChallengeDatabaseHelper.getInstance(ChallengeDetailActivity.this)
                                .deleteChallengeByChallengeId(mChallengeId, mLoginId);
                        finish();
                    }

                }

            }
        });

        task.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the header and footer. Example: one header, three candidates
        // and one footer give getCount 5, so only positions 1 to 3 pass this check.
        if (position < mListView.getHeaderViewsCount()
                || position >= mListView.getCount() - mListView.getFooterViewsCount()) {
            return;
        }

        // Subtracting the header count maps list position 1 to candidate index 0.
        Candidate entity = mCandidateEntityList.get(position - mListView.getHeaderViewsCount());
        Intent intent = new Intent(this, ViewTeamInfoActivity.class);
        intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                entity.getGroupId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        User loginUser = LoginApplication.getInstance().getLoginUser();

        if (loginUser == null) {
            finish();
            return;
        } else {
            MemberShip membership = loginUser.getMemberShip();
            if (membership != null) {
                mLoginGroupId = membership.getGroupId();
                mIsLeader = DataUtils.isLeader(membership.getRole());
            }

            // Reading the cache first lets the screen fill in before the server answers, and also
            // after returning from another screen.
            mChallenge = ChallengeDatabaseHelper.getInstance(ChallengeDetailActivity.this)
                    .getChallengeByChallengeId(mChallengeId, mLoginId);

            if (mIsFristIn) {
                // getChallengeFromServer only starts the worker, so the code below runs before its
                // callback.
                getChallengeFromServer();
                mIsFristIn = false;
                // When the cached copy already has the qualifying status, candidates are requested
                // now. This sets mIsCandidatesRequested before the info callback can check it.
                if (mChallenge != null && mChallenge.getChallengeStatus() == CHALLENGE_STATUS_CLOSED) {
                    getCandidatesFromServer();
                }
            }

            // With no cached challenge there is nothing to offer, so both actions stay hidden
            // until the server callback fills mChallenge.
            if (mChallenge == null) {
                mButtonCancel.setVisibility(View.GONE);
                mButtonJoin.setVisibility(View.GONE);
            } else {
                updateData();
            }
        }

    }

    /**
     * Requests the first page of candidate teams and rebuilds the candidate list and footer
     * buttons from the reply. The callback reads mChallenge, so it relies on the challenge having
     * been loaded by then.
     */
    private void getCandidatesFromServer() {
        // Set before execute so any later check in the info callback sees the request as already
        // started.
        mIsCandidatesRequested = true;
        ChallengeCandidateWorker task = new ChallengeCandidateWorker(this, mChallengeId,
                DEFAULT_FETCH_SIZE, 0L, true, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int errorCode, String errorMessage, Object obj) {
                        if (isSucceed) {
                            if (obj != null) {
                                HttpResponse response = (HttpResponse) obj;
                                if (response != null) {
                                    GroupListCollector collector = (GroupListCollector) response
                                            .getCollector();
                                    if (collector != null) {
                                        List<GroupCollector> list = collector.getGroup();
                                        if (list != null && !list.isEmpty()) {
                                            // The staging list is emptied only when the reply has
                                            // candidates; an empty reply keeps the previous list.
                                            mDataList.clear();

                                            boolean hasJoined = false;

                                            for (GroupCollector c : list) {

                                                // When the login team's group is among the
                                                // candidates, it has already applied, so join is
                                                // hidden and quit becomes possible below.
                                                if (c.getGroup_id() == mLoginGroupId) {
                                                    mButtonJoin.setVisibility(View.GONE);
                                                    hasJoined = true;
                                                }

                                                Candidate can = new Candidate();
                                                can.setGroupId(c.getGroup_id());
                                                can.setGroupName(c.getName());
                                                can.setDistrict(c.getDistrict());
                                                can.setGroupHeadUrl(c.getHead_image_url());
                                                can.setCreatedTime(new DateTime(c.getCreated_time()));
                                                can.setLoginId(mLoginId);
                                                // The per-row agree button appears only for a leader
                                                // of the team that created the challenge.
                                                can.setShowButton(mIsLeader && mIsSelfPosted);
                                                can.setMatches(c.getMatch_times());
                                                can.setMembers(c.getTotal_members());

                                                mDataList.add(can);
                                            }

                                            // Footer rules when the status matches. A leader of
                                            // another team that has not applied sees join; a
                                            // leader whose team applied sees cancel; the creator's
                                            // leader sees delete while the start time is still
                                            // ahead.
                                            if (mChallenge.getChallengeStatus() == CHALLENGE_STATUS_CLOSED) {
                                                if (!hasJoined && mIsLeader && !mIsSelfPosted) {
                                                    mButtonJoin.setVisibility(View.VISIBLE);
                                                    mButtonJoin.setText(getResources()
                                                            .getString(
                                                                    R.string.challenge_detail_text_btn_join_challenge));
                                                }
                                                // In this block, hasJoined makes the cancel button
                                                // act as quit, because onClick sends non-creators to
                                                // quitChallenge.
                                                if (mIsLeader && hasJoined) {
                                                    mButtonCancel.setVisibility(View.VISIBLE);
                                                    mButtonCancel
                                                            .setText(getResources()
                                                                    .getString(
                                                                            R.string.challenge_detail_text_btn_cancel_challenge));
                                                }

                                                // The creator's delete label is set after the quit
                                                // label, so for the creator, whose own group could
                                                // also match hasJoined, the delete text wins.
                                                if (mIsLeader && mIsSelfPosted) {
                                                    if (mChallenge.getStartTime().getTime() > Calendar
                                                            .getInstance().getTimeInMillis()) {
                                                        mButtonCancel.setVisibility(View.VISIBLE);
                                                        mButtonCancel
                                                                .setText(getResources()
                                                                        .getString(
                                                                                R.string.challenge_detail_text_delete_challenge));
                                                    }
                                                }
                                                mLinearLayoutCandidates.setVisibility(View.VISIBLE);
                                                // The count shows the number of groups in this
                                                // reply, which DEFAULT_FETCH_SIZE caps.
                                                mTextViewCandidateNum.setText(String
                                                        .valueOf(list.size()));
                                                // Pushes the staging list into the adapter only in
                                                // this branch, so the rows always match the count
                                                // shown.
                                                updateList();
                                            } else {
                                                mLinearLayoutCandidates.setVisibility(View.GONE);
                                                mButtonJoin.setVisibility(View.GONE);
                                                mButtonCancel.setVisibility(View.GONE);
                                            }

                                        } else {
                                            // No candidates yet. Another team's leader may join,
                                            // and the creator's leader gets the cancel button with
                                            // whatever label it already has.
                                            if (mChallenge.getChallengeStatus() == CHALLENGE_STATUS_CLOSED
                                                    && mIsLeader && !mIsSelfPosted) {
                                                mButtonJoin.setVisibility(View.VISIBLE);
                                                mButtonJoin.setText(getResources()
                                                        .getString(
                                                                R.string.challenge_detail_text_btn_join_challenge));
                                            } else if (mChallenge.getChallengeStatus() == CHALLENGE_STATUS_CLOSED
                                                    && mIsLeader && mIsSelfPosted) {
                                                mButtonCancel.setVisibility(View.VISIBLE);
                                            } else {
                                                mLinearLayoutCandidates.setVisibility(View.GONE);
                                                mButtonJoin.setVisibility(View.GONE);
                                                mButtonCancel.setVisibility(View.GONE);
                                            }
                                        }
                                        // Runs last so a challenge whose start time has passed has
                                        // both buttons hidden, whatever the branches above showed.
                                        checkOutOfData();
                                    }
                                }
                            }
                        } else {
                            showToast(errorMessage);
                        }
                    }
                });

        task.execute();
    }

    /**
     * Returns true when the cached challenge's start time is earlier than the current time, and
     * hides both action buttons in that case. A null challenge gives false.
     */
    private boolean checkOutOfData() {
        boolean checkOutOfData = false;
        if (mChallenge != null) {
            // Example: a start of 18:00 checked at 18:05 gives true; checked at 17:55 it gives
            // false and the buttons are left as they are.
            if (mChallenge.getStartTime().getTime() < Calendar.getInstance().getTimeInMillis()) {
                checkOutOfData = true;
            } else {
                checkOutOfData = false;
            }
            if (checkOutOfData) {
                mButtonJoin.setVisibility(View.GONE);
                mButtonCancel.setVisibility(View.GONE);
            }
        }

        return checkOutOfData;
    }

    /**
     * Copies the staging list into the list the adapter holds, then tells the adapter to refresh,
     * so the list the adapter holds stays the same object.
     */
    private void updateList() {
        mCandidateEntityList.clear();
        mCandidateEntityList.addAll(mDataList);
        mAdapter.updateList(mCandidateEntityList);
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.challenge_detail_button_join:
                joinChallenge();
                break;
            case R.id.challenge_detail_button_cancel:
                // This repeats the time check at click time, because the button may have stayed
                // visible since the last refresh.
                if (mChallenge != null
                        && mChallenge.getStartTime().getTime() < Calendar.getInstance()
                                .getTimeInMillis()) {
                    showToast(getResources().getString(R.string.challenge_detail_out_of_date));
                    break;
                }
                if (mIsLeader) {
                    // One cancel button serves two roles: the creator's leader deletes the
                    // challenge, and any other leader withdraws the team's application.
                    if (mIsSelfPosted) {
                        cancelChallenge();
                    } else {
                        quitChallenge();
                    }
                }
                break;
            case R.id.challenge_detail_linearlayout_match_qrcode:
                gotoChallengeQRCode();
                break;
            default:
                break;
        }
    }

    /**
     * Opens QRInfoActivity for this challenge with a fixed type value. Sharing is turned off
     * unless the login team created the challenge.
     */
    private void gotoChallengeQRCode() {
        Intent intent = new Intent(this, QRInfoActivity.class);
        intent.putExtra("com.briralix.ball.common.activity.qrcode.info.type", 3);
        intent.putExtra("com.briralix.ball.common.activity.qrcode.info.id", mChallengeId);
        if (!mIsSelfPosted) {
            intent.putExtra("com.briralix.ball.commmon.activity.qrcode.can.share", false);
        }
        startActivity(intent);
    }

    /**
     * Builds the quit request first and runs it only after the user confirms in the warning
     * dialog; cancelling the dialog sends nothing.
     */
    private void quitChallenge() {
        final ChallengeApplyWorker task = new ChallengeApplyWorker(this, -1, -1, -1, mChallengeId,
                QUIT_CHALLENGE, mGroupId, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int errorCode, String errorMessage,
                            Object obj) {
                        dismissProgressDialog();
                        if (isSucceed) {

                            // Keeps the cached status as it is and passes 0 in the second
                            // argument, where joinChallenge passes 1.
                            ChallengeDatabaseHelper.getInstance(ChallengeDetailActivity.this)
                                    .updateChallengeStatus(mChallenge.getChallengeStatus(),
                                            0, mChallengeId,
                                            mLoginId);
                            // The result intent carries the challenge id under CHALLENGE_ID and is
                            // set before finish, so the calling screen receives it.
                            Intent intent = new Intent(ChallengeDetailActivity.this,
                                    ChallengeSelfActivity.class);
                            intent.putExtra(CHALLENGE_ID, mChallengeId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(errorMessage);
                        }
                    }
                });

        // Any earlier dialog is destroyed first so only one confirmation is open at a time.
        destroyDialog(mTipDialog);
        mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

            @Override
            public void onOkClick() {
                // The dialog is closed before the progress dialog appears, and the request starts
                // only from this OK path.
                destroyDialog(mTipDialog);
                startProgressDialog(getResources().getString(
                        R.string.challenge_detail_text_committing_request), false, true);
                task.execute();
            }

            @Override
            public void onCancelClick() {

            }
        }, false);

        mTipDialog.setText(getResources().getString(R.string.challenge_detail_text_tip), getResources()
                .getString(R.string.challenge_detail_text_cancel_challenge_tip));
        mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
        mTipDialog.setTitleTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
        mTipDialog.show();
    }

    /**
     * Unlike quit and delete, join has no confirmation: the progress dialog and request start
     * right away, and the callback dismisses the progress dialog on both outcomes.
     */
    private void joinChallenge() {
        startProgressDialog(getString(R.string.challenge_detail_text_committing_request), false, true);
        ChallengeApplyWorker task = new ChallengeApplyWorker(this, -1, -1, -1, mChallengeId,
                JOIN_CHALLENGE, mGroupId, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int errorCode, String errorMessage,
                            Object obj) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            // Keeps the cached status and passes 1 in the second argument, the
                            // counterpart of the 0 written on quit.
                            ChallengeDatabaseHelper.getInstance(ChallengeDetailActivity.this)
                                    .updateChallengeStatus(mChallenge.getChallengeStatus(),
                                            1, mChallengeId,
                                            mLoginId);
                            // The message includes the creator team's name, or an empty name when
                            // the group was not found locally.
                            String content = getResources()
                                    .getString(R.string.challenge_detail_join_challenge,
                                            mGroup != null ? mGroup.getName() : "");
                            // The dialog cannot be cancelled, so the screen closes only through
                            // the confirm button. No result intent is set on this path.
                            new AlertDialog.Builder(ChallengeDetailActivity.this)
                                    .setPositiveButton(
                                            getResources()
                                                    .getString(R.string.common_btn_confirm),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    finish();
                                                }
                                            })
                                    .setCancelable(false)
                                    .setMessage(content)
                                    .show();
                        } else {
                            showToast(errorMessage);
                        }
                    }
                });

        task.execute();
    }

    /**
     * Deletes the challenge through ChallengeConfirmWorker with the creator group id, only after
     * the warning dialog is confirmed.
     */
    private void cancelChallenge() {
        final ChallengeConfirmWorker task = new ChallengeConfirmWorker(this, -1, -1, mChallengeId,
                mGroupId, DELETE_CHALLENGE, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int errorCode, String errorMessage,
                            Object obj) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            // On success the cached challenge row is removed, and the caller
                            // receives the id as a result so it can react.
                            ChallengeDatabaseHelper.getInstance(ChallengeDetailActivity.this)
                                    .deleteChallengeByChallengeId(mChallengeId, mLoginId);
                            Intent intent = new Intent(ChallengeDetailActivity.this,
                                    ChallengeSelfActivity.class);
                            intent.putExtra(CHALLENGE_ID, mChallengeId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(errorMessage);
                        }

                    }
                });

        // Same dialog handling as quitChallenge; only the warning text differs.
        destroyDialog(mTipDialog);
        mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

            @Override
            public void onOkClick() {
                destroyDialog(mTipDialog);
                startProgressDialog(getResources().getString(
                        R.string.challenge_detail_text_committing_request), false, true);
                task.execute();
            }

            @Override
            public void onCancelClick() {

            }
        }, false);

        mTipDialog.setText(getResources().getString(R.string.challenge_detail_text_tip), getResources()
                .getString(R.string.challenge_detail_text_delete_challenge_tip));
        mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
        mTipDialog.setTitleTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
        mTipDialog.show();
    }

    @Override
    public void onAgreeChallengeListener(final Candidate candidate) {
        if (candidate == null) {
            return;
        }
        final int groupId = candidate.getGroupId();
        if (groupId > 0) {

            startProgressDialog(
                    getResources().getString(R.string.challenge_detail_text_committing_request),
                    false, true);
            // The accepted candidate's group id goes in the group slot, together with the agree
            // action code.
            ChallengeConfirmWorker task = new ChallengeConfirmWorker(this, -1, -1, mChallengeId,
                    groupId, AGREE_CHALLENGE_REQUEST, new IFeedBack() {
                        @Override
                        public void callBack(boolean isSucceed, int errorCode, String errorMessage,
                                Object object) {
                            dismissProgressDialog();
                            if (isSucceed) {
                                // Writes 2 into both status arguments of the cached challenge
                                // after the server accepts.
                                ChallengeDatabaseHelper.getInstance(ChallengeDetailActivity.this)
                                        .updateChallengeStatus(2,
                                                2, mChallengeId,
                                                mLoginId);

                                String content = getResources()
                                        .getString(R.string.challenge_detail_agree_challenge,
                                                candidate.getGroupName());

                                // The result intent is set only when the user confirms this
                                // non-cancellable dialog, and the screen then closes.
                                new AlertDialog.Builder(ChallengeDetailActivity.this)
                                        .setPositiveButton(getResources().getString(R.string.common_btn_confirm),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    Intent intent = new Intent(
                                                            ChallengeDetailActivity.this,
                                                            ChallengeSelfActivity.class);
                                                    intent.putExtra(CHALLENGE_ID, mChallengeId);
                                                    setResult(Activity.RESULT_OK, intent);
                                                    finish();
                                                }
                                             }).setCancelable(false)
                                        .setMessage(content)
                                        .show();
                            } else {
                                showToast(errorMessage);
                            }
                        }
                    });

            task.execute();
        }
    }
}
