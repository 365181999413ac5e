/*
 * Shows one match or challenge in a ListView: the header holds the match details, the footer holds
 * a tip and two action buttons, and applying teams appear as rows between them. onCreate builds
 * the views. initData then reads the logged-in user and the intent ids, and getDataFromServer
 * loads the match; its callback stores mMatch and calls updateMatch, which fills the header and
 * hands off to updateMatchStatus to pick the status text and which buttons appear. Button presses
 * go through clickButton, which repeats the same status, type and group checks to choose an
 * action. Each action starts a worker whose callback dismisses the progress dialog and then either
 * redraws from the changed mMatch or sets mNeedRefreshList and closes. mNeedRefreshList decides
 * whether finishPage and the back key return RESULT_OK with the match id to the caller.
 */
package com.briralix.ball.application.match.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.application.challenge.adapter.CandidatesAdapter;
import com.briralix.ball.application.challenge.model.Candidate;
import com.briralix.ball.application.challenge.work.ChallengeApplyWorker;
import com.briralix.ball.application.challenge.work.ChallengeConfirmWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.map.activity.MapShowActivity;
import com.briralix.ball.application.match.worker.InputScoreWorker;
import com.briralix.ball.application.match.worker.MatchInfoWorker;
import com.briralix.ball.application.match.worker.UpdateMatchStatusWorker;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.dialog.EnterTextWithTipDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MatchInfoCollector;
import com.briralix.ball.http.collector.ScoreInputParams;
import com.briralix.ball.http.collector.UpdateMatchStatusParams;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.wheel.view.ScoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for footer buttons and header views, the item listener for candidate
 * rows, and the agree listener handed to CandidatesAdapter, so all three callbacks share the
 * fields below.
 */
public class MatchDetailActivity extends BaseTitleBarActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CandidatesAdapter.IOnAgreeChallengeListener
{
    /**
     * Intent extra for the match id; initData reads it, and finishPage and onKeyDown write it back
     * as the result extra so the caller learns which match changed.
     */
    public static final String INTENT_KEY_MATCH_ID="com.briralix.ball.application.match.activity.MatchDetailActivity.match.id";
    /**
     * Optional id of the message that opened this page; when positive, a successful agree or
     * refuse records its outcome on that stored message.
     */
    public static final String INTENT_KEY_MESSAGE_ID = "com.briralix.ball.application.match.activity.MatchDetailActivity.message.id";
    
    /**
     * Challenge id extra; the page loads when either this id or the match id is positive.
     */
    public static final String INTENT_KEY_CHALLENGE_ID="com.briralix.ball.application.match.activity.MatchDetailActivity.challenge.id";
    
    /**
     * Operation codes handed to UpdateMatchStatusWorker; mFeedBack compares the callback state
     * against these to know which request finished.
     */
    private static final int OP_AGREE_DATE_MATCH=17;
    
    /**
     * Refusal path: after success the stored message is marked and the page closes.
     */
    private static final int OP_REFUSE_DATE_MATCH=20;
    
    /**
     * Cancel path used by cancelMatch(String); success closes the page with the refresh result.
     */
    private static final int OP_CANCEL_MATCH=25;
    
    /**
     * Login id of the current user, passed to every worker and to the local message and group
     * lookups.
     */
    private int mLoginId;
    
    private int mMessageId;
    
    /**
     * Overwritten with the server's challenge id once the match loads, so the QR page and
     * challenge requests use the server value even when the page was opened with only a match id.
     */
    private int mChallengeId;
    
    /**
     * Stays -1 when the user has no membership; updateMatchStatus then offers no group actions,
     * and clickButton ignores every press.
     */
    private int mLoginGroupId=-1;
    
    /**
     * Replaced by the loaded match's id; every status request and the returned result use it.
     */
    private int mMatchId;
    
    /**
     * Hosts the header, the candidate rows and the footer, so item positions include the header
     * offset.
     */
    private ListView mListView;
    
    /**
     * Wheel for entering both scores; it stays hidden until a score button is pressed and hides
     * again after each change report.
     */
    private ScoreView mScoreView;
    
    // Head View
    private LinearLayout mLinearLayoutMatchCycle;
    
    /**
     * Shown only for a cyclic type 2 match.
     */
    private LinearLayout mLinearLayoutDeadline;
    
    private LinearLayout mLinearLayoutContacter;
    
    private LinearLayout mLinearLayoutExtraInfo;
    
    private LinearLayout mLinearLayoutGroupA;
    
    private LinearLayout mLinearLayoutGroupB;
    
    /**
     * Visible only for status 6, where the saved scores are shown.
     */
    private LinearLayout mLinearLayoutScore;
    
    /**
     * Status row; updateMatchStatus makes it visible for statuses 0 through 5.
     */
    private LinearLayout mLinearLayoutStatus;
    
    /**
     * Made visible for match type 2; clicking it opens the QR page.
     */
    private LinearLayout mLinearLayoutMatchQRCode;
    
    /**
     * Match code row, shown only for type 3 matches that have a code.
     */
    private LinearLayout mLinearLayoutMatchCode;
    
    private TextView mTextViewMatchTime;

    private TextView mTextViewMatchPlace;

    private TextView mTextViewMatchRuleType;
    
    private TextView mTextViewGroupAname;
    
    private TextView mTextViewGroupBname;
    
    private TextView mTextViewExtraInfoTip;
    
    private TextView mTextViewExtraInfo;
    
    private TextView mTextViewDeadline;
    
    private TextView mTextViewMatchCode;
    
    private TextView mTextViewStatus;
    
    private TextView mTextViewScoreA;

    private TextView mTextViewScoreB;
    
    private TextView mTextViewContacterQQ;
    
    private TextView mTextViewContacterWechat;
    
    private TextView mTextViewContacterPhone;
    private TextView mTextViewContacterName;

    /**
     * Shows the on or off checkbox drawable for whether a type 2 match is cyclic.
     */
    private ImageView mImageViewCheckbox;
    
    /**
     * Head views whose inner image DataUtils fills from a local cache path or a URL; clicking
     * either head opens that team's page.
     */
    private CommonHeadImageView mImageViewGroupAhead;
    
    private CommonHeadImageView mImageViewGroupBhead;
    
    /**
     * Count of applying teams, capped at 99 for display; shown only for a type 2 match whose group
     * A is a real team and which has no group B yet.
     */
    private TextView mTextViewAppyLyCount;
    
    /**
     * Heading over the candidate rows, shown once a non-empty apply list arrives.
     */
    private TextView mTextViewAppyLyGroups;
    // Foot View
    private TextView mTextViewTips;
    
    /**
     * Footer actions: updateMatchStatus sets their text and visibility per status, and clickButton
     * decides what each does from the same state.
     */
    private Button mButtonPositive;
    
    private Button mButtonNegtive;
    
    /**
     * Null until the load succeeds, which the click handlers check; success callbacks change its
     * status and scores locally before redrawing.
     */
    private Match mMatch;
    /**
     * Working list built by updateApplyList; its contents are copied into mCandidateEntityList.
     */
    private List<Candidate> mDataList;
    /**
     * List the adapter was created with and that onItemClick indexes into; it is cleared and
     * refilled in place, then passed to the adapter again through updateList.
     */
    private List<Candidate> mCandidateEntityList;
    private CandidatesAdapter mAdapter;
    
    private EnterTextWithTipDialog mEnterTextTipDialog;
    
    /**
     * Single confirmation dialog slot; each confirm path destroys the previous dialog before
     * creating a new one, and destroys it again on OK.
     */
    private TipDialog mTipDialog;
    
    /**
     * Set after any successful change; makes finishPage and the back key return RESULT_OK with the
     * match id.
     */
    private boolean mNeedRefreshList=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        // Initial title; updateMatchStatus replaces it once the match type is known.
        initTitleBar(R.drawable.bg_common_title_bar_left_button, getString(R.string.challenge_detail_text_title));
        // initView must create the list and its header before initData sets the adapter and starts
        // loading, because the load callback writes into the header views.
        initView();
        initData();
    }
    
    /**
     * Finds the list and score wheel, inflates the header and footer layouts and looks up their
     * children, and wires the click listeners. It then hides everything whose visibility depends
     * on match data and attaches the header and footer to the list.
     */
    private void initView()
    {
        mListView=(ListView) findViewById(R.id.activity_match_detail_list_view_group_list);
        mScoreView=(ScoreView) findViewById(R.id.activity_match_detail_score_view);
        // Inflated without a parent because addHeaderView attaches it below.
        View view=LayoutInflater.from(this).inflate(R.layout.activity_match_detail_head_view, null);
        mLinearLayoutMatchCycle=(LinearLayout) view.findViewById(R.id.match_detail_linear_layout_cycle);
        mLinearLayoutDeadline=(LinearLayout) view.findViewById(R.id.match_detail_linear_layout_deadline);
        mLinearLayoutContacter=(LinearLayout) view.findViewById(R.id.match_detail_linearlayout_contacter);
        mLinearLayoutExtraInfo=(LinearLayout) view.findViewById(R.id.match_detail_linearlayout_extra_info);
        mLinearLayoutGroupA=(LinearLayout) view.findViewById(R.id.match_detail_linear_layout_group_a);
        mLinearLayoutGroupB=(LinearLayout) view.findViewById(R.id.match_detail_linear_layout_group_b);
        mLinearLayoutScore=(LinearLayout) view.findViewById(R.id.match_detail_linear_layout_score);
        mLinearLayoutStatus=(LinearLayout) view.findViewById(R.id.match_detail_linear_layout_status);
        mLinearLayoutMatchQRCode=(LinearLayout) view.findViewById(R.id.match_detail_linear_layout_qrcode);
        mLinearLayoutMatchCode=(LinearLayout) view.findViewById(R.id.match_detail_linear_layout_match_code);
        mTextViewMatchTime=(TextView) view.findViewById(R.id.match_detail_text_view_match_time);
        mTextViewMatchPlace=(TextView) view.findViewById(R.id.match_detail_text_view_match_place);
        mTextViewMatchRuleType=(TextView) view.findViewById(R.id.match_detail_text_view_match_rule_type);
        mTextViewGroupAname=(TextView) view.findViewById(R.id.match_detail_text_view_group_a_name);
        mTextViewGroupBname=(TextView) view.findViewById(R.id.match_detail_text_view_group_b_name);
        mTextViewExtraInfoTip=(TextView) view.findViewById(R.id.match_detail_text_view_extra_info_tip);
        mTextViewExtraInfo=(TextView) view.findViewById(R.id.match_detail_text_view_extra_info);
        mTextViewDeadline=(TextView) view.findViewById(R.id.match_detail_text_view_deadline);
        mTextViewMatchCode=(TextView) view.findViewById(R.id.match_detail_text_view_match_code);
        mTextViewStatus=(TextView) view.findViewById(R.id.match_detail_text_view_match_status);
        mTextViewScoreA=(TextView)view.findViewById(R.id.match_detail_text_view_score_a);
        mTextViewScoreB=(TextView)view.findViewById(R.id.match_detail_text_view_score_b);
        mTextViewContacterName=(TextView) view.findViewById(R.id.match_detail_text_view_contacter_name);
        mTextViewContacterPhone=(TextView) view.findViewById(R.id.match_detail_text_view_contacter_phone);
        mTextViewContacterQQ=(TextView) view.findViewById(R.id.match_detail_text_view_contacter_qq);
        mTextViewContacterWechat=(TextView) view.findViewById(R.id.match_detail_text_view_contacter_wechat);
        mImageViewGroupAhead=(CommonHeadImageView) view.findViewById(R.id.match_detail_image_view_group_a_head);
        mImageViewGroupBhead=(CommonHeadImageView) view.findViewById(R.id.match_detail_image_view_group_b_head);
        mTextViewAppyLyCount=(TextView) view.findViewById(R.id.match_detail_text_view_apply_count);
        mTextViewAppyLyGroups=(TextView) view.findViewById(R.id.match_detail_text_view_apply_groups);
        mImageViewCheckbox=(ImageView) view.findViewById(R.id.match_detail_image_view_checkbox);
        // Hidden by default; only updateMatch shows it, and only for type 2.
        mLinearLayoutMatchCycle.setVisibility(View.GONE);
        
        View footView=LayoutInflater.from(this).inflate(R.layout.activity_match_detail_foot_view, null);
        mTextViewTips=(TextView) footView.findViewById(R.id.match_detail_text_view_tips);
        mButtonPositive=(Button) footView.findViewById(R.id.match_detail_button_positive);
        mButtonNegtive=(Button) footView.findViewById(R.id.match_detail_button_negtive);
        mButtonPositive.setOnClickListener(this);
        mButtonNegtive.setOnClickListener(this);
        mLinearLayoutMatchQRCode.setOnClickListener(this);
        mLinearLayoutGroupA.setOnClickListener(this);
        mLinearLayoutGroupB.setOnClickListener(this);
        mImageViewGroupAhead.setOnClickListener(this);
        mImageViewGroupBhead.setOnClickListener(this);
        mTextViewContacterName.setOnClickListener(this);
        mTextViewContacterPhone.setOnClickListener(this);
        mTextViewContacterQQ.setOnClickListener(this);
        mTextViewContacterWechat.setOnClickListener(this);
        mTextViewMatchPlace.setOnClickListener(this);
        // Tips, buttons, wheel and apply views start hidden so nothing actionable shows before the
        // match loads.
        mTextViewTips.setVisibility(View.GONE);
        mButtonPositive.setVisibility(View.GONE);
        mButtonNegtive.setVisibility(View.GONE);
        mScoreView.setVisibility(View.GONE);
        mTextViewAppyLyCount.setVisibility(View.GONE);
        mTextViewAppyLyGroups.setVisibility(View.GONE);
        
        // addHeaderView and addFooterView run before initData calls setAdapter, an order older
        // Android versions require.
        mListView.addHeaderView(view);
        mListView.addFooterView(footView);
        
        // The wheel reports the two chosen values: the left one becomes group A's score and the
        // right one group B's in inputScore.
        mScoreView.setOnScoreChangeListener(new ScoreView.OnWheelChangeListener()
        {
            @Override
            public void onScoreChangeListener(int scoreLeft, int scoreRight, boolean isEffective)
            {
                // Scores are sent only when the wheel marks the change as effective; otherwise the
                // wheel just hides.
                if (isEffective)
                {
                    inputScore(scoreLeft, scoreRight);   
                }
                mScoreView.setVisibility(View.GONE);
            }
        });
        
        mListView.setOnItemClickListener(this);

    }
    
    /**
     * Ends the activity when there is no logged-in user, no intent, or neither a positive match id
     * nor a positive challenge id; otherwise it sets up the candidate adapter and starts the load.
     * For example, opened with only challenge id 7, mMatchId is -1 and the load still starts.
     */
    private void initData()
    {
        User user = LoginApplication.getInstance().getLoginUser();
        if(user == null)
        {
            finish();
        }
        else
        {
            mLoginId = user.getLoginId();
            MemberShip m = user.getMemberShip();
            // A user without membership keeps mLoginGroupId at -1.
            if(m != null)
            {
                mLoginGroupId = m.getGroupId();
            }
            Intent intent = getIntent();
            if(intent == null)
            {
                finish();
            }
            else
            {
                mMatchId = intent.getIntExtra(INTENT_KEY_MATCH_ID, -1);
                mMessageId = intent.getIntExtra(INTENT_KEY_MESSAGE_ID, -1);
                mChallengeId=intent.getIntExtra(INTENT_KEY_CHALLENGE_ID, -1);
                // Missing extras default to -1, so this test also catches an intent that carries
                // neither key.
                if(mMatchId <= 0 && mChallengeId<=0)
                {
                    finish();
                }
                else
                {
                    mDataList=new ArrayList<Candidate>();
                    mCandidateEntityList=new ArrayList<Candidate>();
                    // The adapter receives this activity as its agree listener, which routes the
                    // accept buttons on the rows to onAgreeChallengeListener.
                    mAdapter=new CandidatesAdapter(this, mCandidateEntityList, this);
                    mListView.setAdapter(mAdapter);
                    getDataFromServer();
                }
            }
        }
    }

    /**
     * Shows a progress dialog and starts MatchInfoWorker with whichever ids are known plus the
     * login ids; the callback dismisses that dialog on both outcomes before doing anything else.
     */
    private void getDataFromServer()
    {
        this.startProgressDialog(getResources().getString(R.string.common_text_getting_data), false
                , true);
        MatchInfoWorker worker=new MatchInfoWorker(this, mMatchId, mChallengeId, mLoginGroupId, mLoginId, new IFeedBack()
        {
            
            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data)
            {
                MatchDetailActivity.this.dismissProgressDialog();
                if(isSucceed)
                {
                    HttpResponse response = (HttpResponse) data;
                    MatchInfoCollector collector = (MatchInfoCollector) response.getCollector();
                    // The collector builds the match from the login group and user ids; a null
                    // result closes the page.
                    mMatch = collector.toMatch(mLoginGroupId, mLoginId);
                    if(mMatch == null)
                    {
                        finish();
                    }
                    else
                    {
                        // Keep the ids from the loaded match so later requests and the returned
                        // result use them.
                        mMatchId=mMatch.getMatchId();
                        mChallengeId=mMatch.getChallengeId();
                        updateMatch();
                        // The apply list is built only for type 2 matches still in status 0, the
                        // only state in which applying teams can be accepted.
                        if(mMatch.getMatchType() == 2)
                        {
                            if(mMatch.getStatus() == 0)
                            {
                                List<Group> list = collector.toApplyGroupList(mLoginId);
                                updateApplyList(list);
                            }
                        }
                    }
                }
                else
                {
                    showToast(msg);
                }
            }
        });
        worker.execute();
    }
    
    /**
     * Fills the header from mMatch and ends with updateMatchStatus. Success callbacks call it
     * again after changing mMatch, so rows such as contacter, extra info and match code set their
     * visibility in both branches instead of relying on the state left by initView.
     */
    private void updateMatch()
    {
        if(mMatch != null)
        {
            if(mMatch.getStartTime() != null)
            {
                // Start time formatted with the year, month and day characters followed by hours
                // and minutes; left unchanged when there is no start time.
                mTextViewMatchTime.setText(mMatch.getStartTime().toString("yyyy年MM月dd日 HH:mm"));
            }
            if(!StrUtils.isEmpty(mMatch.getSite()))
            {
                mTextViewMatchPlace.setText(mMatch.getSite());
            }
            if(mMatch.getMatchRuleType() != null)
            {
                mTextViewMatchRuleType.setText(mMatch.getMatchRuleType());
            }
            else
            {
                // A missing rule type shows the no-limit text.
                mTextViewMatchRuleType.setText(getResources().getString(R.string.common_text_no_limit));
            }
            if(!StrUtils.isEmpty(mMatch.getContent()))
            {
                mTextViewExtraInfo.setText(mMatch.getContent());
            }
            
            // Each contacter field is styled only when present; an empty field keeps the layout's
            // default text.
            if(!StrUtils.isEmpty(mMatch.getContacterName()))
            {
                updatecontacterName(mMatch.getContacterName());
            }
            
            if(!StrUtils.isEmpty(mMatch.getContacterPhone()))
            {
                updatecontacterPhone(mMatch.getContacterPhone());
            }
            if(!StrUtils.isEmpty(mMatch.getContacterQQ()))
            {
                updatecontacterQQ(mMatch.getContacterQQ());
            }
            
            if(!StrUtils.isEmpty(mMatch.getContacterWechat()))
            {
                updatecontacterWechat(mMatch.getContacterWechat());
            }
            
            // Overwrites the raw content set above with line breaks turned into spaces; the CRLF
            // alternative comes first, so text split as 'a', CRLF, 'b' reads 'a b' with a single
            // space.
            if(!StrUtils.isEmpty(mMatch.getContent()))
            {
                String newString=mMatch.getContent().replaceAll("(\r\n|\r|\n|\n\r)" , " ");
                mTextViewExtraInfo.setText(newString);
            }
            
            // Both names are set first; the branches below may replace group B's name with a
            // label.
            mTextViewGroupAname.setText(mMatch.getGroupAname());
            mTextViewGroupBname.setText(mMatch.getGroupBname());
            
            // Team heads are cached in this external-storage folder under the MD5 of the image
            // URL, so a given URL maps to the same local file for DataUtils.updateImageView.
            final String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString()
                    + "/findball/images/userheader/small/";
            String localPathA=root + MD5Utils.genMD5String(mMatch.getGroupAheadUrl());
            String localPathB=root + MD5Utils.genMD5String(mMatch.getGroupBheadUrl());
            
            // Type 3 hides contact and extra info and shows the match code instead; an empty code
            // hides that row as well.
            if(mMatch.getMatchType() == 3)
            {
                mLinearLayoutContacter.setVisibility(View.GONE);
                mLinearLayoutExtraInfo.setVisibility(View.GONE);
                mLinearLayoutMatchCode.setVisibility(View.VISIBLE);
                if(!StrUtils.isEmpty(mMatch.getMatchCode()))
                {
                    mTextViewMatchCode.setText(getResources().getString(R.string.match_detail_text_match_code, mMatch.getMatchCode()));
                }
                else
                {
                    mTextViewMatchCode.setText("");
                    mLinearLayoutMatchCode.setVisibility(View.GONE);
                }
            }
            else
            {
                mLinearLayoutContacter.setVisibility(View.VISIBLE);
                mLinearLayoutExtraInfo.setVisibility(View.VISIBLE);
                mLinearLayoutMatchCode.setVisibility(View.GONE);
            }
            
            // Type 2 shows the cycle row and the QR row; the head placeholders depend on whether
            // group A is a real team with an id of at least 1.
            if(mMatch.getMatchType() == 2)
            {
                mLinearLayoutMatchCycle.setVisibility(View.VISIBLE);
                if(mMatch.isCycle())
                {
                    mImageViewCheckbox.setImageResource(R.drawable.btn_checkbox_on);
                    mLinearLayoutDeadline.setVisibility(View.VISIBLE);
                    if(mMatch.getDeadline() != null)
                    {
                        mTextViewDeadline.setText(mMatch.getDeadline().toString("yyyy/MM/dd"));
                    }
                }
                else
                {
                    mLinearLayoutDeadline.setVisibility(View.GONE);
                    mImageViewCheckbox.setImageResource(R.drawable.btn_checkbox_off);
                }
                
                mLinearLayoutMatchQRCode.setVisibility(View.VISIBLE);
                
                // With no real group A, both heads fall back to the img_s placeholder, and group
                // B's name is replaced by the offline label in green.
                if(mMatch.getGroupAId() < 1)
                {
                    // 线下约赛
                    DataUtils.updateImageView(mImageViewGroupAhead.getHeadImage(), localPathA
                          , mMatch.getGroupAheadUrl(), R.drawable.img_s);
                    DataUtils.updateImageView(mImageViewGroupBhead.getHeadImage(), localPathB
                          , mMatch.getGroupBheadUrl(), R.drawable.img_s);
                    
                     mTextViewGroupBname.setText(getResourceString(R.string.match_text_offline_group));
                     mTextViewGroupBname.setTextColor(getResources().getColor(R.color.COMMON_SCORE_GREEN));
                     mTextViewAppyLyCount.setVisibility(View.GONE);
                }
                else
                {
                    // A real group A gets the team placeholder; group B depends on whether an
                    // opponent exists.
                    DataUtils.updateImageView(mImageViewGroupAhead.getHeadImage(), localPathA
                            , mMatch.getGroupAheadUrl(), R.drawable.img_avatar_default_team);
                    if(mMatch.getGroupBId() > 0)
                    {
                        // 已有应战球队
                        DataUtils.updateImageView(mImageViewGroupBhead.getHeadImage(), localPathB
                              , mMatch.getGroupBheadUrl(), R.drawable.img_avatar_default_team);
                    }
                    else
                    {
                        // No opponent yet: B's name becomes the challenge label, and the apply
                        // count shows capped at 99, so 150 applications display as 99 and 42 as
                        // 42.
                        mTextViewGroupBname.setText(getResourceString(R.string.match_text_challenge_group));
                        mTextViewGroupBname.setTextColor(getResources().getColor(R.color.COMMON_SCORE_GREEN));
                        int i=mMatch.getApplyCount() > 99 ? 99 : mMatch.getApplyCount();
                        mTextViewAppyLyCount.setText(String.valueOf(i));
                        mTextViewAppyLyCount.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                // Other types hide the cycle row; each head uses the team placeholder when its id
                // is positive and img_s otherwise.
                mLinearLayoutMatchCycle.setVisibility(View.GONE);
                if(mMatch.getGroupAId() > 0)
                {
                    DataUtils.updateImageView(mImageViewGroupAhead.getHeadImage(), localPathA
                            , mMatch.getGroupAheadUrl(), R.drawable.img_avatar_default_team);
                }
                else
                {
                    DataUtils.updateImageView(mImageViewGroupAhead.getHeadImage(), localPathA
                          , mMatch.getGroupAheadUrl(), R.drawable.img_s);
                }
                
                
                if(mMatch.getGroupBId() > 0)
                {
                    DataUtils.updateImageView(mImageViewGroupBhead.getHeadImage(), localPathB
                                , mMatch.getGroupBheadUrl(), R.drawable.img_avatar_default_team);
                    
                }
                else
                {
                    DataUtils.updateImageView(mImageViewGroupBhead.getHeadImage(), localPathB
                          , mMatch.getGroupBheadUrl(), R.drawable.img_s);
                }
                
            }
            // Status display and buttons depend on the fields just shown, so this runs last.
            updateMatchStatus();
        }
    }

    /**
     * Shows the name in blue, underlined across its full length, to mark it as tappable; onClick
     * copies it to the clipboard.
     */
    private void updatecontacterName(String name)
    {
        if(!StrUtils.isEmpty(name))
        {
            SpannableString styledName=new SpannableString(name);  
            styledName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COMMON_FONT_COLOR_BLUE)),0, name.length(),                  
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledName.setSpan(new UnderlineSpan(), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewContacterName.setText(styledName);
        }
        
    }
    
    /**
     * Styled like the name; tapping it passes the raw number to dial.
     */
    private void updatecontacterPhone(String phone)
    {
        if(!StrUtils.isEmpty(phone))
        {
            SpannableString styledName=new SpannableString(phone);
            styledName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COMMON_FONT_COLOR_BLUE)),0, phone.length(),                  
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledName.setSpan(new UnderlineSpan(), 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewContacterPhone.setText(styledName);
        }
        
    }
    
    /**
     * Styled like the name; tapping it copies the value.
     */
    private void updatecontacterQQ(String qq)
    {
        if(!StrUtils.isEmpty(qq))
        {
            SpannableString styledName=new SpannableString(qq);
            styledName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COMMON_FONT_COLOR_BLUE)),0, qq.length(),                  
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledName.setSpan(new UnderlineSpan(), 0, qq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewContacterQQ.setText(styledName);
        }
        
    }
    
    /**
     * Styled like the name; tapping it copies the value.
     */
    private void updatecontacterWechat(String wechat)
    {
        if(!StrUtils.isEmpty(wechat))
        {
            SpannableString styledName=new SpannableString(wechat);
            styledName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COMMON_FONT_COLOR_BLUE)),0, wechat.length(),                  
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledName.setSpan(new UnderlineSpan(), 0, wechat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewContacterWechat.setText(styledName);
        }
        
    }
    
    /**
     * Resets the score row, status row, both buttons and the tip to hidden, then shows only what
     * the status, match type, current time and the login group's role allow. Because it reruns
     * after each successful change, this reset removes buttons from the earlier state. For
     * example, agree and refuse disappear once an agreed match switches to status 2.
     */
    private void updateMatchStatus()
    {
        if(mMatch != null)
        {
            // The title follows the match type: challenge text for type 2, match text for every
            // other type.
            if(mMatch.getMatchType() == 2)
            {
                initTitleBar(R.drawable.bg_common_title_bar_left_button, getResources().getString(R.string.match_text_title_challenge));
            }
            else
            {
                initTitleBar(R.drawable.bg_common_title_bar_left_button, getResources().getString(R.string.match_text_title_match));
            }
            mLinearLayoutScore.setVisibility(View.GONE);
            mLinearLayoutStatus.setVisibility(View.GONE);
            mButtonPositive.setVisibility(View.GONE);
            mButtonNegtive.setVisibility(View.GONE);
            mTextViewTips.setVisibility(View.GONE);
            switch (mMatch.getStatus())
            {
                // Status 0 counts as still open when the current time is at or before the start
                // time; with a start of 18:00, 17:59 shows the dating text and 18:01 the
                // out-of-date text.
                case 0:
                    boolean isDateValide;
                    if(new DateTime().getTime() <= mMatch.getStartTime().getTime())
                    {
                        isDateValide = true;
                    }
                    else
                    {
                        isDateValide = false;
                    }
                    
                    
                    mLinearLayoutStatus.setVisibility(View.VISIBLE);
                    if(isDateValide)
                    {
                        mTextViewStatus.setText(getResourceString(R.string.match_text_status_dating));
                    }
                    else
                    {
                        mTextViewStatus.setText(getResourceString(R.string.match_text_status_out_of_date));
                    }
                    
                    // Actions need a positive login group; a user in no group only sees a tip, and
                    // only on type 2.
                    if(mLoginGroupId > 0)
                    {
                        if(mMatch.getMatchType() == 2)
                        {
                            mTextViewExtraInfoTip.setText(getResourceString(R.string.match_text_challenge_extra));
                            // On type 2, buttons appear only when group A is a real team and the
                            // start time has not passed.
                            if(mMatch.getGroupAId() > 0)
                            {
                                if(isDateValide)
                                {
                                    if(mMatch.getGroupAId() == mLoginGroupId)
                                    {
                                        // 发起方可以取消挑战
                                        mButtonNegtive.setText(getResourceString(R.string.match_text_button_cancel_challenge));
                                        mButtonNegtive.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        // applyStatus 1 offers cancelling the application, 0 or 3
                                        // offer the challenge button, and any other value shows
                                        // neither.
                                        if(mMatch.getApplyStatus() == 1)
                                        {
                                            // 已报名，可以取消报名
                                            mButtonNegtive.setText(getResourceString(R.string.match_text_button_cancel_date_challenge));
                                            mButtonNegtive.setVisibility(View.VISIBLE);
                                        }
                                        else if(mMatch.getApplyStatus() == 0 || mMatch.getApplyStatus() == 3)
                                        {
                                            mButtonPositive.setText(getResourceString(R.string.match_text_button_challenge));
                                            mButtonPositive.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // 线下约赛不能挑战
                                mTextViewTips.setText(getResources().getString(R.string.match_text_offline_match_cannot_challenge));
                                mTextViewTips.setVisibility(View.VISIBLE);
                            }
                        }
                        else if(mMatch.getMatchType() == 1)
                        {
                            if(isDateValide)
                            {
                                // 发起方取消约赛
                                // 接受方同意约赛或拒绝约赛
                                if(mMatch.getGroupAId() == mLoginGroupId)
                                {
                                    mButtonNegtive.setText(getResourceString(R.string.match_text_button_cancel_match));
                                    mButtonNegtive.setVisibility(View.VISIBLE);
                                }
                                else if(mMatch.getGroupBId() == mLoginGroupId)
                                {
                                    mButtonPositive.setText(getResourceString(R.string.match_text_button_agree_match));
                                    mButtonPositive.setVisibility(View.VISIBLE);
                                    mButtonNegtive.setText(getResourceString(R.string.match_text_button_refuse_match));
                                    mButtonNegtive.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    else
                    {
                        if(mMatch.getMatchType() == 2)
                        {
                            mTextViewTips.setText(getResources().getString(R.string.match_text_no_group_cannot_challenge));
                            mTextViewTips.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Statuses 1 and 4 both show the canceled text.
                case 1:
                    mLinearLayoutStatus.setVisibility(View.VISIBLE);
                    mTextViewStatus.setText(getResourceString(R.string.match_text_status_canceled));
                    break;
                // Status 2: before the start participants may cancel, for up to one hour after the
                // start only the success text shows, and past one hour the waiting text shows with
                // an input-score button for participants.
                case 2:
                    mLinearLayoutStatus.setVisibility(View.VISIBLE);
                    if(new DateTime().getTime() >= mMatch.getStartTime().getTime())
                    {
                        // With a start of 18:00, at 18:30 the gap is 30 minutes, not over
                        // 60*60*1000 ms, so the success text shows; at 19:30 the gap is 90 minutes
                        // and score input opens. Exactly one hour still shows success because the
                        // test is strictly greater.
                        if(new DateTime().getTime() - mMatch.getStartTime().getTime() > 60*60*1000)
                        {
                            mTextViewStatus.setText(getResourceString(R.string.match_text_status_waiting_for_input_score));
                            if(mMatch.getMatchType() == 1 || mMatch.getMatchType() == 2)
                            {
                                // A participant is a positive login group equal to group A or
                                // group B.
                                if(mLoginGroupId > 0 && (mMatch.getGroupAId() == mLoginGroupId || mMatch.getGroupBId() == mLoginGroupId))
                                {
                                    mButtonPositive.setText(getResourceString(R.string.match_text_button_input_score));
                                    mButtonPositive.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        else
                        {
                            mTextViewStatus.setText(getResourceString(R.string.match_text_status_date_success));
                        }
                    }
                    else
                    {
                        mTextViewStatus.setText(getResourceString(R.string.match_text_status_date_success));
                        
                        if(mMatch.getMatchType() == 1 || mMatch.getMatchType() == 2)
                        {
                            if(mLoginGroupId > 0 && (mMatch.getGroupAId() == mLoginGroupId || mMatch.getGroupBId() == mLoginGroupId))
                            {
                                mButtonNegtive.setText(getResourceString(R.string.match_text_button_cancel_match));
                                mButtonNegtive.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    
                    
                    break;
                case 3:
                    mLinearLayoutStatus.setVisibility(View.VISIBLE);
                    mTextViewStatus.setText(getResourceString(R.string.match_text_status_out_of_date));
                    break;
                case 4:
                    mLinearLayoutStatus.setVisibility(View.VISIBLE);
                    mTextViewStatus.setText(getResourceString(R.string.match_text_status_canceled));
                    break;
                case 5:
                    mLinearLayoutStatus.setVisibility(View.VISIBLE);
                    mTextViewStatus.setText(getResourceString(R.string.match_text_status_exercise));
                    break;
                // Status 6 shows the saved scores in place of the status row, and participants may
                // enter scores again.
                case 6:
                    mLinearLayoutScore.setVisibility(View.VISIBLE);
                    mTextViewScoreA.setText(String.valueOf(mMatch.getGroupAscore()));
                    mTextViewScoreB.setText(String.valueOf(mMatch.getGroupBscore()));
                    if(mMatch.getMatchType() == 1 || mMatch.getMatchType() == 2)
                    {
                        if(mLoginGroupId > 0 && (mMatch.getGroupAId() == mLoginGroupId || mMatch.getGroupBId() == mLoginGroupId))
                        {
                            mButtonPositive.setText(getResourceString(R.string.match_text_button_input_score));
                            mButtonPositive.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
    
    /**
     * Maps a footer press to an action by repeating the status, type and role checks that
     * updateMatchStatus used to show the button, so the two methods must change together. A
     * mLoginGroupId of -1 makes every press do nothing.
     */
    private void clickButton(boolean isPositiveButton)
    {
        if(mMatch != null && mLoginGroupId>=0)
        {
            switch (mMatch.getStatus())
            {
                case 0:
                    // Type 2 with a real group A: the creator's negative button cancels the
                    // challenge, another team's negative button quits its application, and its
                    // positive button joins.
                    if(mMatch.getMatchType() == 2)
                    {
                        if(mMatch.getGroupAId()>0)
                        {
                            if(mMatch.getGroupAId() == mLoginGroupId)
                            {
                                // 点击取消挑战
                                if(!isPositiveButton)
                                {
                                    cancelChallenge();
                                }
                            }
                            else
                            {
                                if(mMatch.getApplyStatus()==1)
                                {
                                    // 退出挑战
                                    if(!isPositiveButton)
                                    {
                                        quitChallenge();
                                    }
                                }
                                else if(mMatch.getApplyStatus() == 0 || mMatch.getApplyStatus() == 3)
                                {
                                    if(isPositiveButton)
                                    {
                                        joinChallenge();
                                    }
                                }
                            }
                        }
                    }
                    else if(mMatch.getMatchType() == 1)
                    {
                        // Group A's press cancels without checking which button was pressed, since
                        // only the negative button is shown to it; for any other group, positive
                        // agrees and negative refuses.
                        if(mMatch.getGroupAId() == mLoginGroupId)
                        {
                            cancelMatch();
                        }
                        else
                        {
                            if(isPositiveButton)
                            {
                                approveDateMatch();
                            }
                            else
                            {
                                refuseDateMatch();
                            }
                        }
                    }
                    
                    
                    break;
                // Status 2: positive opens the score wheel at 0:0 and negative asks to cancel;
                // there is no role check here, because these buttons were shown only to
                // participants.
                case 2:
                    if(mMatch.getMatchType() == 1 || mMatch.getMatchType() == 2)
                    {
                        if(isPositiveButton)
                        {
                            mScoreView.setVisibility(View.VISIBLE);
                            mScoreView.initScore(0, 0, this);
                        }
                        else
                        {
                            cancelMatch();
                        }
                    }
                    
                    break;
                case 6:
                    if(mMatch.getMatchType() == 1 || mMatch.getMatchType() == 2)
                    {
                        // Unlike status 2, status 6 re-checks participation before reopening the
                        // wheel.
                        if(mLoginGroupId > 0 && (mMatch.getGroupAId() == mLoginGroupId || mMatch.getGroupBId() == mLoginGroupId))
                        {
                            if(isPositiveButton)
                            {
                                mScoreView.setVisibility(View.VISIBLE);
                                mScoreView.initScore(0, 0, this);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
    
    /**
     * Returns the resource text, or an empty string if the lookup throws, so a bad id blanks the
     * label instead of crashing.
     */
    private String getResourceString(int resourceId)
    {
        String s="";
        try
        {
            s=getResources().getString(resourceId);
        }
        catch(Exception e)
        {}
        return s;
    }
    
    /**
     * Turns each applying group into a Candidate row stamped with the current time, copies the
     * rows into mCandidateEntityList and pushes them to the adapter. A null or empty list leaves
     * mDataList as it was, so the adapter is refilled with its previous rows, or with none on the
     * first call.
     */
    private void updateApplyList(List<Group> list)
    {
        if(list != null && list.size()>0)
        {
            mTextViewAppyLyGroups.setVisibility(View.VISIBLE);
            mDataList.clear();
            for(Group c :list)
            {
                Candidate can=new Candidate();
                can.setGroupId(c.getGroupId());
                can.setGroupName(c.getName());
                can.setDistrict(c.getDistrict());
                can.setGroupHeadUrl(c.getHeaderImageUrl());
                can.setCreatedTime(new DateTime());
                can.setLoginId(mLoginId);
                // The accept button on each row shows only when the login group is a real team and
                // is group A, since only the creator may accept.
                can.setShowButton(mMatch != null && (mMatch.getGroupAId() == mLoginGroupId && mLoginGroupId > 0));
                can.setMatches(c.getMatchTimes());
                can.setMembers(c.getTotalMembers());
                mDataList.add(can);
            }
        }
        mCandidateEntityList.clear();
        mCandidateEntityList.addAll(mDataList);
        mAdapter.updateList(mCandidateEntityList);
    }
    
    /**
     * Converts a list position to a candidate index by skipping header rows and ignoring the
     * footer. With one header, one footer and three candidates, getCount is 5, positions 1 to 3
     * are rows, and position 2 opens the team page of candidate 1.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
    {
        if(position >= mListView.getHeaderViewsCount() && position <(mListView.getCount()-mListView.getFooterViewsCount()))
        {
            Candidate entity=mCandidateEntityList.get(position-mListView.getHeaderViewsCount());
            Intent intent=new Intent(this, ViewTeamInfoActivity.class);
            intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", entity.getGroupId());
            startActivity(intent);
        }
    }
    
    /**
     * The title bar back button goes through finishPage so the refresh result is set.
     */
    @Override
    protected void performTitleBarLeftButtonClick()
    {
        finishPage();
    }

    /**
     * Dispatches by view id: footer buttons go to clickButton, team rows and heads to
     * gotoGroupInfoPage, the place to the map, the QR row to the QR page, and the contacter fields
     * to the clipboard or the dialer.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.match_detail_button_positive:
                clickButton(true);
                break;
            case R.id.match_detail_button_negtive:
                clickButton(false);
                break;
                
            case R.id.match_detail_linear_layout_group_a:
            case R.id.match_detail_image_view_group_a_head:
                gotoGroupInfoPage(true);
                break;
            case R.id.match_detail_linear_layout_group_b:
            case R.id.match_detail_image_view_group_b_head:
                gotoGroupInfoPage(false);
                break;
                
            case R.id.match_detail_text_view_match_place:
                if(mMatch != null)
                {
                    // Passes the site as the search keyword, plus the city name and coordinates,
                    // to MapShowActivity.
                    String city=DataUtils.getLivingRegion(mMatch.getCity());
                    Intent intent=new Intent(this, MapShowActivity.class);
                    intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.key.keyword", mMatch.getSite());
                    intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.city.name", city);
                    intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.key.latitude", mMatch.getLatitude()); 
                    intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.key.longitude", mMatch.getLongitude());
                    startActivity(intent);
                }
                break;
            case R.id.match_detail_linear_layout_qrcode:
                gotoChallengeQRCode();
                break;
            case R.id.match_detail_text_view_contacter_name:
                if(mMatch != null)
                {
                    copy2ClipBoard(getResources().getString(R.string.match_detail_text_contacter_name), mMatch.getContacterName());
                }
                break;
            case R.id.match_detail_text_view_contacter_phone:
                // The phone is checked for emptiness here because dial is called directly, while
                // copy2ClipBoard does its own check.
                if(mMatch != null && !StrUtils.isEmpty(mMatch.getContacterPhone()))
                {
                    dial(mMatch.getContacterPhone());
                }
                break;
            case R.id.match_detail_text_view_contacter_qq:
                if(mMatch != null)
                {
                    copy2ClipBoard(getResources().getString(R.string.match_detail_text_contacter_qq), mMatch.getContacterQQ());
                }
                break;
            case R.id.match_detail_text_view_contacter_wechat:
                if(mMatch != null)
                {
                    copy2ClipBoard(getResources().getString(R.string.match_detail_text_contacter_wechat), mMatch.getContacterWechat());
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * Copies str through the text ClipboardManager and shows a toast naming what was copied; empty
     * input does nothing.
     */
    private void copy2ClipBoard(String tipTitle,String str)
    {
        if(!StrUtils.isEmpty(str))
        {
            ClipboardManager clipboarManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboarManager.setText(str);
            showToast(getResources().getString(R.string.common_text_copy_text_to_clip_board, tipTitle));
        }
    }
    
    /**
     * Opens ViewTeamInfoActivity for the chosen side when its id is positive.
     */
    private void gotoGroupInfoPage(boolean isGroupA)
    {
        if(mMatch != null)
        {
            Intent intent=new Intent(this, ViewTeamInfoActivity.class);
            // When group A is chosen but its id is not positive, control reaches the else branch,
            // which opens group B if B has a positive id.
            if(isGroupA && mMatch.getGroupAId() > 0)
            {
                intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", mMatch.getGroupAId());
                startActivity(intent);
            }
            else
            {
                if(mMatch.getGroupBId() > 0)
                {
                    intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", mMatch.getGroupBId());
                    startActivity(intent);
                }
            }
        }
    }
    
    /**
     * Opens QRInfoActivity with type 3 and the challenge id.
     */
    private void gotoChallengeQRCode()
    {
        if(mMatch != null)
        {
            Intent intent=new Intent(this, QRInfoActivity.class);
            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.type", 3);
            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.id", mChallengeId);
            // Sharing is turned off unless the login group is a real team and is group A.
            if(mMatch.getGroupAId() != mLoginGroupId || mLoginGroupId<=0)
            {
                intent.putExtra("com.briralix.ball.commmon.activity.qrcode.can.share", false);
            }
            startActivity(intent);
        }
    }
    
    /**
     * Sets RESULT_OK with the match id only after a successful change, then finishes; without a
     * change the caller gets the default result.
     */
    private void finishPage()
    {
        if(mNeedRefreshList)
        {
            Intent intent=new Intent();
            intent.putExtra(INTENT_KEY_MATCH_ID, mMatchId);
            setResult(RESULT_OK,intent);
        }
        this.finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The hardware back key bypasses finishPage, so the same result is set here before super
        // handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(mNeedRefreshList)
            {
                Intent intent=new Intent();
                intent.putExtra(INTENT_KEY_MATCH_ID, mMatchId);
                setResult(RESULT_OK,intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Shared callback for every UpdateMatchStatusWorker request; it relies on state carrying the
     * OP_ constant given to the worker, and dismisses the progress dialog before handling any
     * outcome.
     */
    private IFeedBack mFeedBack=new IFeedBack()
    {
        @Override
        public void callBack(boolean isSucceed, int state, String msg, Object data)
        {
           MatchDetailActivity.this.dismissProgressDialog();
           if(isSucceed)
           {

               switch (state)
            {
                // Agree: the status becomes 2 locally and the page redraws instead of closing, so
                // the user sees the accepted match with its cancel option.
                case OP_AGREE_DATE_MATCH:
                    mMatch.setStatus(2);
                    mNeedRefreshList=true;
                    updateMatch();
                    // The message that opened the page, if any, is looked up by id and login id
                    // and stored with action result 2.
                    if(mMessageId > 0)
                    {
                        Message m = MessageDatabaseHelper.getInstance(MatchDetailActivity.this).getMessageByMessageId(mMessageId, mLoginId);
                        if(m != null)
                        {
                            m.setActionResult(2);
                            MessageDatabaseHelper.getInstance(MatchDetailActivity.this).update(m);
                        }
                    }
                    break;
                // Refuse: the message gets action result 3, and the page closes with the refresh
                // result.
                case OP_REFUSE_DATE_MATCH:
                    showToast(getString(R.string.match_info_request_sent_to_server_success));
                    if(mMessageId > 0)
                    {
                        Message m = MessageDatabaseHelper.getInstance(MatchDetailActivity.this).getMessageByMessageId(mMessageId, mLoginId);
                        if(m != null)
                        {
                            m.setActionResult(3);
                            MessageDatabaseHelper.getInstance(MatchDetailActivity.this).update(m);
                        }
                    }
                    mNeedRefreshList=true;
                    MatchDetailActivity.this.finishPage();
                    break;
                case OP_CANCEL_MATCH:
                    showToast(getString(R.string.match_info_request_sent_to_server_success));
                    mNeedRefreshList=true;
                    MatchDetailActivity.this.finishPage();
                    break;

                default:
                    break;
            }
           }
           else
           {
               // On failure the page stays as it is and only the server message is shown.
               showToast(msg);
           }
        }
    };
    
    
    /**
     * Sends status 2 for this match with the agree op code; mFeedBack handles the reply.
     */
    private void approveDateMatch()
    {
        UpdateMatchStatusParams updateMatchStatusParams = new UpdateMatchStatusParams();
        updateMatchStatusParams.setMatch_id(mMatchId);
        updateMatchStatusParams.setStatus(2);
        startProgressDialog(getString(R.string.match_info_request_sent_to_server), false, true);
        UpdateMatchStatusWorker updateMatchStatusWorker = new UpdateMatchStatusWorker(
                OP_AGREE_DATE_MATCH, updateMatchStatusParams, mLoginGroupId, mLoginId, mFeedBack);
        updateMatchStatusWorker.execute();
    }
    
    /**
     * Sends status 1 with the refuse op code; no confirmation dialog is shown first.
     */
    private void refuseDateMatch()
    {
        UpdateMatchStatusParams updateMatchStatusParams = new UpdateMatchStatusParams();
        updateMatchStatusParams.setMatch_id(mMatchId);
        updateMatchStatusParams.setStatus(1);
        startProgressDialog(getString(R.string.match_info_request_sent_to_server), false, true);
        UpdateMatchStatusWorker updateMatchStatusWorker = new UpdateMatchStatusWorker(
                OP_REFUSE_DATE_MATCH, updateMatchStatusParams, mLoginGroupId, mLoginId, mFeedBack);
        updateMatchStatusWorker.execute();
    }
    
    /**
     * Sends the left wheel value as group A's score and the right value as group B's, whichever
     * side the login group is on. On success, status 6 and both scores are stored on mMatch and
     * the page redraws, which shows the score row; a failure only shows the message.
     */
    private void inputScore(final int score,final int oppoScore)
    {
        ScoreInputParams scoreInputParams=new ScoreInputParams();
        scoreInputParams.setMatch_id(mMatchId);
        scoreInputParams.setGroup_id(mMatch.getGroupAId());
        scoreInputParams.setOpp_group_id(mMatch.getGroupBId());
        scoreInputParams.setScore(score);
        scoreInputParams.setOpp_group_score(oppoScore);
        startProgressDialog(getString(R.string.match_info_request_sent_to_server), false, true);
        InputScoreWorker inputScoreWorker=new InputScoreWorker(scoreInputParams, mLoginGroupId, mLoginId, new IFeedBack()
        {
            
            @Override
            public void callBack(boolean isSucceed, int status, String msg, Object data)
            {
                MatchDetailActivity.this.dismissProgressDialog();
                if(isSucceed)
                {
                    mMatch.setStatus(6);
                    mMatch.setGroupAscore(score);
                    mMatch.setGroupBscore(oppoScore);
                    mButtonPositive.setVisibility(View.GONE);
                    mNeedRefreshList=true;
                    updateMatch();
                }
                else
                {
                    showToast(msg);
                }
            }
        });
        inputScoreWorker.execute();
    }
    
    /**
     * Asks for confirmation in a warning-styled TipDialog; only OK sends the cancellation, with an
     * empty reason.
     */
    private void cancelMatch()
    {
        destroyDialog(mTipDialog);
        mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener()
        {
            @Override
            public void onOkClick()
            {
                destroyDialog(mTipDialog);
                cancelMatch("");
            }
            @Override
            public void onCancelClick()
            {
            }
        }, false);
        mTipDialog.setText(
                getResources().getString(R.string.dialog_cancel_match_title), 
                getResources().getString(R.string.dialog_cancel_match_tip));
        mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
        mTipDialog.setTitleTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
        mTipDialog.show();
    }
    
    /**
     * Sends status 4 under the cancel op code, with the reason as content; mFeedBack closes the
     * page on success.
     */
    private void cancelMatch(String reason)
    {
        UpdateMatchStatusParams updateMatchStatusParams = new UpdateMatchStatusParams();
        updateMatchStatusParams.setMatch_id(mMatchId);
        updateMatchStatusParams.setStatus(4);
        updateMatchStatusParams.setContent(reason);
        startProgressDialog(getString(R.string.match_info_request_sent_to_server), false, true);
        UpdateMatchStatusWorker updateMatchStatusWorker = new UpdateMatchStatusWorker(
                OP_CANCEL_MATCH, updateMatchStatusParams, mLoginGroupId, mLoginId, mFeedBack);
        updateMatchStatusWorker.execute();
    }
    
    /**
     * Builds the ChallengeConfirmWorker with operation value 3 up front but runs it only from the
     * dialog's OK, after starting the progress dialog that its callback dismisses. Success closes
     * the page with the refresh result.
     */
    private void cancelChallenge()
    {
        final ChallengeConfirmWorker task=new ChallengeConfirmWorker(this, mMatchId, mLoginGroupId, mChallengeId, mLoginGroupId, 3, new IFeedBack()
        {
            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data)
            {
                MatchDetailActivity.this.dismissProgressDialog();
                if(isSucceed)
                {
                    mNeedRefreshList=true;
                    MatchDetailActivity.this.finishPage();
                }
                else
                {
                    showToast(msg);
                }
            }
        });
        // Any earlier dialog is destroyed before the new one takes the slot.
        destroyDialog(mTipDialog);
        mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener()
        {
            @Override
            public void onOkClick()
            {
                destroyDialog(mTipDialog);
                startProgressDialog(getResources().getString(R.string.challenge_detail_text_committing_request), false
                        , true);
                task.execute();
            }
            @Override
            public void onCancelClick()
            {
                
            }
        }, false);
        mTipDialog.setText(
                getResources().getString(R.string.challenge_detail_text_tip), 
                getResources().getString(R.string.challenge_detail_text_delete_challenge_tip));
        mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
        mTipDialog.setTitleTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
        mTipDialog.show();
    }
    
    /**
     * Follows the same confirm-then-run flow as cancelChallenge, using ChallengeApplyWorker with
     * value 3 and group A's id; success closes the page.
     */
    private void quitChallenge()
    {
        final ChallengeApplyWorker task=new ChallengeApplyWorker(this, mMatchId, mLoginGroupId, mLoginId, mChallengeId, 3, mMatch.getGroupAId(), new IFeedBack()
        {
            
            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data)
            {
                MatchDetailActivity.this.dismissProgressDialog();
                if(isSucceed)
                {
                    mNeedRefreshList=true;
                    MatchDetailActivity.this.finishPage();
                }
                else
                {
                    showToast(msg);
                }
            }
        });
        destroyDialog(mTipDialog);
        mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener()
        {
            @Override
            public void onOkClick()
            {
                destroyDialog(mTipDialog);
                startProgressDialog(getResources().getString(R.string.challenge_detail_text_committing_request), false
                        , true);
                task.execute();
            }
            @Override
            public void onCancelClick()
            {
            }
        }, false);
        mTipDialog.setText(
                getResources().getString(R.string.challenge_detail_text_tip), 
                getResources().getString(R.string.challenge_detail_text_cancel_challenge_tip));
        mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
        mTipDialog.setTitleTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
        mTipDialog.show();
    }
    
    /**
     * Applies without a confirmation: ChallengeApplyWorker with value 1 and group A's id starts
     * right away.
     */
    private void joinChallenge()
    {
        this.startProgressDialog(getString(R.string.challenge_detail_text_committing_request), false
                , true);
        final ChallengeApplyWorker task=new ChallengeApplyWorker(this, mMatchId, mLoginGroupId, mLoginId, mChallengeId, 1, mMatch.getGroupAId(), new IFeedBack()
        {
            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data)
            {
                MatchDetailActivity.this.dismissProgressDialog();
                if(isSucceed)
                {
                    // On success, group A's name is read from the local group table for the
                    // notice; if the group is not stored locally, the page simply closes.
                    Group g = GroupDatabaseHelper.getInstatnce(MatchDetailActivity.this).getGroupInfoByGroupId(mMatch.getGroupAId(), mLoginId);
                    if(g != null)
                    {
                        String content = getResources().getString(
                                R.string.challenge_detail_join_challenge, g.getName() );
                        // The notice cannot be dismissed except through its confirm button, and
                        // only that button closes the page.
                        new AlertDialog.Builder(MatchDetailActivity.this)
                                .setPositiveButton(getResources().getString(R.string.common_btn_confirm), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        mNeedRefreshList=true;
                                        MatchDetailActivity.this.finishPage();
                                    }
                                })
                                .setCancelable(false)
                                .setMessage(content).show();
                    }
                    else
                    {
                        mNeedRefreshList=true;
                        MatchDetailActivity.this.finishPage();
                    }
                }
                else
                {
                    showToast(msg);
                }
            }
        });
        task.execute();
    }

    /**
     * Called by CandidatesAdapter when the creator accepts an applying team; a null candidate or a
     * non-positive group id is ignored.
     */
    @Override
    public void onAgreeChallengeListener(final Candidate candidate)
    {
        if(candidate != null)
        {
            int groupId=candidate.getGroupId();
            if(groupId > 0)
            {
                startProgressDialog(getResources().getString(R.string.challenge_detail_text_committing_request), false
                        , true);
                // Sends ChallengeConfirmWorker with value 2 and the chosen group's id; on success
                // a non-cancelable notice names that team, and its confirm button closes the page
                // with the refresh result.
                ChallengeConfirmWorker task=new ChallengeConfirmWorker(this, mMatchId, mLoginGroupId, mChallengeId, groupId, 2, new IFeedBack()
                {
                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data)
                    {
                        MatchDetailActivity.this.dismissProgressDialog();
                        if(isSucceed)
                        {
                            String content = getResources().getString(
                                    R.string.challenge_detail_agree_challenge, candidate.getGroupName() );
                            new AlertDialog.Builder(MatchDetailActivity.this)
                                    .setPositiveButton(getResources().getString(R.string.common_btn_confirm), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            mNeedRefreshList=true;
                                            MatchDetailActivity.this.finishPage();
                                        }
                                    })
                                    .setCancelable(false)
                                    .setMessage(content).show();
                        }
                        else
                        {
                            showToast(msg);
                        }
                    }
                });
                task.execute();
            }
        }
    }
}
