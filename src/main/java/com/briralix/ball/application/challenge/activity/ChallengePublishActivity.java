/*
 * Screen where a logged-in group member publishes a challenge. It collects a match time, a place
 * from the address picker, a people-rule type, contact details, optional extra text and an
 * optional repeat deadline, then sends them as a MatchCreateParams through DateMatchWorker. All
 * entered state lives in the activity's fields. Click handlers, dialogs and onActivityResult fill
 * those fields, and only the save button reads them, through isValidData and then commitMatch.
 * commitMatch chooses the region to send, either by reverse geocoding the chosen coordinates or
 * from the login user's profile, and hands it to publishChallenge. After a successful create, a QR
 * image is built from the new id and the group's header image path, uploaded, and the screen is
 * replaced by QRInfoActivity.
 */
package com.briralix.ball.application.challenge.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.map.activity.ChooseAddressActivity;
import com.briralix.ball.application.map.model.AddressInfo;
import com.briralix.ball.application.map.model.LocationHelper;
import com.briralix.ball.application.match.worker.DateMatchWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.dialog.CustomDateDialog;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonDateTimePicker;
import com.briralix.ball.http.collector.model.MatchCreateParams;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IUploadBack;
import com.briralix.ball.lib.image.model.UploadResult;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.ImageGenerator;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

/**
 * Implements OnClickListener itself, so every row registered in initView and the save button are
 * handled by one onClick switch on the view id.
 */
public class ChallengePublishActivity extends BaseTitleBarActivity implements View.OnClickListener
{
    /**
     * Request code for ChooseAddressActivity. onActivityResult reads the place extras only when
     * this code comes back with RESULT_OK.
     */
    public static final int REQUSET_CODE_MATCH_PLACE   = 1;

    /**
     * Captured in initData. Its province, city and district are the fallback region when no
     * geocoded address resolves, and commitMatch does nothing while it is null.
     */
    private User            mLoginUser;
    /**
     * Passed to the group lookup, DateMatchWorker and the QR upload.
     */
    private int             mLoginId;

    private LinearLayout    mLinearLayoutMatchTime;
    private LinearLayout    mLinearLayoutMatchPlace;
    private LinearLayout    mLinearLayoutMatchRuleType;
    private LinearLayout    mLinearLayoutIsCycle;
    private LinearLayout    mLinearLayoutDeadLine;
    private TextView        mTextViewDeadLine;
    private ImageView       mImageViewCheckbox;
    private TextView        mTextViewMatchTime;
    private TextView        mTextViewMatchPlace;
    private TextView        mTextViewMatchRuleType;
    private TextView        mTextViewGroupName;
    private EditText        mEditTextContacterName;
    private EditText        mEditTextContacterPhone;
    private EditText        mEditTextContacterQQ;
    private EditText        mEditTextContacterWechat;
    private EditText        mEditTextExtraInfo;
    private Button          mButton;

    /**
     * Group the challenge is published for, taken from the login user's membership. The id is sent
     * as group_a_id of the request.
     */
    private int             mGroupId;
    private String          mGroupName;
    /**
     * Expected location of the group's small header image on external storage. It stays null when
     * the group is not in the local database, and is then passed on as null to the QR generator
     * and QRInfoActivity.
     */
    private String          mGroupImageLocalPath;

    /**
     * Area label sent with the request. commitMatch writes it just before publishChallenge reads
     * it.
     */
    private String          mArea;
    /**
     * Place name, coordinates and street come from the address picker result. The coordinates stay
     * 0 until a place is chosen, which makes commitMatch skip reverse geocoding.
     */
    private String          mSite;
    private DateTime        mMatchTime;
    private DateTime        mDeadLineTime;
    private String          mExtraInfo;
    private String          mStreet;
    private float           mLatitude;
    private float           mLongitude;
    /**
     * -1 means no rule chosen yet, which fails validation. The list dialog stores either 0 for its
     * no-limit case or the chosen key.
     */
    private int             mMatchPeopleType   = -1;

    /**
     * Kept so that tapping the time row while a picker is showing does not open a second one.
     */
    private CommonDateTimePicker mTimePicker;
    private ListDialog      mListDialog;
    /**
     * Whether the challenge repeats. The cycle row toggles it, and it decides whether a deadline
     * is validated and sent.
     */
    private boolean         mIsCycle           = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_publish);
        initTitleBar(R.drawable.bg_common_title_bar_left_button, getString(R.string.challenge_publish_text_title));

        // initView must run first because initData writes the group name into a view that initView
        // looks up.
        initView();
        initData();
    }

    private void initView()
    {
        mLinearLayoutMatchTime = (LinearLayout) findViewById(R.id.challenge_publish_linear_layout_match_time);
        mLinearLayoutMatchPlace = (LinearLayout) findViewById(R.id.challenge_publish_linear_layout_match_place);
        mLinearLayoutMatchRuleType = (LinearLayout) findViewById(R.id.challenge_publish_linear_layout_match_rule_type);
        mLinearLayoutIsCycle = (LinearLayout) findViewById(R.id.challenge_publish_linear_layout_is_cycle);
        mLinearLayoutDeadLine = (LinearLayout) findViewById(R.id.challenge_publish_linear_layout_deadline);
        mTextViewDeadLine = (TextView) findViewById(R.id.challenge_publish_text_view_deadline);
        mImageViewCheckbox = (ImageView) findViewById(R.id.challenge_publish_image_view_checkbox);
        mTextViewMatchTime = (TextView) findViewById(R.id.challenge_publish_text_view_match_time);
        mTextViewMatchPlace = (TextView) findViewById(R.id.challenge_publish_text_view_match_place);
        mTextViewMatchRuleType = (TextView) findViewById(R.id.challenge_publish_text_view_match_rule_type);
        mTextViewGroupName = (TextView) findViewById(R.id.challenge_publish_text_view_group_name);
        mEditTextContacterName = (EditText) findViewById(R.id.challenge_publish_edit_text_contacter_name);
        mEditTextContacterPhone = (EditText) findViewById(R.id.challenge_publish_edit_text_contacter_phone);
        mEditTextContacterQQ = (EditText) findViewById(R.id.challenge_publish_edit_text_contacter_qq);
        mEditTextContacterWechat = (EditText) findViewById(R.id.challenge_publish_edit_text_contacter_wechat);
        mEditTextExtraInfo = (EditText) findViewById(R.id.challenge_publish_edit_text_extra_info);
        mButton = (Button) findViewById(R.id.challenge_publish_button_save);

        // Phone and QQ fields get numeric keyboards; the other fields keep the layout's input
        // type.
        mEditTextContacterPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditTextContacterQQ.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditTextContacterName.requestFocus();

        mLinearLayoutMatchTime.setOnClickListener(this);
        mLinearLayoutMatchPlace.setOnClickListener(this);
        mLinearLayoutMatchRuleType.setOnClickListener(this);
        mLinearLayoutIsCycle.setOnClickListener(this);
        mLinearLayoutDeadLine.setOnClickListener(this);
        mButton.setOnClickListener(this);
        // The extra-info box clears its hint while focused and restores the tip text on blur. The
        // same tip string becomes the content when the box is left empty.
        mEditTextExtraInfo.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean isFocused)
            {
                if (isFocused)
                {
                    mEditTextExtraInfo.setHint("");
                }
                else
                {
                    mEditTextExtraInfo.setHint(getResources().getString(R.string.match_info_text_create_challenge_tips));
                }
            }
        });
    }

    private void initData()
    {
        // With no login user or no membership there is no group to publish for, so the screen
        // closes at once.
        mLoginUser = LoginApplication.getInstance().getLoginUser();
        if (mLoginUser != null && mLoginUser.getMemberShip() != null)
        {
            MemberShip memberShip = mLoginUser.getMemberShip();

            mLoginId = mLoginUser.getLoginId();
            mGroupId = memberShip.getGroupId();
            mGroupName = memberShip.getGroupName();

            mTextViewGroupName.setText(mGroupName);
            
            // The local group record supplies the header image file name and URL. When there is no
            // record, the image path stays unset.
            Group group = GroupDatabaseHelper.getInstatnce(this).getGroupInfoByGroupId(mGroupId, mLoginId);
            if (group != null)
            {
                // Joins the external storage root, a fixed folder and the group's header image
                // file name. The result is used later for the QR image and QRInfoActivity.
                mGroupImageLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/findball/images/userheader/small/" + group.getHeaderImage();
                DataUtils.updateImageView(new ImageView(this), mGroupImageLocalPath, group.getHeaderImageUrl(),
                            R.drawable.img_avatar_default_team);
            }
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.challenge_publish_linear_layout_match_time:
                showDatePickerDialog();
                break;
            case R.id.challenge_publish_linear_layout_match_place:
                // Opens the address picker. Its result returns in onActivityResult under
                // REQUSET_CODE_MATCH_PLACE.
                Intent addressIntent = new Intent(this, ChooseAddressActivity.class);
                addressIntent.putExtra("com.briralix.ball.application.map.activity.choose.address.type", 1);
                startActivityForResult(addressIntent, REQUSET_CODE_MATCH_PLACE);
                break;
            case R.id.challenge_publish_linear_layout_match_rule_type:
                chooseMatchRuleType();
                break;
            case R.id.challenge_publish_linear_layout_is_cycle:
                // Toggling flips the flag, swaps the checkbox image and shows or hides the
                // deadline row. A deadline chosen earlier is kept while the row is hidden, but it
                // is neither validated nor sent while mIsCycle is false.
                if (mIsCycle)
                {
                    mIsCycle = false;
                    mImageViewCheckbox.setImageResource(R.drawable.btn_checkbox_off);
                    mLinearLayoutDeadLine.setVisibility(View.GONE);
                }
                else
                {
                    mIsCycle = true;
                    mImageViewCheckbox.setImageResource(R.drawable.btn_checkbox_on);
                    mLinearLayoutDeadLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.challenge_publish_linear_layout_deadline:
                getDeadlineTime();
                break;
            case R.id.challenge_publish_button_save:
                // Nothing is sent when isValidData rejects the input; it has already shown a toast
                // in that case.
                commitMatch();
                break;
            default:
                break;
        }
    }

    private void chooseMatchRuleType()
    {
        // Rule types arrive as a key-to-label map from DataUtils. A chosen key is stored directly
        // as mMatchPeopleType and its label is shown.
        final Map<Integer, String> map = DataUtils.getMatchRuleType();
        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog()
        {
            @Override
            public void onItemClick(int key)
            {
                // A negative key from the dialog is stored as 0 with the no-limit label. After any
                // pick, mMatchPeopleType is therefore 0 or more and passes validation.
                if (key < 0)
                {
                    mMatchPeopleType = 0;
                    mTextViewMatchRuleType.setText(getResources().getString(R.string.common_text_no_limit));
                }
                else
                {
                    mMatchPeopleType = key;
                    mTextViewMatchRuleType.setText(map.get(key));
                }
                // The dialog is closed through destroyDialog after every pick.
                destroyDialog(mListDialog);
            }
        });
        mListDialog.setDialogTitle(getResources().getString(R.string.edit_match_info_choose_match_rule_type_title));
        mListDialog.show();
    }

    private void commitMatch()
    {
        // isValidData runs first and also sets mExtraInfo. The progress dialog opened here is
        // dismissed in each branch of the worker callback.
        if (isValidData() && mLoginUser != null)
        {
            startProgressDialog(getResources().getString(R.string.match_info_request_sent_to_server), false, true);

            // Both coordinates must be above zero to geocode. 0 is the default when no place was
            // picked, and any value at or below zero on either axis also falls to the
            // profile-region branch.
            if (mLatitude > 0 && mLongitude > 0)
            {
                LocationHelper.getInstance().reverseLocation((FindBallApp) getApplication(), mLatitude, mLongitude,
                        new LocationHelper.IonGetAddrResultLister()
                        {
                            @Override
                            public void onGetAddrResultListener(boolean isSuccess, AddressInfo addr, int flag, String msg)
                            {
                                // The profile region is the default: the login user's province,
                                // city and district strings, with mArea built from the region
                                // names of province and city. The geocoded result overrides them
                                // only where it resolves.
                                String province = mLoginUser.getProvince();
                                String city = mLoginUser.getCity();
                                String district = mLoginUser.getDistrict();
                                mArea = DataUtils.getLivingRegion(province) + DataUtils.getLivingRegion(city);

                                if (isSuccess && addr != null)
                                {
                                    int provinceId = -1;
                                    int cityId = -1;
                                    int districtId = -1;
                                    boolean isAdreess = false;

                                    if (addr.getProvince() != null)
                                    {
                                        // When the province and city names match, the area uses
                                        // city plus district instead. A result with province X,
                                        // city X and district Y therefore gives area XY rather
                                        // than XX.
                                        if (addr.getProvince().equals(addr.getCity()))
                                        {
                                            mArea = addr.getCity() + addr.getDistrict();
                                        }
                                        else
                                        {
                                            mArea = addr.getProvince() + addr.getCity();
                                        }
                                    }

                                    // Each name is mapped to a location id, and -1 means unknown.
                                    // The province must resolve before the city lookup is
                                    // attempted.
                                    provinceId = DataUtils.getLocationIdByName(addr.getProvince());

                                    // Ids 2-5 and 3360-3363 swap between the province and city level
                                    switch (provinceId)
                                    {
                                        case 2:
                                            provinceId = 3360;
                                            break;
                                        case 3:
                                            provinceId = 3361;
                                            break;
                                        case 4:
                                            provinceId = 3362;
                                            break;
                                        case 5:
                                            provinceId = 3363;
                                            break;
                                        default:
                                            break;
                                    }

                                    // City and district ids are looked up only after the level
                                    // above resolved. A -1 at any level leaves isAdreess false.
                                    if (provinceId != -1)
                                    {
                                        cityId = DataUtils.getLocationIdByName(addr.getCity());

                                        if (cityId != -1)
                                        {
                                            // Reverse of the province mapping above: a city id
                                            // from 3360 to 3363 becomes 2 to 5. For example,
                                            // province id 3 is sent as 3361 and city id 3361 is
                                            // sent as 3.
                                            switch (cityId)
                                            {
                                                case 3360:
                                                    cityId = 2;
                                                    break;
                                                case 3361:
                                                    cityId = 3;
                                                    break;
                                                case 3362:
                                                    cityId = 4;
                                                    break;
                                                case 3363:
                                                    cityId = 5;
                                                    break;
                                                default:
                                                    break;
                                            }

                                            districtId = DataUtils.getLocationIdByName(addr.getDistrict());

                                            if (districtId != -1)
                                            {
                                                isAdreess = true;
                                            }
                                        }
                                    }

                                    // The profile strings are replaced by numeric ids only when
                                    // province, city and district all resolved. A partial match
                                    // still keeps the geocoded mArea set above but sends the
                                    // profile region.
                                    if (isAdreess)
                                    {
                                        province = String.valueOf(provinceId);
                                        city = String.valueOf(cityId);
                                        district = String.valueOf(districtId);
                                    }
                                }

                                // Runs inside the geocoder callback whether the lookup succeeded
                                // or not, so the request is sent once geocoding answers.
                                publishChallenge(province, city, district);
                            }
                        });
            }
            else
            {
                // Without usable coordinates the profile region is sent unchanged, the same
                // default the geocoding branch starts from.
                String province = mLoginUser.getProvince();
                String city = mLoginUser.getCity();
                String district = mLoginUser.getDistrict();
                mArea = DataUtils.getLivingRegion(province) + DataUtils.getLivingRegion(city);

                publishChallenge(province, city, district);                            
            }
        }
    }

    /**
     * Builds the create request from the validated fields plus the given region and runs
     * DateMatchWorker. mMatchTime is non-null here because isValidData checked it.
     */
    private void publishChallenge(String province, String city, String district)
    {
        MatchCreateParams param = new MatchCreateParams();
        param.setProvince(province);
        param.setCity(city);
        param.setDistrict(district);

        param.setGroup_a_id(mGroupId);
        param.setSite(mSite);
        param.setMatch_people_type(mMatchPeopleType);
        param.setStart_time(mMatchTime.getTime());
        param.setContent(mExtraInfo);

        param.setLatitude(mLatitude);
        param.setLongitude(mLongitude);
        param.setStreet(mStreet);
        param.setArea(mArea);
        // The create type is fixed at 2 for this screen.
        param.setCreate_type(2);

        // Contact fields are sent trimmed and are not validated, so empty strings can be sent.
        param.setContacter_name(mEditTextContacterName.getText().toString().trim());
        param.setContacter_phone(mEditTextContacterPhone.getText().toString().trim());
        param.setContacter_qq(mEditTextContacterQQ.getText().toString().trim());
        param.setContacter_wechat(mEditTextContacterWechat.getText().toString().trim());

        // Cycle fields are set only for a repeating challenge. In that case isValidData already
        // checked that mDeadLineTime is non-null and not before the match start.
        if (mIsCycle)
        {
            param.setIs_cycle(1);
            param.setCycle_end_time(mDeadLineTime.getTime());
        }

        DateMatchWorker dateMatchWorker = new DateMatchWorker(this, param, mLoginId, new IFeedBack()
        {
            @Override
            public void callBack(boolean isSuccess, final int type, String msg, Object object)
            {
                // On success, the callback's type argument is used as the new challenge's id. It
                // ends the QR content string and is passed to QRInfoActivity as the info id.
                if (isSuccess)
                {
                    try
                    {
                        String countent = "http://share.example/s.html?3-" + type;
                        // The QR image combines the content string with the group header image
                        // path.
                        final Bitmap qrCode = ImageGenerator.createQRCodeImageChallenge(ChallengePublishActivity.this,
                                countent, mGroupImageLocalPath);
                        if (qrCode != null)
                        {
                            // The QR is written as a JPG to one fixed temp file and then uploaded,
                            // so each publish overwrites the same file.
                            String imageLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/findball/temp/tmp_crop";
                            ImageUtils.saveBitmap2JPG(qrCode, imageLocalPath);
                            ImageManager.getInstance().updateChallengeQrCode(ChallengePublishActivity.this,
                                    imageLocalPath, type, mLoginId, new IUploadBack()
                                    {
                                        // The upload result is not checked: the screen moves to
                                        // QRInfoActivity and closes whether or not the upload
                                        // succeeded.
                                        @Override
                                        public void onComplete(boolean isSuccess, String msg, UploadResult result)
                                        {
                                            dismissProgressDialog();
                                            Intent intent = new Intent(ChallengePublishActivity.this,
                                                    QRInfoActivity.class);
                                            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.type", 6);
                                            intent.putExtra("com.briralix.ball.commmon.activity.qrcode.center.image.local.path",
                                                    mGroupImageLocalPath);
                                            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.id", type);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                        }
                        else
                        {
                            // If no QR image could be made, the upload is skipped and the same
                            // QRInfoActivity screen opens with the same extras.
                            dismissProgressDialog();
                            Intent intent = new Intent(ChallengePublishActivity.this, QRInfoActivity.class);
                            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.type", 6);
                            intent.putExtra("com.briralix.ball.commmon.activity.qrcode.center.image.local.path",
                                    mGroupImageLocalPath);
                            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.id", type);
                            startActivity(intent);
                            finish();
                        }
                    }
                    catch (Exception e)
                    {
                        // An exception while building, saving or starting the upload is logged and
                        // closes the progress dialog. The activity stays open and no toast is
                        // shown.
                        dismissProgressDialog();
                        SysLog.error(SysLog.SL_MODULE_OTHERS, "ChallengePublishActivity",
                                "ChallengeCreateWorker->callback", e);
                    }
                }
                else
                {
                    // A server failure shows the worker's message and keeps everything entered, so
                    // the user can try again.
                    dismissProgressDialog();
                    showToast(msg);
                }
            }
        });
        dateMatchWorker.execute();        
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, showing one toast for it.
     * Returns true only when every check passes, and stores the trimmed extra text in mExtraInfo
     * along the way.
     */
    private boolean isValidData()
    {
        boolean isValid = false;

        if ((mMatchTime != null) && (mMatchTime.getTime() > 0))
        {
            // A match time earlier than now is rejected. A time that was in the future when picked
            // can therefore fail later if saving is delayed past it.
            if (mMatchTime.getTime() < DateTime.now().getTime())
            {
                showToast(getString(R.string.edit_match_info_choose_match_time_pass_now));
            }
            else if (StrUtils.isEmpty(mSite))
            {
                showToast(getString(R.string.edit_match_info_choose_match_place_not_empty));
            }
            else if (mMatchPeopleType < 0)
            {
                showToast(getString(R.string.edit_match_info_choose_match_rule_type));
            }
            else
            {
                mExtraInfo = mEditTextExtraInfo.getText().toString().trim();
                // Text longer than TEXT_LENGTH_40 characters after trimming is rejected; exactly
                // that length passes.
                if (mExtraInfo.length() > DataUtils.TEXT_LENGTH_40)
                {
                    showToast(getString(R.string.common_toast_text_length, DataUtils.TEXT_LENGTH_40));
                }
                else
                {
                    // Empty extra text is replaced by the tip string, so the request's content is
                    // never empty.
                    if (StrUtils.isEmpty(mExtraInfo))
                    {
                        mExtraInfo = getResources().getString(R.string.match_info_text_create_challenge_tips);
                    }

                    if (mIsCycle)
                    {
                        // The deadline must exist and must not be before the match start; equal
                        // times pass. Because the deadline is stored at 00:00:00 of the chosen
                        // day, picking the match's own day fails whenever the match starts after
                        // midnight. Opening the deadline dialog already creates mDeadLineTime, so
                        // the null check only catches a deadline row that was never tapped.
                        if (mDeadLineTime == null)
                        {
                            showToast(getResources().getString(R.string.challenge_publish_text_deadline_can_not_be_null));
                        }
                        else if (mDeadLineTime.getTime() < mMatchTime.getTime())
                        {
                            showToast(getResources().getString(R.string.challenge_publish_text_deadline_ahead_start_time));
                        }
                        else
                        {
                            isValid = true;                            
                        }
                    }
                    else
                    {
                        isValid = true;
                    }
                }    
            }
        }
        else
        {
            showToast(getString(R.string.edit_match_info_choose_match_time_not_empty));
        }

        return isValid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the earlier place values untouched.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUSET_CODE_MATCH_PLACE:
                    if (data != null)
                    {
                        // Missing coordinate extras default to 0, and the name and street may be
                        // null. mSite is overwritten even with null, which then fails the place
                        // check in isValidData while the label keeps its old text.
                        mSite = data.getStringExtra("com.briralix.ball.application.map.activity.choose.address.name");
                        mLatitude = data.getFloatExtra("com.briralix.ball.application.map.activity.choose.address.latitude", 0);
                        mLongitude = data.getFloatExtra("com.briralix.ball.application.map.activity.choose.address.longtitude", 0);
                        mStreet = data.getStringExtra("com.briralix.ball.application.map.activity.choose.address.address");
                        if (mSite != null)
                        {
                            mTextViewMatchPlace.setText(mSite);                            
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opens a date-time picker seeded with the current match time, unless one is already showing.
     * The listener updates mMatchTime in place when it exists and stores the month exactly as the
     * picker gives it, unlike the deadline dialog, which adds 1.
     */
    private void showDatePickerDialog()
    {
        if (mTimePicker == null || !mTimePicker.isShowing())
        {
            mTimePicker = new CommonDateTimePicker(this, mMatchTime);
            mTimePicker.setOnDateTimeSetListner(new CommonDateTimePicker.OnDateTimeSetListner()
            {
                @Override
                public void onDateTimeSet(int year, int month, int date, int hour, int minute, int second)
                {
                    if (mMatchTime == null)
                    {
                        mMatchTime = new DateTime(year, month, date, hour, minute, second);
                    }
                    else
                    {
                        mMatchTime.setDateTime(year, month, date, hour, minute, second);
                    }
                    // The label shows only up to minutes, but the picker's seconds are still
                    // stored.
                    mTextViewMatchTime.setText(mMatchTime.toString("yyyy/MM/dd HH:mm"));
                }
            });
            mTimePicker.show();
        }
    }

    /**
     * mDeadLineTime must exist before its year, month and day can be read as the dialog's start
     * values.
     */
    private void getDeadlineTime()
    {
        if (mDeadLineTime == null)
        {
            mDeadLineTime = new DateTime();
        }

        CustomDateDialog dialog = new CustomDateDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int date)
            {
                // DatePicker counts months from 0, so 1 is added. The time is fixed at midnight,
                // and that midnight is what validation compares against the match start.
                if (mDeadLineTime == null)
                {
                    mDeadLineTime = new DateTime(year, month + 1, date, 0, 0, 0);
                }
                else
                {
                    mDeadLineTime.setDateTime(year, month + 1, date, 0, 0, 0);
                }
                mTextViewDeadLine.setText(mDeadLineTime.toString("yyyy/MM/dd"));
            }
        }, mDeadLineTime.getYear(), mDeadLineTime.getMonth(), mDeadLineTime.getDay());
        dialog.show();
    }

    @Override
    protected void performTitleBarLeftButtonClick()
    {
        // The title bar's left button closes the screen without saving or asking for confirmation.
        finish();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // The soft keyboard is hidden whenever the screen pauses, for example when the address
        // picker or QRInfoActivity comes to the front.
        hideSoftKeyboard();
    }
}
