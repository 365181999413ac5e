/*
 * Collects the details for a new team (name, description, city and district, usual stadium with
 * its coordinates, and an optional header picture), checks them, and submits them to the server.
 * On first launch it requests one device location and reverse-geocodes it to fill in the city and
 * district codes. The user can replace these through a city chooser, and a site chooser supplies
 * the stadium. Pressing create validates the form and, if a header picture was saved locally,
 * uploads it first; the create request is sent only after the upload returns its URL. Every
 * asynchronous result is posted to one handler, which stores the group and the creator's
 * membership locally, builds and uploads a QR code, and then opens the QR info screen.
 */
package com.briralix.ball.application.team.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.PictureFilterActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.ChooseDirectActivity;
import com.briralix.ball.application.map.activity.ChooseAddressActivity;
import com.briralix.ball.application.map.model.AddressInfo;
import com.briralix.ball.application.map.model.LocationHelper;
import com.briralix.ball.application.team.work.BackgroundTaskCreateTeam;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.model.CityInfo;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.staticdatabase.CityDatabaseHelper;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.GroupCreateCollector;
import com.briralix.ball.http.collector.model.GroupCreateParams;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IUploadBack;
import com.briralix.ball.lib.image.model.UploadResult;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.ImageGenerator;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;
import java.util.Map;

/**
 * The Activity for user create a team.
 *
 */
public class CreateTeamActivity extends BaseTitleBarActivity implements View.OnClickListener {

    /**
     * Tag passed to SysLog so that this screen's debug lines can be filtered.
     */
    private static final String LOG_TAG = CreateTeamActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult and the base-class crop helpers, matched again in
     * onActivityResult; they must stay distinct from each other.
     */
    private static final int PICTURE = 1;
    private static final int CAMERA = 2;
    private static final int FILTER = 3;
    private static final int CHOOSE_CITY = 4;
    private static final int CHOOSE_STADIUM = 5;

    /**
     * Filled only by toJudgeEnter with the trimmed name, so it holds the current name only after a
     * validation pass.
     */
    private String mGroupName = null;
    /**
     * Stays empty until saveImage decodes a picture. Empty means toUploadGroupHeaderImage skips
     * the upload, and the same path later serves as the QR code's centre image.
     */
    private String mGroupImageLocalPath = "";
    /**
     * Set by the handler when the header upload succeeds; with no picture it stays null and is
     * passed to the params unchanged.
     */
    private String mGroupHeaderUrl = null;
    /**
     * City and district names come either from reverse geocoding or from the city chooser. They
     * are shown in the location text and, in getCityInfo, are looked up to get codes.
     */
    private String mGroupCity = null;
    private String mGroupDistrict = null;
    /**
     * Usual stadium name from the site chooser, sent as the site field; empty when none was
     * picked.
     */
    private String mStringTeamUsualStadium = "";

    // The longitude and latitude.
    private float mFloatLatitude = -999;
    /**
     * Both coordinates keep -999 unless the stadium chooser returns, so a team created without a
     * stadium sends -999 for each.
     */
    private float mFloatLongitude = -999;

    private ImageView mButtonAddHeader;
    private Button mButtonCommit;
    private Button mButtonBack;

    /**
     * Kept as a field so the item-click callback can dismiss it; a new dialog replaces it each
     * time the picture options open.
     */
    private ListDialog mListDialog;

    private EditText mEditTextTeamName;
    private EditText mEditTextTeamDescription;
    private TextView mTextViewLocation;
    private LinearLayout mLinearLayoutLocation;
    private LinearLayout mLinearLayoutSite;
    private TextView mTextViewUsualStadium;

    /**
     * Tapping this view opens the same picture dialog as the camera icon.
     */
    private CommonHeadImageView mImageViewTeamHeader;

    /**
     * Province, city and district codes start at zero. getCityInfo or the city chooser sets them,
     * and they are sent as strings and passed back to the chooser to preselect.
     */
    private int mGroupProvinceCode;
    private int mGroupCityCode;
    private int mGroupDistrictCode;

    /**
     * Holds two pages: child 0 is the form and child 1 is the success page with a back button;
     * initViews depends on this order.
     */
    private ViewFlipper mViewFlipper;

    /**
     * Read once in onCreate and used as the creator id, the group's login id and the membership's
     * user and login ids.
     */
    private int mLoginId;

    /**
     * Handler message codes. They belong to a separate namespace from the request codes, so
     * sharing values with PICTURE or CAMERA does no harm.
     */
    private final int HANDLE_MES_CREATE_SUCCESS = 1;
    private final int HANDLE_MES_ERROR_NET = 2;
    private final int HANDLE_MES_SEND_IMAGE_SUCCESSFUL = 3;

    private boolean mIsSearched = false;

    /**
     * First in flag for whether first in this activity.
     */
    private boolean isFirstIn = false;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_team);

        initTitleBar(R.drawable.img_back,
                getResources().getString(R.string.create_team_page_title));

        mLoginId = LoginApplication.getInstance().getLoginId();

        initViews();

        // savedInstanceState is null only on a fresh launch, so a recreated activity keeps
        // isFirstIn false and does not locate again.
        if (savedInstanceState == null) {
            isFirstIn = true;
            // On a permission or network error from the app-wide map request, the listener only
            // closes the locating progress dialog opened in onResume, so the form is not left
            // blocked; onDestroy clears the listener.
            FindBallApp.setMapRequestListener(new FindBallApp.MapRequestListener() {
                @Override
                public void onGetPermissionState(int iError) {
                    dismissProgressDialog();
                }

                @Override
                public void onGetNetworkState(int iError) {
                    dismissProgressDialog();
                }
            });
        } else {
            isFirstIn = false;
        }
    }

    /**
     * init a flipper and init view.
     */
    private void initViews() {
        // Views are looked up inside each flipper page rather than on the whole activity, because
        // the ids belong to specific children.
        mViewFlipper = (ViewFlipper) findViewById(R.id.activity_create_team_view_flipper);

        // init a view for create team.
        View firstPageView = mViewFlipper.getChildAt(0);
        mButtonAddHeader = (ImageView) firstPageView.findViewById(R.id.create_team_header_camera);
        mButtonCommit = (Button) firstPageView.findViewById(R.id.create_team_button_create);
        mImageViewTeamHeader =
                (CommonHeadImageView) firstPageView.findViewById(R.id.create_team_header_image);
        mEditTextTeamName =
                (EditText) firstPageView.findViewById(R.id.create_team_edit_text_team_name);
        mEditTextTeamDescription =
                (EditText) firstPageView.findViewById(R.id.create_team_edit_text_decription);
        mTextViewLocation =
                (TextView) firstPageView.findViewById(R.id.create_team_text_view_team_location);
        mLinearLayoutLocation =
                (LinearLayout) firstPageView.findViewById(R.id.create_team_linear_layout_team_location);
        mLinearLayoutSite =
                (LinearLayout) firstPageView.findViewById(R.id.create_team_page_linear_layout_usual_stadium);
        mTextViewUsualStadium =
                (TextView) firstPageView.findViewById(R.id.create_team_page_text_view_usual_stadium);

        mImageViewTeamHeader.setOnClickListener(this);
        mButtonAddHeader.setOnClickListener(this);
        mButtonCommit.setOnClickListener(this);
        // The title string takes one format argument, and four spaces are supplied for it.
        mButtonCommit.setText(getResources().getString(R.string.create_team_page_title_text_team_create, "    "));
        mLinearLayoutLocation.setOnClickListener(this);
        mLinearLayoutSite.setOnClickListener(this);

        // init a view for user successfully create team.
        View secondPageView = mViewFlipper.getChildAt(1);
        // The success page's back button only finishes the activity, as handled in onClick.
        mButtonBack = (Button) secondPageView.findViewById(R.id.create_team_button_back);

        mButtonBack.setOnClickListener(this);

    }

    /**
     * Locate the GPS Location by Baidu Map SDK.
     */
    private void locate() {
        // Define the LocationClient and LocationListener, then set the config, and
        // request the GPS Location as my the start now.
        final LocationClient locClient = new LocationClient(this);
        // A new client is built on each call. The listener stops it at the first non-null fix,
        // which makes the request one-shot even though the options ask for repeated scans. The
        // progress dialog is dismissed on every callback, including a null location.
        BDLocationListener listener = new BDLocationListener() {
            @Override
            public void onReceivePoi(BDLocation location) {

            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                dismissProgressDialog();
                if (location != null) {
                    // When location received, stop the GPS Location.
                    if (locClient != null) {
                        locClient.stop();
                    }
                    // The device coordinates are used only for the address lookup; mFloatLatitude
                    // and mFloatLongitude come from the stadium chooser alone.
                    final float latitude = (float) location.getLatitude();
                    final float longitude = (float) location.getLongitude();
                    SysLog.debug(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                            "locate()->GeoPoint:" + location.getLatitude() + ";" + location.getLongitude());
                    LocationHelper.getInstance().reverseLocation((FindBallApp)getApplication(), latitude, longitude, new LocationHelper.IonGetAddrResultLister() {

                        @Override
                        public void onGetAddrResultListener(boolean success, AddressInfo addr, int errCode,
                                String errMsg) {
                            // The geocoded city and district are applied only while the location
                            // text is still empty, so a city the user already chose is never
                            // overwritten; otherwise the toast is shown and nothing changes.
                            if (success && addr != null) {
                                if (StrUtils.isEmpty(mTextViewLocation.getText().toString())) {
                                    mGroupCity = addr.getCity();
                                    mGroupDistrict = addr.getDistrict();
                                    // Turns the names into codes and updates the text, but only
                                    // when both names are found in the city table.
                                    getCityInfo();
                                } else {
                                    FindBallApp.showToast(getString(R.string.common_text_can_not_retrieve_location_info));
                                }
                            }
                        }
                    });


                }
            }
        };
        // Listener and options are both set before start, so the first fix reaches the callback
        // configured above.
        locClient.registerLocationListener(listener);
        final LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Scan span of 1000 ms asks for a fix every second; the stop call in the listener ends
        // this after the first usable one.
        option.setScanSpan(1000);
        locClient.setLocOption(option);
        locClient.start();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // The flag is cleared before locating, so returning from the choosers or the crop screen
        // resumes without locating again or replacing the chosen city.
        if (isFirstIn) {
            isFirstIn = false;
            // when activity first start.first locate.
            startProgressDialog(
                    getResources().getString(
                            R.string.choose_address_activity_locating_and_wait), false, true);
            locate();
        }
        super.onResume();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Clears the app-wide listener so it no longer refers to this activity's progress dialog
        // after destruction.
        FindBallApp.setMapRequestListener(null);
        super.onDestroy();
    }

    /**
     * To judge the enter.
     *
     * @return true, is ok.
     */
    private boolean toJudgeEnter() {
        // Checks run in order and the first failure shows a toast and returns false: name present,
        // name no longer than TEXT_LENGTH_12, location chosen, description no longer than
        // TEXT_LENGTH_70. For example, "  Lions  " is trimmed to "Lions", length 5, and passes the
        // first two checks.
        boolean result = false;
        mGroupName = mEditTextTeamName.getText().toString().trim();
        if (StrUtils.isEmpty(mGroupName)) {
            showToast(getResources().getString(R.string.create_team_page_title_text_enter_team_name));
        } else if (mGroupName.length() > DataUtils.TEXT_LENGTH_12) {
            showToast(getResources()
                    .getString(
                            R.string.common_toast_name_text_length,
                            getResources().getString(
                                    R.string.create_team_page_title_text_team_name),
                            DataUtils.TEXT_LENGTH_12));
            // Only the name-length failure moves focus back to the name field.
            mEditTextTeamName.requestFocus();
        } else if (StrUtils.isEmpty(mTextViewLocation.getText().toString().trim())) {
            showToast(getResources().getString(R.string.create_team_page_title_text_choose_city));
        } else if (mEditTextTeamDescription.getText().toString().trim().length() > DataUtils.TEXT_LENGTH_70) {
            showToast(getResources().getString(
                    R.string.create_team_page_title_text_discription_limit,
                    DataUtils.TEXT_LENGTH_70));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * To create and save the group information.
     */
    private void toCreateAndSave() {
        // Params are read from the fields at call time, so when a picture exists this must run
        // after the handler has stored the uploaded URL.
        GroupCreateParams params = toSaveInfoToParams();
        BackgroundTaskCreateTeam task = new BackgroundTaskCreateTeam(params, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                if (isSucceed) {
                    // Results go out as messages so that field and UI work happens in
                    // handleMessage, on the main thread where the handler was created with the
                    // activity.
                    Message msge = new Message();
                    // On success the response's collector is forwarded, and the handler casts it
                    // to GroupCreateCollector.
                    msge.obj = ((HttpResponse) data).getCollector();
                    msge.what = HANDLE_MES_CREATE_SUCCESS;
                    handler.sendMessage(msge);
                } else {
                    Message mesg = new Message();
                    // On failure the server or network message string is forwarded and shown as a
                    // toast.
                    mesg.obj = msg;
                    mesg.what = HANDLE_MES_ERROR_NET;
                    handler.sendMessage(mesg);
                }
            }
        });
        task.execute(100);

    }

    /**
     * To upload the group header image.
     */
    private void toUploadGroupHeaderImage() {
        // Both branches open the same non-cancelable progress dialog. It stays up through the
        // upload, the create call and the QR upload until the handler dismisses it.
        if (StrUtils.isEmpty(mGroupImageLocalPath)) {
            startProgressDialog(
                    getResources().getString(R.string.create_team_page_toast_shenqing_team_ing),
                    false, true);
            toCreateAndSave();
        } else {
            startProgressDialog(
                    getResources().getString(R.string.create_team_page_toast_shenqing_team_ing),
                    false, true);
            // Upload success with a result forwards the image URL, which then triggers the create
            // call. Success with a null result, or failure, goes to the error path with the
            // message.
            ImageManager.getInstance().uploadImage(this, mGroupImageLocalPath, new IUploadBack() {

                @Override
                public void onComplete(boolean isSucceed, String msg, UploadResult result) {
                    if (isSucceed) {
                        if (result != null) {
                            Message msge = new Message();
                            msge.obj = result.getImageUrl();
                            msge.what = HANDLE_MES_SEND_IMAGE_SUCCESSFUL;
                            handler.sendMessage(msge);
                        } else {
                            Message mesg = new Message();
                            mesg.obj = msg;
                            mesg.what = HANDLE_MES_ERROR_NET;
                            handler.sendMessage(mesg);
                        }
                    } else {
                        Message mesg = new Message();
                        mesg.obj = msg;
                        mesg.what = HANDLE_MES_ERROR_NET;
                        handler.sendMessage(mesg);
                    }
                }
            });
        }
    }

    /**
     * To set from the information from the view to the params.
     */
    private GroupCreateParams toSaveInfoToParams() {
        // Codes are sent as strings, so a code never set goes out as "0"; coordinates are -999
        // when no stadium was picked.
        GroupCreateParams params = new GroupCreateParams();
        params.setCity(String.valueOf(mGroupCityCode));
        params.setCreator_id(mLoginId);
        params.setDistrict(String.valueOf(mGroupDistrictCode));
        params.setHeader_image_url(mGroupHeaderUrl);
        params.setName(mGroupName);
        params.setProvince(String.valueOf(mGroupProvinceCode));
        params.setSite(mStringTeamUsualStadium);
        params.setLatitude(mFloatLatitude);
        params.setLongitude(mFloatLongitude);
        String introduce = mEditTextTeamDescription.getText().toString().trim();
        params.setIntroduce(introduce);
        return params;
    }

    /**
     * To save the information to database.
     *
     */
     private boolean saveInfoToLocal(Group group) {
         // Returns true only when both the group insert and the creator's membership insert
         // succeed. The membership is attempted only after the group row is stored, and its id
         // comes from genId before insertion.
         boolean result = false;
        if (group != null) {
            group.setLoginId(mLoginId);
            if (GroupDatabaseHelper.getInstatnce(this).insert(group)) {
                // Save the group for creator to database.
                MemberShip membership = new MemberShip();
                membership.setUserId(mLoginId);
                membership.setLoginId(mLoginId);
                membership.setGroupId(group.getGroupId());
                membership.setGroupName(group.getName());
                membership.setId(MemberShipDatabaseHelper.getInstatnce(this).genId());
                membership.setRole(1);
                membership.setStatus(0);
                result = MemberShipDatabaseHelper.getInstatnce(this).insert(membership);
            }
        }
        return result;
    }


    /*
     * (non-Javadoc)
     *
     * @see com.briralix.ball.common.activity.BaseTitleBarActivity#
     * performTitleBarLeftButtonClick()
     */
    @Override
    protected void performTitleBarLeftButtonClick() {
        // Hides the keyboard attached to the name field before finishing, so it does not stay open
        // over the previous screen.
        super.performTitleBarLeftButtonClick();
        hideSoftKeyboard(mEditTextTeamName);
        finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_team_header_image:
            case R.id.create_team_header_camera:
                addChoosePictureDialog();
                break;
            case R.id.create_team_linear_layout_team_location:
                gotoChooseProvinceActivity();
                break;
            case R.id.create_team_page_linear_layout_usual_stadium:
                gotoChooseSiteActivity();
                break;
            case R.id.create_team_button_create:
                // The upload and create chain starts only after every form check passes.
                if (toJudgeEnter()) {
                    toUploadGroupHeaderImage();
                }
                break;
         case R.id.create_team_button_back:
                finish();
                break;
        }
    }

    /**
     * Go to the site choose page for user choose site.
     */
    private void gotoChooseSiteActivity() {
        Intent intent = new Intent(this, ChooseAddressActivity.class);
        // The result comes back in onActivityResult under CHOOSE_STADIUM, carrying a name and
        // float coordinates.
        intent.putExtra("com.briralix.ball.application.map.activity.choose.address.type", 3);
        startActivityForResult(intent, CHOOSE_STADIUM);

    }

    /**
     * Go to choose city page for user choose city.
     */
    private void gotoChooseProvinceActivity() {
        Intent intent = new Intent(this, ChooseDirectActivity.class);
        intent.putExtra("com.briralix.ball.application.login.activity.title", getResources().getString(
                R.string.create_team_page_title_team_city));
        // Current codes are passed so the chooser can start from the earlier selection; they are
        // zero when nothing is chosen yet.
        intent.putExtra("com.briralix.ball.application.login.activity.province.id",
                mGroupProvinceCode);
        intent.putExtra("com.briralix.ball.application.login.activity.city.id",
                mGroupCityCode);
        startActivityForResult(intent, CHOOSE_CITY);
    }

    /**
     * To choose the picture, by camera or from photo album.
     */
    private void addChoosePictureDialog() {
        // The keys are list positions that onItemClick switches on: 0 opens the camera and 1 opens
        // the album.
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, getResources().getString(R.string.common_text_option_camera));
        map.put(1, getResources().getString(R.string.common_text_option_pictures));
        mListDialog = new ListDialog(this, map,
                new com.briralix.ball.common.dialog.ListDialog.IListDialog() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                // The request code goes to the base-class crop helper, and the
                                // cropped result returns in onActivityResult.
                                startCameraCropActivity(CAMERA);
                                break;
                            case 1:
                                startPicturePickCropActivity(PICTURE);
                                break;
                            default:
                                break;
                        }
                        // Dismissed after any tap, including an unknown position.
                        mListDialog.dismiss();
                    }
                });
        mListDialog.setDialogTitle(getResources().getString(
                R.string.register_page_register_dialog_xuanxiang));
        mListDialog.show();
    }

    /**
     * To deal the onActivityResult to set the image to the ImageView.
     *
     * @param requestCode : The request code to deal the situation.
     * @param resultCode : The result code from the conversely.
     * @param intent : The intent from the conversely.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled, so a cancelled chooser or crop leaves every field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICTURE:
                    // Camera and album results are both read from the shared capture URI and sent
                    // through the filter step.
                    startFilterPicture(DataUtils.IMAGE_CAPTURE_URI.getPath());
                    break;
                case CAMERA:
                    startFilterPicture(DataUtils.IMAGE_CAPTURE_URI.getPath());
                    break;
                case CHOOSE_CITY:
                    // Missing extras default to zero codes and null names.
                    mGroupProvinceCode = intent.getIntExtra(
                            "com.briralix.ball.application.login.activity.province.id", 0);
                    mGroupCityCode = intent
                            .getIntExtra(
                                    "com.briralix.ball.application.login.activity.city.id",
                                    0);
                    mGroupDistrictCode = intent.getIntExtra(
                            "com.briralix.ball.application.login.activity.district.id", 0);
                    mGroupCity = intent.getStringExtra(
                            "com.briralix.ball.application.login.activity.city.name");
                    mGroupDistrict = intent.getStringExtra(
                            "com.briralix.ball.application.login.activity.district.name");
                    // Uses the same two-space city and district format as getCityInfo, so the
                    // validation check sees a non-empty text.
                    mTextViewLocation.setText(mGroupCity + "  " + mGroupDistrict);
                    break;
                case CHOOSE_STADIUM:
                    // Name and coordinates are always overwritten, which replaces the -999
                    // defaults even when the chooser sends no coordinates.
                    mStringTeamUsualStadium = intent.getStringExtra(
                            "com.briralix.ball.application.map.activity.choose.address.name");
                    // Coordinates arrive as float extras. Missing ones become -1.
                    mFloatLatitude =
                            intent.getFloatExtra(
                                    "com.briralix.ball.application.map.activity.choose.address.latitude", -1);
                    mFloatLongitude =
                            intent.getFloatExtra(
                                    "com.briralix.ball.application.map.activity.choose.address.longtitude", -1);
                    // Only the label is guarded: an empty name keeps the old text on screen while
                    // the field is still replaced.
                    if (!StrUtils.isEmpty(mStringTeamUsualStadium)) {
                        mTextViewUsualStadium.setText(mStringTeamUsualStadium);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Save the filtered header image and show it.
     *
     * @param imageName the header image file name
     */
    private void saveImage(String imageName) {
        // The file name comes from the filter callback. When the copied image decodes, its path
        // becomes mGroupImageLocalPath, which marks that an upload is needed at create time.
        String path =
                Environment.getExternalStorageDirectory().toString() +
                        "/findball/images/userheader/small/" + imageName;
        if (FileUtils.isFileExists(path)) {
            FileUtils.copyFile(DataUtils.IMAGE_CAPTURE_URI.getPath(), path);
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                mGroupImageLocalPath = path;
                mImageViewTeamHeader.setHeadImageDrawable(new BitmapDrawable(bmp));
            } else {
                showToast(getString(R.string.common_get_picture_failed));
            }
            // The temporary capture file is removed after the copy, whichever way the decode goes.
            FileUtils.removeFile(DataUtils.IMAGE_CAPTURE_URI.getPath());
        } else {
            showToast(getString(R.string.common_get_picture_failed));
        }
    }

    /**
     * Start filter picture activity.
     *
     * @param pictureFilePath the path of picture file
     */
    private void startFilterPicture(String pictureFilePath) {
        // Decoding first confirms the file is a readable image; the bitmap itself is discarded.
        if (BitmapFactory.decodeFile(pictureFilePath) != null) {
            // Runs the filter helper with the group store type; its callback data is turned into a
            // file name with String.valueOf and passed to saveImage.
            PictureFilterActivity pictureFilterActivity =
                    new PictureFilterActivity(pictureFilePath,
                            PictureFilterActivity.IMAGE_STORE_TYPE_GROUP, new IFeedBack() {

                                @Override
                                public void callBack(boolean isSucceed, int state, String msg,
                                        Object data) {
                                    saveImage(String.valueOf(data));
                                }
                            });
            pictureFilterActivity.quitActivity();
        } else {
            showToast(getString(R.string.common_get_picture_failed));
        }

    }

    /**
     * Handler for the image upload and team create results.
     */
    private final Handler handler = new Handler() {
        /*
         * (non-Javadoc)
         *
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_MES_CREATE_SUCCESS:
                    // Saves the header bitmap to the SD card under an MD5 name derived from the
                    // header URL, before the group is stored.
                    String name = MD5Utils.genMD5String(mGroupHeaderUrl);
                    DataUtils.saveTeamBitmapToSDCard(mGroupImageLocalPath, name);

                    GroupCreateCollector collector = (GroupCreateCollector) msg.obj;
                    // The server's group is converted with the current login id, then both the
                    // group and the creator's membership are saved locally before the user is
                    // refreshed.
                    Group group = collector.getGroup().toGroup(mLoginId);
                    if (group != null && saveInfoToLocal(group)) {
                        // Update current user's group information.
                        LoginApplication.getInstance().updateUser();
                        final int groupId = group.getGroupId();
                        // Builds the share link from the new group id; it is encoded into the QR
                        // code with the local header image and the app logo.
                        String url = "http://share.example/s.html?2-" + groupId;
                        Bitmap bitmap = ImageGenerator.createQRCodeImageTeam(CreateTeamActivity.this, url, mGroupImageLocalPath,
                                R.drawable.logo);
                        //Commit team qrcode to service and not finish this action until there is response.
                        if (bitmap != null) {
                            // The QR bitmap is written as a JPG to a fixed temp path and uploaded
                            // with the group id and login id. The callback ignores the upload
                            // outcome and always opens the QR info screen.
                            String pathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/temp/tmp_crop";
                            ImageUtils.saveBitmap2JPG(bitmap, pathName);
                            ImageManager.getInstance().updateGroupQrCode(CreateTeamActivity.this, pathName, groupId, mLoginId,
                                    new IUploadBack() {

                                        @Override
                                        public void onComplete(boolean isSucceed, String msg, UploadResult result) {
                                            dismissProgressDialog();
                                            Intent intent = new Intent(CreateTeamActivity.this, QRInfoActivity.class);
                                            // These three extras (type, centre image path, group
                                            // id) are repeated in the fallback branch below and
                                            // must stay in sync.
                                            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.type", 5);
                                            intent.putExtra("com.briralix.ball.commmon.activity.qrcode.center.image.local.path", mGroupImageLocalPath);
                                            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.id", groupId);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                        } else {
                            // When no QR bitmap can be made, the QR info screen opens directly
                            // without uploading.
                            dismissProgressDialog();
                            Intent intent = new Intent(CreateTeamActivity.this, QRInfoActivity.class);
                            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.type", 5);
                            intent.putExtra("com.briralix.ball.commmon.activity.qrcode.center.image.local.path", mGroupImageLocalPath);
                            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.id", groupId);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // If conversion or the local save fails, only the dialog is closed and the
                        // user stays on the form without a message.
                        dismissProgressDialog();
                    }
                    break;
                case HANDLE_MES_ERROR_NET:
                    // Failures from both the header upload and the create call arrive here, and
                    // the forwarded message is shown.
                    dismissProgressDialog();
                    String str = (String)msg.obj;
                    showToast(str);
                    break;
                case HANDLE_MES_SEND_IMAGE_SUCCESSFUL:
                    // The URL is stored before the create call so that toSaveInfoToParams includes
                    // it.
                    mGroupHeaderUrl = msg.obj.toString();
                    toCreateAndSave();
                    break;
            }
        }
    };

    /**
     * To get the city information by city name.
     *
     */
    private void getCityInfo() {
        // Both names are looked up by name in the static city table. The district's id gives the
        // district code, the city's id gives the city code, and the city's parent id gives the
        // province.
        CityInfo cityCityInfo = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityName(mGroupCity);
        CityInfo districtCityInfo = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityName(mGroupDistrict);
        // If either lookup fails nothing changes, so the location text stays empty and validation
        // asks the user to choose a city.
        if (cityCityInfo != null && districtCityInfo != null) {
            mTextViewLocation.setText(mGroupCity + "  " + mGroupDistrict);
            mGroupDistrictCode = districtCityInfo.getCityId();
            mGroupCityCode = cityCityInfo.getCityId();
            mGroupProvinceCode = cityCityInfo.getParentId();
            // These city ids get fixed province and city codes.
            switch (cityCityInfo.getCityId()) {
                // Here the province takes the city's own id and the city code becomes a small
                // fixed value, for example 3361 gives province 3361 and city 3.
                case 3360:
                    mGroupProvinceCode = 3360;
                    mGroupCityCode = 2;
                    break;
                case 3361:
                    mGroupProvinceCode = 3361;
                    mGroupCityCode = 3;
                    break;
                case 3362:
                    mGroupProvinceCode = 3362;
                    mGroupCityCode = 4;
                    break;
                case 3363:
                    mGroupProvinceCode = 3363;
                    mGroupCityCode = 5;
                    break;
            }
        }
    }
}
