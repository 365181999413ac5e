/*
 * Lets the user fill in and submit a new match, either against a known partner group (online) or
 * against a typed opponent name (offline). The match type and partner id come from the launching
 * intent. In online mode the opponent's name is looked up in the local group database and locked,
 * and the contact fields are shown. The time comes from a date-time picker, the place from
 * ChooseAddressActivity through onActivityResult, and the people type from a ListDialog, all
 * stored in fields. On save, isValidData checks those fields, and finishForNewMatch builds a
 * MatchCreateParams and sends it through DateMatchWorker. On success it opens MatchDetailActivity
 * with the returned id.
 */
package com.briralix.ball.application.match.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.map.activity.ChooseAddressActivity;
import com.briralix.ball.application.match.worker.DateMatchWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonDateTimePicker;
import com.briralix.ball.http.collector.model.MatchCreateParams;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.DateTimeUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

/**
 * A single click listener serves the time, place and rule-type rows and the save button,
 * dispatched by view id.
 */
public class EditMatchActivity extends BaseTitleBarActivity implements
        View.OnClickListener {
    /**
     * Request code passed to ChooseAddressActivity and matched again in onActivityResult to read
     * the chosen place.
     */
    public static final int REQUSET_CODE_MATCH_PLACE = 1;

    /**
     * Extra carrying the opponent group id; it is read only for the online type, and a missing or
     * negative value finishes the activity.
     */
    public static final String INTENT_KEY_PARTNER_GROUP_ID = EditMatchActivity.class
            .getName() + ".partner.group.id";
    /**
     * Extra selecting the mode; when it is absent, onCreate falls back to the online type.
     */
    public static final String INTENT_KEY_MATCH_TYPE = EditMatchActivity.class
            .getName() + ".match.type";

    /**
     * Only this exact value selects online mode; any other value, including the offline constant
     * below, takes the offline branch.
     */
    public static final int INTENT_VALUE_MATCH_TYPE_ONLINE = 2;
    public static final int INTENT_VALUE_MATCH_TYPE_OFFLINE = 3;

    /**
     * Default for a missing partner id, chosen negative so the check in onCreate can spot that the
     * extra was not supplied.
     */
    private static final int INTENT_DEFAULT_INT_VALUE_MINUS_ONE = -1;

    private TextView mTextViewMatchTime;
    private TextView mTextViewMatchPlace;
    private TextView mTextViewMatchRuleType;

    private LinearLayout mLinearLayoutMatchTime;
    private LinearLayout mLinearLayoutMatchPlace;
    private LinearLayout mLinearLayoutMatchRuleType;
    private LinearLayout mLinearLayoutContacterInfo;

    private EditText mEditTextOpponentName;
    private EditText mEditTextReason;

    private EditText mEditTextContacterName;
    private EditText mEditTextContacterPhone;
    private EditText mEditTextContacterQQ;
    private EditText mEditTextContacterWechat;

    private Button mButton;

    private CommonDateTimePicker mTimePicker;
    private ListDialog mListDialog;

    /**
     * Null until the picker first reports a value; after that the same object is updated in place
     * by later picks.
     */
    private DateTime mMatchStartTime;
    /**
     * Filled from the place text view during validation, so it holds whatever name the last
     * address result displayed.
     */
    private String mMatchPlace;
    /**
     * Trimmed note text; when the user leaves it empty, validation replaces it with the tips
     * string shown as the field's hint.
     */
    private String mMatchExtraInfo;
    private boolean mIsOnlineMatch;
    /**
     * -1 means no choice yet and blocks validation; the "no limit" choice stores 0, so any
     * non-negative value passes.
     */
    private int mMatchPeopleType = -1;
    private String mGroupName;

    /**
     * Set only in online mode, so an offline match sends the field's default of 0 as group B id.
     */
    private int mOppoGroupId;
    private int mGroupId;
    private int mLoginId;
    /**
     * Coordinates stay 0 unless an address result supplies them.
     */
    private float mLatitude;
    private float mLongitude;
    private String mStreet;
    private User mLoginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_match_info);

        Intent intent = getIntent();
        // The missing-intent path ends here without building views, since everything else sits in
        // the else branch.
        if (intent == null) {
            finish();
        } else {
            // Absent type extra defaults to online, which then makes the partner id mandatory.
            int matchType = intent.getIntExtra(INTENT_KEY_MATCH_TYPE,
                    INTENT_VALUE_MATCH_TYPE_ONLINE);
            if (matchType == INTENT_VALUE_MATCH_TYPE_ONLINE) {
                mOppoGroupId = intent.getIntExtra(
                        INTENT_KEY_PARTNER_GROUP_ID,
                        INTENT_DEFAULT_INT_VALUE_MINUS_ONE);

                // A partner id below zero means the extra was missing, so the activity closes
                // before any view is initialised.
                if (mOppoGroupId < 0) {
                    finish();
                    return;
                }
                mIsOnlineMatch = true;
            } else {
                mIsOnlineMatch = false;
            }

            // initView must run first because initData writes into the views it looks up.
            initView();
            initData();
        }
    }

    private void initView() {
        mTextViewMatchTime = (TextView) findViewById(R.id.edit_match_info_text_view_match_time);
        mTextViewMatchPlace = (TextView) findViewById(R.id.edit_match_info_text_view_match_place);
        mTextViewMatchRuleType = (TextView) findViewById(R.id.edit_match_info_text_view_match_rule_type);

        mLinearLayoutMatchTime = (LinearLayout) findViewById(R.id.edit_match_info_linear_layout_match_time);
        mLinearLayoutMatchPlace = (LinearLayout) findViewById(R.id.edit_match_info_linear_layout_match_place);
        mLinearLayoutMatchRuleType = (LinearLayout) findViewById(R.id.edit_match_info_linear_layout_match_rule_type);
        mLinearLayoutContacterInfo = (LinearLayout) findViewById(R.id.edit_match_info_linear_layout_contacter_info);

        mEditTextOpponentName = (EditText) findViewById(R.id.edit_match_info_edit_text_opponent_name);
        mEditTextReason = (EditText) findViewById(R.id.edit_match_info_edit_text_extra_info);

        mEditTextContacterName = (EditText) findViewById(R.id.edit_match_info_edit_text_contacter_name);
        mEditTextContacterPhone = (EditText) findViewById(R.id.edit_match_info_edit_text_contacter_phone);
        mEditTextContacterQQ = (EditText) findViewById(R.id.edit_match_info_edit_text_contacter_qq);
        mEditTextContacterWechat = (EditText) findViewById(R.id.edit_match_info_edit_text_contacter_wechat);

        // Phone and numeric input types only change the keyboard offered; the contents are not
        // checked before sending.
        mEditTextContacterPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditTextContacterQQ.setInputType(InputType.TYPE_CLASS_NUMBER);

        mButton = (Button) findViewById(R.id.edit_match_info_button_save);

        mEditTextContacterName.requestFocus();
        mLinearLayoutMatchTime.setOnClickListener(this);
        mLinearLayoutMatchPlace.setOnClickListener(this);
        mLinearLayoutMatchRuleType.setOnClickListener(this);
        mButton.setOnClickListener(this);

        // The hint is cleared while the note field has focus and restored when focus leaves. The
        // same tips string is also used as the default note during validation.
        mEditTextReason
                .setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            mEditTextReason.setHint("");
                        } else {
                            mEditTextReason
                                    .setHint(getResources()
                                            .getString(
                                                    R.string.match_info_text_create_match_tips));
                        }
                    }
                });
    }

    private void initData() {
        // A login user with a membership is required; the membership's group becomes group A of
        // the match.
        mLoginUser = LoginApplication.getInstance().getLoginUser();
        if (mLoginUser == null || mLoginUser.getMemberShip() == null) {
            finish();
        } else {
            mLoginId = mLoginUser.getLoginId();
            MemberShip ms = mLoginUser.getMemberShip();
            mGroupId = ms.getGroupId();

            if (mIsOnlineMatch) {
                // The opponent group is looked up locally by its id and the login id; if no row is
                // found, a toast is shown and the activity closes.
                Group g = GroupDatabaseHelper.getInstatnce(this)
                        .getGroupInfoByGroupId(mOppoGroupId, mLoginId);
                if (g == null) {
                    showToast(getResources().getString(
                            R.string.edit_match_info_get_team_info_failed));
                    finish();
                    return;
                } else {
                    mGroupName = g.getName();
                }
                mEditTextOpponentName.setText(mGroupName);
                // Disabling the field also makes isValidData skip the name checks, since those run
                // only when the field is enabled.
                mEditTextOpponentName.setEnabled(false);
                // The button label is formatted with a run of spaces as its argument.
                mButton.setText(getResources().getString(
                        R.string.edit_match_info_button_send, "      "));
                initTitleBar(R.drawable.bg_common_title_bar_left_button,
                        getString(R.string.edit_match_info_title_bar_title_date_online));
            } else {
                mButton.setText(getResources().getString(
                        R.string.edit_match_info_button_commit, "      "));
                initTitleBar(R.drawable.bg_common_title_bar_left_button,
                        getString(R.string.edit_match_info_title_bar_title_date_offline));
            }

            // Contact fields are shown only in online mode, matching the contact values
            // finishForNewMatch sends only for that mode.
            if (mIsOnlineMatch) {
                mLinearLayoutContacterInfo.setVisibility(View.VISIBLE);
            } else {
                mLinearLayoutContacterInfo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.edit_match_info_linear_layout_match_time:
            showDatePickerDialog();
            break;
        case R.id.edit_match_info_linear_layout_match_place:
            Intent intent = new Intent(this, ChooseAddressActivity.class);
            // Asks ChooseAddressActivity for address type 1; the result returns through
            // onActivityResult under REQUSET_CODE_MATCH_PLACE.
            intent.putExtra("com.briralix.ball.application.map.activity.choose.address.type",
                    1);
            startActivityForResult(intent, REQUSET_CODE_MATCH_PLACE);
            break;
        case R.id.edit_match_info_linear_layout_match_rule_type:
            chooseMatchRuleType();
            break;
        case R.id.edit_match_info_button_save:
            // Validation runs here and again at the start of finishForNewMatch.
            if (isValidData()) {
                finishForNewMatch();
            }
            break;
        default:
            break;
        }
    }

    private void chooseMatchRuleType() {
        // Keys are the people-type codes and values the labels listed in the dialog.
        final Map<Integer, String> map = DataUtils.getMatchRuleType();
        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int key) {
                // A negative key is stored as 0 with the "no limit" label, which clears the -1
                // "not chosen" state checked during validation.
                if (key < 0) {
                    mMatchPeopleType = 0;
                    mTextViewMatchRuleType.setText(getResources().getString(
                            R.string.common_text_no_limit));
                } else {
                    mMatchPeopleType = key;
                    mTextViewMatchRuleType.setText(map.get(key));
                }

                // The dialog is destroyed after each choice; a new one is built on the next tap.
                destroyDialog(mListDialog);
            }
        });
        mListDialog.setDialogTitle(getResources().getString(
                R.string.edit_match_info_choose_match_rule_type_title));
        mListDialog.show();
    }

    /**
     * Checks in a fixed order and stops at the first failure with a toast: opponent name (only
     * when editable), then time, place, people type and note length. Along the way it sets
     * mMatchPlace and mMatchExtraInfo, which finishForNewMatch then sends.
     */
    private boolean isValidData() {
        boolean isValid = false;
        if (mEditTextOpponentName.isEnabled()) {
            String groupName = mEditTextOpponentName.getText().toString()
                    .trim();
            if (StrUtils.isEmpty(groupName)) {
                showToast(getResources().getString(
                        R.string.edit_match_info_name_can_not_be_null));
                return isValid;
            }

            // Names longer than DataUtils.TEXT_LENGTH_12 characters after trimming are rejected,
            // and the limit is shown in the toast.
            if (groupName.length() > DataUtils.TEXT_LENGTH_12) {
                showToast(getResources().getString(
                        R.string.edit_match_info_name_limit_to,
                        DataUtils.TEXT_LENGTH_12));
                return isValid;
            }
        }

        // A time of zero or less counts as not chosen, the same as a null time.
        if (mMatchStartTime == null || mMatchStartTime.getTime() <= 0) {
            showToast(getString(R.string.edit_match_info_choose_match_time_not_empty));
        } else if (mMatchStartTime.getTime() < DateTime.now().getTime()) {
            showToast(getString(R.string.edit_match_info_choose_match_time_pass_now));
        } else {
            // The place is read back from the text view that onActivityResult filled, so an empty
            // string means no address was picked.
            mMatchPlace = mTextViewMatchPlace.getText().toString();
            if (StrUtils.isEmpty(mMatchPlace)) {
                showToast(getString(R.string.edit_match_info_choose_match_place_not_empty));
            } else if (mMatchPeopleType < 0) {
                showToast(getString(R.string.edit_match_info_choose_match_rule_type));
            } else {
                mMatchExtraInfo = mEditTextReason.getText().toString().trim();
                // Notes longer than DataUtils.TEXT_LENGTH_40 after trimming fail with a toast
                // showing the limit.
                if (mMatchExtraInfo.length() > DataUtils.TEXT_LENGTH_40) {
                    showToast(getResources().getString(
                            R.string.common_toast_text_length,
                            DataUtils.TEXT_LENGTH_40));
                } else {
                    if (StrUtils.isEmpty(mMatchExtraInfo)) {
                        mMatchExtraInfo = getResources().getString(
                                R.string.match_info_text_create_match_tips);
                    }
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Builds the request from the validated fields and sends it asynchronously; the result is
     * handled in the IFeedBack callback.
     */
    private void finishForNewMatch() {

        // Re-validating here also refreshes mMatchPlace and mMatchExtraInfo from the current form
        // before they are copied into the request.
        if (isValidData()) {
            MatchCreateParams param = new MatchCreateParams();
            param.setGroup_a_id(mGroupId);
            param.setGroup_b_id(mOppoGroupId);
            param.setSite(mMatchPlace);
            param.setStart_time(mMatchStartTime.getTime());
            param.setContent(mMatchExtraInfo);
            // Province, city and district come from the login user's profile, not from the picked
            // address.
            param.setProvince(mLoginUser.getProvince());
            param.setCity(mLoginUser.getCity());
            param.setDistrict(mLoginUser.getDistrict());
            // Latitude, longitude and street come from the last address result, or their defaults
            // (0 and null) if none arrived.
            param.setLatitude(mLatitude);
            param.setLongitude(mLongitude);
            param.setStreet(mStreet);

            param.setMatch_people_type(mMatchPeopleType);

            // Read once and kept final so the success callback can put the same name into its
            // message.
            final String groupName = mEditTextOpponentName.getText().toString()
                    .trim();
            // Online requests use create type 0 and carry the four trimmed contact values, which
            // may be empty since nothing checks them.
            if (mIsOnlineMatch) {
                // create type 0: online match
                param.setCreate_type(0);
                param.setContacter_name(mEditTextContacterName.getText()
                        .toString().trim());
                param.setContacter_phone(mEditTextContacterPhone.getText()
                        .toString().trim());
                param.setContacter_qq(mEditTextContacterQQ.getText().toString()
                        .trim());
                param.setContacter_wechat(mEditTextContacterWechat.getText()
                        .toString().trim());
            } else {
                // In offline mode the name is editable, so the empty and length rules apply here
                // too; a failure shows a toast and nothing is sent.
                if (StrUtils.isEmpty(groupName)) {
                    showToast(getResources().getString(
                            R.string.edit_match_info_name_can_not_be_null));
                    return;
                }

                if (groupName.length() > DataUtils.TEXT_LENGTH_12) {
                    showToast(getResources().getString(
                            R.string.edit_match_info_name_limit_to,
                            DataUtils.TEXT_LENGTH_12));
                    return;
                }
                // create type 1: offline match
                param.setCreate_type(1);
            }

            // Group B's name is sent in both modes: the stored group name online, the typed name
            // offline.
            param.setGroup_b_name(groupName);
            // A progress dialog covers the request and is dismissed at the start of the callback,
            // for both success and failure.
            startProgressDialog(getResources().getString(
                    R.string.match_info_request_sent_to_server), false, true);

            // The callback's int argument is taken as the new match id and passed on to the detail
            // screen.
            DateMatchWorker dateMatchWorker = new DateMatchWorker(this, param,
                    mLoginId, new IFeedBack() {

                        @Override
                        public void callBack(boolean isSucceed, final int matchId,
                                String msg, Object data) {
                            dismissProgressDialog();
                            if (isSucceed) {
                                // The confirmation text is formatted with the start time as
                                // year-month-day hour:minute, plus the place and the opponent
                                // name, using a different template for each mode.
                                String message = mIsOnlineMatch ? getResources()
                                        .getString(
                                                R.string.match_info_create_a_new_online_match,
                                                DateTimeUtils
                                                        .formatToYYYYMMDDHHmm(mMatchStartTime
                                                                .getTime()),
                                                mMatchPlace, groupName)
                                        : getResources()
                                                .getString(
                                                        R.string.match_info_create_a_new_offline_match,
                                                        DateTimeUtils
                                                                .formatToYYYYMMDDHHmm(mMatchStartTime
                                                                        .getTime()),
                                                        mMatchPlace, groupName);

                                // The dialog cannot be cancelled, so its confirm button is the
                                // only way out. That button opens the new match's detail page and
                                // finishes this form.
                                new AlertDialog.Builder(EditMatchActivity.this)
                                        .setPositiveButton(
                                                getResources()
                                                        .getString(
                                                                R.string.common_btn_confirm),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent intent = new Intent(
                                                                EditMatchActivity.this,
                                                                MatchDetailActivity.class);
                                                        intent.putExtra(
                                                                "com.briralix.ball.application.match.activity.MatchDetailActivity.match.id",
                                                                matchId);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }).setCancelable(false)
                                        .setMessage(message).show();
                            } else {
                                // On failure the worker's message is shown and the form stays
                                // filled, so the user can submit again.
                                showToast(msg);
                            }
                        }
                    });
            dateMatchWorker.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are read; a cancelled address choice leaves the earlier place
        // and coordinates unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUSET_CODE_MATCH_PLACE:
                if (data != null) {
                    // The displayed name later becomes the match site, while the street and
                    // coordinates are kept in separate fields for the request.
                    mTextViewMatchPlace.setText(data
                            .getStringExtra("com.briralix.ball.application.map.activity.choose.address.name"));
                    mLatitude = data
                            .getFloatExtra(
                                    "com.briralix.ball.application.map.activity.choose.address.latitude",
                                    0f);
                    mLongitude = data
                            .getFloatExtra(
                                    "com.briralix.ball.application.map.activity.choose.address.longtitude",
                                    0f);
                    mStreet = data
                            .getStringExtra("com.briralix.ball.application.map.activity.choose.address.address");
                }
                break;
            default:
                break;
            }
        }
    }

    private void showDatePickerDialog() {
        // A new picker is created only when none is showing, so repeated taps cannot stack
        // dialogs. Each new picker is seeded with the current start time.
        if (mTimePicker == null || !mTimePicker.isShowing()) {
            mTimePicker = new CommonDateTimePicker(this, mMatchStartTime);
            mTimePicker
                    .setOnDateTimeSetListner(new CommonDateTimePicker.OnDateTimeSetListner() {

                        @Override
                        public void onDateTimeSet(int year, int month,
                                int day, int hour, int minute, int seconds) {
                            // The first pick creates the DateTime; later picks overwrite the same
                            // object, which validation then reads.
                            if (mMatchStartTime == null) {
                                mMatchStartTime = new DateTime(year,
                                        month, day, hour, minute, seconds);
                            } else {
                                mMatchStartTime.setDateTime(year, month,
                                        day, hour, minute, seconds);
                            }

                            // Showing the chosen time in the row is the only feedback that a pick
                            // was made.
                            mTextViewMatchTime
                                    .setText(mMatchStartTime
                                            .toString("yyyy年MM月dd日 HH:mm"));
                        }
                    });
            mTimePicker.show();
        }

    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        // The title bar's left button closes the form without saving anything.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard is hidden whenever the activity pauses, including when the picker or
        // address screen takes over.
        hideSoftKeyboard();
    }

}
