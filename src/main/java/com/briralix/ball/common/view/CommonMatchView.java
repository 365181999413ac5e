/*
 * Shows one match between two teams: team heads and names, a time and place line, and either a
 * score panel or a text tip with up to three action buttons. The tip and buttons are chosen from
 * the match status, the time since the start and the viewer's role. Construction casts the hosting
 * Context to OnButtonClickListner, so that context must implement it or a ClassCastException is
 * thrown. Callers fill the view through initTeamData, initTimePalce and initScore. initScore first
 * hides every button, then sends the status code to a dispose method, which calls haveSroce and
 * sometimes setScore and showButton.
 */
package com.briralix.ball.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;

/**
 * CommonMatchView class describes a common match view which could show score
 * and match tip info.
 * 
 */
public class CommonMatchView extends LinearLayout {

    /**
     * Comes from the cast of the constructor's context in initView; it receives the clicks of all
     * three buttons wired in showButton.
     */
    private OnButtonClickListner mListener;

    /**
     * Tag for the error log written when a non-captain reaches disposeMatchNewCreate.
     */
    private String               LOG_TAG = CommonMatchView.class.getSimpleName();

    /**
     * Read only inside the head-image click listeners to build and start the team-info Intent. It
     * is assigned after initView, which is fine because those listeners only run after
     * initTeamData.
     */
    private Context              mContext;

    private CommonHeadImageView  mCommonHeadImageViewLeft;

    private CommonHeadImageView  mCommonHeadImageViewRight;

    private TextView             mTextViewTeamNameLeft;

    private TextView             mTextViewTeamNameRight;

    /**
     * Its background is swapped between the bkg_score_win, lose and wrong left drawables by
     * disposeMatchClose and disposeInputScore.
     */
    private LinearLayout         mLinearLayoutScoreLeft;

    private TextView             mTextViewScoreLeft;

    private LinearLayout         mLinearLayoutScoreRight;

    private TextView             mTextViewScoreRight;

    /**
     * Made VISIBLE only for a disputed score (close result 6, or group status 5 in
     * disposeInputScore) and GONE for results 1, 2 and 3.
     */
    private LinearLayout         mLinearLayoutDispute;

    /**
     * This frame and mFrameLayoutNoScoreView are toggled together by haveSroce, so exactly one of
     * them is visible after any dispose call.
     */
    private FrameLayout          mFrameLayoutScoreView;

    private FrameLayout          mFrameLayoutNoScoreView;

    private TextView             mTextViewTime;

    private TextView             mTextViewPlace;

    /**
     * Carries the status tip whenever the no-score frame is shown; haveSroce writes an empty
     * string when given null.
     */
    private TextView             mTextViewNoScoreTip;

    /**
     * The two middle tip texts are only written in disposeInputScore; other paths leave their text
     * as it was.
     */
    private TextView             mTextViewMiddleTipFirst;

    private TextView             mTextViewMiddleTipSecond;

    /**
     * Positive and negative buttons get their text and listener in showButton on each call; the
     * input-score button keeps its text from the layout.
     */
    private Button               mButtonPositive;

    private Button               mButtonNegtive;

    private Button               mButtonInputScore;

    /**
     * Implemented by the hosting context, since initView casts that context to this type. Each
     * method fires only while its button is visible, as set by showButton.
     */
    public interface OnButtonClickListner {

        /**
         * Callbacks for the three buttons of CommonMatchView:
         * onPositiveButtonClick --> positive button
         * onNegtiveButtonClick  --> negtive button
         * onInputScoreButtonClick --> input score button
         */
        void onPositiveButtonClick();

        /**
         * Fired by the negative button, which shows as refuse-date, cancel-match or refuse-cancel
         * depending on the status path.
         */
        void onNegtiveButtonClick();

        /**
         * Fired by the input-score button, which is shown to captains in the score-entry window or
         * when no score is recorded yet.
         */
        void onInputScoreButtonClick();
    }

    /**
     * Inflation constructor; initView runs before mContext is stored, which works because nothing
     * in initView reads mContext.
     */
    public CommonMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        mContext = context;
    }

    /**
     * Code constructor with the same order and the same need for the context to implement
     * OnButtonClickListner.
     */
    public CommonMatchView(Context context) {
        super(context);
        initView(context);
        mContext = context;
    }

    /**
     * @invoke call by constructor.
     * 
     * @param context
     *            current context
     */
    private void initView(Context context) {
        // Throws ClassCastException right away if the context does not implement the listener
        // interface.
        mListener = (OnButtonClickListner) context;
        // Attaches the layout's children to this LinearLayout; it must come before the lookups
        // below, because findViewById searches only this view's children. If an id is missing from
        // the layout, findViewById returns null and the later setters fail.
        LayoutInflater.from(context).inflate(R.layout.common_view_match, this);
        mCommonHeadImageViewLeft = (CommonHeadImageView) findViewById(R.id.common_match_view_image_view_head_left);
        mCommonHeadImageViewRight = (CommonHeadImageView) findViewById(R.id.common_match_view_image_view_head_right);
        mTextViewTeamNameLeft = (TextView) findViewById(R.id.common_match_view_text_view_team_name_left);
        mTextViewTeamNameRight = (TextView) findViewById(R.id.common_match_view_text_view_team_name_right);
        mLinearLayoutScoreLeft = (LinearLayout) findViewById(R.id.common_match_view_linear_layout_score_left);
        mLinearLayoutScoreRight = (LinearLayout) findViewById(R.id.common_match_view_linear_layout_score_right);
        mTextViewScoreLeft = (TextView) findViewById(R.id.common_match_view_text_view_score_left);
        mTextViewScoreRight = (TextView) findViewById(R.id.common_match_view_text_view_score_right);
        mLinearLayoutDispute = (LinearLayout) findViewById(R.id.common_match_view_linear_layout_dispute);
        mFrameLayoutScoreView = (FrameLayout) findViewById(R.id.common_match_view_frame_layout_score);
        mFrameLayoutNoScoreView = (FrameLayout) findViewById(R.id.common_match_view_frame_layout_no_score);
        mTextViewTime = (TextView) findViewById(R.id.common_match_view_text_view_time);
        mTextViewPlace = (TextView) findViewById(R.id.common_match_view_text_view_place);
        mTextViewNoScoreTip = (TextView) findViewById(R.id.common_match_view_text_view_no_score_tip);
        mTextViewMiddleTipFirst = (TextView) findViewById(R.id.common_match_view_text_view_middle_tip_first);
        mTextViewMiddleTipSecond = (TextView) findViewById(R.id.common_match_view_text_view_middle_tip_second);
        mButtonPositive = (Button) findViewById(R.id.common_match_view_button_positive);
        mButtonNegtive = (Button) findViewById(R.id.common_match_view_button_negtive);
        mButtonInputScore = (Button) findViewById(R.id.common_match_view_button_input_score);
    }

    /**
     * To set team data into match data UI, like team image and team name.
     * 
     * @param groupId
     *            group id of team left
     * @param oppGroupId
     *            group id of team right
     * @param teamLeftName
     *            name of team left
     * @param headLeftPath
     *            head image path of team left
     * @param headLeftUrl
     *            head image url of team left
     * @param teamRightName
     *            name of team right
     * @param headRightPath
     *            head image path of team right
     * @param headRightUrl
     *            head image url of team right
     * @param isOnlineMatch
     *            whether the right team is an online team
     */
    public void initTeamData(final int groupId, final int oppGroupId, String teamLeftName, String headLeftPath,
        String headLeftUrl, String teamRightName, String headRightPath, String headRightUrl,
        boolean isOnlineMatch) {
        // Names are set as given, so a null name shows as empty text.
        mTextViewTeamNameLeft.setText(teamLeftName);
        mTextViewTeamNameRight.setText(teamRightName);

        // Hands the left head's inner image view, the local path, the remote url and the default
        // team avatar resource to DataUtils.
        DataUtils.updateImageView(mCommonHeadImageViewLeft.getHeadImage(), headLeftPath, headLeftUrl,
            R.drawable.img_avatar_default_team);
        // A click on the left head opens ViewTeamInfoActivity with groupId under the extra key;
        // groupId is final so the anonymous listener can capture it.
        mCommonHeadImageViewLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewTeamInfoActivity.class);
                intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                    groupId);
                mContext.startActivity(intent);
            }
        });
        // Only an online right team gets its own image and a click target. An offline team gets a
        // fixed image, and this method sets no listener on that head.
        if (isOnlineMatch) {
            DataUtils.updateImageView(mCommonHeadImageViewRight.getHeadImage(), headRightPath, headRightUrl,
                R.drawable.img_avatar_default_team);
            mCommonHeadImageViewRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same Intent as for the left head, but it carries oppGroupId, so the right
                    // head opens the opponent's team page.
                    Intent intent = new Intent(mContext, ViewTeamInfoActivity.class);
                    intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                        oppGroupId);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Offline opponents show the img_offline_team drawable, and headRightPath and
            // headRightUrl are ignored.
            mCommonHeadImageViewRight.getHeadImage().setImageResource(R.drawable.img_offline_team);
        }
    }

    /**
     * @param time
     *            The value of time.
     * @param place
     *            Value of place.
     */
    public void initTimePalce(DateTime time, String place) {
        // Formats as year/month/day plus 24-hour hour:minute; time must be non-null or this line
        // throws.
        mTextViewTime.setText(time.toString("yyyy/MM/dd HH:mm"));
        mTextViewPlace.setText(place);
    }

    /**
     * Reset layout to 3 buttons invisible.
     */
    private void resetButton() {
        // showButton only changes visibility, so without this reset a button from an earlier
        // initScore call could stay visible under a new status.
        showButton(false, null, false, null, false);
    }

    /**
     * 
     * @param leftScore
     *            current self team score.
     * @param rightScore
     *            current space team score.
     * @param matchStatus
     *            current match status.
     * @param result
     *            current match win or lose.
     * @param matchGroupStatus
     *            current match relationship with group.
     * @param startTime
     *            current match start time.
     * @param isMatchReady
     *            current match ready or not.
     * @param isCaptain
     *            current visitor is captain or not.
     * @param isSelfTeam
     *            the group created the match.
     * @param isCompetitionMatch
     *            current match is a competition match or not.
     */
    public void initScore(int leftScore, int rightScore, int matchStatus, int result, int matchGroupStatus,
        long startTime, boolean isMatchReady, boolean isCaptain, boolean isSelfTeam, boolean isCompetitionMatch) {
        // Hides all buttons before the status path decides which to show again.
        resetButton();
        // Handled codes are 0 new, 1 rejected, 2 date accepted, 4 canceled and 6 closed. Any other
        // code leaves every button hidden and both frames, the score and the tips as they were.
        // The scores are only used for code 6.
        switch (matchStatus) {
            case 0:
                disposeMatchNewCreate(matchGroupStatus, startTime, isCaptain);
                break;
            case 1:
                disposeMatchRejected();
                break;
            case 2:
                disposeMatchDateSuccess(result, startTime, isMatchReady, isCaptain, isSelfTeam, isCompetitionMatch);
                break;
            case 4:
                disposeMatchCanceled();
                break;
            case 6:
                disposeMatchClose(result, leftScore, rightScore);
                break;
            default:
                break;

        }
    }

    /**
     * Only a captain can get buttons here, and only before the start time.
     */
    private void disposeMatchNewCreate(int matchGroupStatus, long startTime, boolean isCaptain) {
        if (isCaptain) {
            // With group status -1 and the start still ahead, the captain gets approve and refuse
            // buttons for the date. Once the start has passed, only the time-over tip is shown.
            if (matchGroupStatus == -1) {
                long currentTime = DateTime.now().getTime();
                if (currentTime > startTime) {
                    haveSroce(false, getResources().getString(R.string.match_info_match_status_date_match_time_over));
                } else {
                    haveSroce(false, getResources().getString(R.string.match_info_match_status_date_match));
                    showButton(true, getResources().getString(R.string.match_info_btn_approve_date_match), true,
                        getResources().getString(R.string.match_info_btn_refuse_date_match), false);
                }
            } else {
                // Any other group status gets the same tips as above but no buttons.
                long currentTime = DateTime.now().getTime();
                if (currentTime > startTime) {
                    haveSroce(false, getResources().getString(R.string.match_info_match_status_date_match_time_over));
                } else {
                    haveSroce(false, getResources().getString(R.string.match_info_match_status_date_match));
                }
            }
        } else {
            // A non-captain still sees the date tip. The Exception is only passed to the logger to
            // record a stack trace; it is never thrown.
            haveSroce(false, getResources().getString(R.string.match_info_match_status_date_match));
            SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG,
                "disposeMatchNewCreate(int matchGroupStatus, long startTime, boolean isCaptain)", new Exception(
                    "common team member should not be here"));
        }
    }

    private void disposeMatchDateSuccess(int result, long startTime, boolean isMatchReady, boolean isCaptain,
        boolean isSelfTeam, boolean isCompetitionMatch) {

        // startTime must be epoch milliseconds on the same scale as DateTime.now().getTime() for
        // these comparisons to hold.
        long currentTime = DateTime.now().getTime();

        // A start exactly equal to now falls to the else branch with an interval of 0, which
        // counts as playing.
        if (startTime > currentTime) { // This two state means not reach start time yet. 
            if (isMatchReady) {
                haveSroce(false, getResources().getString(R.string.match_info_match_status_ready_match));
            } else {
                haveSroce(false, getResources().getString(R.string.match_info_match_status_not_begin_match));
            }
            // The negative button is used as cancel, shown only to the captain of the creating
            // team in a non-competition match.
            if (isCaptain && isSelfTeam && !isCompetitionMatch) {
                showButton(false, null, true, getResources().getString(R.string.match_info_btn_cancel_match), false);
            }
        } else { // Now is between start time or over start time.
            // Never negative here, because startTime is less than or equal to currentTime in this
            // branch.
            long timeInterval = currentTime - startTime;
            // 3600 * 1000 is 3,600,000 ms. A start 30 minutes ago gives 1,800,000, which shows the
            // playing tip.
            if (timeInterval >= 0 && timeInterval < 3600 * 1000) { // 1 hour in
                                                                   // millisecond.
                haveSroce(false, getResources().getString(R.string.match_info_match_status_match_is_playing));

            } else if (timeInterval >= 3600 * 1000 && timeInterval < 49 * 3600 * 1000) { // 1 hour to 49 hours after start
                if (isCaptain && isSelfTeam && !isCompetitionMatch) {
                    haveSroce(false, getResources().getString(R.string.match_info_match_status_no_score_now));
                    showButton(false, null, false, null, true);
                } else {
                    haveSroce(false, getResources().getString(R.string.match_info_match_status_wait_input_score));
                }
            } else { // More than 49 hours after start
                // From 49 hours on, no score can be entered and the match is shown as played for
                // fun.
                haveSroce(false, getResources().getString(R.string.match_info_match_status_play_for_fun));
            }
        }

    }

    private void disposeMatchRejected() {
        haveSroce(false, getResources().getString(R.string.match_info_match_status_match_reject));
    }

    private void disposeMatchCanceled() {
        haveSroce(false, getResources().getString(R.string.match_info_match_status_match_canceled));
    }

    /**
     * Captains get a time-based tip. Non-captains get only the ready or not-started tip, whatever
     * the time.
     */
    private void disposeMatchModifying(int matchGroupStatus, long startTime, boolean isMatchReady, boolean isCaptain) {
        if (isCaptain) {
            long currentTime = DateTime.now().getTime();
            if (startTime > currentTime) {
                haveSroce(false, getResources().getString(R.string.match_info_match_status_modifying_match));
                // Calling showButton with all flags false hides every button again, the same as
                // resetButton.
                if (matchGroupStatus != 8) {
                    showButton(false, null, false, null, false);
                }
            } else {
                long timeInterval = currentTime - startTime;
                if (timeInterval >= 0 && timeInterval < 3600 * 1000) { // 1 hour
                                                                       // in
                    // millisecond.
                    haveSroce(false, getResources().getString(R.string.match_info_match_status_match_is_playing));
                } else if (timeInterval >= 3600 * 1000 && timeInterval < 2 * 24 * 3600 * 1000) { // 1 hour to 48 hour
                                                                                                 // before now
                    if (isCaptain) {
                        haveSroce(false, getResources().getString(R.string.match_info_match_status_no_score_now));
                        showButton(false, null, false, null, true);
                    } else {
                        haveSroce(false, getResources().getString(R.string.match_info_match_status_wait_input_score));
                    }
                } else {
                    haveSroce(false, getResources().getString(R.string.match_info_match_status_play_for_fun));
                }
            }
        } else {
            // Whether the match is ready picks between the ready tip and the not-yet-begun tip.
            if (isMatchReady) {
                haveSroce(false, getResources().getString(R.string.match_info_match_status_ready_match));
            } else {
                haveSroce(false, getResources().getString(R.string.match_info_match_status_not_begin_match));
            }
        }
    }

    /**
     * For a captain, group status 5 shows the recorded score in disputed style. Any other status
     * asks the captain to enter a score.
     */
    private void disposeInputScore(int leftScore, int rightScore, int matchGroupStatus, boolean isCaptain) {
        if (isCaptain) {
            if (matchGroupStatus == 5) {
                // The false flag leaves the score colors as they were before, while the wrong
                // backgrounds below mark the dispute.
                setScore(leftScore, rightScore, false);
                haveSroce(true, null);
                mLinearLayoutScoreLeft.setBackgroundResource(R.drawable.bkg_score_wrong_left);
                mLinearLayoutScoreRight.setBackgroundResource(R.drawable.bkg_score_wrong_right);
                mLinearLayoutDispute.setVisibility(View.VISIBLE);
                mTextViewMiddleTipFirst.setText(getResources().getString(R.string.match_info_match_status_score_confirm));
                mTextViewMiddleTipSecond.setText(getResources().getString(
                    R.string.match_info_score_wait_for_opponent_confirm));
            } else {
                // No score is recorded yet, so the tip is shown with the input-score button.
                haveSroce(false, getResources().getString(R.string.match_info_match_status_no_score_now));
                showButton(false, null, false, null, true);
            }
        } else {
            haveSroce(false, getResources().getString(R.string.match_info_match_status_wait_input_score));
        }

    }

    /**
     * Follows the same time windows as disposeMatchModifying, but before the start the captain may
     * answer a cancel request.
     */
    private void disposeMatchCanceling(int matchGroupStatus, long startTime, boolean isMatchReady, boolean isCaptain) {
        if (isCaptain) {
            long currentTime = DateTime.now().getTime();
            if (startTime > currentTime) {
                haveSroce(false, getResources().getString(R.string.match_info_match_status_canceling_match));
                // Unless group status is 7, the captain gets approve and refuse buttons for the
                // cancel request.
                if (matchGroupStatus != 7) {
                    showButton(true, getResources().getString(R.string.match_info_btn_approve_cancel_match), true,
                        getResources().getString(R.string.match_info_btn_refuse_cancel_match), false);
                }
            } else {
                long timeInterval = currentTime - startTime;
                if (timeInterval >= 0 && timeInterval < 3600 * 1000) { // 1 hour
                                                                       // in
                    // millisecond.
                    haveSroce(false, getResources().getString(R.string.match_info_match_status_match_is_playing));
                } else if (timeInterval >= 3600 * 1000 && timeInterval < 2 * 24 * 3600 * 1000) { // 1 hour to 48 hour
                                                                                                 // before now
                    if (isCaptain) {
                        haveSroce(false, getResources().getString(R.string.match_info_match_status_no_score_now));
                        showButton(false, null, false, null, true);
                    } else {
                        haveSroce(false, getResources().getString(R.string.match_info_match_status_wait_input_score));
                    }
                } else {
                    haveSroce(false, getResources().getString(R.string.match_info_match_status_play_for_fun));
                }
            }
        } else {
            // Non-captains see only the ready or not-started tip.
            if (isMatchReady) {
                haveSroce(false, getResources().getString(R.string.match_info_match_status_ready_match));
            } else {
                haveSroce(false, getResources().getString(R.string.match_info_match_status_not_begin_match));
            }
        }
    }

    /**
     * Results 0 and 5 show the play-for-fun tip with no score. All other results show the score
     * panel.
     */
    private void disposeMatchClose(int result, int leftScore, int rightScore) {
        if (result == 5 || result == 0) {
            haveSroce(false, getResources().getString(R.string.match_info_match_status_play_for_fun));
        } else {
            haveSroce(true, null);
            // A result outside 1, 2, 3 and 6 shows the score panel but leaves the score texts and
            // backgrounds from an earlier call.
            switch (result) {
                case 1:
                case 3:
                    // Results 1 and 3 share the win backgrounds. Colors come from the score
                    // comparison in setScore, not from the result code.
                    setScore(leftScore, rightScore, true);
                    mLinearLayoutScoreLeft.setBackgroundResource(R.drawable.bkg_score_win_left);
                    mLinearLayoutScoreRight.setBackgroundResource(R.drawable.bkg_score_win_right);
                    mLinearLayoutDispute.setVisibility(View.GONE);
                    break;
                case 2:
                    setScore(leftScore, rightScore, true);
                    mLinearLayoutScoreLeft.setBackgroundResource(R.drawable.bkg_score_lose_left);
                    mLinearLayoutScoreRight.setBackgroundResource(R.drawable.bkg_score_lose_right);
                    mLinearLayoutDispute.setVisibility(View.GONE);
                    break;
                case 6:
                    // A disputed result keeps its earlier text color and shows the wrong
                    // backgrounds plus the dispute layout.
                    setScore(leftScore, rightScore, false);
                    mLinearLayoutScoreLeft.setBackgroundResource(R.drawable.bkg_score_wrong_left);
                    mLinearLayoutScoreRight.setBackgroundResource(R.drawable.bkg_score_wrong_right);
                    mLinearLayoutDispute.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * For each button, a true flag makes it visible, sets its text and installs a new listener
     * that forwards to mListener if it is non-null. A false flag sets it GONE and leaves its old
     * listener in place.
     */
    private void showButton(boolean positiveButtonState, String positiveText, boolean negtiveButtonState,
        String negtiveText, boolean inputScoreButtonState) {
        if (positiveButtonState) {
            mButtonPositive.setVisibility(View.VISIBLE);
            mButtonPositive.setText(positiveText);
            mButtonPositive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPositiveButtonClick();
                    }
                }
            });
        } else {
            mButtonPositive.setVisibility(View.GONE);
        }
        if (negtiveButtonState) {
            mButtonNegtive.setVisibility(View.VISIBLE);
            mButtonNegtive.setText(negtiveText);
            mButtonNegtive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onNegtiveButtonClick();
                    }
                }
            });
        } else {
            mButtonNegtive.setVisibility(View.GONE);
        }
        // No text parameter exists for this button, so its label stays as defined in the layout.
        if (inputScoreButtonState) {
            mButtonInputScore.setVisibility(View.VISIBLE);
            mButtonInputScore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onInputScoreButtonClick();
                    }
                }
            });
        } else {
            mButtonInputScore.setVisibility(View.GONE);
        }
    }

    /**
     * Writes both scores as decimal strings and may recolor both of them together.
     */
    private void setScore(int leftScore, int rightScore, boolean needChangeTextColor) {
        mTextViewScoreLeft.setText(leftScore + "");
        mTextViewScoreRight.setText(rightScore + "");
        if (needChangeTextColor) {
            // Both texts turn red when left is lower and green otherwise, ties included. For
            // example, 1 vs 3 gives red and 2 vs 2 gives green.
            if (leftScore < rightScore) {
                mTextViewScoreLeft.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_LIGHT_RED));
                mTextViewScoreRight
                    .setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_LIGHT_RED));
            } else {
                mTextViewScoreLeft.setTextColor(getResources().getColor(R.color.COMMON_SCORE_GREEN));
                mTextViewScoreRight.setTextColor(getResources().getColor(R.color.COMMON_SCORE_GREEN));
            }
        }
    }

    /**
     * true shows only the score frame and leaves the tip text untouched. false shows only the tip
     * frame with the given tip, or an empty string when tip is null.
     */
    private void haveSroce(boolean haveScore, String tip) {
        if (haveScore) {
            mFrameLayoutScoreView.setVisibility(VISIBLE);
            mFrameLayoutNoScoreView.setVisibility(GONE);
        } else {
            mFrameLayoutScoreView.setVisibility(GONE);
            mFrameLayoutNoScoreView.setVisibility(VISIBLE);
            mTextViewNoScoreTip.setText((tip == null ? "" : tip));
        }
    }

}
