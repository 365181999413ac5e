/*
 * Drives a two-page sign-up screen held in a ViewFlipper. Page one collects an email and password
 * and, after local checks, asks a background task whether the email can be used; page two collects
 * the profile (head image, nickname, address, position, style, gender, height and weight).
 * Confirming page two uploads the head image if one was chosen, then registers with the collected
 * fields. Each background callback posts a message to one Handler, which runs the next step on the
 * activity's thread. After registration the user is stored locally, logged in and sent to the home
 * screen. The field STATE records which page is showing and is kept across recreation.
 */
package com.briralix.ball.application.login.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.home.activity.SlideMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.work.BackgroundTaskJudgeEmail;
import com.briralix.ball.application.login.work.BackgroundTaskRegist;
import com.briralix.ball.application.login.work.BackgroundTaskUploadOneImage;
import com.briralix.ball.application.setting.activity.WebViewActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.AccessInfoDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.EnterTextDialog;
import com.briralix.ball.common.dialog.EnterTextDialog.IEnterTextDialogListener;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.ListDialog.IListDialog;
import com.briralix.ball.common.model.AccessInfo;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.ImageUploadCollector;
import com.briralix.ball.http.collector.UserRegisterCollector;
import com.briralix.ball.http.collector.model.UserRegistParams;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything flows through fields: validation copies view text into the mUser* fields, and
 * saveInfoIntoParams later reads only those fields.
 */
public class RegisterActivity extends BaseTitleBarActivity {

    private EditText mEditTextUserName;
    private Button mButtonFinish;

    private TextView mTextViewDescription;

    private ListDialog mListDialog;
    private EnterTextDialog mEnterTextDialog;

    private CommonHeadImageView mImageViewHeader;
    private ImageView mImageViewCamera;

    private TextView mTextViewAddress;
    private TextView mTextViewStyle;
    private TextView mTextViewPosition;
    private LinearLayout mLinearLayoutAddress;
    private LinearLayout mLinearLayoutStyle;
    private LinearLayout mLinearLayoutPosition;
    private LinearLayout mLinearLayoutGender;
    private LinearLayout mLinearLayoutHeight;
    private LinearLayout mLinearLayoutWeight;

    private EditText mEditTextEmail;
    private EditText mEditTextPassword;
    private Button mNextButton;
    private LinearLayout mLinearLayoutWeibo;
    private LinearLayout mLinearLayoutQQ;
    private ViewFlipper mViewFlipper;

    private TextView mTextViewGender;
    private TextView mTextViewHeight;
    private TextView mTextViewWeight;
    private int mUserDistrictCode;

    /**
     * Page index for the ViewFlipper: register_first (0) is the account page and register_second
     * (1) is the profile page. back, setRightButton and the title-bar confirm button all branch on
     * it.
     */
    private int STATE = register_first;
    private static int register_first = 0;
    private static int register_second = 1;

    /**
     * Set by toJudgeEnterFirstPage and toJudgeEnterSecondPage, and read by the background tasks
     * and saveInfoIntoParams.
     */
    private String mUserEmail = null;
    private String mUserPassword = null;
    /**
     * File name of the head image under the small userheader folder. It stays null until saveImage
     * decodes a picture or a binding result supplies one, and null means registration skips the
     * upload.
     */
    private String mUserImageName = null;
    /**
     * Filled from the upload response and sent as the head image URL; it stays null when no image
     * was uploaded.
     */
    private String mUserImageUrl = null;
    private String mUserName = null;
    private String mUserAddress = null;
    private String mUserPosition = null;
    private String mUserStyle = null;
    /**
     * -1 marks gender, height and weight as not yet entered, and toJudgeEnterSecondPage refuses to
     * go on while any of them is still -1.
     */
    private int mUserGender = -1;
    private int mUserHeight = -1;
    private int mUserWeight = -1;
    private int mUserProvinceCode = -1;
    private int mUserCityCode = -1;
    private String mUserWeiboToken = null;
    private String mUserWeiboUid = null;
    private String mUserWeiboExpiresIn = null;
    private String mUserQQToken = null;
    private String mUserQQOpenId = null;

    /**
     * Message codes for the handler below; each background callback picks one of them.
     */
    private final int HANDLE_MES_EMAIL_CAN_BE_USED = 1;
    private final int HANDLE_MES_ERROR_NET = 2;
    private final int HANDLE_MES_REGISTER_SUCCESSFUL = 3;
    private final int HANDLE_MES_SEND_IMAGE_SUCCESSFUL = 4;

    /**
     * Extra keys read back from the Weibo and QQ binding results in the getUser...FromBindingPage
     * methods.
     */
    public static final String WEIBO_USER_NAME = "com.briralix.findball.weibo.username";
    public static final String WEIBO_USER_GENDER = "com.briralix.findball.weibo.usergender";
    public static final String WEIBO_USER_USER_HEAD = "com.briralix.findball.weibo.userhead";
    public static final String WEIBO_USER_ACCESS_TOKEN = "com.briralix.findball.weibo.accesstoken";
    public static final String WEIBO_USER_EXPIRES_IN = "com.briralix.findball.weibo.expires_in";
    public static final String WEIBO_USER_WEIBO_ID = "com.briralix.findball.weibo.weibo_id";
    public static final String QQ_USER_NAME = "com.briralix.findball.qq.username";
    public static final String QQ_USER_GENDER = "com.briralix.findball.qq.usergender";
    public static final String QQ_USER_USER_HEAD = "com.briralix.findball.qq.userhead";
    public static final String QQ_USER_ACCESS_TOKEN = "com.briralix.findball.qq.accesstoken";
    public static final String QQ_USER_OPENID = "com.briralix.findball.qq.openid";

    /**
     * Both pages are wired before the saved state is read, because restoring page two calls
     * showNext and setRightButton, which need those views. The flip on restore happens before any
     * animation is set, so the ViewFlipper switches pages without the custom slide animations.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mViewFlipper = (ViewFlipper) findViewById(R.id.register_activirt_view_flipper);

        initTitleBar(R.drawable.img_back,
                getResources().getString(R.string.register_page_textview_register));

        initRegister1stPage();
        initRegister2ndPage();
        if (savedInstanceState != null) {
            STATE = savedInstanceState.getInt(PAGE_STATE);
            if (STATE == register_second) {
                mViewFlipper.showNext();
                setRightButton();
            }
        }
    }

    /**
     * Stores the current page index under PAGE_STATE so onCreate can bring the user back to the
     * same page.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PAGE_STATE, STATE);
    }

    /**
     * Child 0 of the flipper is the account page, so every lookup here is scoped to it.
     */
    private void initRegister1stPage() {

        mEditTextEmail = (EditText) mViewFlipper.getChildAt(0).findViewById(
                R.id.register_activity_user_name_edittext);
        mEditTextPassword = (EditText) mViewFlipper.getChildAt(0).findViewById(
                R.id.register_activity_password_edittext);
        mTextViewDescription = (TextView) mViewFlipper.getChildAt(0).findViewById(
                R.id.register_activity_textview);
        mNextButton = (Button) mViewFlipper.getChildAt(0).findViewById(
                R.id.register_activity_next_button);
        mLinearLayoutWeibo = (LinearLayout) mViewFlipper.getChildAt(0).findViewById(
                R.id.register_activity_login_by_weibo);
        mLinearLayoutQQ = (LinearLayout) mViewFlipper.getChildAt(0).findViewById(
                R.id.register_activity_login_by_qq);
        setTextViewDescription();

        // The second format argument is four spaces inserted into the button's string resource.
        mNextButton.setText(getResources().getString(R.string.register_page_button_content_next,
                "    "));
        // Same path as the title-bar confirm button on page one: the local checks first, and only
        // when they pass the remote email check, which flips the page once it succeeds.
        mNextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FindBallApp.hideSoftKeyboard(v);
                if (toJudgeEnterFirstPage()) {
                    toJudgeEmailCanBeUsedOrNot();

                }
            }
        });

        mLinearLayoutWeibo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                gotoBindingWeibo();

            }
        });
        mLinearLayoutQQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoBindingQQ();
            }
        });

    }

    /**
     * Child 1 of the flipper is the profile page. The header image and the camera icon open the
     * same chooser, and each row opens its own picker or number dialog.
     */
    private void initRegister2ndPage() {
        mImageViewHeader = (CommonHeadImageView) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_user_header_image);
        mImageViewCamera = (ImageView) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_user_header_camera);
        mEditTextUserName = (EditText) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_user_name);
        mTextViewAddress = (TextView) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_address_textview_enter);
        mTextViewStyle = (TextView) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_textview_tiqiu_fengge_enter);
        mTextViewPosition = (TextView) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_textview_changshang_weizhi_enter);
        mTextViewGender = (TextView) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_textview_gender_enter);
        mTextViewHeight = (TextView) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_textview_height_enter);
        mTextViewWeight = (TextView) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_textview_weight_enter);

        mLinearLayoutAddress = (LinearLayout) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_address_linearlayout);
        mLinearLayoutStyle = (LinearLayout) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_linearlayout_tiqiu_fengge);
        mLinearLayoutPosition = (LinearLayout) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_weizhi_linearlayout);
        mLinearLayoutGender = (LinearLayout) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_linearlayout_gender);
        mLinearLayoutHeight = (LinearLayout) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_linearlayout_height);
        mLinearLayoutWeight = (LinearLayout) mViewFlipper.getChildAt(1).findViewById(
                R.id.register_activity_linearlayout_weight);

        mImageViewHeader.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addChooseImageDialog();
            }
        });
        mImageViewCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addChooseImageDialog();
            }
        });

        mLinearLayoutAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoChooseDirectActivity();

            }
        });

        mLinearLayoutStyle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addChooseStyleDialog();

            }
        });

        mLinearLayoutPosition.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                addChoosePositionDialog();
            }
        });

        mLinearLayoutGender.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addChooseGenderDialog();

            }
        });

        mLinearLayoutHeight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                addEnterHeightDialog();
            }
        });
        mLinearLayoutWeight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addEnterWeightDialog();
            }
        });

    }

    /**
     * Page one shows only the back button and the register title; page two adds the confirm
     * button, whose click lands in performTitleBarRightButtonClick.
     */
    private void setRightButton() {
        if (STATE == register_first) {
            initTitleBar(R.drawable.img_back,
                    getResources().getString(R.string.register_page_textview_register));

        }
        else {
            initTitleBar(R.drawable.img_back,
                    getResources().getString(R.string.register_page_title_finish_material),
                    getResources().getString(R.string.common_btn_confirm));
        }

    }

    /**
     * Builds the notice from three string resources and styles only the middle part as a tappable
     * link.
     */
    private void setTextViewDescription() {

        String text1 = getResources().getString(
                R.string.register_page_textview_text_1st);
        String text2 = getResources().getString(
                R.string.register_page_textview_text_2nd);
        String text3 = getResources().getString(
                R.string.register_page_textview_text_3rd);
        String string = text1 + text2 + text3;

        // The span range is text1.length() to (text1 + text2).length(). For example, if text1 is
        // 10 characters and text2 is 4, all three spans cover characters 10 to 14.
        SpannableString spannableString = new SpannableString(string);
        // A tap on the middle part opens WebViewActivity with the agreement page passed in the URL
        // extra.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this,
                        WebViewActivity.class);
                intent.putExtra(
                        "com.briralix.ball.application.setting.activity.WebViewActivity.EXTRA_URL",
                        "http://www.app-site.example/useragreement.html");
                startActivity(intent);
            }
        }, text1.length(), (text1 + text2).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.COMMON_SCORE_GREEN)), text1.length(),
                (text1 + text2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources()
                .getDimensionPixelSize(R.dimen.FONT_SIZE_12)), text1.length(),
                (text1 + text2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewDescription.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would do nothing.
        mTextViewDescription.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Stops at the first check that fails: it shows that check's toast and moves focus to the
     * field at fault. Only the last branch returns true.
     */
    private boolean toJudgeEnterFirstPage() {
        boolean next = false;
        mUserEmail = mEditTextEmail.getText().toString();
        mUserPassword = mEditTextPassword.getText().toString();
        Resources resources = getResources();
        if (StrUtils.isEmpty(mUserEmail)) {
            showToast(resources
                    .getString(R.string.register_page_username_cannot_be_null));
            mEditTextEmail.requestFocus();
        }
        else if (!StrUtils.isEmail(mUserEmail)) {
            showToast(resources
                    .getString(R.string.register_page_username_is_not_email));
            mEditTextEmail.requestFocus();

        }
        else if (StrUtils.isEmpty(mUserPassword)) {
            showToast(resources
                    .getString(R.string.register_page_password_cannot_be_null));
            mEditTextPassword.requestFocus();
        }
        else if (mUserPassword.length() < 6) {
            showToast(resources
                    .getString(R.string.register_page_password_is_too_short));
            mEditTextPassword.requestFocus();
        }
        else {
            next = true;
        }
        return next;
    }

    /**
     * Reads the page-one fields again because this runs from page two, then checks the profile
     * fields in a fixed order. The first empty or unset value decides which single toast appears.
     */
    private boolean toJudgeEnterSecondPage() {
        boolean next = false;
        mUserEmail = mEditTextEmail.getText().toString();
        mUserPassword = mEditTextPassword.getText().toString();
        // The nickname is trimmed before both the empty check and the length check, so a name of
        // spaces only counts as empty.
        mUserName = mEditTextUserName.getText().toString().trim();
        mUserAddress = mTextViewAddress.getText().toString();
        mUserPosition = mTextViewPosition.getText().toString();
        mUserStyle = mTextViewStyle.getText().toString();
        Resources resources = getResources();
        if (StrUtils.isEmpty(mUserName)) {
            showToast(resources.getString(
                    R.string.register_page_please_enter_name,
                    0));
            mEditTextUserName.requestFocus();
        }
        else if (mUserName.length() > DataUtils.TEXT_LENGTH_8) {
            showToast(resources.getString(R.string.common_toast_name_text_length, resources
                    .getString(R.string.register_page_nick_name), DataUtils.TEXT_LENGTH_8));
            mEditTextUserName.requestFocus();
        }
        else if (StrUtils.isEmpty(mUserAddress)) {
            showToast(resources.getString(R.string.register_page_please_choose_address, 0));
        }
        else if (StrUtils.isEmpty(mUserPosition)) {
            showToast(resources.getString(R.string.register_page_please_choose_position, 0));
        }
        else if (StrUtils.isEmpty(mUserStyle)) {
            showToast(resources.getString(R.string.register_page_please_choose_style, 0));
        }
        else if (mUserGender == -1) {
            showToast(resources.getString(R.string.register_page_please_choose_gender, 0));
        }
        else if (mUserHeight == -1) {
            showToast(resources.getString(R.string.register_page_please_enter_height, 0));
        }
        else if (mUserWeight == -1) {
            showToast(resources.getString(R.string.register_page_please_enter_weight, 0));
        }
        else {
            next = true;
        }
        return next;

    }

    /**
     * Key 0 is the camera and key 1 is the gallery. The codes CAMERA and PICTURE passed along are
     * the same codes onActivityResult handles by calling saveImage.
     */
    private void addChooseImageDialog() {

        Map<Integer, String> map = new HashMap<Integer, String>();

        map.put(0, getResources().getString(R.string.common_text_option_camera));
        map.put(1, getResources().getString(R.string.common_text_option_pictures));

        // The callback dismisses the dialog through the mListDialog field. Every add...Dialog
        // method reassigns that field right before showing its own dialog, so the field points at
        // the one on screen.
        mListDialog = new ListDialog(this, map, new IListDialog() {

            public void onItemClick(int key) {
                switch (key) {
                    case 0: {
                        startCameraCropActivity(CAMERA);
                    }
                        break;
                    case 1: {
                        startPicturePickCropActivity(PICTURE);
                    }
                        break;
                }

                mListDialog.dismiss();
            }
        });

        mListDialog.setDialogTitle(getResources().getString(
                R.string.register_page_register_dialog_xuanxiang));

        mListDialog.show();
    }

    /**
     * The selected text is put straight into the label, and toJudgeEnterSecondPage later reads the
     * label to fill mUserPosition.
     */
    private void addChoosePositionDialog() {

        final Map<Integer, String> map = DataUtils.getTeamPosition();

        mListDialog = new ListDialog(this, map, new IListDialog() {

            public void onItemClick(int key) {
                mTextViewPosition.setText(map.get(key));

                mListDialog.dismiss();
            }
        });

        mListDialog.setDialogTitle(getResources().getString(
                R.string.register_page_register_dialog_title_position));

        mListDialog.show();
    }

    /**
     * Request codes for the activities started here. onActivityResult tells the results apart by
     * these values, so they must stay distinct.
     */
    private static final int CAMERA = 2;
    private static final int PICTURE = 1;
    private static final int BINDING_XINLANG = 4;
    private static final int BINDING_TENGXUN = 5;
    private static final int CHOOSE_DIRECT = 6;
    /**
     * Bundle key under which onSaveInstanceState keeps STATE.
     */
    private static final String PAGE_STATE = "com.briralix.findball.page.state";

    /**
     * Passes the current province and city codes, which are still -1 before any choice, along with
     * a title. The picked values come back under CHOOSE_DIRECT.
     */
    private void gotoChooseDirectActivity() {
        Intent intent = new Intent(RegisterActivity.this, ChooseDirectActivity.class);
        intent.putExtra("com.briralix.ball.application.login.activity.title", getResources().getString(
                R.string.register_page_title_choose_address));
        intent.putExtra("com.briralix.ball.application.login.activity.province.id", mUserProvinceCode);
        intent.putExtra("com.briralix.ball.application.login.activity.city.id", mUserCityCode);
        startActivityForResult(intent, CHOOSE_DIRECT);

    }

    /**
     * Works like the position picker: the label text is what later becomes mUserStyle.
     */
    private void addChooseStyleDialog() {

        final Map<Integer, String> map = DataUtils.getUserStyle();

        mListDialog = new ListDialog(this, map, new IListDialog() {

            public void onItemClick(int key) {
                mTextViewStyle.setText(map.get(key));

                mListDialog.dismiss();
            }
        });

        mListDialog.setDialogTitle(getResources().getString(
                R.string.register_page_register_dialog_title_style));

        mListDialog.show();
    }

    /**
     * Unlike position and style, gender also stores the map key in mUserGender. That integer is
     * what validation checks and what is sent as the sex field.
     */
    private void addChooseGenderDialog() {

        final Map<Integer, String> map = DataUtils.getGender();

        mListDialog = new ListDialog(this, map, new IListDialog() {

            public void onItemClick(int key) {
                mTextViewGender.setText(map.get(key));
                mUserGender = key;
                mListDialog.dismiss();
            }
        });

        mListDialog.setDialogTitle(getResources().getString(
                R.string.register_page_register_dialog_title_gender));

        mListDialog.show();
    }

    /**
     * The entry field starts with the current label minus its " cm" suffix. Before any entry the
     * label text is used with "cm" removed.
     */
    private void addEnterHeightDialog() {
        String strHeight = mTextViewHeight.getText().toString().replace(
                "cm", "").trim();

        mEnterTextDialog = new EnterTextDialog(this, new IEnterTextDialogListener() {

            public void onOKClick(String enterText) {

                int height = StrUtils.toInt(enterText, -1);
                // Only 1 to 999 is accepted. For example, "175" sets mUserHeight to 175 and the
                // label to "175 cm", while "0", "1000" or text that gives the -1 fallback show a
                // toast and leave the dialog open, since dismiss runs only on success.
                if (height <= 0 || height >= 1000) {
                    showToast(getResources().getString(
                            R.string.register_page_please_enter_height_again));
                }
                else {
                    mUserHeight = height;
                    mTextViewHeight.setText(mUserHeight + " cm");
                    mEnterTextDialog.dismiss();
                }

            }

            public void onCancelClick() {

                mEnterTextDialog.dismiss();
            }
        });
        mEnterTextDialog.setDialogTitle(getResources().getString(
                R.string.register_page_please_enter_height_please));
        mEnterTextDialog.setEditText(strHeight);

        mEnterTextDialog.setInputType(InputType.TYPE_CLASS_NUMBER);

        mEnterTextDialog.show();

    }

    /**
     * Same flow as the height dialog, with the "kg" suffix and weight fields.
     */
    private void addEnterWeightDialog() {
        String strWeight = mTextViewWeight.getText().toString().replace("kg",
                "").trim();

        mEnterTextDialog = new EnterTextDialog(this, new IEnterTextDialogListener() {

            public void onOKClick(String enterText) {

                int weight = StrUtils.toInt(enterText, -1);
                // Accepts 1 to 999; for example, "70" becomes mUserWeight 70 and the label "70
                // kg".
                if (weight <= 0 || weight >= 1000) {
                    showToast(getResources().getString(
                            R.string.register_page_please_enter_weight_again));
                }
                else {
                    mUserWeight = weight;
                    mTextViewWeight.setText(mUserWeight + " kg");
                    mEnterTextDialog.dismiss();
                }

            }

            public void onCancelClick() {
                mEnterTextDialog.dismiss();

            }
        });
        mEnterTextDialog.setDialogTitle(getResources().getString(
                R.string.register_page_please_enter_weight_please));
        mEnterTextDialog.setEditText(strWeight);
        mEnterTextDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEnterTextDialog.show();

    }

    /**
     * The back arrow follows the same path as the hardware back key.
     */
    @Override
    protected void performTitleBarLeftButtonClick() {

        super.performTitleBarLeftButtonClick();
        back();
    }

    /**
     * On page one this runs the same checks as the Next button. On page two a passing profile
     * starts the upload-then-register chain.
     */
    @Override
    protected void performTitleBarRightButtonClick() {

        super.performTitleBarRightButtonClick();
        if (STATE == register_first) {
            if (toJudgeEnterFirstPage()) {
                toJudgeEmailCanBeUsedOrNot();
            }

        }
        else if (toJudgeEnterSecondPage()) {
            toSendImageToService();
        }

    }

    private void gotoBindingWeibo() {
    }

    private void gotoBindingQQ() {
    }

    /**
     * The back key is always consumed here so back can step from page two to page one instead of
     * closing the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            back();
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Only page one closes the activity. From page two it resets STATE, slides left to right and
     * restores the page-one title bar.
     */
    private void back() {
        if (STATE == register_first) {
            finish();
        }
        else {
            STATE = register_first;

            // add flip animation left to right
            mViewFlipper.setInAnimation(getApplicationContext(), R.anim.in_left_right);
            // add flip animation left to right
            mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.out_left_right);

            mViewFlipper.showPrevious();
            setRightButton();
        }
    }

    /**
     * Camera and gallery results both go through saveImage, which reads the same capture file. A
     * cancel shows a toast only for those two image requests; the other request codes are ignored
     * when cancelled.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PICTURE:
                case CAMERA:
                    saveImage();
                    break;
                case BINDING_XINLANG:
                    getUserWeiboInfoFromBindingPage(data);
                    break;
                case BINDING_TENGXUN:
                    getUserTengxunInfoFromBindingPage(data);
                    break;
                case CHOOSE_DIRECT:
                    getUserDirectInfoFromChooseDirectActivity(data);
                    break;
            }
        }
        else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA:
                case PICTURE:
                    showToast(getString(R.string.common_get_picture_failed));
                    break;
            }
        }
    }

    /**
     * Copies the capture file into the small userheader folder under a new .jpg name and decodes
     * that copy. mUserImageName is set only when decoding works, so a failed decode leaves any
     * earlier image choice in place.
     */
    private void saveImage() {
        if (FileUtils.isFileExists(DataUtils.IMAGE_CAPTURE_URI.getPath())) {
            String imageName = ImageUtils.generateImageName()
                    + ".jpg";
            String pathSmall = Environment.getExternalStorageDirectory().toString()
                    + "/findball/images/userheader/small/" + imageName;

            FileUtils.copyFile(DataUtils.IMAGE_CAPTURE_URI.getPath(), pathSmall);

            Bitmap bmp = BitmapFactory.decodeFile(pathSmall);
            if (bmp != null) {
                mUserImageName = imageName;
                mImageViewHeader.setHeadImageDrawable(new BitmapDrawable(bmp));

            }
            else {
                showToast(getString(R.string.common_get_picture_failed));
            }
            // delete the original pic
            FileUtils.removeFile(DataUtils.IMAGE_CAPTURE_URI.getPath());
        }
        else {
            showToast(getString(R.string.common_get_picture_failed));
        }

    }

    /**
     * first flip the viewFlipper when judge email canbeused or not
     */
    private void toShowNextView() {
        // Setting STATE before the flip lets setRightButton switch the title bar to the page-two
        // layout.
        STATE = register_second;

        // add flip animation right to left
        mViewFlipper.setInAnimation(getApplicationContext(), R.anim.in_right_left);
        // add flip animation right to left
        mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.out_right_left);

        mViewFlipper.showNext();
        setRightButton();
    }

    /**
     * RESULT_OK tells whoever started this activity that registration finished, and finish takes
     * this screen off the back stack.
     */
    private void gotoHomeMenuActivity() {
        showToast(getResources().getString(R.string.login_page_login_successful));

        Intent intent = new Intent(RegisterActivity.this, SlideMenuActivity.class);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The login id is set to the user id before the insert. Access-token rows are written only
     * when the user row was inserted, but login and updateUser run whatever the insert returned.
     */
    private void saveInfoToLocal(User user, String token) {
        user.setLoginId(user.getUserId());
        boolean issuccess = UserDatabaseHelper.getInstatnce(this).insert(user);
        if (issuccess) {
            insertWeiboTokenIntoDataBase();
            insertQQTokenIntoDataBase();
            showToast(getResources().getString(R.string.register_page_register_successful));

        }
        else {
            showToast(getResources().getString(R.string.register_page_register_failed));
        }
        LoginApplication.getInstance().login(user.getUserId(), token);
        LoginApplication.getInstance().updateUser();

    }

    /**
     * Stores the Weibo values as one string joined with "&&&" and type 0, only when all three are
     * present. For example, token "t", expiry "e" and uid "u" give "t&&&e&&&u".
     */
    private void insertWeiboTokenIntoDataBase() {
        if (mUserWeiboToken != null && mUserWeiboExpiresIn != null && mUserWeiboUid != null) {
            AccessInfo userAccessInfo = new AccessInfo();
            userAccessInfo.setInfo(mUserWeiboToken + "&&&"
                    + mUserWeiboExpiresIn + "&&&" + mUserWeiboUid);
            userAccessInfo.setType(0);
            AccessInfoDatabaseHelper.getInstatnce(this).insert(userAccessInfo);
        }

    }

    /**
     * QQ uses type 1 and joins token and open id, giving "t&&&o" for token "t" and open id "o".
     */
    private void insertQQTokenIntoDataBase() {
        if (mUserQQToken != null && mUserQQOpenId != null) {
            AccessInfo userAccessInfo = new AccessInfo();
            userAccessInfo.setInfo(mUserQQToken + "&&&"
                    + mUserQQOpenId);

            userAccessInfo.setType(1);
            AccessInfoDatabaseHelper.getInstatnce(this).insert(userAccessInfo);
        }

    }

    /**
     * Copies the Weibo binding result into the profile fields and fills the nickname, head image
     * and gender label. Setting mUserGender here lets gender pass validation without opening the
     * gender dialog.
     */
    private void getUserWeiboInfoFromBindingPage(Intent data) {

        mUserName = data.getExtras().getString(RegisterActivity.WEIBO_USER_NAME);
        mUserImageName = data.getExtras().getString(RegisterActivity.WEIBO_USER_USER_HEAD);
        mUserGender = data.getExtras().getInt(RegisterActivity.WEIBO_USER_GENDER);
        mUserWeiboToken = data.getExtras().getString(RegisterActivity.WEIBO_USER_ACCESS_TOKEN);
        mUserWeiboUid = data.getExtras().getString(RegisterActivity.WEIBO_USER_EXPIRES_IN);
        mUserWeiboExpiresIn = data.getExtras().getString(RegisterActivity.WEIBO_USER_WEIBO_ID);

        mEditTextUserName.setText(mUserName);
        // The head image is looked up by the returned name in the small userheader folder, and the
        // view is left as is when nothing decodes.
        String pathSmall = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/" + mUserImageName;
        Bitmap bmp = BitmapFactory.decodeFile(pathSmall);
        if (bmp != null) {
            mImageViewHeader.setHeadImageDrawable(new BitmapDrawable(bmp));

        }
        // Only 0 and 1 have labels here; any other value leaves the gender label unchanged.
        switch (mUserGender) {
            case 0:
                mTextViewGender.setText(getResources().getString(
                        R.string.register_page_register_gender_mail));
                break;
            case 1:
                mTextViewGender.setText(getResources().getString(
                        R.string.register_page_register_gender_femail));
                break;

        }

    }

    /**
     * Same as the Weibo case, but it reads the QQ keys and fills the QQ token fields.
     */
    private void getUserTengxunInfoFromBindingPage(Intent data) {

        mUserName = data.getExtras().getString(RegisterActivity.QQ_USER_NAME);
        mUserImageName = data.getExtras().getString(RegisterActivity.QQ_USER_USER_HEAD);
        mUserGender = data.getExtras().getInt(RegisterActivity.QQ_USER_GENDER);
        mUserQQToken = data.getExtras().getString(RegisterActivity.QQ_USER_ACCESS_TOKEN);
        mUserQQOpenId = data.getExtras().getString(RegisterActivity.QQ_USER_OPENID);

        mEditTextUserName.setText(mUserName);
        String pathSmall = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/" + mUserImageName;
        Bitmap bmp = BitmapFactory.decodeFile(pathSmall);
        if (bmp != null) {
            mImageViewHeader.setHeadImageDrawable(new BitmapDrawable(bmp));

        }

        switch (mUserGender) {
            case 0:
                mTextViewGender.setText(getResources().getString(
                        R.string.register_page_register_gender_mail));
                break;
            case 1:
                mTextViewGender.setText(getResources().getString(
                        R.string.register_page_register_gender_femail));
                break;

        }

    }

    /**
     * Missing extras fall back to province 1, city 0 and district 0. The address label is the city
     * name and the district name joined by a space, and that label is what the empty-address check
     * reads.
     */
    private void getUserDirectInfoFromChooseDirectActivity(Intent data) {

        mUserProvinceCode = data.getIntExtra("com.briralix.ball.application.login.activity.province.id", 1);
        mUserCityCode = data.getIntExtra("com.briralix.ball.application.login.activity.city.id", 0);
        mUserDistrictCode = data.getIntExtra("com.briralix.ball.application.login.activity.district.id", 0);
        mTextViewAddress.setText(data.getStringExtra("com.briralix.ball.application.login.activity.city.name") + " "
                + data.getStringExtra("com.briralix.ball.application.login.activity.district.name"));

    }

    /**
     * Created with the no-argument constructor, so it is bound to the thread that builds the
     * activity. Messages from the background callbacks are therefore handled on that thread, where
     * views may be touched.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Each success code starts the next step: the email check flips the page, the image
            // upload triggers registration, and registration saves the user and leaves. Every
            // network error dismisses the progress dialog and shows the callback's message.
            switch (msg.what) {
                case HANDLE_MES_EMAIL_CAN_BE_USED: {
                    dismissProgressDialog();
                    toShowNextView();
                    break;
                }

                case HANDLE_MES_ERROR_NET: {
                    dismissProgressDialog();
                    showToast((String) msg.obj);
                    break;
                }
                case HANDLE_MES_REGISTER_SUCCESSFUL: {

                    // The key for the stored head bitmap is the MD5 string of the uploaded image
                    // URL.
                    String imageCode = MD5Utils.genMD5String(mUserImageUrl);

                    String pathSmall = Environment.getExternalStorageDirectory().toString()
                            + "/findball/images/userheader/small/" + mUserImageName;

                    String pathBigleImageCache = Environment.getExternalStorageDirectory()
                            .toString()
                            + "/findball/images/userheader/big/" + mUserImageName;
                    // The small image is saved under that key, then the small and big working
                    // files for mUserImageName are removed.
                    DataUtils.saveUserBitmapToSDCard(pathSmall, imageCode);
                    FileUtils.removeFile(pathSmall);
                    FileUtils.removeFile(pathBigleImageCache);

                    dismissProgressDialog();

                    // The response collector carries the new user and the login token. toUser(-1)
                    // builds the local User that saveInfoToLocal stores.
                    UserRegisterCollector registerCollector = (UserRegisterCollector) msg.obj;
                    User user = registerCollector.getUser().toUser(-1);

                    saveInfoToLocal(user, registerCollector.getToken());
                    gotoHomeMenuActivity();
                    break;
                }
                // Keeps the returned URL before registering, because saveInfoIntoParams sends
                // mUserImageUrl as the head image URL.
                case HANDLE_MES_SEND_IMAGE_SUCCESSFUL: {
                    ImageUploadCollector imageUploadCollector = (ImageUploadCollector) msg.obj;
                    mUserImageUrl = imageUploadCollector.getImage_url();
                    toRegisterFromService();
                    break;
                }
            }
        }

    };

    /**
     * Shows a progress dialog that the handler dismisses on either result. On success the handler
     * flips to page two; on failure it toasts the callback's message.
     */
    private void toJudgeEmailCanBeUsedOrNot() {
        startProgressDialog(
                getResources().getString(R.string.register_page_dialog_judge_email), false, true);

        BackgroundTaskJudgeEmail judgeEmail = new BackgroundTaskJudgeEmail(mUserEmail,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        if (isSucceed) {
                            handler.sendEmptyMessage(HANDLE_MES_EMAIL_CAN_BE_USED);
                        }
                        else {
                            android.os.Message mesg = new android.os.Message();
                            mesg.obj = msg;
                            mesg.what = HANDLE_MES_ERROR_NET;
                            handler.sendMessage(mesg);
                        }
                    }
                });
        judgeEmail.execute(new Integer[] {
            100
        });
    }

    /**
     * Builds the request from the current fields at call time, so it has to run after validation
     * and, when there is an image, after the upload has set mUserImageUrl.
     */
    private void toRegisterFromService() {
        UserRegistParams params = saveInfoIntoParams();
        BackgroundTaskRegist Regist = new BackgroundTaskRegist(params, new IFeedBack() {

            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                if (isSucceed) {

                    android.os.Message msge = new android.os.Message();
                    msge.obj = ((HttpResponse) data).getCollector();
                    msge.what = HANDLE_MES_REGISTER_SUCCESSFUL;
                    handler.sendMessage(msge);
                }
                else {
                    android.os.Message mesg = new android.os.Message();
                    mesg.obj = msg;
                    mesg.what = HANDLE_MES_ERROR_NET;
                    handler.sendMessage(mesg);
                }
            }
        });
        Regist.execute(new Integer[] {
            100
        });
    }

    /**
     * Without a head image it registers at once and shows no progress dialog. Otherwise it uploads
     * the small copy and lets the handler start registration once the upload succeeds.
     */
    private void toSendImageToService() {
        if (StrUtils.isEmpty(mUserImageName)) {
            toRegisterFromService();
        }
        else {
            startProgressDialog(getResources().getString(R.string.register_page_dialog_regist_and_wait), false, true);
            String url = Environment.getExternalStorageDirectory().toString()
                    + "/findball/images/userheader/small/" + mUserImageName;
            BackgroundTaskUploadOneImage task = new BackgroundTaskUploadOneImage(url,
                    new IFeedBack() {

                        public void callBack(boolean isSucceed, int state, String msg, Object data) {
                            if (isSucceed) {

                                android.os.Message mesg = new android.os.Message();
                                mesg.obj = ((HttpResponse) data).getCollector();
                                mesg.what = HANDLE_MES_SEND_IMAGE_SUCCESSFUL;
                                handler.sendMessage(mesg);
                            }
                            else {
                                android.os.Message mesg = new android.os.Message();
                                mesg.obj = msg;
                                mesg.what = HANDLE_MES_ERROR_NET;
                                handler.sendMessage(mesg);
                            }
                        }
                    });
            task.execute(new Integer[] {
                    100
            });
        }

    }

    /**
     * The email is sent as both the user name and the email, and the area codes are sent as
     * strings, so a province that was never chosen goes out as "-1".
     */
    private UserRegistParams saveInfoIntoParams() {
        UserRegistParams params = new UserRegistParams();
        params.setUser_name(mUserEmail);
        params.setNickname(mUserName);
        params.setPassword(mUserPassword);
        params.setSex(mUserGender);
        params.setWeight(mUserWeight);
        params.setHeight(mUserHeight);
        params.setEmail(mUserEmail);
        params.setProvince(String.valueOf(mUserProvinceCode));
        params.setCity(String.valueOf(mUserCityCode));
        params.setDistrict(String.valueOf(mUserDistrictCode));
        params.setPosition(mUserPosition);
        params.setStyle(mUserStyle);
        params.setHead_image_url(mUserImageUrl);

        // For example, uid "u", token "t" and expiry "e" give "User_id=u;token=t;expiresIn=e" with
        // oauth type 0.
        if (mUserWeiboToken != null && mUserWeiboExpiresIn != null && mUserWeiboUid != null) {
            String token = "User_id=" + mUserWeiboUid
                    + ";token=" + mUserWeiboToken + ";expiresIn=" + mUserWeiboExpiresIn;
            params.setOauth(token);
            params.setOauth_type(0);
        }
        // This check runs after the Weibo one, so when both sets of values are present the QQ
        // string and type 1 are the ones sent.
        if (mUserQQToken != null && mUserQQOpenId != null) {
            String token = "open_id=" + mUserQQOpenId
                    + ";token=" + mUserQQToken;
            params.setOauth(token);
            params.setOauth_type(1);
        }
        return params;

    }
}
