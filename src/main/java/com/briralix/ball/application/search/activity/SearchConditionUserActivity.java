/*
 * Lets the user edit a set of user-search filters handed in through the launching Intent's extras,
 * and hands the edited set back as the activity result. onCreate finds the views, copies the
 * incoming extras into fields, then draws each row's label from those fields. Tapping a row opens
 * a ListDialog; picking an item writes both the field and its label. Confirm returns every filter
 * but the city with RESULT_OK, and the title-bar back button returns RESULT_CANCELED with no data.
 * The "only captain" switch pins team status to 1 and disables the team-status row while it is on.
 */
package com.briralix.ball.application.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.lib.util.DataUtils;

import java.util.Map;

public class SearchConditionUserActivity extends BaseTitleBarActivity implements View.OnClickListener {

    /**
     * Extras keys used both for the incoming bundle and for the result bundle in backToHome, so
     * the caller reads its answer back under the same keys.
     */
    public static final String CONDITION_IS_ONLY_CAPTAIN = "com.briralix.ball.application.search.condition.user.activity.is.only.captain";
    public static final String CONDITION_TEAM_STATUS = "com.briralix.ball.application.search.condition.user.activity.team.status";
    public static final String CONDITION_LIVING_REGION = "com.briralix.ball.application.search.condition.user.activity.living.region";
    public static final String CONDITION_GENDER = "com.briralix.ball.application.search.condition.user.activity.gender";
    public static final String CONDITION_SORT_TYPE = "com.briralix.ball.application.search.condition.user.activity.sort.type";
    /**
     * Read only from the incoming extras, where it chooses which region list the region dialog
     * shows; it is never put into the result.
     */
    public static String CITY = "com.briralix.ball.application.search.activity.SearchConditionActivity.city";
    private LinearLayout mLinearLayoutSortType;
    private LinearLayout mLinearLayoutGender;
    private LinearLayout mLinearLayoutLinvingRegion;
    private LinearLayout mLinearLayoutTeamStatus;
    private LinearLayout mLinearLayoutCaption;
    private TextView mTextViewTeamStatus;
    private TextView mTextViewLivingRegion;
    private TextView mTextViewSortType;
    private TextView mTextViewGender;
    private ImageView mImageViewCaptain;
    private Button mButtonConfirm;
    /**
     * Working copy of the filters: filled by initSearchCondition, changed by the dialogs and the
     * captain toggle, returned by backToHome.
     */
    private boolean mIsDisplayOnlyCaptain;
    /**
     * Region kept as a string: the dialog stores the decimal form of the chosen position.
     */
    private String mLivingRegion;
    private int mSortType;
    private int mGender;
    private int mTeamStatus;
    private String mCity;

    /**
     * One dialog at a time: each opener destroys the previous dialog before it builds a new one
     * and stores it here.
     */
    private ListDialog mListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findball_search_condition_user);
        initTitleBar(R.drawable.btn_back, getResources().getString(R.string.search_condition_page_user_title));
        // initView must run before initData, which writes into the views, and initSearchCondition
        // before initData, which reads the fields it sets.
        initView();
        initSearchCondition();
        initData();

    }

    private void initView() {
        mLinearLayoutCaption = (LinearLayout) findViewById(R.id.activity_findball_search_condition_linear_layout_display_captain);
        mLinearLayoutGender = (LinearLayout) findViewById(R.id.activity_findball_search_condition_linear_layout_gender);
        mLinearLayoutLinvingRegion = (LinearLayout) findViewById(R.id.activity_findball_search_condition_linear_layout_living_region);
        mLinearLayoutSortType = (LinearLayout) findViewById(R.id.activity_findball_search_condition_linear_layout_sort_type);
        mLinearLayoutTeamStatus = (LinearLayout) findViewById(R.id.activity_findball_search_condition_linear_layout_team_status);
        mTextViewTeamStatus = (TextView) findViewById(R.id.activity_findball_search_condition_text_view_team_status);
        mTextViewLivingRegion = (TextView) findViewById(R.id.activity_findball_search_condition_text_view_living_region);
        mTextViewSortType = (TextView) findViewById(R.id.activity_findball_search_condition_text_view_sort_type);
        mTextViewGender = (TextView) findViewById(R.id.activity_findball_search_condition_text_view_gender);
        mButtonConfirm = (Button) findViewById(R.id.activity_findball_search_condition_button_confirm);
        mButtonConfirm.setText(getResources().getString(R.string.search_condition_page_confirm, "    "));

        mImageViewCaptain = (ImageView) findViewById(R.id.activity_findball_search_condition_image_view_display_captain);
        // set default state
        mImageViewCaptain.setImageResource(R.drawable.btn_checkbox_off);

        mLinearLayoutCaption.setOnClickListener(this);
        mLinearLayoutGender.setOnClickListener(this);
        mLinearLayoutLinvingRegion.setOnClickListener(this);
        mLinearLayoutSortType.setOnClickListener(this);
        mLinearLayoutTeamStatus.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
    }

    private void initSearchCondition() {
        // Missing keys fall back to Bundle defaults: false for the flag, 0 for the ints and null
        // for the strings.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // finish() does not end onCreate, so initData still runs after this, using the field
            // defaults false, null and 0.
            finish();
        } else {
            mCity = bundle.getString(CITY);
            mIsDisplayOnlyCaptain = bundle.getBoolean(CONDITION_IS_ONLY_CAPTAIN);
            mLivingRegion = bundle.getString(CONDITION_LIVING_REGION);
            mGender = bundle.getInt(CONDITION_GENDER);
            mTeamStatus = bundle.getInt(CONDITION_TEAM_STATUS);
            mSortType = bundle.getInt(CONDITION_SORT_TYPE);
        }
    }

    private void initData() {
        // Same effect as turning the switch on in updateDisplayCaptain: the label and mTeamStatus
        // are forced to key 1 and the row is disabled.
        if (mIsDisplayOnlyCaptain) {
            mImageViewCaptain.setImageResource(R.drawable.btn_checkbox_on);
            mTextViewTeamStatus.setText(DataUtils.getUserTeamStatus().get(1));
            mTeamStatus = 1;
            mTextViewTeamStatus.setEnabled(false);
            mLinearLayoutTeamStatus.setEnabled(false);
        } else {
            mImageViewCaptain.setImageResource(R.drawable.btn_checkbox_off);
            // Looks up the label by the team-status key taken from the extras, which is 0 when the
            // key is absent.
            mTextViewTeamStatus.setText(DataUtils.getUserTeamStatus().get(mTeamStatus));
            mTextViewTeamStatus.setEnabled(true);
            mLinearLayoutTeamStatus.setEnabled(true);
        }

        // 2 = all, 0 = male, otherwise female
        if (mGender == 2) {
            mTextViewGender.setText(getResources().getString(R.string.search_condition_page_all));
        } else if (mGender == 0) {
            mTextViewGender.setText(getResources().getString(R.string.search_condition_page_gender_male));
        } else {
            mTextViewGender.setText(getResources().getString(R.string.search_condition_page_gender_female));
        }

        // A null from the lookup shows the generic "all" text instead of a district name.
        String district = DataUtils.getLivingRegion(mLivingRegion);
        mTextViewLivingRegion.setText(
                district == null ? getResources().getString(R.string.common_text_all) : district);
        mTextViewSortType.setText(DataUtils.getSortType().get(mSortType));

    }

    @Override
    public void onClick(View v) {
        // Views whose id matches no case are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.activity_findball_search_condition_linear_layout_display_captain:
                updateDisplayCaptain();
                break;
            case R.id.activity_findball_search_condition_linear_layout_team_status:
                changeDisplayTeamStatus();
                break;
            case R.id.activity_findball_search_condition_linear_layout_gender:
                changeDisplayGender();
                break;
            case R.id.activity_findball_search_condition_linear_layout_living_region:
                changeDisplayLinvingRegion();
                break;
            case R.id.activity_findball_search_condition_linear_layout_sort_type:
                changeDisplaySortType();
                break;
            case R.id.activity_findball_search_condition_button_confirm:
                backToHome();
                break;
        }

    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        // Called after the base handler; sets a cancelled result with no Intent, then closes the
        // screen.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * Toggles the captain-only flag. Switching it off enables the row again but leaves mTeamStatus
     * at 1 and the label unchanged, so the team status stays 1 until the user picks another.
     */
    private void updateDisplayCaptain() {
        if (mIsDisplayOnlyCaptain) {
            mImageViewCaptain.setImageResource(R.drawable.btn_checkbox_off);
            mIsDisplayOnlyCaptain = false;
            mTextViewTeamStatus.setEnabled(true);
            mLinearLayoutTeamStatus.setEnabled(true);
        } else {
            mImageViewCaptain.setImageResource(R.drawable.btn_checkbox_on);
            mIsDisplayOnlyCaptain = true;
            mTextViewTeamStatus.setText(DataUtils.getUserTeamStatus().get(1));
            mTeamStatus = 1;
            mTextViewTeamStatus.setEnabled(false);
            mLinearLayoutTeamStatus.setEnabled(false);
        }
    }

    private void changeDisplayGender() {
        destroyDialog(mListDialog);
        // Adds key 2 for "all" to the gender map, matching the 2 = all encoding that initData
        // reads.
        final Map<Integer, String> map = DataUtils.getGender();
        map.put(2, getResources().getString(R.string.search_condition_page_all));
        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int position) {
                // The position passed in is used both as the stored value and as the map key for
                // the label, so the dialog's positions must match the map keys.
                mGender = position;
                mTextViewGender.setText(map.get(position));
                destroyDialog(mListDialog);

            }
        });
        mListDialog.setDialogTitle(getResources().getString(R.string.search_condition_page_gender));
        mListDialog.show();
    }

    private void changeDisplayLinvingRegion() {
        destroyDialog(mListDialog);
        // The list depends on the city taken from the extras.
        final Map<Integer, String> map = DataUtils.getLivingRegionList(mCity);
        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int position) {
                // For example, position 3 is stored as "3", the same form that
                // DataUtils.getLivingRegion reads when the screen next opens.
                mLivingRegion = String.valueOf(position);
                mTextViewLivingRegion.setText(map.get(position));
                destroyDialog(mListDialog);

            }
        });
        mListDialog.setDialogTitle(getResources().getString(R.string.search_condition_page_living_region));
        mListDialog.show();

    }

    private void changeDisplaySortType() {
        destroyDialog(mListDialog);
        // Same map that initData uses for the label, so a chosen position gives the label shown at
        // next open.
        final Map<Integer, String> map = DataUtils.getSortType();
        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int position) {
                mSortType = position;
                mTextViewSortType.setText(map.get(position));
                destroyDialog(mListDialog);

            }
        });
        mListDialog.setDialogTitle(getResources().getString(R.string.search_condition_page_sort_type));
        mListDialog.show();
    }

    private void changeDisplayTeamStatus() {
        // Does nothing while captain-only is on; this backs up the disabled row, since the team
        // status must stay 1 in that mode.
        if (!mIsDisplayOnlyCaptain) {
            destroyDialog(mListDialog);
            final Map<Integer, String> map = DataUtils.getUserTeamStatus();
            mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

                @Override
                public void onItemClick(int position) {
                    // Stored as the map key, which backToHome returns under CONDITION_TEAM_STATUS.
                    mTeamStatus = position;
                    mTextViewTeamStatus.setText(map.get(position));
                    destroyDialog(mListDialog);

                }
            });
            mListDialog.setDialogTitle(getResources().getString(R.string.search_condition_page_team_status));
            mListDialog.show();
        }

    }

    private void backToHome() {
        // Builds a new bundle from the current fields. mLivingRegion can still be null if none was
        // passed in and none was picked.
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean(CONDITION_IS_ONLY_CAPTAIN, mIsDisplayOnlyCaptain);
        bundle.putInt(CONDITION_TEAM_STATUS, mTeamStatus);
        bundle.putInt(CONDITION_GENDER, mGender);
        bundle.putInt(CONDITION_SORT_TYPE, mSortType);
        bundle.putString(CONDITION_LIVING_REGION, mLivingRegion);
        returnIntent.putExtras(bundle);
        // The caller gets RESULT_OK with these extras only through confirm; the back button
        // returns RESULT_CANCELED instead.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
