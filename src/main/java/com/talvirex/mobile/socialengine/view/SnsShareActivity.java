/*
 * Lets the user edit and publish a post to one platform. It takes an SnsInfo and a platform type
 * string from the intent, shows the text with a limit of 140 counted characters and at most one
 * image, and publishes through APIConnectionManager. The image path starts as SnsInfo.mImage and
 * is cleared for qzone, renren, douban, email and short_message. The user can replace it with a
 * camera or gallery image from a context menu, or remove it; onActivityResult updates mFilePath
 * and initImage then redraws the preview. share sends the image as a URL, as a local path or not
 * at all, and publicFinish closes the waiting dialog, reports to the static mSnsSsoListener and
 * finishes. With the directly extra set, onCreate publishes at once.
 */
package com.talvirex.mobile.socialengine.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.cache.BitmapManager;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.ResourceUtil;
import com.talvirex.mobile.socialengine.common.utils.ScreenUtil;
import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.talvirex.mobile.socialengine.common.utils.WaitingDialogUtil;
import com.talvirex.mobile.socialengine.connection.APIConnectionManager;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.AccountInfo;
import com.talvirex.mobile.socialengine.model.SnsAccount;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/***
 * 分享Activity
 */
public class SnsShareActivity extends Activity {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int TAKE_PHOTO   = 0;
    private static final int CHOOSE_PHOTO = 1;
    private static final int ADD_FRIEND   = 8;
    public static final int SYSTEM_GALLARY = 4;
    /**
     * The single image to share: an http(s) URL sent as a remote image, a local file path, or null
     * or empty for text only.
     */
    private String mFilePath = null;

    private EditText mEditText;
    private TextView mTextConuter;
    private ImageView mBtnBack;
    private TextView mTextShare;
    private ImageView mAddImageBtn;
    private ImageView mShareImage;
    private ImageView mImageCancel;
    private Button mBtnAddFriend;
    private SnsInfo mSNSInfo;
    private String mType;

    public static final String KEY_TOKEN = "KEY_TOKEN";
    public static final String KEY_SNS_INFO = "KEY_SNS_INFO";
    public static final String KEY_TYPE = "KEY_TYPE";
    /**
     * Receives the publish outcome; when it is null the outcome is not reported, but the activity
     * still finishes.
     */
    public static SnsListeners.SnsSsoListener mSnsSsoListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A value from ScreenUtil.getSreenSize above 6 selects the _pad layout.
        if( ScreenUtil.getSreenSize(this) > 6 ){
        		setContentView(ResourceUtil.getResource("R.layout.se_activity_common_share_pad"));
        }else {
        		setContentView(ResourceUtil.getResource("R.layout.se_activity_common_share"));
        }
       
        // Both extras are dereferenced right away, so they must be present.
        mSNSInfo = this.getIntent().getParcelableExtra(KEY_SNS_INFO);
        mType = this.getIntent().getStringExtra(KEY_TYPE);
        // 目前只支持一张图
        mFilePath = mSNSInfo.mImage;
        if (mType.equals("qzone") ||
                mType.equals("renren") || 
                mType.equals("douban") ||
                mType.equals("email") || 
                mType.equals("short_message")) {
            // 这些平台不带图片, 清空 mFilePath
            mFilePath = "";
        }
        initViews();
        // Set by SnsBridgeActivity; publishes the prefilled text and image as soon as the views
        // are built.
        if(getIntent().getBooleanExtra(SnsBridgeActivity.SHARE_DIRECTLY, false)){
            share();
        }
    }

    // onCreate中初始化控件
    private void initViews() {
        mAddImageBtn = (ImageView) findViewById(ResourceUtil
                .getResource("R.id.se_btn_add_image"));
        mEditText = (EditText) findViewById(ResourceUtil
                .getResource("R.id.se_text_input"));
        mTextConuter = (TextView) findViewById(ResourceUtil
                .getResource("R.id.se_text_count"));
        mShareImage = (ImageView) findViewById(ResourceUtil
                .getResource("R.id.se_share_image"));
        mImageCancel = (ImageView) findViewById(ResourceUtil
                .getResource("R.id.se_share_image_cancel"));
        mBtnAddFriend = (Button) findViewById(ResourceUtil
                .getResource("R.id.se_add_friend"));
        mBtnBack = (ImageView) findViewById(ResourceUtil
                .getResource("R.id.se_btn_back"));
        mTextShare = (TextView) findViewById(ResourceUtil
                .getResource("R.id.se_text_share"));
        mBtnBack.setOnClickListener(mOnClickListener);
        mTextShare.setOnClickListener(mOnClickListener);

        // INVISIBLE hides the add-friend button for qzone but keeps its space in the layout.
        if (mType.equals("qzone")) {
            mBtnAddFriend.setVisibility(View.INVISIBLE);
        }
        // OnTextChangeListener
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Length comes from StrUtils.countCharacter, not String.length, while the trim
                // keeps the first 140 chars of the raw text; the setText inside runs this watcher
                // again on the trimmed text. For example, a count of 100 shows 40 remaining.
                int number = StrUtils.countCharacter(input);
                if (number > 140) {
                    int len = 140;
                    mEditText.setText(s.subSequence(0, len));
                    mEditText.setSelection(mEditText.getText().length());// 执行该语句，防止光标消失
                    mTextConuter.setText("已达最大长度");
                } else {
                    mTextConuter.setText("还可输入" + (140 - number) + "字");
                }
            }
        });
        // Setting the initial content runs the watcher, so long prefilled text is trimmed and the
        // counter is filled in.
        mEditText.setText(mSNSInfo.mContent);
        mEditText.setSelection(mEditText.getText().length());// 执行该语句，防止光标消失

        // Tapping the add-image button opens its context menu, which is built in
        // onCreateContextMenu and handled in onContextItemSelected.
        registerForContextMenu(mAddImageBtn);
        mAddImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(v);
            }
        });
        mImageCancel.setOnClickListener(mOnClickListener);
        mBtnAddFriend.setOnClickListener(mOnClickListener);
        // Shows a preview for any image path already taken from SnsInfo.
        initImage();
    }

    private void share() {
        ArrayList<AccountInfo> accessTokens = new ArrayList<AccountInfo>();
        // Without a stored account for mType nothing is published, no dialog appears, no listener
        // is called and the activity stays open.
        SnsAccount snsAccount = SnsAccount.getAccount(mType);
        if ( snsAccount != null ) {
            String userId = snsAccount.getUserInfo().id;
            // The publish targets one account, built from the type and the stored user's id.
            accessTokens.add(new AccountInfo(mType, userId));

            String content = mEditText.getText().toString();
            WaitingDialogUtil.startWaitingDialog(this);
            if (!StrUtils.isEmpty(mFilePath)) {
                if (mFilePath.startsWith("http://")
                        || mFilePath.startsWith("https://")) {
                    APIConnectionManager.publishContentWithImage(accessTokens, content,
                            null, mFilePath, null, new APIConnectionManager.ConnectionHandler() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish(
                                        APIConnectionManager.ConnectionResult connectionResult,
                                        Object object) {
                                    publicFinish(connectionResult, object);
                                }
                            });
                } else { // publish image from local file system
                    APIConnectionManager.publishContentWithImage(accessTokens, content,
                            mFilePath, null, null, new APIConnectionManager.ConnectionHandler() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish(
                                        APIConnectionManager.ConnectionResult connectionResult,
                                        Object object) {
                                    publicFinish(connectionResult, object);
                                }
                            });
                }

            } else {//分享纯文本
                // No image path, so only the edited text is sent.
                APIConnectionManager.publishContent(accessTokens, content, null,
                        new APIConnectionManager.ConnectionHandler() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish(
                                    APIConnectionManager.ConnectionResult connectionResult,
                                    Object object) {
                                publicFinish(connectionResult, object);
                            }
                        });
            }
        }
    }
    
   /**
    * Shared by all three publish paths: an OK result passes the returned object to onFinish, and
    * any other result passes it to SnsError.onErrorCallback; in both cases the dialog closes and
    * the activity finishes.
    */
   private void publicFinish(APIConnectionManager.ConnectionResult connectionResult, Object o) {
        WaitingDialogUtil.stopWaitingDialog(SnsShareActivity.this);
        if (connectionResult == APIConnectionManager.ConnectionResult.OK) {
            if (mSnsSsoListener != null) {
                mSnsSsoListener.onFinish(o);
            }
        } else {
            if (mSnsSsoListener != null) {
                SnsError.onErrorCallback(mSnsSsoListener, o);
            }
        }
        finish();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by resolving their ids through ResourceUtil each time a click
            // happens.
            if (v.getId() == ResourceUtil.getResource("R.id.se_btn_back")) {
                finish();
                setResult(RESULT_CANCELED);
            } else if (v.getId() == ResourceUtil
                    .getResource("R.id.se_text_share")) {
                share();
            } else if (v.getId() == ResourceUtil
                    .getResource("R.id.se_share_image_cancel")) {
                // Clearing mFilePath makes share send text only and keeps initImage from restoring
                // the preview after a later activity result.
                if (!StrUtils.isEmpty(mFilePath)) {
                    mFilePath = null;
                }
                mShareImage.setImageBitmap(null);
                mImageCancel.setVisibility(View.INVISIBLE);
            } else if (v.getId() == ResourceUtil.getResource("R.id.se_add_friend")) {
                // The chosen friend comes back through onActivityResult with request code
                // ADD_FRIEND.
                Intent intent = new Intent(SnsShareActivity.this, FriendListActivity.class);
                intent.putExtra(FriendListActivity.EXTRA_PLATFORM, mType);
                startActivityForResult(intent, ADD_FRIEND);
            }
        }
    };

    // ContextMenu OnCreateMenu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1 and 2 are matched in onContextItemSelected; item 3 reaches the default branch
        // and only closes the menu.
        menu.add(0, 1, 0, "拍照");
        menu.add(0, 2, 0, "相册");
        menu.add(0, 3, 0, "取消");
    }

    // OnContextItemSelected
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
        case 1: {
            // The camera writes to the fixed ShareLib/temp.jpg, so each photo overwrites the last;
            // onActivityResult rebuilds the same path instead of reading the returned intent.
            Uri uri = Uri.fromFile(createTempFile());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // 0为最低质量,1为最高质量
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 拍摄照片的质量
            intent.putExtra("return-data", true);
            startActivityForResult(intent, TAKE_PHOTO);
        }
            break;
        case 2:{
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, CHOOSE_PHOTO);
      
        }
            break;
        default:
            break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Makes sure the ShareLib directory exists on external storage and returns its temp.jpg entry
     * without creating the file.
     */
    private File createTempFile() {
        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + "ShareLib" + File.separator);
        if (!file.exists())
            file.mkdirs();
        file = new File(Environment.getExternalStorageDirectory()
                + File.separator + "ShareLib" + File.separator
                + "temp.jpg");
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing here, but initImage still runs at the end.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO) {
                File file = new File( Environment.getExternalStorageDirectory()
                        +File.separator+"ShareLib"
                        + File.separator+"temp.jpg");
                mFilePath = file.getAbsolutePath(); 
            } else if (requestCode == CHOOSE_PHOTO) {
                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();
                Cursor cursor = MediaStore.Images.Media.query(cr, uri, null);
                String name = null;
                if (cursor.moveToFirst()) {
                    // The file path is read from the DATA column of the media query. If the
                    // cursor is empty, the path becomes null and any image is dropped.
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (dataIndex >= 0) {
                        name = cursor.getString(dataIndex);
                    }
                }
                mFilePath = name;
            } else if (requestCode == ADD_FRIEND) {
                UserInfo userInfo = (UserInfo) data.getSerializableExtra(FriendListActivity.EXTRA_USERINFO);
                // Appends " @nick" only if the text stays under 140 chars, where +2 counts the
                // space and the @; a nickname of 10 chars and text of 120 give 132, so it is
                // added. For renren the id in parentheses is added too, with +4 for the extra
                // punctuation, and a friend that would reach the limit is not added.
                if (userInfo.nickName.length() + mEditText.getText().toString().length() + 2 < 140 && !mType.equals("renren")) {
                    mEditText.setText(mEditText.getText().toString() + " @" + userInfo.nickName);
                    mEditText.setSelection(mEditText.getText().length());
                } else if (userInfo.nickName.length() + userInfo.id.length() + mEditText.getText().toString().length() + 4 < 140 && mType.equals("renren")) {
                    mEditText.setText(mEditText.getText().toString() + " @" + userInfo.nickName + "(" + userInfo.id + ") ");
                    mEditText.setSelection(mEditText.getText().length());
                }
            }
        }
        // Runs after every result, so a new path gets its preview.
        initImage();
    }
    
    private void initImage(){
        if (!StrUtils.isEmpty(mFilePath)) {
            // Any path containing "http" in any letter case is loaded through BitmapManager using
            // the ShareLib directory, and the cancel icon appears only once loading completes;
            // local files are decoded in place, and a null decode leaves the preview and icon as
            // they were.
            if( mFilePath.toLowerCase( Locale.ENGLISH ).contains( "http" ) ){
                BitmapManager.from( AugSnsSDK.getAppContext(), 
                        Environment.getExternalStorageDirectory() 
                        + File.separator + "ShareLib" 
                        + File.separator ).displayImage(mShareImage, 
                                mFilePath, 
                                0, 
                                new BitmapManager.OnImageLoadCompleteListener(){
                                    @Override
                                    public void OnImageLoadComplete(ImageView imageView, Bitmap bitmap) {
                                        mImageCancel.setVisibility(View.VISIBLE);
                                    }
                                });
            }else{
                Bitmap bmp = BitmapFactory.decodeFile(mFilePath);
                if (bmp != null){
                    mShareImage.setImageBitmap(bmp);
                    mImageCancel.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // With no path only the cancel icon is hidden; a bitmap already on screen stays.
            mImageCancel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        //将键盘隐藏
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onPause();
    }

}
