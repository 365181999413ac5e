/*
 * Loads one stadium's details from the server and shows them, and from there the user can open the
 * stadium on a map, call its contact phone, browse its photos in a gallery or share it. onCreate
 * reads the stadium id from the launching intent, binds the views and starts StadiumDetailWorker.
 * The worker's callback stores the result in mStadium and calls updateData, which fills the text
 * fields and then builds the thumbnail strip. Each click handler checks mStadium first and does
 * nothing while it is null, so they act only after a successful load. Sharing goes from
 * ShareDialog, through an optional authorisation prompt, to ShareHelper.
 */
package com.briralix.ball.application.stadium.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.briralix.ball.R;
import com.briralix.ball.application.feed.activity.GalleryActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.map.activity.MapShowActivity;
import com.briralix.ball.application.stadium.work.StadiumDetailWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Stadium;
import com.briralix.ball.lib.help.ShareHelper;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the three action rows registered in initView. The image
 * thumbnails get their own anonymous listeners in updateImages.
 */
public class StadiumDetailActivity extends BaseTitleBarActivity implements View.OnClickListener
{

    /**
     * The caller must put an int stadium id under this extra key. If the extra is missing, the id
     * reads as -1 and the screen closes.
     */
    public static final String INTENT_KEY_STADIUM_ID = "com.briralix.ball.application.stadium.activity.StadiumDetailActivity.stadium.id";
    /**
     * Caps how many thumbnails are built in the strip, and so how many images are passed to the
     * gallery, however many the server returns.
     */
    private static final int MAX_IMAGE_COUNT = 8;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayoutHorizon;
    private LinearLayout mLinearLayoutDial;
    private LinearLayout mLinearLayoutShare;
    private LinearLayout mLinearLayoutTop;
    private TextView mTextViewCharge;
    private TextView mTextViewChargeType;
    private TextView mTextViewContacterEmail;
    private TextView mTextViewContacterName;
    private TextView mTextViewContacterPhone;
    private TextView mTextViewContacterQQ;
    private TextView mTextViewContacterWechat;
    private TextView mTextViewDescription;
    private TextView mTextViewGrassQuality;
    private TextView mTextViewGrassType;
    private TextView mTextViewHasLight;
    private TextView mTextViewOpenTime;
    private TextView mTextViewSite;
    private TextView mTextViewName;
    private TextView mTextViewType;
    /**
     * Kept in a field so that the item callback can dismiss the same dialog it was opened from.
     */
    private ShareDialog mShareDialog;
    /**
     * Prompt shown when the first share option is not authorised. It is kept so that onOkClick can
     * dismiss it.
     */
    private TipDialog mTipDialog;

    /**
     * Id from the launching intent. It is non-negative whenever a load is started, and it is also
     * put into the share link.
     */
    private int mStadiumId;
    /**
     * Current login id from LoginApplication, sent to the worker along with the stadium id.
     */
    private int mLoginId;

    /**
     * Stays null until the worker returns data. Every handler that reads it checks for null first.
     */
    private Stadium mStadium;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stadium_detail);
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.stadium_detail_text_title));
        // Views are bound before the intent checks, so the worker callback always finds the view
        // fields assigned.
        initView();
        Intent intent = getIntent();
        if (intent == null)
        {
            // Without an intent there is no stadium id, so the screen closes without loading
            // anything.
            finish();
        }
        else
        {
            // The default of -1 marks a missing extra. The check below treats any negative id as
            // invalid.
            mStadiumId = intent.getIntExtra(INTENT_KEY_STADIUM_ID, -1);
            mLoginId = LoginApplication.getInstance().getLoginId();
            if (mStadiumId < 0)
            {
                finish();
            }
            else
            {
                // Loading happens only with a valid id. Until the callback fills them, the views
                // keep the state initView set.
                getDataFromServer();
            }
        }
    }

    private void initView()
    {
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.activity_stadium_detail_horizon_scroll_view);
        mLinearLayoutHorizon = (LinearLayout) findViewById(R.id.activity_stadium_detail_linearlayout_scroll_view);
        mLinearLayoutDial = (LinearLayout) findViewById(R.id.activity_stadium_detail_linear_layout_dial);
        mLinearLayoutShare = (LinearLayout) findViewById(R.id.activity_stadium_detail_linear_layout_share);
        mLinearLayoutTop = (LinearLayout) findViewById(R.id.activity_stadium_detail_linearlayout_top);

        mTextViewCharge = (TextView) findViewById(R.id.activity_stadium_detail_textview_charge);
        mTextViewChargeType = (TextView) findViewById(R.id.activity_stadium_detail_textview_charge_type);
        mTextViewContacterEmail = (TextView) findViewById(R.id.activity_stadium_detail_textview_contacter_email);
        mTextViewContacterName = (TextView) findViewById(R.id.activity_stadium_detail_textview_contacter_name);
        mTextViewContacterPhone = (TextView) findViewById(R.id.activity_stadium_detail_textview_contacter_phone);
        mTextViewContacterQQ = (TextView) findViewById(R.id.activity_stadium_detail_textview_contacter_qq);
        mTextViewContacterWechat = (TextView) findViewById(R.id.activity_stadium_detail_textview_contacter_wechat);
        mTextViewDescription = (TextView) findViewById(R.id.activity_stadium_detail_textview_description);
        mTextViewGrassQuality = (TextView) findViewById(R.id.activity_stadium_detail_textview_grass_quality);
        mTextViewGrassType = (TextView) findViewById(R.id.activity_stadium_detail_textview_grass_type);
        mTextViewHasLight = (TextView) findViewById(R.id.activity_stadium_detail_textview_light);
        mTextViewOpenTime = (TextView) findViewById(R.id.activity_stadium_detail_textview_open_hours);
        mTextViewSite = (TextView) findViewById(R.id.activity_stadium_detail_textview_site);
        mTextViewName = (TextView) findViewById(R.id.activity_stadium_detail_textview_name);
        mTextViewType = (TextView) findViewById(R.id.activity_stadium_detail_textview_type);
        // The dial row and email line start hidden. updateData reveals them only when the stadium
        // has the matching value.
        mLinearLayoutDial.setVisibility(View.GONE);
        mTextViewContacterEmail.setVisibility(View.GONE);

        mLinearLayoutTop.setOnClickListener(this);
        mLinearLayoutDial.setOnClickListener(this);
        mLinearLayoutShare.setOnClickListener(this);
    }

    private void getDataFromServer()
    {
        // The callback dismisses this progress dialog first, on success and on failure alike.
        startProgressDialog(getResources().getString(R.string.common_text_getting_data), false, true);
        StadiumDetailWorker work = new StadiumDetailWorker(this, mStadiumId, mLoginId, new IFeedBack()
        {
            
            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data)
            {
                dismissProgressDialog();
                if (isSucceed)
                {
                    // A successful call with null data leaves the screen unfilled and shows no
                    // toast. A failed call toasts the worker's message instead.
                    if (data != null)
                    {
                        // The cast relies on the worker delivering a Stadium as its data object.
                        mStadium = (Stadium) data;
                        updateData();
                    }
                }
                else
                {
                    showToast(msg);
                }
            }
        });
        work.execute();

    }

    /**
     * Every value passes through escapeNull before it reaches setText or a format string. Each of
     * the five contact lines is hidden when its value is empty, and otherwise shown through its
     * labelled resource format. A later call therefore hides any line whose value has become
     * empty.
     */
    private void updateData()
    {
        if (mStadium != null)
        {
            mTextViewCharge.setText(escapeNull(mStadium.getCharge()));
            // Charge type, grass, light and stadium type are inserted into resource format strings
            // rather than shown raw. Charge, description, open time, address and name are shown as
            // they are.
            mTextViewChargeType.setText(getResources().getString(R.string.stadium_detail_text_charge_type, escapeNull(mStadium.getChargeType())));
            if (StrUtils.isEmpty(mStadium.getContacterEmail()))
            {
                mTextViewContacterEmail.setVisibility(View.GONE);
            }
            else
            {
                mTextViewContacterEmail.setVisibility(View.VISIBLE);
                mTextViewContacterEmail.setText(getResources().getString(R.string.stadium_detail_text_contacter_email, escapeNull(mStadium.getContacterEmail())));
            }
            if (StrUtils.isEmpty(mStadium.getContacterName()))
            {
                mTextViewContacterName.setVisibility(View.GONE);
            }
            else
            {
                mTextViewContacterName.setVisibility(View.VISIBLE);
                mTextViewContacterName.setText(getResources().getString(R.string.stadium_detail_text_contacter_name, escapeNull(mStadium.getContacterName())));
            }
            
            if (StrUtils.isEmpty(mStadium.getContacterPhone()))
            {
                mTextViewContacterPhone.setVisibility(View.GONE);
            }
            else
            {
                mTextViewContacterPhone.setVisibility(View.VISIBLE);
                mTextViewContacterPhone.setText(getResources().getString(R.string.stadium_detail_text_contacter_phone, escapeNull(mStadium.getContacterPhone())));
            }
            
            if (StrUtils.isEmpty(mStadium.getContacterQQ()))
            {
               mTextViewContacterQQ.setVisibility(View.GONE);
            }
            else
            {
                mTextViewContacterQQ.setVisibility(View.VISIBLE);
                mTextViewContacterQQ.setText(getResources().getString(R.string.stadium_detail_text_contacter_qq, escapeNull(mStadium.getContacterQQ())));
            }
            if (StrUtils.isEmpty(mStadium.getContacterWechat()))
            {
                mTextViewContacterWechat.setVisibility(View.GONE);
            }
            else
            {
                mTextViewContacterWechat.setVisibility(View.VISIBLE);
                mTextViewContacterWechat.setText(getResources().getString(R.string.stadium_detail_text_contacter_wechat, escapeNull(mStadium.getContacterWechat())));
            }
            
            // The dial row depends on the same phone value as the phone line. This matches the
            // guard in onClick, which refuses to dial an empty number.
            if (!StrUtils.isEmpty(mStadium.getContacterPhone()))
            {
                mLinearLayoutDial.setVisibility(View.VISIBLE);
            }
            mTextViewDescription.setText(escapeNull(mStadium.getDescrition()));
            mTextViewGrassQuality.setText(getResources().getString(R.string.stadium_detail_text_grass_quality, escapeNull(mStadium.getGrassQuality())));
            mTextViewGrassType.setText(getResources().getString(R.string.stadium_detail_text_grass_type, escapeNull(mStadium.getGrassType())));
            mTextViewHasLight.setText(getResources().getString(R.string.stadium_detail_text_light, escapeNull(mStadium.getHasLight())));
            mTextViewOpenTime.setText(escapeNull(mStadium.getOpenTime()));
            mTextViewSite.setText(escapeNull(mStadium.getAddress()));
            mTextViewName.setText(escapeNull(mStadium.getName()));
            mTextViewType.setText(getResources().getString(R.string.stadium_detail_text_type, escapeNull(mStadium.getStadiumType())));
            // Images are laid out last, after every text field is set.
            updateImages(mStadium.getImages());
        }
    }

    /**
     * Appends fixed-size thumbnails to the horizontal strip, at most MAX_IMAGE_COUNT of them. They
     * are sized so that four fit across the screen width minus the scroll view's horizontal
     * padding.
     */
    private void updateImages(List<String> list)
    {
        boolean hasImage = true;
        // A null or empty list becomes a single placeholder entry, so exactly one no-picture
        // thumbnail is drawn. Clearing hasImage also leaves that thumbnail without a click
        // listener.
        if (list == null || list.size() < 1)
        {
            list = new ArrayList<String>();
            list.add("");
            hasImage = false;
        }
        // The copy is a new final list, which the click listeners can capture and read later.
        final List<String> imageList = new ArrayList<String>();
        imageList.addAll(list);
        // Doubles the left padding to stand for both sides of the scroll view.
        int paddings = mHorizontalScrollView.getPaddingLeft() * 2;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        float screenWidth = wm.getDefaultDisplay().getWidth();
        int width = (int) screenWidth - paddings;
        int margin = 10;
        // Worked example: a screen width of 1080 with left padding 20 gives width = 1080 - 40 =
        // 1040. Then imageWidth = 1040/4 - 10 = 250, and the thumbnail height is 250*3/4 = 187
        // under integer division.
        int imageWidth = (width / 4) - margin;
        // With 12 urls, size is 8. With 3 urls, size is 3.
        final int size = imageList.size() > MAX_IMAGE_COUNT ? MAX_IMAGE_COUNT : imageList.size();
        ViewGroup.LayoutParams imageViewParam = new ViewGroup.LayoutParams(imageWidth, imageWidth * 3 / 4);
        for (int i = 0; i < size; i++)
        {
            final int position = i;
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imageWidth, imageWidth * 3 / 4);
            param.gravity = Gravity.CENTER_VERTICAL;
            // Every fourth thumbnail (index 3 and index 7) takes width - 4*imageWidth - 30 as its
            // right margin instead of 10. Four thumbnails, their three 10-pixel gaps and this
            // margin then add up to exactly width. With the numbers above, the margin is 1040 -
            // 1000 - 30 = 10.
            if ((i + 1) % 4 == 0)
            {
                param.setMargins(0, 0, width - (imageWidth * 4) - 30, 0);
            }
            else
            {
                param.setMargins(0, 0, margin, 0);
            }
            
            // The LinearLayout params given to addView on the next lines replace these. Those
            // params are the ones that carry the margins and the vertical centring.
            imageView.setLayoutParams(imageViewParam);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mLinearLayoutHorizon.addView(imageView, param);
            String url = imageList.get(i);
            // The cache file is named by the MD5 of the url. share looks for the cached first
            // image by the same folder and naming.
            String name = MD5Utils.genMD5String(url);
            String localPath = Environment.getExternalStorageDirectory().toString() + "/findball/images/userheader/small/" + name;
            if (hasImage)
            {
                // Real images show the loading drawable, while the placeholder shows the
                // no-picture drawable. In both cases the local path and the url go to
                // DataUtils.updateImageView.
                DataUtils.updateImageView(imageView, localPath, url, R.drawable.img_loading_stadium);
                final int imageCount = size;
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        // On a tap, the first imageCount urls are joined, each followed by a
                        // comma. For example, urls a and b give "a,b,", and their MD5 names are
                        // joined the same way. The gallery therefore gets at most MAX_IMAGE_COUNT
                        // images even when the stadium has more.
                        String imageNames = "";
                        String imageUrls = "";
                        for (int i = 0; i < imageCount; i++)
                        {
                            imageNames += MD5Utils.genMD5String(imageList.get(i)) + ",";
                            imageUrls += imageList.get(i) + ",";
                        }
                        Intent intent = new Intent(StadiumDetailActivity.this, GalleryActivity.class);
                        // The selected item is passed one-based, so tapping the first thumbnail
                        // sends 1.
                        intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, position + 1);
                        intent.putExtra(GalleryActivity.IMAGE_NAMES, imageNames);
                        intent.putExtra(GalleryActivity.IMAGE_URLS, imageUrls);
                        startActivity(intent);
                    }
                });
            }
            else
            {
                DataUtils.updateImageView(imageView, localPath, url, R.drawable.img_stadium_no_pic);
            }
        }
    }

    /**
     * Every displayed Stadium string in updateData goes through this one helper.
     */
    private String escapeNull(String value)
    {
        return StrUtils.notNullStr(value);
    }

    @Override
    protected void performTitleBarLeftButtonClick()
    {
        // The base class handles its own title-bar behaviour first, and finish then closes this
        // screen.
        super.performTitleBarLeftButtonClick();
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_stadium_detail_linearlayout_top:
                gotoMapPage();
                break;
            case R.id.activity_stadium_detail_linear_layout_dial:
                // The phone is checked again because the listener is registered in initView
                // whether or not a phone number exists.
                if (mStadium != null && !StrUtils.isEmpty(mStadium.getContacterPhone()))
                {
                    dial(mStadium.getContacterPhone());
                }
                break;
            case R.id.activity_stadium_detail_linear_layout_share:
                if (mStadium != null)
                {
                    share(mStadium);
                }
                break;
            default:
                break;
        }
    }

    private void gotoMapPage()
    {
        if (mStadium != null)
        {
            // The city text comes from DataUtils.getLivingRegion applied to the stadium's city
            // value. The extras below use literal key strings, so they must equal the keys
            // MapShowActivity reads.
            String city = DataUtils.getLivingRegion(mStadium.getCity());
            Intent intent = new Intent(this, MapShowActivity.class);
            intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.key.keyword", mStadium.getName());
            intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.address", mStadium.getAddress());

            intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.city.name", city);

            intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.key.latitude", mStadium.getLatitude());
            intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.key.longitude", mStadium.getLongitude());

            startActivity(intent);
        }
    }

    /**
     * Opens the share picker, and the chosen index decides the path. Index 0 puts the link inside
     * the content text and needs authorisation before sharing. Indexes 1 and 2 send the link
     * separately with a locally cached image. Any other index does nothing.
     */
    private void share(Stadium stadium)
    {
        if (mStadium != null)
        {
            mShareDialog = new ShareDialog(this, new ShareDialog.IOnShareItemClickListener()
            {

                @Override
                public void onItemClick(int select)
                {
                    // Dismisses the picker before any share or authorisation prompt starts.
                    if (mShareDialog != null)
                    {
                        mShareDialog.dismiss();
                    }
                    SnsInfo info = new SnsInfo();
                    switch (select)
                    {
                        case 0:

                            info.mContent = mStadium.getName() 
                                        + "http://share.example/index.php?m=itiqiu&c=share&a=stadium&stadiumid="
                                        + mStadiumId 
                                        + " @示例用户";
                              
                            info.mTitle = getResources().getString(R.string.app_name);
                            // Option 0 sends the first image's url as it is. Options 1 and 2 send
                            // a local file path instead.
                            if (mStadium.getImages() != null && mStadium.getImages().size() > 0)
                            {
                                info.mImage = mStadium.getImages().get(0);
                            }
                            else
                            {
                                info.mImage = "";
                            }
                            // When the SDK already reports authorisation, the stadium is shared at
                            // once with platform code 5. The progress dialog started here is
                            // dismissed by shareStadium's callback.
                            if (AugSnsSDK.isAuthorised("weibo"))
                            {
                                startProgressDialog(getResources().getString(R.string.common_text_sharing), false, true);
                                shareStadium(5, info);
                            }
                            else
                            {
                                // show auth dialog
                                mTipDialog = new TipDialog(StadiumDetailActivity.this, new TipDialog.ITipDialogListener()
                                {

                                    @Override
                                    public void onOkClick()
                                    {
                                        // The prompt closes before ShareHelper.authSina runs. If
                                        // authorisation succeeds, the same info object is shared
                                        // with platform code 5 under a progress dialog. If it
                                        // fails, a toast says so.
                                        if (mTipDialog != null && mTipDialog.isShowing())
                                        {
                                            mTipDialog.dismiss();
                                        }
                                        ShareHelper.getInstance().authSina(StadiumDetailActivity.this, new ShareHelper.ISinaAuthListener()
                                        {

                                            @Override
                                            public void authFinish(boolean isSuccess, Object object)
                                            {
                                                if (isSuccess)
                                                {
                                                    showToast(getResources().getString(R.string.common_text_auth_success));
                                                    startProgressDialog(getResources().getString(R.string.common_text_sharing), false, true);
                                                    shareStadium(5, info);
                                                }
                                                else
                                                {
                                                    String content = getResources().getString(R.string.common_text_auth_failed);
                                                    showToast(content);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancelClick()
                                    {
                                        // do nothing
                                    }

                                }, false);
                                mTipDialog.setText(getResources().getString(R.string.common_text_tip),
                                        getResources().getString(R.string.friend_page_text_invite_sina_auth_out_date));
                                mTipDialog.setButtonsText(getResources().getString(R.string.friend_page_text_invite_sina_relogin),
                                        getResources().getString(R.string.friend_page_text_invite_sina_do_not_dispose));
                                // The prompt cannot be cancelled, so the user must press one of
                                // its two buttons. The cancel button does nothing, so the share is
                                // dropped.
                                mTipDialog.setCancelable(false);
                                mTipDialog.show();
                            }
                            break;
                            
                        case 1:
                        case 2:
                          
                            // Options 1 and 2 share the same content and link, and differ only in
                            // title and platform code. Option 1 uses the app name joined to a
                            // stadium-share label with code 6. Option 2 uses the stadium name with
                            // code 7.
                            info.mContent = mStadium.getName();
                            info.mLink = "http://share.example/index.php?m=itiqiu&c=share&a=stadium&stadiumid=" + mStadiumId;
                            int platform;
                            if (select == 1)
                            {
                                info.mTitle = getResources().getString(R.string.app_name) + "-" +
                                        getResources().getString(R.string.news_media_text_stadium_share);
                                platform = 6;
                            }
                            else
                            {
                                info.mTitle = mStadium.getName();
                                platform = 7;
                            }

                            // An image is attached only if the cached thumbnail file exists at the
                            // path updateImages uses. If the file is absent, mImage is left as
                            // SnsInfo initialised it.
                            if (mStadium.getImages() != null && mStadium.getImages().size() > 0)
                            {
                                String imageUrl = mStadium.getImages().get(0);
                                String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/images/userheader/small/"
                                + MD5Utils.genMD5String(imageUrl);
                                File file = new File(localPath);
                                if (file.exists())
                                {
                                    info.mImage = localPath;
                                }
                            }
                            else
                            {
                                info.mImage = "";
                            }
                            // No progress dialog is started on this path before the share begins.
                            shareStadium(platform, info);
                            break;
                        default:
                            break;
                    }
                }
                
            });
            mShareDialog.show();
        }
    }
    
    /**
     * Hands info to ShareHelper for the given platform code. The callback always dismisses the
     * progress dialog. It toasts on success, and on failure it toasts the message only when that
     * message is non-empty.
     */
    private void shareStadium(int platform, SnsInfo info)
    {
        ShareHelper.getInstance().share(StadiumDetailActivity.this, platform, info, new ShareHelper.IShareListener()
        {

            @Override
            public void shareFinish(boolean isSuccess, String msg, Object object)
            {
                dismissProgressDialog();
                if (isSuccess)
                {
                    showToast(getResources().getString(R.string.common_text_share_success));
                }
                else
                {
                    if (!StrUtils.isEmpty(msg))
                    {
                        showToast(msg);
                    }
                }
            }
        });
    }
}
