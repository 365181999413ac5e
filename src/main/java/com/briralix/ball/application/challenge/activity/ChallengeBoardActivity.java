/*
 * Shows the challenge list in a Cordova web view, with a district filter and a time filter in a
 * native popup above it. onCreate picks the city, binds the views, starts the web view and loads
 * the list page; onResume sets up the title bar and asks ChallengeListWorker for page 1. The
 * worker's JSON gets the login group id added, is cached in mJsonData and is pushed to the page
 * through handleJS("refresh"). The filter popup keeps its state in mShowType, and the chosen
 * district and time are written both to fields used by the next request and to extras on the
 * launching intent.
 */
package com.briralix.ball.application.challenge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.application.challenge.work.ChallengeListWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseCordovaTitleBarActivity;
import com.briralix.ball.common.adapter.ListPopupWindowAdapter;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaWebView;

/**
 * Challenge board
 * 
 */
public class ChallengeBoardActivity extends BaseCordovaTitleBarActivity implements View.OnClickListener {

    private static final String LOG_TAG = ChallengeBoardActivity.class.getSimpleName();
    private LinearLayout mLinearLayoutTop;
    private LinearLayout mLinearLayoutDistrict;
    private LinearLayout mLinearLayoutTime;
    private ImageView mImageViewDistrict;
    private ImageView mImageViewTime;
    private ImageView mImageViewNotFound;
    private TextView mTextViewDistrict;
    private TextView mTextViewTime;
    private static final int SHOW_TYPE_DISTRICT = 1;
    private static final int SHOW_TYPE_TIME = 2;
    /**
     * mShowType tells both the touch handler and the back key which header arrow to rotate back
     * when the popup closes.
     */
    private int mShowType = 0; // 0: none, 1: district, 2: time
    private LinearLayout mLinearLayoutPopupwindow;
    private ListView mListViewCondition;
    /**
     * Index into the time list built in showTime: 0 whole time, 1 weekend, 2 weekly, 3 monthly,
     * sent to the worker as is.
     */
    private int mTimeType = 0;
    private String mCityId = "";
    /**
     * An empty string means all districts; otherwise it holds the map key of the chosen district
     * as text.
     */
    private String mRequestDistrict = "";
    private int mLoginId;
    /**
     * Stays 0 when the user has no membership, and that 0 is what gets written into the list JSON.
     */
    private int mLoginGroupId;
    private View mViewNotFound;

    private CordovaWebView mWebView;
    /**
     * Last list JSON received; onPageFinish replays it in case the page finishes loading after the
     * data arrived.
     */
    private String mJsonData;
    private boolean mIsFirstIn = true;
    // prevent onPageFinish callBack more than once, such as there is a Image in
    // html, the callBack will be called more than once
    private boolean mPageFinishCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findball_challengeboard);
        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null) {
            finish();
        } else {
            // A city id stored in the settings database takes priority over the user's profile
            // city, which is used only when the stored value is empty.
            String cityId = SettingDatabaseHelper.getInstatnce(getActivity()).getValue(
                    "com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id", 0);
            if (StrUtils.isEmpty(cityId)) {
                mCityId = user.getCity();
            } else {
                mCityId = cityId;
            }
            Intent intent = getIntent();
            if (intent != null) {
                // The city is put on the launching intent, the same intent that setDistrict and
                // setTimeType later update, so those extras can be read from getIntent().
                intent.putExtra(
                        "com.briralix.ball.cordova.pluginChallengeListPlugin.city",
                        mCityId);
            }
            mLoginId = user.getLoginId();
            MemberShip m = user.getMemberShip();
            if (m != null) {
                mLoginGroupId = m.getGroupId();
            }
            initView();
            // initView must run first, because super.init needs the web view that it looks up.
            super.init(mWebView);
            loadUrl("file:///android_asset/findball-html5-pages/index.html#/challengelist");
        }
    }

    /**
     * init the view
     */
    private void initView() {
        mViewNotFound = findViewById(R.id.matchboard_view_not_found);
        mViewNotFound.setVisibility(View.GONE);

        mWebView = (CordovaWebView)findViewById(R.id.activity_challengeboard_frame_layout_cordova_webview);
        mImageViewNotFound = (ImageView)mViewNotFound.findViewById(R.id.layout_common_image_view);

        mLinearLayoutPopupwindow = (LinearLayout) findViewById(R.id.activity_challengeboard_list_popup_window_linear_layout_main);
        mListViewCondition = (ListView) findViewById(R.id.activity_challengeboard_list_popup_window_listview);
        mLinearLayoutTop = (LinearLayout) findViewById(R.id.challenge_board_linear_layout_top);
        mLinearLayoutDistrict = (LinearLayout) findViewById(R.id.challenge_board_linear_layout_district);
        mLinearLayoutTime = (LinearLayout) findViewById(R.id.challenge_board_linear_layout_time);
        mImageViewDistrict = (ImageView) findViewById(R.id.challenge_board_image_view_district);
        mImageViewTime = (ImageView) findViewById(R.id.challenge_board_image_view_time);
        mTextViewDistrict = (TextView) findViewById(R.id.challenge_board_text_view_district);
        mTextViewTime = (TextView) findViewById(R.id.challenge_board_text_view_time);
        mImageViewNotFound.setImageResource(R.drawable.img_no_challenge);
        mLinearLayoutDistrict.setOnClickListener(this);
        mLinearLayoutTime.setOnClickListener(this);
        // The popup layout covers the screen behind the list, so a touch on it that lands outside
        // the list's bounds closes the popup and turns the matching arrow back.
        mLinearLayoutPopupwindow.setOnTouchListener(new View.OnTouchListener() {
            int mX;
            int mY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mX = (int) event.getX();
                    mY = (int) event.getY();
                    // a touch outside the list closes the popup
                    if ((mX < mListViewCondition.getLeft() || mX > mListViewCondition.getRight())
                            || ((mY < mListViewCondition.getTop() || mY > mListViewCondition.getBottom()))) {
                        if (mShowType == 1) {
                            rotateImageViewCounterClockwise(mImageViewDistrict);
                        } else if (mShowType == 2) {
                            rotateImageViewCounterClockwise(mImageViewTime);
                        }
                        mLinearLayoutPopupwindow.setVisibility(View.GONE);
                        mShowType = 0;
                    }
                    break;
                default:
                    break;
                }
                // Returning true consumes every touch that reaches the overlay, including moves
                // and ups, so none pass through to the views behind it.
                return true;
            }
        });
    }

    /**
     * get data from server
     * 
     * @param pageIndex
     *            the page number which want to request
     */
    private void getDataFromServer(int pageIndex) {
        // The progress dialog opened here is dismissed at the start of the callback, on success
        // and on failure alike.
        startProgressDialog(getResources().getString(R.string.common_text_getting_data), false, true);
        ChallengeListWorker task = new ChallengeListWorker(this, mCityId, mRequestDistrict, mTimeType, pageIndex,
                10, mLoginId, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            if (data != null) {
                                HttpResponse response = ((HttpResponse) data);
                                
                                String json = response.getCollector().getRawData().toString();
                                // For example, with group id 5, "error_msg" in {"error_msg":""}
                                // becomes {"login_group_id":5,"error_msg":""}, which adds the
                                // field at the top of the object.
                                String replacement = "login_group_id\":" + mLoginGroupId + ",\"error_msg";
                                
                                // replaceFirst treats "error_msg" as a pattern, but it has no
                                // special characters, so only its first literal occurrence is
                                // replaced; JSON without it passes through unchanged.
                                String newString = json.replaceFirst("error_msg", replacement);
                                json.replaceFirst("error_msg", replacement);
                                mJsonData = newString;
                                handleJS("refresh", newString);
                            }
                        } else {
                            showToast(msg);
                        }
                    }
                });
        task.execute();
    }

    /**
     * Pushes the cached data to the page the first time it finishes loading
     * 
     * @param url
     *            The url
     */
    @Override
    public void onPageFinish(WebView view, String url) {
        super.onPageFinish(view, url);
        // Only the first finish sends the cached data. Later finishes, for example from images on
        // the page, are ignored, and if no data has arrived yet the callback's own handleJS call
        // delivers it.
        if (!mPageFinishCalled && (mJsonData != null)) {
            handleJS("refresh", mJsonData);
        }
        mPageFinishCalled = true;
    }

    /**
     * click listener
     * <p>
     * <ul>
     * <li>district - show the district linearlayout - {@link #showDistrict()}
     * </ul>
     * <ul>
     * <li>time - show the time linearlayout - {@link #showTime()}
     * </ul>
     * </p>
     * 
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.challenge_board_linear_layout_district:
            showDistrict();
            break;
        case R.id.challenge_board_linear_layout_time:
            showTime();
            break;
        default:
            break;
        }

    }

    /**
     * click listener
     * <p>
     * <ul>
     * <li>left button - finish this view - {@link #performTitleBarLeftButtonClick()}
     * </ul>
     * </p>
     * 
     */
    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    /**
     * click listener
     * <p>
     * <ul>
     * <li>right button - create a challenge - {@link #performTitleBarRightButtonClick()}
     * </ul>
     * </p>
     * 
     */
    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        publishChallenge();
    }

    /**
     * go to the real publish view
     */
    private void publishChallenge() {
        Intent intent = new Intent(ChallengeBoardActivity.this, ChallengePublishActivity.class);
        startActivity(intent);
    }

    /**
     * listen the event
     * <p>
     * <ul>
     * <li>back button - hide the popupwindow</li>
     * </ul>
     * </p>
     * 
     * @param keyCode
     *            key code
     * @param event
     *            KeyEvent
     * @return boolean The callback of KeyEvent
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back while the popup is open only closes it and returns true, so the activity
        // stays open; any other key goes to the base class.
        boolean changed = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mLinearLayoutPopupwindow.getVisibility() == View.VISIBLE)) {
            mLinearLayoutPopupwindow.setVisibility(View.GONE);
            if (mShowType == 2) {
                rotateImageViewCounterClockwise(mImageViewTime);
            }
            if (mShowType == 1) {
                rotateImageViewCounterClockwise(mImageViewDistrict);
            }
        } else {
            changed = super.onKeyDown(keyCode, event);
        }
        return changed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null) {
            finish();
        } else {
            MemberShip m = user.getMemberShip();
            // The right-hand add button, which opens the publish screen, is shown only to users
            // who have a membership.
            if (m == null) {
                initTitleBar(R.drawable.img_back, getResources()
                        .getString(R.string.challenge_board_text_title));
            } else {
                initTitleBar(R.drawable.img_back, getResources().getString(
                        R.string.challenge_board_text_title), R.drawable.btn_add);
            }
            // The list is reloaded from page 1 on every resume, including the first one after
            // onCreate, so it also reflects challenges published in between.
            getDataFromServer(1);
        }
    }

    /**
     * The district list show and hide
     */
    private void showDistrict() {

        // Tapping the district header while the district list is open closes it. Otherwise the
        // popup is filled with districts, which also switches it away from the time list.
        if ((mLinearLayoutPopupwindow.getVisibility() == View.VISIBLE) && (mShowType == SHOW_TYPE_DISTRICT)) {
            mLinearLayoutPopupwindow.setVisibility(View.GONE);
            rotateImageViewCounterClockwise(mImageViewDistrict);
            mShowType = 0;
        } else {
            mLinearLayoutPopupwindow.requestFocus();
            mLinearLayoutPopupwindow.setVisibility(View.VISIBLE);
            // get the district information from data utils
            Map<Integer, String> map = DataUtils.getLivingRegionList(mCityId);
            final List<String> list = new ArrayList<String>();
            final List<Integer> districtKey = new ArrayList<Integer>();
            // If no region map exists for the city, the popup shows an empty list.
            if (map != null) {
                // Names and keys are added in the same order, so a clicked position can be mapped
                // back to its district key.
                for (int key : map.keySet()) {
                    list.add(map.get(key));
                    districtKey.add(key);
                }
            }
            /**
             * rotate the image view
             */
            if (mShowType == SHOW_TYPE_TIME) {
                rotateImageViewCounterClockwise(mImageViewTime);
            }
            mShowType = SHOW_TYPE_DISTRICT;
            rotateImageViewClockwise(mImageViewDistrict);
            mLinearLayoutPopupwindow.setGravity(Gravity.LEFT);
            ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(ChallengeBoardActivity.this, list);
            mListViewCondition.setAdapter(adapter);
            // The list is half the display width; on a display 1080 px wide it is 540 px, aligned
            // left under the district header.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay()
                    .getWidth() / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            mListViewCondition.setLayoutParams(params);

            mListViewCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mLinearLayoutPopupwindow.setVisibility(View.GONE);
                    mShowType = 0;
                    rotateImageViewCounterClockwise(mImageViewDistrict);
                    // Position 0 always clears the district filter, whatever key the map put
                    // first; any other position sends that entry's map key.
                    if (position != 0) {
                        mRequestDistrict = String.valueOf(districtKey.get(position));
                        setDistrict(mRequestDistrict);
                    } else {
                        // all
                        mRequestDistrict = "";
                        setDistrict(mRequestDistrict);
                    }
                    mTextViewDistrict.setText(list.get(position));
                    // Every new district choice reloads from page 1, using the current time filter
                    // as well.
                    getDataFromServer(1);
                }
            });
        }
    }

    /**
     * Time list show and hide
     */
    private void showTime() {
        // Works like showDistrict, but with a fixed four-entry list aligned to the right.
        if ((mLinearLayoutPopupwindow.getVisibility() == View.VISIBLE) && (mShowType == SHOW_TYPE_TIME)) {
            mLinearLayoutPopupwindow.setVisibility(View.GONE);
            rotateImageViewCounterClockwise(mImageViewTime);
            mShowType = 0;
        } else {
            mLinearLayoutPopupwindow.requestFocus();
            mLinearLayoutPopupwindow.setVisibility(View.VISIBLE);
            if (mShowType == SHOW_TYPE_DISTRICT) {
                rotateImageViewCounterClockwise(mImageViewDistrict);
            }
            mShowType = SHOW_TYPE_TIME;
            final List<String> list = new ArrayList<String>();
            list.add(getString(R.string.challenge_board_text_time_whole_time));
            list.add(getString(R.string.challenge_board_text_time_weekend));
            list.add(getString(R.string.challenge_board_text_time_weekly));
            list.add(getString(R.string.challenge_board_text_time_monthly));
            rotateImageViewClockwise(mImageViewTime);
            mLinearLayoutPopupwindow.setGravity(Gravity.RIGHT);
            ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(ChallengeBoardActivity.this, list);
            mListViewCondition.setAdapter(adapter);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay()
                    .getWidth() / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            mListViewCondition.setLayoutParams(params);
            mListViewCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mLinearLayoutPopupwindow.setVisibility(View.GONE);
                    mShowType = 0;
                    // The clicked position becomes the time type directly, so the order of the
                    // list entries defines the values sent to the server.
                    mTimeType = position;
                    setTimeType(mTimeType);
                    mTextViewTime.setText(list.get(position));
                    rotateImageViewCounterClockwise(mImageViewTime);
                    getDataFromServer(1);
                }
            });
        }
    }

    /**
     * set the time type into intent
     * 
     * @param timeType
     *            the current time type
     */
    private void setTimeType(int timeType) {
        // Stores the time filter on the launching intent next to the city and district extras.
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("com.briralix.ball.cordova.pluginChallengeListPlugin.time",
                    timeType);
        }
    }

    /**
     * set the district into intent
     * 
     * @param district
     *            the current district
     */
    private void setDistrict(String district) {
        // Stores the district on the launching intent; an empty string is stored when all
        // districts are chosen.
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("com.briralix.ball.cordova.pluginChallengeListPlugin.district",
                    district);
        }
    }

    /**
     * Rotate clockwise the image view
     * 
     * @param view
     *            the image view which need to be rotated
     */
    private void rotateImageViewClockwise(View view) {
        // 旋转角度
        RotateAnimation a = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // setFillAfter keeps the view at -180 degrees when the 400 ms turn ends, so the arrow
        // stays flipped while the popup is open.
        a.setFillAfter(true);
        a.setDuration(400);
        view.startAnimation(a);
    }

    /**
     * Rotate counterclock wise the image view
     * 
     * @param view
     *            the image view which need to be rotated
     */
    private void rotateImageViewCounterClockwise(View view) {
        // 旋转角度
        RotateAnimation a = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Starts at -180 degrees and ends at 0, undoing rotateImageViewClockwise; fill-after keeps
        // the arrow at rest at 0.
        a.setFillAfter(true);
        a.setDuration(400);
        view.startAnimation(a);
    }

}
