/*
 * Shows the settings screen and carries out each of its actions: toggling a per-login notification
 * preference stored in SettingDatabaseHelper, clearing cached images, checking for updates,
 * opening feedback, opening the about and recommended-apps screens, and logging out. The
 * clear-cache and update-check actions first show a progress dialog, then hand work to a
 * background task or FindBallApp. They get the result back through an IFeedBack callback, which
 * closes the dialog and reports the outcome. onResume re-syncs the update marker and the notify
 * checkbox every time the screen returns, so changes made elsewhere appear on screen.
 */
package com.briralix.ball.application.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.work.BackgroundTaskLogout;
import com.briralix.ball.application.setting.work.BackgroundTaskClearImages;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.io.File;

public class SettingActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private LinearLayout mAboutUsLayout;
    private LinearLayout mFeedBackLayout;
    private LinearLayout mCheckUpdateLayout;
    private TextView mHasUpdatedTextView;
    private LinearLayout mLinearLayoutBack;
    private LinearLayout mLinearLayoutRecommened;
    private LinearLayout mLinearLayoutClearImageCache;
    private Button mLogoutButton;
    private LinearLayout mLinearLayoutNotify;
    private ImageView mImageViewNotifyCheckbox;
    /**
     * Only a default. onResume always overwrites it from the stored setting, and
     * changeNeedNotifyStatus flips it, so the field and the checkbox image stay in step.
     */
    private boolean mIsNeedNotify = true;

    /**
     * Shared by every manual update check started from onClick. It closes the progress dialog
     * opened there and shows the update marker only when isSuccess is true. On failure it also
     * toasts the message it was given.
     */
    private IFeedBack mFeedBack = new IFeedBack() {
        @Override
        public void callBack(boolean isSuccess, int state, String msg, Object data) {
            dismissProgressDialog();
            setUpdateStatusView(isSuccess);
            if (!isSuccess) {
                showToast(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findball_setting);
        initView();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, not only on first creation, so the marker matches FindBallApp's
        // flag after returning from another screen.
        setUpdateStatusView(FindBallApp.hasNewVersion());
        UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);

        // restore the notify checkbox from the stored setting
        String notifyStatus = SettingDatabaseHelper
                .getInstatnce(this)
                .getValue("com.briralix.ball.common.database.SettingDatabaseHelper.setting.need.notify",
                        LoginApplication.getInstance().getLoginId());
        // Only the exact string "false" turns notifications off. A missing value, null or any
        // other text leaves them on, so a login with no stored setting shows the checkbox checked.
        if ("false".equals(notifyStatus)) {
            mIsNeedNotify = false;
            mImageViewNotifyCheckbox.setImageResource(R.drawable.btn_checkbox_off);
        } else {
            mIsNeedNotify = true;
            mImageViewNotifyCheckbox.setImageResource(R.drawable.btn_checkbox_on);
        }
    }

    /**
     * Must run before onResume touches mImageViewNotifyCheckbox. onCreate calls it, and the
     * lifecycle guarantees onCreate comes first.
     */
    private void initView() {
        initTitleBar(R.drawable.img_back,
                getResources().getString(R.string.dash_board_page_menu_setting));
        mLinearLayoutBack = (LinearLayout) findViewById(R.id.setting_linear_layout_left);
        mLinearLayoutBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backToHome();
            }
        });
        mLinearLayoutRecommened = (LinearLayout) findViewById(R.id.setting_linear_layout_recommended_apps);
        mCheckUpdateLayout = (LinearLayout) findViewById(R.id.setting_linear_layout_check_update);
        mFeedBackLayout = (LinearLayout) findViewById(R.id.setting_linear_layout_feedback);
        mAboutUsLayout = (LinearLayout) findViewById(R.id.setting_linear_layout_about_us);
        mLinearLayoutClearImageCache = (LinearLayout) findViewById(R.id.setting_linear_layout_clear_image_cache);
        mHasUpdatedTextView = (TextView) findViewById(R.id.setting_text_view_has_updated);
        mLogoutButton = (Button) findViewById(R.id.setting_button_logout);
        mLinearLayoutNotify = (LinearLayout) findViewById(R.id.setting_linear_layout_change_notify);
        mImageViewNotifyCheckbox = (ImageView) findViewById(R.id.setting_image_view_change_notify_checkbox);
        // These six rows share the activity's onClick, which tells them apart by view id. The back
        // row and the logout button use their own listeners.
        mLinearLayoutRecommened.setOnClickListener(this);
        mCheckUpdateLayout.setOnClickListener(this);
        mFeedBackLayout.setOnClickListener(this);
        mAboutUsLayout.setOnClickListener(this);
        mLinearLayoutClearImageCache.setOnClickListener(this);
        mLinearLayoutNotify.setOnClickListener(this);
        mLogoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int loginId = LoginApplication.getInstance().getLoginId();
                // Starts empty so that if getAccessToken throws, the logout task still runs with
                // an empty token rather than being skipped.
                String token = "";
                try {
                    token = LoginApplication.getInstance().getAccessToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The task is fire-and-forget. The screen does not wait for its result before
                // broadcasting the logout and finishing.
                BackgroundTaskLogout backgroundTaskLogout = new BackgroundTaskLogout(3, loginId,
                        token, null);
                backgroundTaskLogout.execute();
                // broadcast the logout to the rest of the app
                Intent intent = new Intent();
                intent.setAction("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_LOGOUT");
                intent.putExtra("error_code", 99998);
                intent.putExtra("logout", "");
                // Sent through the application context, so the broadcast does not depend on this
                // activity, which finishes right after.
                FindBallApp.getContext().sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        // Closes the screen after the base class has handled the title-bar click.
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.setting_linear_layout_change_notify:
                changeNeedNotifyStatus();
                break;
            case R.id.setting_linear_layout_clear_image_cache:
                clearImageCache();
                break;
            case R.id.setting_linear_layout_feedback:
                gotoFeedBack();
                break;
            case R.id.setting_linear_layout_check_update:
                // The dialog opened here is closed only by mFeedBack. appUpdateManual therefore
                // needs to invoke that callback for the dialog to go away.
                startProgressDialog(
                        getString(R.string.setting_update_get_new_version_info), false, true);
                FindBallApp.appUpdateManual(this, mFeedBack);
                break;
            case R.id.setting_linear_layout_about_us:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_linear_layout_recommended_apps:
                intent = new Intent(this, RecommendAppActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Flips the flag and the checkbox image together, then persists the new state as the string
     * "true" or "false". That is the form onResume compares against.
     */
    private void changeNeedNotifyStatus(){
        if(mIsNeedNotify){
            mIsNeedNotify = false;
            mImageViewNotifyCheckbox.setImageResource(R.drawable.btn_checkbox_off);
        } else{
            mIsNeedNotify = true;
            mImageViewNotifyCheckbox.setImageResource(R.drawable.btn_checkbox_on);
        }
        // Uses the same key and current login id that onResume reads, so each login keeps its own
        // preference.
        SettingDatabaseHelper
        .getInstatnce(this)
        .insertWithCheck("com.briralix.ball.common.database.SettingDatabaseHelper.setting.need.notify",
                String.valueOf(mIsNeedNotify), LoginApplication.getInstance().getLoginId());
    }

    private void backToHome() {
        finish();
    }

    private void gotoFeedBack() {
        // Called again here as well as in onResume, so reply notifications stay enabled even if
        // the feedback screen is opened straight away.
        UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
        UMFeedbackService.setGoBackButtonVisible();
        UMFeedbackService.openUmengFeedbackSDK(this);
    }

    private void setUpdateStatusView(boolean hasUpdated) {
        // GONE rather than INVISIBLE, so the marker takes no space in the row when there is no
        // update.
        mHasUpdatedTextView.setVisibility(hasUpdated ? View.VISIBLE : View.GONE);
    }

    /**
     * The progress dialog stays up until the task's callback runs. Both the success and the
     * failure branches dismiss it.
     */
    private void clearImageCache() {
        startProgressDialog(getResources().getString(R.string.setting_clearing_images), false,
                true);
        BackgroundTaskClearImages backgroundTaskClearImages = new BackgroundTaskClearImages(
                SettingActivity.this, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSuccess, int state, String msg, Object data) {
                        dismissProgressDialog();
                        if (isSuccess) {
                            showToast(getResources().getString(
                                    R.string.setting_clear_success));
                            // ask the media scanner to rescan the app folder
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // Built from the external storage root plus "/findball/". For a root
                            // of /sdcard, the scan request targets /sdcard/findball/.
                            String cachePath = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/findball/";
                            intent.setData(Uri.fromFile(new File(cachePath)));
                            sendBroadcast(intent);
                        } else {
                            showToast(getResources().getString(
                                    R.string.setting_clear_failed));
                        }
                    }
                });
        // Started only after the dialog and callback are in place, so a fast completion still
        // finds a dialog to dismiss.
        backgroundTaskClearImages.execute();
    }
}
