/*
 * Shows one competition as four swipeable pages — detail, schedule, ranking list and feed — with
 * four header tabs kept in step with the pager, and shares the competition to social platforms.
 * onCreate reads the competition fields from the intent and builds the fragments and the adapter.
 * Tab clicks and page swipes both go through showTitleItem, which disables the current tab and
 * offers a share icon only on the first page. A share choice reaches onItemClick, which builds an
 * SnsInfo, gets a cached header image or a weibo authorisation if needed, and then calls share.
 */
package com.briralix.ball.application.competition.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.briralix.ball.R;
import com.briralix.ball.application.competition.adapter.CompetitionInfoAdapter;
import com.briralix.ball.application.competition.fragment.CompetitionDetailFragment;
import com.briralix.ball.application.competition.fragment.CompetitionFeedFragment;
import com.briralix.ball.application.competition.fragment.CompetitionScheduleFragment;
import com.briralix.ball.application.competition.fragment.CompetitionToplistFragment;
import com.briralix.ball.common.activity.BaseCordovaTitleBarActivity;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.lib.help.ShareHelper;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IDownloadBack;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompetitionInfoActivity extends BaseCordovaTitleBarActivity
        implements View.OnClickListener, ShareDialog.IOnShareItemClickListener {

    protected static final String LOG_TAG = null;

    /**
     * Intent extra keys a caller fills before starting this screen. Only the id is required; a
     * missing id reads as -1 and finishes the activity.
     */
    public static final String KEY_COMPETITION_ID = "com.briralix.ball.competition.info.id";
    public static final String KEY_COMPETITION_TITLE_NAME = "com.briralix.ball.competition.infp.title.name";
    public static final String KEY_COMPETITION_HEAD_URL = "com.briralix.ball.competition.info.head.url";
    public static final String KEY_COMPETITION_FROM_DATE = "com.briralix.ball.competition.info.from.date";
    public static final String KEY_COMPETITION_TO_DATE = "com.briralix.ball.competition.info.to.date";
    public static final String KEY_COMPETITION_STATUS = "com.briralix.ball.competition.info.status";

    private LinearLayout mLinearLayoutDetail;
    private LinearLayout mLinearLayoutSchdeule;
    private LinearLayout mLinearLayoutList;
    private LinearLayout mLinearLayoutDynamic;
    private ViewPager mViewPager;
    /**
     * Page order is 0 detail, 1 schedule, 2 list, 3 feed. showTitleItem, onClick and
     * onActivityResult all rely on these indexes.
     */
    private List<BaseFragment> mFragmentList;
    private CompetitionInfoAdapter mAdapter;

    private int mCompetitionId;
    private String mTitleName;
    private String mCompetitionHeadUrl;
    private String mCompetitionFromDate;
    private String mCompetitionToDate;
    /**
     * Status code that getCompetitionStatus turns into text for the share message.
     */
    private int mCompetitionStatus;

    private int HANDLE_LOAD_SHARE_SUCCESS;
    private int HANDLE_LOAD_SHARE_FAIL;

    /**
     * Kept so onItemClick can close the picker once a choice is made.
     */
    private ShareDialog mShareDialog;

    /**
     * Kept so destroyDialog can release the previous tip dialog before a new one is shown.
     */
    private TipDialog mTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_info);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        mCompetitionId = intent.getIntExtra(
                CompetitionInfoActivity.KEY_COMPETITION_ID, -1);
        if (-1 == mCompetitionId) {
            finish();
        }

        mTitleName = intent
                .getStringExtra(CompetitionInfoActivity.KEY_COMPETITION_TITLE_NAME);

        mCompetitionHeadUrl = intent
                .getStringExtra(CompetitionInfoActivity.KEY_COMPETITION_HEAD_URL);

        mCompetitionFromDate = intent
                .getStringExtra(CompetitionInfoActivity.KEY_COMPETITION_FROM_DATE);
        mCompetitionToDate = intent
                .getStringExtra(CompetitionInfoActivity.KEY_COMPETITION_TO_DATE);

        // A missing status defaults to 0, which is shown as applying.
        mCompetitionStatus = intent.getIntExtra(
                CompetitionInfoActivity.KEY_COMPETITION_STATUS, 0);

        // Falls back to a generic title when none was passed.
        if (StrUtils.isEmpty(mTitleName)) {
            mTitleName = getResources()
                    .getString(R.string.competition_info_detail_title);
        }

        // initView must run first, because setting the adapter and calling showTitleItem both use
        // the views it looks up.
        initView();

        mFragmentList = new ArrayList<BaseFragment>();

        BaseFragment competitionDetailFragment = CompetitionDetailFragment
                .newInstance(mCompetitionId);
        BaseFragment competitionScheduleFragment = CompetitionScheduleFragment
                .newInstance(mCompetitionId);
        BaseFragment competitionToplistFragment = CompetitionToplistFragment
                .newInstance(mCompetitionId);
        // The feed page also receives the title.
        BaseFragment competitionFeedFragment = CompetitionFeedFragment
                .newInstance(mCompetitionId, mTitleName);

        mFragmentList.add(competitionDetailFragment);
        mFragmentList.add(competitionScheduleFragment);
        mFragmentList.add(competitionToplistFragment);
        mFragmentList.add(competitionFeedFragment);

        mAdapter = new CompetitionInfoAdapter(getSupportFragmentManager(),
                mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // The pager already sits on page 0, so the header for that page is set directly here
        // rather than through the page-change listener.
        showTitleItem(0);
        mViewPager.setCurrentItem(0);
    }

    private void initView() {
        mLinearLayoutDetail = (LinearLayout) findViewById(R.id.activity_competition_info_linearlayout_detail);
        mLinearLayoutSchdeule = (LinearLayout) findViewById(R.id.activity_competition_info_linearlayout_schedule);
        mLinearLayoutList = (LinearLayout) findViewById(R.id.activity_competition_info_linearlayout_list);
        mLinearLayoutDynamic = (LinearLayout) findViewById(R.id.activity_competition_info_linearlayout_dynamic);
        mViewPager = (ViewPager) findViewById(R.id.activity_competition_info_viewpager);

        // With four pages, a limit of 4 keeps every fragment alive while switching, so each page
        // keeps its state and onActivityResult can reach it.
        mViewPager.setOffscreenPageLimit(4);

        mLinearLayoutDetail.setOnClickListener(this);
        mLinearLayoutSchdeule.setOnClickListener(this);
        mLinearLayoutList.setOnClickListener(this);
        mLinearLayoutDynamic.setOnClickListener(this);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

                // Swipes update the header the same way tab clicks do.
                showTitleItem(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * Enables all four tabs, then disables the one matching num so the current tab cannot be
     * clicked again. Only page 0 gets the title bar with the share icon; pages 1 to 3 get a plain
     * one. An out-of-range num leaves every tab enabled and the title bar unchanged.
     */
    private void showTitleItem(int num) {

        mLinearLayoutDetail.setEnabled(true);
        mLinearLayoutSchdeule.setEnabled(true);
        mLinearLayoutList.setEnabled(true);
        mLinearLayoutDynamic.setEnabled(true);

        switch (num) {
        case 0:

            updateTitleBar(true);
            mLinearLayoutDetail.setEnabled(false);
            break;
        case 1:

            updateTitleBar(false);
            mLinearLayoutSchdeule.setEnabled(false);
            break;
        case 2:

            updateTitleBar(false);
            mLinearLayoutList.setEnabled(false);
            break;
        case 3:

            updateTitleBar(false);
            mLinearLayoutDynamic.setEnabled(false);
            break;

        default:
            break;
        }

    }

    /**
     * Each tab first sets the header and then moves the pager. The page-change listener then
     * repeats the same header update for that index.
     */
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.activity_competition_info_linearlayout_detail:

            showTitleItem(0);
            mViewPager.setCurrentItem(0);
            break;

        case R.id.activity_competition_info_linearlayout_schedule:

            showTitleItem(1);
            mViewPager.setCurrentItem(1);
            break;

        case R.id.activity_competition_info_linearlayout_list:

            showTitleItem(2);
            mViewPager.setCurrentItem(2);
            break;

        case R.id.activity_competition_info_linearlayout_dynamic:

            showTitleItem(3);
            mViewPager.setCurrentItem(3);
            break;

        default:
            break;
        }

    }

    /**
     * true passes the share icon as a third drawable to initTitleBar; false builds the bar with
     * only the back image and title.
     */
    private void updateTitleBar(boolean didSharable) {

        if (didSharable) {
            initTitleBar(R.drawable.img_back, mTitleName,
                    R.drawable.icon_share);
        } else {
            initTitleBar(R.drawable.img_back, mTitleName);
        }

    }

    @Override
    protected void performTitleBarLeftButtonClick() {

        super.performTitleBarLeftButtonClick();
        this.finish();
    }

    /**
     * Only RESULT_OK results are forwarded, and only when the current page is the detail or feed
     * fragment. Other pages and result codes are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (mFragmentList
                    .get(mViewPager.getCurrentItem()) instanceof CompetitionDetailFragment) {

                ((CompetitionDetailFragment) mFragmentList.get(mViewPager
                        .getCurrentItem())).activityResult(requestCode,
                                resultCode, data);

            } else if (mFragmentList
                    .get(mViewPager.getCurrentItem()) instanceof CompetitionFeedFragment) {

                ((CompetitionFeedFragment) mFragmentList.get(mViewPager
                        .getCurrentItem())).activityResult(requestCode,
                                resultCode, data);
            }
        }
    };

    @Override
    protected void performTitleBarRightButtonClick() {

        super.performTitleBarRightButtonClick();

        // Sharing needs both the title and the header URL, since they feed the share text and
        // image. Without them the button does nothing.
        if (StrUtils.isEmpty(mTitleName)
                || StrUtils.isEmpty(mCompetitionHeadUrl)) {
            return;
        }

        mShareDialog = new ShareDialog(getActivity(), this);
        mShareDialog.show();

    }

    @Override
    public void onItemClick(int select) {

        // Closes the picker first, because the steps below may open a progress or tip dialog.
        if (mShareDialog != null) {

            mShareDialog.dismiss();
        }

        final SnsInfo info = new SnsInfo();
        info.mBitmap = null;
        info.mLink = "http://share.example/index.php?m=itiqiu&c=share&a=competition&id="
                + mCompetitionId;

        switch (select) {
            // Choices 1 and 2 share one path. The content comes from the same template with title,
            // status text and dates; they differ only in the title and the platform code passed to
            // share.
            case 1:

            case 2: {

                info.mContent = getResources().getString(
                        R.string.competition_info_text_share_text,
                        mTitleName,
                        getCompetitionStatus(mCompetitionStatus),
                        mCompetitionFromDate, mCompetitionToDate);
                int platform = 0;

                // Choice 1 titles the share with the app name and a competition label; choice 2
                // uses the competition title.
                if (select == 1) {

                    info.mTitle = getResources()
                            .getString(R.string.app_name)
                            + "-"
                            + getResources()
                                    .getString(
                                            R.string.competition_info_text_share_competition);
                    platform = 6;
                } else {

                    info.mTitle = mTitleName;
                    platform = 7;
                }

                // The header image is looked up in a local cache whose file name is the MD5 of its
                // URL, so the same URL always maps to the same file and is reused when present.
                final String filePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/findball/images/userheader/small/"
                        + MD5Utils.genMD5String(mCompetitionHeadUrl);
                File file = new File(filePath);
                if (file.exists()) {

                    info.mImage = filePath;
                    share(platform, info);
                } else {

                    // When the file is absent, it is downloaded to that path behind a progress
                    // dialog. The callback dismisses the dialog, then shares on success or shows
                    // the error as a toast.
                    startProgressDialog(getResources().getString(
                            R.string.common_text_sharing), false, true);

                    // The anonymous callback needs a final copy of the platform code.
                    final int tempPlatform = platform;

                    ImageManager.getInstance().downloadImage(filePath,
                            mCompetitionHeadUrl, true, new IDownloadBack() {

                                @Override
                                public void onComplete(boolean success,
                                        String errorMessage, Bitmap bitmap) {

                                    dismissProgressDialog();
                                    if (success) {

                                        info.mImage = filePath;
                                        share(tempPlatform, info);
                                    } else {

                                        showToast(errorMessage);
                                    }
                                }
                            });
                }
                break;
            }

            // Choice 0 appends the link and an account tag to the text itself. It passes the image
            // as a URL from DataUtils rather than a local file, and goes through weibo
            // authorisation.
            case 0: {

                info.mContent = getResources().getString(
                        R.string.competition_info_text_share_text,
                        mTitleName,
                        getCompetitionStatus(mCompetitionStatus),
                        mCompetitionFromDate, mCompetitionToDate)
                        + "http://share.example/index.php?m=itiqiu&c=share&a=competition&id="
                        + mCompetitionId + " @example_account";
                info.mTitle = getResources().getString(R.string.app_name);
                info.mImage = DataUtils.geneSmallImageOriginUrl(
                        mCompetitionHeadUrl, false);

                // If weibo is already authorised, sharing starts at once behind a progress dialog.
                // Otherwise a tip dialog offers to authorise again.
                if (AugSnsSDK.isAuthorised("weibo")) {

                    List<String> platforms = new ArrayList<String>();
                    platforms.add("weibo");

                    startProgressDialog(
                            getResources().getString(
                                    R.string.common_text_sharing), false, true);

                    share(5, info);

                } else {

                    // Releases any earlier tip dialog before a new one is stored in the same
                    // field.
                    destroyDialog(mTipDialog);

                    mTipDialog = new TipDialog(this,
                            new TipDialog.ITipDialogListener() {

                                // Cancelling leaves without sharing.
                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onOkClick() {

                                    // OK closes the dialog and starts authorisation. On success it
                                    // shows a toast and shares the same info; on failure it only
                                    // shows a toast.
                                    destroyDialog(mTipDialog);

                                    ShareHelper.getInstance().authSina(
                                            getActivity(),
                                            new ShareHelper.ISinaAuthListener() {

                                                @Override
                                                public void authFinish(
                                                        boolean succeed,
                                                        Object object) {

                                                    if (succeed) {

                                                        showToast(getResources()
                                                                .getString(
                                                                        R.string.common_text_auth_success));

                                                        startProgressDialog(
                                                                getResources()
                                                                        .getString(
                                                                                R.string.common_text_sharing),
                                                                false, true);
                                                        share(5,
                                                                info);
                                                    } else {

                                                        String error = getResources()
                                                                .getString(
                                                                        R.string.common_text_auth_failed);
                                                        showToast(error);
                                                    }

                                                }
                                            });
                                }
                            }, false);

                    mTipDialog
                            .setText(
                                    getResources()
                                            .getString(
                                                    R.string.common_text_tip),
                                    getResources()
                                            .getString(
                                                    R.string.friend_page_text_invite_sina_auth_out_date));

                    mTipDialog
                            .setButtonsText(
                                    getResources()
                                            .getString(
                                                    R.string.friend_page_text_invite_sina_relogin),
                                    getResources()
                                            .getString(
                                                    R.string.friend_page_text_invite_sina_do_not_dispose));

                    // Not cancelable, so the user has to pick one of the two buttons.
                    mTipDialog.setCancelable(false);
                    mTipDialog.show();
                }

                break;
            }

            default:

                break;
        }
    }

    /**
     * Maps 0 to applying, 1 to arranging, 2 to in progress and 3 to completed. Any other value
     * falls back to applying, so 7 gives the applying text.
     */
    private String getCompetitionStatus(int status) {

        String comptitionStatus = null;
        switch (status) {

            case 0:
                comptitionStatus = getResources().getString(
                        R.string.competition_status_applying);
                break;

            case 1:
                comptitionStatus = getResources().getString(
                        R.string.competition_status_arranging);
                break;

            case 2:
                comptitionStatus = getResources().getString(
                        R.string.competition_status_in_progress);
                break;

            case 3:
                comptitionStatus = getResources().getString(
                        R.string.competition_status_completed);
                break;

            default:
                comptitionStatus = getResources().getString(
                        R.string.competition_status_applying);
                break;
        }

        return comptitionStatus;
    }

    /**
     * Hands the info and platform code to ShareHelper. The callback always dismisses the progress
     * dialog, shows a success toast, and on failure shows a toast only when the error message is
     * non-empty, so a failure without a message stays silent.
     */
    private void share(int platform, SnsInfo info) {

        ShareHelper.getInstance().share(this, platform, info,
                new ShareHelper.IShareListener() {

                    @Override
                    public void shareFinish(boolean succeed, String errorMsg,
                            Object obj) {

                        dismissProgressDialog();
                        if (succeed) {

                            showToast(getResources().getString(
                                    R.string.common_text_share_success));
                        } else if (!StrUtils.isEmpty(errorMsg)) {

                            showToast(errorMsg);
                        }
                    }
                });
    }
}
