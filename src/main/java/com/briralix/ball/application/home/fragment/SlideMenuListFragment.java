/*
 * Builds the sliding side menu's content: a header with the logged-in user's avatar, nickname and
 * team name, a QR-scan link, and a fixed list of five entries. onCreateView inflates the layout
 * and wires the header and QR link to start other activities. It then calls setListViewAdapter,
 * which fills mMenuList through getMenuList and attaches a MenuListAdapter. A tap on a row is
 * forwarded to the host SlideMenuActivity with its position, unless it repeats the last dispatched
 * position, in which case the menu only shows content. onResume refreshes the header from
 * LoginApplication; with no logged-in user it opens the login binding screen and finishes the host
 * activity.
 */
package com.briralix.ball.application.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.home.activity.SlideMenuActivity;
import com.briralix.ball.application.home.adapter.MenuListAdapter;
import com.briralix.ball.application.home.model.MenuListItem;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.LoginBindingActivity;
import com.briralix.ball.application.team.activity.UserInfoActivity;
import com.briralix.ball.common.activity.QRScanActivity;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;

public class SlideMenuListFragment extends BaseFragment {

    /**
     * Host activity, cast in onCreateView. It serves as the adapter's context and argument, and
     * receives row selections and sliding-menu calls.
     */
    private SlideMenuActivity mActivity;

    private LinearLayout mLinearLayoutUserInfo;
    private ListView mListView;
    private TextView mTextViewUserName;
    private TextView mTextViewGroupName;
    private CommonHeadImageView mImageViewUserHead;
    private TextView mTextViewQrcode;
    private User mLoginUser;
    /**
     * Filled once by getMenuList; a row's index in this list is the position passed to
     * mActivity.onClick.
     */
    private ArrayList<MenuListItem> mMenuList = new ArrayList<MenuListItem>();
    public MenuListAdapter mAdapter;
    /**
     * Position last dispatched to the activity. Because it starts at 0, a first tap on row 0 only
     * shows content instead of dispatching.
     */
    private int mPreItemIndex = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // SlideMenuActivity.
        mActivity = (SlideMenuActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_slide_menu_list, null);

        mLinearLayoutUserInfo = (LinearLayout) view.findViewById(R.id.fragment_slide_menu_linear_layout_user_info);
        mListView = (ListView) view.findViewById(R.id.fragment_slide_menu_listview);
        mTextViewUserName = (TextView) view.findViewById(R.id.fragment_slide_menu_user_name);
        mTextViewGroupName = (TextView) view.findViewById(R.id.fragment_slide_menu_group_name);
        mImageViewUserHead = (CommonHeadImageView) view.findViewById(R.id.fragment_slide_menu_user_head);
        mTextViewQrcode = (TextView) view.findViewById(R.id.fragment_slide_menu_textview_qrcode);

        mLinearLayoutUserInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });

        mTextViewQrcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoQrcodePage();
            }
        });

        // Must run after mListView has been looked up above, since the adapter and click listener
        // are attached to it.
        setListViewAdapter();

        return view;
    }

    private void gotoQrcodePage() {
        Intent intent = new Intent(getActivity(), QRScanActivity.class);
        startActivity(intent);
    }

    public void updateMessageItemCount() {
    }

    private void setListViewAdapter() {
        // getMenuList only appends and never clears, so a second call on the same instance would
        // add five more rows.
        getMenuList();
        mAdapter = new MenuListAdapter(mActivity, mMenuList, mActivity);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // During a scroll the menu is shown again and the activity's opened-listener
                // handler runs before the selection is handled.
                if (mActivity.isScrolling()) {
                    mActivity.getSlidingMenu().showMenu(false);
                    mActivity.onOpenedListenerHandler();
                }

                mActivity.getSlidingMenu().showMenu(false);

                // Selecting the current item just closes the menu
                if (mPreItemIndex == position) {
                    mActivity.getSlidingMenu().showContent();
                } else {
                    // Recorded before dispatching, so an immediate second tap on the same row
                    // takes the branch above. Example: tapping row 2 calls onClick(activity, 2);
                    // tapping row 2 again only calls showContent.
                    mPreItemIndex = position;
                    mActivity.onClick(mActivity, position);
                }
            }
        });
    }

    /**
     * After this call a tap on row 0 only shows content, and a tap on any other row dispatches.
     */
    public void resetPreItemIndex() {
        mPreItemIndex = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes to the login user appear whenever the menu becomes
        // visible again.
        updateUserInfo();
    }

    public void updateUserInfo() {
        mLoginUser = LoginApplication.getInstance().getLoginUser();
        // With no login user, the menu shows a relogin toast, opens the login binding screen with
        // a boolean extra set to true, and finishes the host activity.
        if (mLoginUser == null) {
            showToast(getResources().getString(R.string.dash_board_page_menu_please_relogin));
            Intent intent = new Intent(getActivity(), LoginBindingActivity.class);
            intent.putExtra("com.briralix.ball.application.login.loginbinding.is.shown", true);
            startActivity(intent);
            getActivity().finish();
        } else {
            MemberShip memberShip = mLoginUser.getMemberShip();
            // Local avatar path: the external storage root, a fixed subfolder and the user's image
            // file name. DataUtils receives this path together with the image URL and a default
            // drawable.
            String userHeader = Environment.getExternalStorageDirectory().toString() + "/findball/images/userheader/small/"
                    + mLoginUser.getUserHeaderImage();
            DataUtils.updateImageView(mImageViewUserHead.getHeadImage(), userHeader,
                    mLoginUser.getUserHeaderImageUrl(), R.drawable.img_avatar_default_user);
            mTextViewUserName.setText(mLoginUser.getNickName());

            // A user without a membership gets the "not in any team" string instead of a group
            // name.
            if (memberShip != null) {
                mTextViewGroupName.setText(memberShip.getGroupName());
            } else {
                mTextViewGroupName.setText(getResources().getString(R.string.dash_board_page_menu_not_in_any_team));
            }
            // Relies on onCreateView having created mAdapter before this runs, which holds when it
            // is called from onResume.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds five entries, each with a count of 0. Their order fixes positions 0 to 4, as marked
     * below, and those positions are what row taps pass to the activity.
     */
    private void getMenuList() {
        MenuListItem item;
        // -----------0 Plaza--------------//
        item = new MenuListItem();
        item.setSlidingMenuItemCount(0);
        item.setSlidingMenuItemIcon(R.drawable.img_leftnavgation_plaza);
        item.setSlidingMenuItemLabel(getResources().getString(R.string.dash_board_page_menu_plaza));
        mMenuList.add(item);

        // -----------1 Feed--------------//
        item = new MenuListItem();
        item.setSlidingMenuItemCount(0);
        item.setSlidingMenuItemIcon(R.drawable.img_leftnavgation_feed);
        item.setSlidingMenuItemLabel(getResources().getString(R.string.dash_board_page_menu_feed));
        mMenuList.add(item);

        // -----------2 Team Activity--------------//
        item = new MenuListItem();
        item.setSlidingMenuItemCount(0);
        item.setSlidingMenuItemIcon(R.drawable.img_leftnavgation_dashboard);
        item.setSlidingMenuItemLabel(getResources().getString(R.string.dash_board_page_menu_main));
        mMenuList.add(item);

        // ------------3 Message--------------//
        item = new MenuListItem();
        item.setSlidingMenuItemCount(0);
        item.setSlidingMenuItemIcon(R.drawable.img_leftnavgation_msg);
        item.setSlidingMenuItemLabel(getResources().getString(R.string.dash_board_page_menu_message));
        mMenuList.add(item);

        // ------------4 Setting-------------//
        item = new MenuListItem();
        item.setSlidingMenuItemCount(0);
        item.setSlidingMenuItemIcon(R.drawable.img_leftnavgation_setting);
        item.setSlidingMenuItemLabel(getResources().getString(R.string.dash_board_page_menu_setting));
        mMenuList.add(item);
    }
}
