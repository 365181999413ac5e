/*
 * Collects a newly logged-in user's profile on the second registration screen and then submits it.
 * onCreate reads the nickname, avatar URL, login ID and token from the launching Intent, opens the
 * session and prefills a region from the located district. Dialogs and child activities fill the
 * m-prefixed fields, and onActivityResult routes picked images and the chosen region back by
 * request code. The Next button runs a fixed chain: validate, upload the avatar, build and upload
 * a QR image, optionally upload the ID-card image, then send the profile through
 * BackgroundTaskUpdateUser. Upload callbacks report through the Handler, and on success the user
 * is stored locally and the QR share screen replaces this one.
 */
package com.briralix.ball.application.login.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.UserIdCardViewActivity;
import com.briralix.ball.application.team.work.BackgroundTaskUpdateUser;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.ConfirmDialog;
import com.briralix.ball.common.dialog.EnterTextDialog;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.ListSelectCommonDialog;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.staticdatabase.CityDatabaseHelper;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.http.collector.model.UserUpdateInfoParams;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IUploadBack;
import com.briralix.ball.lib.image.model.UploadResult;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.ImageGenerator;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * User register second page.
 * </pre>
 */
public class RegisterUserActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * Tag passed to SysLog so this screen's log lines can be told apart.
     */
    private static final String LOG_TAG = RegisterUserActivity.class.getSimpleName();
    /**
     * Request codes matched in onActivityResult. Avatar codes PICTURE and CAMERA are started
     * through the crop variants of the picker helpers, while PICTURE_IDCARD and CAMERA_IDCARD use
     * the plain variants; CHOOSE_DIRECT is used only for the region picker.
     */
    private static final int PICTURE = 1;
    private static final int CAMERA = 2;
    private static final int PICTURE_IDCARD = 3;
    private static final int CAMERA_IDCARD = 4;
    private static final int CHOOSE_DIRECT = 6;

    /**
     * Intent extra keys a caller must fill when starting this activity; onCreate reads all five,
     * and a LOGIN_USER_ID below 1 or an empty TOKEN sends the user back to LoginBindingActivity
     * instead of showing the form.
     */
    public static final String NICK_NAME = "com.briralix.findball.RegisterUserActivity.nickname";
    public static final String NICK_NAME_PINYIN = "com.briralix.findball.RegisterUserActivity.nickname.pinyin";
    public static final String AVATAR_URL = "com.briralix.findball.RegisterUserActivity.avatarurl";
    public static final String LOGIN_USER_ID = "com.briralix.findball.RegisterUserActivity.login.user.id";
    public static final String TOKEN = "com.briralix.findball.RegisterUserActivity.token";

    // image url
    private String mImageLocalPath = null;
    /**
     * Avatar URL from the Intent. It is sent as the head image URL whenever no new avatar URL
     * comes back from an upload, and its MD5 names the cached local copy in onCreate.
     */
    private String mUserOriginImageUrl = null;

    /**
     * Starts as the Intent nickname but is overwritten with the trimmed edit-text content each
     * time validation runs, so the value sent is what the user left in the field.
     */
    private String mUserName = null;
    private String mUserNamePinyin = null;
    /**
     * Region codes sent as strings; set first by initLocation, then replaced by the region picker
     * result in getUserDirectInfoFromChooseDirectActivity.
     */
    private int mUserProvinceCode;
    private int mUserCityCode;
    private int mUserDistrictCode;
    private String mUserAddress = null;
    /**
     * Gender key sent as the sex field; it stays 2 until the user picks an entry from
     * DataUtils.getGender(), whose map key then replaces it.
     */
    private int mUserGender = 2;
    private String mUserPosition = null;
    private String mUserStyle = null;
    private String mUserDesc = null;
    /**
     * File name only, not a path; the copy lives in the same userheader/small directory used for
     * avatars. Null or empty means no ID card is selected, and that decides whether the upload
     * chain includes the ID-card step.
     */
    private String mUserIdCardImageName;
    /**
     * 0 means not entered; otherwise the dialogs only store heights in 120..250 and weights in
     * 40..150.
     */
    private int mUserHeight = 0;
    private int mUserWeight = 0;
    /**
     * Null until the real-name dialog is confirmed; sent and stored locally exactly as held.
     */
    private String mUserRealName;

    /**
     * One field shared by every list dialog; each add*Dialog method replaces it, and each callback
     * dismisses through the field, which then refers to the dialog that was just created.
     */
    private ListDialog mListDialog = null;
    private EnterTextDialog mEnterTextDialog = null;
    private CommonHeadImageView mImageViewHeader = null;

    private ImageView mImageViewCamera = null;
    private EditText mEditTextUserName = null;
    private EditText mEditTextUserInfo = null;
    private TextView mTextViewAddress = null;
    private TextView mTextViewPosition = null;
    private TextView mTextViewStyle = null;
    private TextView mTextViewGender = null;
    private TextView mTextViewHeight = null;
    private TextView mTextViewWeight = null;
    private TextView mTextViewRealName;
    private TextView mTextViewIdCardImage;
    private LinearLayout mLinearLayoutAddress = null;
    private LinearLayout mLinearLayoutPosition = null;
    private LinearLayout mLinearLayoutStyle = null;
    private LinearLayout mLinearLayoutGender = null;
    private LinearLayout mLinearLayoutHeight = null;
    private LinearLayout mLinearLayoutWeight = null;
    private LinearLayout mLinearLayoutRealName;
    private LinearLayout mLinearLayoutIdCardImage;
    private LinearLayout mLinearLayoutNext = null;
    private ConfirmDialog mConfirmDialog;

    private ListSelectCommonDialog mListSelectCommonDialog;

    /**
     * Handler message codes: HANDLE_MES_ERROR_NET carries a String to toast,
     * HANDLE_MES_SEND_IMAGE_SUCCESSFUL carries the uploaded avatar URL.
     */
    private final int HANDLE_MES_ERROR_NET = 2;
    private final int HANDLE_MES_SEND_IMAGE_SUCCESSFUL = 4;

    /**
     * Set in onCreate and then used as both the login ID and the user ID, as part of the QR code
     * content, and as the ID passed to QRInfoActivity.
     */
    private int mLoginId = 0;
    /**
     * Filled only when the QR image upload succeeds; it stays "" when no avatar path exists, since
     * the QR step is skipped, and that empty value is then sent and stored.
     */
    private String mQRCodeUrl = "";

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.include_register_page_second);
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.register_page_title_finish_material));

        initView();

        Intent in = getIntent();

        if (in != null) {
            mUserName = in.getStringExtra(NICK_NAME);
            mUserNamePinyin = in.getStringExtra(NICK_NAME_PINYIN);
            mUserOriginImageUrl = in.getStringExtra(AVATAR_URL);

            // A missing nickname extra leaves the layout's own text in place.
            if (mUserName != null) {
                mEditTextUserName.setText(mUserName);
            }

            // The session check runs after the nickname and avatar are read but before any login;
            // on failure the screen finishes at once and initLocation is not reached.
            mLoginId = in.getIntExtra(LOGIN_USER_ID, 0);
            String loginToken = in.getStringExtra(TOKEN);

            if (mLoginId < 1 || StrUtils.isEmpty(loginToken)) {
                showToast(getResources().getString(R.string.common_text_get_info_failed));
                Intent intent = new Intent(this, LoginBindingActivity.class);
                intent.putExtra("com.briralix.ball.application.login.loginbinding.is.shown", true);
                startActivity(intent);
                finish();
                return;
            }

            // Opens the session with LoginApplication before any upload or update request can be
            // made from this screen; both back paths undo it with logout.
            LoginApplication.getInstance().login(mLoginId, loginToken);

            // When an avatar URL is given, mImageLocalPath points to a cache file named by the MD5
            // of that URL and updateImageView shows it, with the default drawable as fallback.
            // Because mImageLocalPath is then non-empty, Next uploads this file as the avatar even
            // if the user never picks a new one.
            if (!StrUtils.isEmpty(mUserOriginImageUrl)) {
                mImageLocalPath = Environment.getExternalStorageDirectory().toString()
                        + "/findball/images/userheader/small/" + MD5Utils.genMD5String(mUserOriginImageUrl);
                DataUtils
                        .updateImageView(mImageViewHeader.getHeadImage(), mImageLocalPath,
                                mUserOriginImageUrl, R.drawable.img_avatar_default_user);
            }

        }

        // Runs only after the session check passes, or when there was no Intent at all.
        initLocation();
    }

    /**
     * Binds every view used by the other methods and routes their clicks to onClick; it must run
     * before any code touches these fields.
     */
    private void initView() {
        mEditTextUserInfo = (EditText) findViewById(R.id.register_activity_edittext_user_info);
        mImageViewHeader = (CommonHeadImageView) findViewById(R.id.register_activity_user_header_image);
        mImageViewCamera = (ImageView) findViewById(R.id.register_activity_user_header_camera);
        mEditTextUserName = (EditText) findViewById(R.id.register_activity_user_name);
        mTextViewAddress = (TextView) findViewById(R.id.register_activity_address_textview_enter);
        mTextViewStyle = (TextView) findViewById(R.id.register_activity_textview_tiqiu_fengge_enter);
        mTextViewPosition = (TextView) findViewById(R.id.register_activity_textview_changshang_weizhi_enter);
        mTextViewGender = (TextView) findViewById(R.id.register_activity_textview_gender_enter);
        mTextViewHeight = (TextView) findViewById(R.id.register_activity_textview_height_enter);
        mTextViewWeight = (TextView) findViewById(R.id.register_activity_textview_weight_enter);
        mTextViewRealName = (TextView) findViewById(R.id.register_activity_textview_real_name);
        mTextViewIdCardImage = (TextView) findViewById(R.id.register_activity_textview_idcard_image);

        mLinearLayoutAddress = (LinearLayout) findViewById(R.id.register_activity_address_linearlayout);
        mLinearLayoutStyle = (LinearLayout) findViewById(R.id.register_activity_linearlayout_tiqiu_fengge);
        mLinearLayoutPosition = (LinearLayout) findViewById(R.id.register_activity_weizhi_linearlayout);
        mLinearLayoutGender = (LinearLayout) findViewById(R.id.register_activity_linearlayout_gender);
        mLinearLayoutHeight = (LinearLayout) findViewById(R.id.register_activity_linearlayout_height);
        mLinearLayoutWeight = (LinearLayout) findViewById(R.id.register_activity_linearlayout_weight);
        mLinearLayoutRealName = (LinearLayout) findViewById(R.id.register_activity_linearlayout_real_name);
        mLinearLayoutIdCardImage = (LinearLayout) findViewById(R.id.register_activity_linearlayout_idcard_image);
        mLinearLayoutNext = (LinearLayout) findViewById(R.id.register_activity_user_linearlayout_next);

        mImageViewHeader.setOnClickListener(this);
        mImageViewCamera.setOnClickListener(this);
        mLinearLayoutAddress.setOnClickListener(this);
        mLinearLayoutStyle.setOnClickListener(this);
        mLinearLayoutPosition.setOnClickListener(this);
        mLinearLayoutGender.setOnClickListener(this);
        mLinearLayoutHeight.setOnClickListener(this);
        mLinearLayoutWeight.setOnClickListener(this);
        mLinearLayoutWeight.setOnClickListener(this);
        mLinearLayoutRealName.setOnClickListener(this);
        mLinearLayoutIdCardImage.setOnClickListener(this);
        mLinearLayoutNext.setOnClickListener(this);
    }

    /**
     * Walks upward from the located district ID with getParentIdByChildId: district to city, then
     * city to province, requiring a region name at each level. A parent ID of -1, a null name at
     * any level, or any exception, such as a non-numeric district ID failing Integer.valueOf,
     * drops through to the fixed defaults below. For example, district D with parent city C whose
     * parent is province P gives codes P, C, D and the label "cityName districtName".
     */
    private void initLocation() {
        try {
            String districtId = ShareReferenceUtils.getInstance().getLocatedDistrictId();
            String district = DataUtils.getLivingRegion(districtId);

            if (null != district) {
                int cityId = CityDatabaseHelper.getInstatnce(this).getParentIdByChildId(districtId);
                if (-1 != cityId) {
                    String city = DataUtils.getLivingRegion(String.valueOf(cityId));

                    if (null != city) {
                        int provinceId = CityDatabaseHelper.getInstatnce(this).getParentIdByChildId(String.valueOf(cityId));

                        if (-1 != provinceId) {
                            String province = DataUtils.getLivingRegion(String.valueOf(provinceId));

                            if (null != province) {
                                mUserProvinceCode = provinceId;
                                mUserCityCode = cityId;
                                mUserDistrictCode = Integer.valueOf(districtId);

                                // Only the city and district names are shown; the province code is
                                // kept but never displayed.
                                mTextViewAddress.setText(city + " " + district);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        // If Get User Location Failed
        SysLog.info(SysLog.SL_MODULE_LOGIN, LOG_TAG, "initLocation()-> goe location failed");
        // Fallback codes paired with the fixed district label set below; the codes and that label
        // must be changed together to stay consistent.
        mUserProvinceCode = 3361;
        mUserCityCode = 3;
        mUserDistrictCode = 65;

        mTextViewAddress.setText(getResources().getString(R.string.register_page_selected_district_shanghai_pudong));
    }

    @Override
    public void onClick(View view) {
        // The header image and the camera icon both open the avatar chooser; Next starts the
        // upload chain only when validation passes.
        switch (view.getId()) {
            case R.id.register_activity_user_header_image:
            case R.id.register_activity_user_header_camera:
                addChooseImageDialog(false);
                break;

            case R.id.register_activity_address_linearlayout:
                gotoChooseDirectActivity();
                break;

            case R.id.register_activity_weizhi_linearlayout:
                addChoosePositionDialog();
                break;

            case R.id.register_activity_linearlayout_tiqiu_fengge:
                addChooseStyleDialog();
                break;

            case R.id.register_activity_linearlayout_gender:
                addChooseGenderDialog();
                break;

            case R.id.register_activity_linearlayout_height:
                addEnterHeightDialog();
                break;

            case R.id.register_activity_linearlayout_weight:
                addEnterWeightDialog();
                break;

            case R.id.register_activity_linearlayout_real_name:
                addEnterRealNameDialog();
                break;

            case R.id.register_activity_linearlayout_idcard_image:
                changePrivateIdCard();
                break;

            case R.id.register_activity_user_linearlayout_next:
                if (toJudgeEnterSecondPage()) {
                    toSendImageToService();
                }
                break;

            default:
                break;
        }
    }

    /**
     * With no ID card selected this goes straight to the image chooser. Otherwise it offers a menu
     * whose indices 0, 1 and 2 follow the addItem order below: view, choose again, delete.
     */
    private void changePrivateIdCard() {
        if (StrUtils.isEmpty(mUserIdCardImageName)) {
            addChooseImageDialog(true);
            return;
        }

        destroyDialog(mListSelectCommonDialog);
        mListSelectCommonDialog = new ListSelectCommonDialog(RegisterUserActivity.this,
                new ListSelectCommonDialog.IOnItemSelectComClickListener() {

                    @Override
                    public void onItemClick(int index) {
                        switch (index) {
                            case 0:
                                // Builds the viewer path from the same directory where
                                // onActivityResult saved the copy; the URL extra is empty, so the
                                // viewer gets only the local file.
                                Intent intent = new Intent(RegisterUserActivity.this, UserIdCardViewActivity.class);
                                String localPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString()
                                        + "/findball/images/userheader/small/" + mUserIdCardImageName;
                                intent.putExtra(UserIdCardViewActivity.INTENT_KEY_IMAGE_LOCAL_PATH, localPath);
                                intent.putExtra(UserIdCardViewActivity.INTENT_KEY_IMAGE_URL, "");
                                startActivity(intent);
                                break;
                            case 1:
                                addChooseImageDialog(true);
                                break;
                            case 2:
                                destroyDialog(mConfirmDialog);
                                mConfirmDialog = new ConfirmDialog(RegisterUserActivity.this,
                                        new ConfirmDialog.IConfirmDialogListener() {

                                            @Override
                                            public void onOkClick() {
                                                // Deleting resets only the label and
                                                // mUserIdCardImageName, which is enough for the
                                                // Handler and toSendImageToService to skip the
                                                // ID-card upload.
                                                mTextViewIdCardImage.setText(getResources().getString(
                                                        R.string.team_member_info_page_not_upload_yet));
                                                mTextViewIdCardImage.setTextColor(getResources().getColor(
                                                        R.color.COMMON_FONT_COLOR_E80000));
                                                mUserIdCardImageName = null;
                                            }

                                            @Override
                                            public void onCancelClick() {
                                            }
                                        });
                                mConfirmDialog.setText(
                                        getResources().getString(R.string.team_member_info_page_delete_id_card), "");
                                mConfirmDialog.show();
                                break;

                            default:
                                break;
                        }
                    }
                });
        // The item order here fixes the indices handled in onItemClick above; the third item is
        // added with the extra true argument.
        mListSelectCommonDialog.addItem(getResources().getString(R.string.team_member_info_page_watch))
                .addItem(getResources().getString(R.string.team_member_info_page_re_upload))
                .addItem(getResources().getString(R.string.team_member_info_page_delete), true);
        mListSelectCommonDialog.show();
    }

    /**
     * Prefills the dialog with the current label text. A null result becomes "", so after OK
     * mUserRealName is never null even if nothing was typed.
     */
    private void addEnterRealNameDialog() {
        String str = mTextViewRealName.getText().toString().trim();

        mEnterTextDialog = new EnterTextDialog(RegisterUserActivity.this, new EnterTextDialog.IEnterTextDialogListener() {

            @Override
            public void onOKClick(String enterText) {
                mEnterTextDialog.dismiss();
                if (enterText == null) {
                    enterText = "";
                }
                mUserRealName = enterText;
                mTextViewRealName.setText(mUserRealName);
            }

            @Override
            public void onCancelClick() {
                mEnterTextDialog.dismiss();
            }
        });

        mEnterTextDialog.setDialogTitle(getResources().getString(R.string.register_page_please_enter_real_name));
        mEnterTextDialog.setEditText(str);
        mEnterTextDialog.show();
    }

    /**
     * Refreshes the fields from the views, then checks in order: name empty, name longer than
     * DataUtils.TEXT_LENGTH_8, description longer than DataUtils.TEXT_LENGTH_70, address label
     * empty. Only the first failure is reported, with a toast and focus where there is a field to
     * focus; for example an empty name with an over-long description reports only the name.
     * initLocation sets the address label on both of its paths.
     */
    private boolean toJudgeEnterSecondPage() {
        boolean enterThirdPage = false;

        mUserName = mEditTextUserName.getText().toString().trim();
        mUserAddress = mTextViewAddress.getText().toString();
        mUserPosition = mTextViewPosition.getText().toString();
        mUserStyle = mTextViewStyle.getText().toString();
        mUserDesc = mEditTextUserInfo.getText().toString().trim();

        if (StrUtils.isEmpty(mUserName)) {
            showToast(getResources().getString(R.string.register_page_please_enter_name));
            mEditTextUserName.requestFocus();
        } else if (mUserName.length() > DataUtils.TEXT_LENGTH_8) {
            showToast(getResources().getString(
                    R.string.common_toast_name_text_length,
                    getResources().getString(R.string.register_page_nick_name),
                    DataUtils.TEXT_LENGTH_8));
            mEditTextUserName.requestFocus();
        } else if (mUserDesc.length() > DataUtils.TEXT_LENGTH_70) {
            showToast(getResources().getString(R.string.common_toast_text_userinfo_length,
                    DataUtils.TEXT_LENGTH_70));
            mEditTextUserInfo.requestFocus();
        } else if (StrUtils.isEmpty(mUserAddress)) {
            showToast(getResources().getString(R.string.register_page_please_choose_address, 0));
        } else {
            enterThirdPage = true;
        }

        return enterThirdPage;
    }

    /**
     * Key 0 opens the camera, key 1 the gallery; isIdCardImage selects the ID-card request codes
     * and plain helpers instead of the avatar codes and crop helpers. The dialog is dismissed
     * after any key.
     */
    private void addChooseImageDialog(final boolean isIdCardImage) {
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, getResources().getString(R.string.common_text_option_camera));
        map.put(1, getResources().getString(R.string.common_text_option_pictures));

        mListDialog = new ListDialog(RegisterUserActivity.this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int key) {
                switch (key) {
                    case 0:
                        if (isIdCardImage) {
                            startCameraActivity(CAMERA_IDCARD);
                        } else {
                            startCameraCropActivity(CAMERA);
                        }
                        break;

                    case 1:
                        if (isIdCardImage) {
                            startPicturePickActivity(PICTURE_IDCARD);
                        } else {
                            startPicturePickCropActivity(PICTURE);
                        }
                        break;
                    default:
                        break;
                }
                mListDialog.dismiss();
            }
        });

        mListDialog.setDialogTitle(getResources().getString(R.string.register_page_register_dialog_xuanxiang));
        mListDialog.show();
    }

    /**
     * The label text from the position map is what validation later copies into mUserPosition and
     * sends; the selected key itself is not kept.
     */
    private void addChoosePositionDialog() {
        final Map<Integer, String> map = DataUtils.getTeamPosition();

        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int key) {
                mTextViewPosition.setText(map.get(key));
                mListDialog.dismiss();
            }
        });

        mListDialog.setDialogTitle(getResources().getString(R.string.register_page_register_dialog_title_position));
        mListDialog.show();
    }

    /**
     * Passes the current province and city codes so the picker can open on them; the picker's
     * answer arrives in onActivityResult under CHOOSE_DIRECT.
     */
    private void gotoChooseDirectActivity() {
        Intent intent = new Intent(this, ChooseDirectActivity.class);
        intent.putExtra("com.briralix.ball.application.login.activity.title",
                getResources().getString(R.string.register_page_title_choose_address));
        intent.putExtra("com.briralix.ball.application.login.activity.province.id", mUserProvinceCode);
        intent.putExtra("com.briralix.ball.application.login.activity.city.id", mUserCityCode);
        startActivityForResult(intent, CHOOSE_DIRECT);
    }

    private void addChooseStyleDialog() {
        final Map<Integer, String> map = DataUtils.getUserStyle();

        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int key) {
                mTextViewStyle.setText(map.get(key));
                mListDialog.dismiss();
            }
        });

        mListDialog.setDialogTitle(getResources().getString(R.string.register_page_register_dialog_title_style));
        mListDialog.show();
    }

    /**
     * Unlike position and style, the gender key is stored as well as shown, because the key is
     * what gets sent as sex.
     */
    private void addChooseGenderDialog() {
        final Map<Integer, String> map = DataUtils.getGender();

        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int key) {
                mTextViewGender.setText(map.get(key));
                mUserGender = key;
                mListDialog.dismiss();
            }
        });

        mListDialog.setDialogTitle(getResources().getString(R.string.register_page_register_dialog_title_gender));
        mListDialog.show();
    }

    /**
     * Strips the "cm" suffix so the dialog shows just the number. StrUtils.toInt gets -1 as its
     * default, so empty or non-numeric input falls outside the range. For example "300" gives a
     * toast and leaves the dialog open, while "180" is stored and shown as "180 cm"; the dialog
     * closes only on a valid value.
     */
    private void addEnterHeightDialog() {
        String str = mTextViewHeight.getText().toString().replace("cm", "").trim();

        mEnterTextDialog = new EnterTextDialog(RegisterUserActivity.this, new EnterTextDialog.IEnterTextDialogListener() {

            @Override
            public void onOKClick(String enterText) {
                int height = StrUtils.toInt(enterText, -1);

                if (height < 120 || height > 250) {
                    showToast(getResources().getString(R.string.register_page_please_enter_height_again, 120, 250));
                } else {
                    mUserHeight = height;
                    mTextViewHeight.setText(mUserHeight + " cm");
                    mEnterTextDialog.dismiss();
                }
            }

            @Override
            public void onCancelClick() {
                mEnterTextDialog.dismiss();
            }
        });

        mEnterTextDialog.setDialogTitle(getResources().getString(R.string.register_page_please_enter_height_please));
        mEnterTextDialog.setEditText(str);
        mEnterTextDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEnterTextDialog.show();
    }

    /**
     * Same flow as the height dialog with range 40..150 and suffix "kg"; for example "39" keeps
     * the dialog open with a toast, while "70" is stored and shown as "70 kg".
     */
    private void addEnterWeightDialog() {
        String str = mTextViewWeight.getText().toString().replace("kg", "").trim();

        mEnterTextDialog = new EnterTextDialog(RegisterUserActivity.this, new EnterTextDialog.IEnterTextDialogListener() {

            @Override
            public void onOKClick(String enterText) {
                int weight = StrUtils.toInt(enterText, -1);

                if (weight < 40 || weight > 150) {
                    showToast(getResources().getString(R.string.register_page_please_enter_weight_again, 40, 150));
                } else {
                    mUserWeight = weight;
                    mTextViewWeight.setText(mUserWeight + " kg");
                    mEnterTextDialog.dismiss();
                }
            }

            @Override
            public void onCancelClick() {
                mEnterTextDialog.dismiss();
            }
        });

        mEnterTextDialog.setDialogTitle(getResources().getString(R.string.register_page_please_enter_weight_please));
        mEnterTextDialog.setEditText(str);
        mEnterTextDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEnterTextDialog.show();
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();

        LoginApplication.getInstance().logout();
        Intent intent = new Intent(this, LoginBindingActivity.class);
        intent.putExtra("com.briralix.ball.application.login.loginbinding.is.shown", true);
        startActivity(intent);
        RegisterUserActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginApplication.getInstance().logout();
            Intent intent = new Intent(this, LoginBindingActivity.class);
            intent.putExtra("com.briralix.ball.application.login.loginbinding.is.shown", true);
            startActivity(intent);
            RegisterUserActivity.this.finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICTURE:
                case CAMERA:
                    saveImage();
                    break;

                case CAMERA_IDCARD:
                    // The captured file is decoded first to check that it is a readable image;
                    // only then is it copied under a freshly generated .jpg name and marked as
                    // chosen. A failed decode clears any earlier selection, and the temp capture
                    // file is removed in both cases.
                    Bitmap bitmap = ImageUtils.getBigScaledBitMap(DataUtils.IMAGE_CAPTURE_URI.getPath());
                    if (null != bitmap) {
                        mTextViewIdCardImage.setText(getResources().getString(R.string.team_member_info_page_chosen));
                        mTextViewIdCardImage.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
                        mUserIdCardImageName = ImageUtils.generateImageName() + ".jpg";
                        DataUtils.saveUserBitmapToSDCard(DataUtils.IMAGE_CAPTURE_URI.getPath(),
                                mUserIdCardImageName);
                    } else {
                        mTextViewIdCardImage.setText(getResources().getString(
                                R.string.team_member_info_page_not_upload_yet));
                        mTextViewIdCardImage.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_E80000));
                        mUserIdCardImageName = null;
                    }

                    FileUtils.removeFile(DataUtils.IMAGE_CAPTURE_URI.getPath());

                    break;

                case PICTURE_IDCARD:
                    // Resolves a file path for the picked image: the MediaStore DATA column from
                    // the content resolver when present, otherwise the URI's own path; with no URI
                    // in the result it falls back to the capture path. A null result Intent
                    // changes nothing except the temp file removal below.
                    if (null != data) {
                        Uri uriPath = data.getData();
                        String imagePath = null;
                        if (null != uriPath) {
                            imagePath = uriPath.getPath();
                            ContentResolver resolver = getContentResolver();
                            Cursor cursor = resolver.query(uriPath, null, null, null, null);
                            if (null != cursor && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                imagePath = columnIndex >= 0 ? cursor.getString(columnIndex) : imagePath;
                            }
                        } else {
                            imagePath = DataUtils.IMAGE_CAPTURE_URI.getPath();
                        }

                        if (!StrUtils.isEmpty(imagePath)) {
                            Bitmap bmp = ImageUtils.getBigScaledBitMap(imagePath);
                            if (null != bmp) {
                                mTextViewIdCardImage.setText(getResources()
                                        .getString(R.string.team_member_info_page_chosen));
                                mTextViewIdCardImage.setTextColor(getResources().getColor(
                                        R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
                                mUserIdCardImageName = ImageUtils.generateImageName() + ".jpg";
                                DataUtils.saveUserBitmapToSDCard(imagePath, mUserIdCardImageName);
                            } else {
                                mTextViewIdCardImage.setText(getResources().getString(
                                        R.string.team_member_info_page_not_upload_yet));
                                mTextViewIdCardImage
                                        .setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_E80000));
                                mUserIdCardImageName = null;
                            }
                        }
                    }
                    // Runs even when the result Intent was null.
                    FileUtils.removeFile(DataUtils.IMAGE_CAPTURE_URI.getPath());
                    break;
                case CHOOSE_DIRECT:
                    // Copies the chosen region codes and names from the picker result.
                    getUserDirectInfoFromChooseDirectActivity(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case PICTURE:
                case CAMERA:
                    showToast(getString(R.string.common_get_picture_failed));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both the gallery and the camera avatar results are read from the capture URI path. The file
     * is copied into the header directory under a new name and decoded; mImageLocalPath is
     * replaced only when decoding succeeds, so a failed pick keeps the previous avatar for the
     * upload. The temp file is removed after the copy.
     */
    private void saveImage() {
        if (FileUtils.isFileExists(DataUtils.IMAGE_CAPTURE_URI.getPath())) {
            String imageName = ImageUtils.generateImageName() + ".jpg";
            // Note: directory is /findball/images/userheader/small/imagename.jpg
            String path = Environment.getExternalStorageDirectory().toString() + "/findball/images/userheader/small/" + imageName;
            FileUtils.copyFile(DataUtils.IMAGE_CAPTURE_URI.getPath(), path);

            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                mImageLocalPath = path;
                mImageViewHeader.setHeadImageDrawable(new BitmapDrawable(bmp));
            } else {
                showToast(getString(R.string.common_get_picture_failed));
            }

            FileUtils.removeFile(DataUtils.IMAGE_CAPTURE_URI.getPath());
        } else {
            showToast(getString(R.string.common_get_picture_failed));
        }
    }

    /**
     * Opens the QR share screen with info type 4, the local avatar as the centre image and the
     * login ID, then sets RESULT_OK and finishes so back does not return to this form.
     */
    private void gotoQRShareActivity() {
        Intent intent = new Intent(this, QRInfoActivity.class);
        intent.putExtra("com.briralix.ball.common.activity.qrcode.info.type", 4);
        intent.putExtra("com.briralix.ball.commmon.activity.qrcode.center.image.local.path", mImageLocalPath);
        intent.putExtra("com.briralix.ball.common.activity.qrcode.info.id", mLoginId);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Missing extras fall back to province 1 and city and district 0; the label is rebuilt from
     * the returned city and district names.
     */
    private void getUserDirectInfoFromChooseDirectActivity(Intent data) {
        mUserProvinceCode = data.getIntExtra("com.briralix.ball.application.login.activity.province.id", 1);
        mUserCityCode = data.getIntExtra("com.briralix.ball.application.login.activity.city.id", 0);
        mUserDistrictCode = data.getIntExtra("com.briralix.ball.application.login.activity.district.id", 0);
        String city = data.getStringExtra("com.briralix.ball.application.login.activity.city.name");
        String district = data.getStringExtra("com.briralix.ball.application.login.activity.district.name");

        mTextViewAddress.setText(city + " " + district);
    }

    /**
     * Created in a field initializer, so it binds to the thread constructing the activity, the
     * main thread; upload callbacks post here so dialogs and toasts are handled on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_MES_ERROR_NET:
                    dismissProgressDialog();
                    showToast((String) msg.obj);
                    break;

                // The progress dialog is dismissed before the next step shows its own; the ID-card
                // upload is inserted only when an ID-card file name is set, otherwise the profile
                // is sent with a null ID-card URL.
                case HANDLE_MES_SEND_IMAGE_SUCCESSFUL:
                    dismissProgressDialog();
                    if (!StrUtils.isEmpty(mUserIdCardImageName)) {
                        toUploadIdCardImage((String) msg.obj);
                    } else {
                        toRegisterFromService((String) msg.obj, null);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Three branches. With an avatar path it uploads the avatar, builds a QR image from the code
     * string with the avatar and logo, saves it to a temp JPEG, uploads that, and only then posts
     * success. Without an avatar path the QR step is skipped, leaving mQRCodeUrl as "", and
     * control goes to the ID-card upload or straight to registration.
     */
    private void toSendImageToService() {

        if (!StrUtils.isEmpty(mImageLocalPath)) {
            startProgressDialog(getResources().getString(R.string.register_page_dialog_regist_and_wait), false, true);
            final Context activity = this;
            ImageManager.getInstance().uploadImage(this, mImageLocalPath, new IUploadBack() {

                @Override
                public void onComplete(boolean isSucceed, String hint, UploadResult image) {
                    // One Message serves every outcome of this chain; each path sends it exactly
                    // once, which matters because a Message that is still queued cannot be sent
                    // again.
                    final Message msge = new Message();

                    if (isSucceed) {
                        // A reported success without a result object is treated as an error and
                        // the hint is shown.
                        if (null == image) {
                            msge.obj = hint;
                            msge.what = HANDLE_MES_ERROR_NET;
                            handler.sendMessage(msge);
                        } else {
                            String imageUrl = image.getImageUrl();

                            // The QR content is a fixed prefix followed by the login ID, so each
                            // user gets a distinct code.
                            String code = "http://qr.example/s.html?1-" + mLoginId;
                            Bitmap qrImage = ImageGenerator.createQRCodeImageUser(activity, code,
                                    mImageLocalPath, R.drawable.logo);

                            if (null == qrImage) {
                                msge.obj = getResources().getString(R.string.common_text_generate_qrcode_failed);
                                msge.what = HANDLE_MES_ERROR_NET;
                                handler.sendMessage(msge);
                            } else {
                                final String destPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + "/findball/temp/tmp_crop";
                                ImageUtils.saveBitmap2JPG(qrImage, destPath);
                                final String imageUrl1 = imageUrl;
                                ImageManager.getInstance().uploadImage(activity, destPath, new IUploadBack() {

                                    @Override
                                    public void onComplete(boolean succeed, String hint, UploadResult image) {
                                        if (succeed && image != null) {
                                            // Stored before the message is sent, so the Handler
                                            // and toRegisterFromService already see the QR URL.
                                            mQRCodeUrl = image.getImageUrl();
                                            msge.obj = imageUrl1;
                                            msge.what = HANDLE_MES_SEND_IMAGE_SUCCESSFUL;
                                            handler.sendMessage(msge);
                                        } else {
                                            msge.obj = getResources().getString(R.string.common_text_generate_qrcode_failed);
                                            msge.what = HANDLE_MES_ERROR_NET;
                                            handler.sendMessage(msge);
                                        }
                                        // The temp QR file is removed after both outcomes of its
                                        // upload.
                                        FileUtils.removeFile(destPath);
                                    }
                                });
                            }

                        }
                    } else {
                        msge.obj = hint;
                        msge.what = HANDLE_MES_ERROR_NET;
                        handler.sendMessage(msge);
                    }
                }
            });
        } else if (!StrUtils.isEmpty(mUserIdCardImageName)) {
            toUploadIdCardImage(null);
        } else {
            toRegisterFromService(null, null);
        }
    }

    /**
     * Uploads the ID card through the private upload API. A failed upload shows the hint but still
     * registers, with a null ID-card URL, so the profile is never blocked by this step.
     * headImageUrl is null when no avatar was uploaded.
     */
    private void toUploadIdCardImage(final String headImageUrl) {
        if (!StrUtils.isEmpty(mUserIdCardImageName)) {
            startProgressDialog(getResources().getString(R.string.create_team_page_toast_shenqing_team_ing),
                    false, true);
            String localPath = Environment.getExternalStorageDirectory().toString() + "/findball/images/userheader/small/" + mUserIdCardImageName;
            ImageManager.getInstance().uploadImageFromPrivateAPI(this, localPath, new IUploadBack() {

                @Override
                public void onComplete(boolean succeed, String hint, UploadResult image) {
                    if (succeed && image != null) {
                        dismissProgressDialog();
                        toRegisterFromService(headImageUrl, image.getImageUrl());
                    } else {
                        dismissProgressDialog();
                        showToast(hint);
                        toRegisterFromService(headImageUrl, null);
                    }
                }
            });
        } else {
            toRegisterFromService(headImageUrl, null);
        }
    }

    /**
     * Builds the update params from the fields, using the uploaded avatar URL or else the Intent
     * avatar URL. On success it mirrors the same values into a local User, copies the local avatar
     * under the MD5 of the chosen URL, inserts it with insertWithCheck, refreshes
     * LoginApplication's user and moves to the QR share screen. Failure goes through the Handler
     * as a HANDLE_MES_ERROR_NET toast.
     */
    private void toRegisterFromService(final String headerImagePath, final String idCardUrl) {
        UserUpdateInfoParams params = new UserUpdateInfoParams();

        params.setDesc(mUserDesc);
        params.setProvince(String.valueOf(mUserProvinceCode));
        params.setCity(String.valueOf(mUserCityCode));
        params.setDistrict(String.valueOf(mUserDistrictCode));
        params.setHeight(mUserHeight);
        params.setNickname(mUserName);
        params.setPosition(mUserPosition);
        params.setStyle(mUserStyle);
        params.setWeight(mUserWeight);
        params.setSex(mUserGender);
        params.setQrcode_image_url(mQRCodeUrl);

        // For example, with no new avatar and no Intent avatar URL, the head image URL sent is
        // null.
        if (!StrUtils.isEmpty(headerImagePath)) {
            params.setHead_image_url(headerImagePath);
        } else {
            params.setHead_image_url(mUserOriginImageUrl);
        }

        params.setReal_name(mUserRealName);
        params.setId_card_image_url(idCardUrl);

        startProgressDialog(getResources().getString(R.string.team_member_info_page_saving_data), false,
                true);
        BackgroundTaskUpdateUser task = new BackgroundTaskUpdateUser(params, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int stateCode, String hint, Object object) {
                dismissProgressDialog();
                if (isSucceed) {
                    User user = new User();
                    user.setLoginId(mLoginId);
                    // The login ID doubles as the user ID in the local record.
                    user.setUserId(mLoginId);
                    user.setProvince(String.valueOf(mUserProvinceCode));
                    user.setCity(String.valueOf(mUserCityCode));
                    user.setDistrict(String.valueOf(mUserDistrictCode));
                    user.setCreatedTime(new DateTime());
                    user.setHeight(mUserHeight);
                    user.setIsDeleted(false);
                    user.setNickName(mUserName);
                    user.setPosition(mUserPosition);
                    user.setNickNamePinYin(mUserNamePinyin);
                    user.setSex(mUserGender);
                    user.setStatus(1);
                    user.setStyle(mUserStyle);
                    user.setWeight(mUserWeight);
                    user.setDesc(mUserDesc);
                    user.setPrivateName(mUserRealName);
                    user.setPrivateIdCard(idCardUrl);

                    user.setQRcodeUrl(mQRCodeUrl);

                    String name;
                    // This branch mirrors the head-image choice made for the params, so the stored
                    // file name is the MD5 of the same URL that was sent.
                    if (StrUtils.isEmpty(headerImagePath)) {
                        name = MD5Utils.genMD5String(mUserOriginImageUrl);
                        user.setUserHeaderImageUrl(mUserOriginImageUrl);
                    } else {
                        name = MD5Utils.genMD5String(headerImagePath);
                        user.setUserHeaderImageUrl(headerImagePath);
                    }

                    DataUtils.saveUserBitmapToSDCard(mImageLocalPath, name);

                    user.setUserHeaderImage(name);
                    UserDatabaseHelper.getInstatnce(RegisterUserActivity.this).insertWithCheck(user);

                    LoginApplication.getInstance().updateUser();

                    gotoQRShareActivity();
                } else {
                    Message mesg = new Message();
                    mesg.obj = hint;
                    mesg.what = HANDLE_MES_ERROR_NET;
                    handler.sendMessage(mesg);
                }
            }
        });
        // The progress dialog is shown before the task starts, and the callback dismisses it first
        // on both outcomes.
        task.execute();
    }
}
