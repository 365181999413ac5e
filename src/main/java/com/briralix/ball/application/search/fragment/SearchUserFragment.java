/*
 * Shows the users found by a search as a list, with a tip that names the search key, an image when
 * nothing matched, and a member info screen that opens when a row is tapped. The results and key
 * are kept in static fields that newInstance sets, so the fragment always shows whatever the last
 * newInstance call supplied. initView binds that list to the adapter when the view is created.
 * onResume pushes the list again and switches between the list and the not-found image. onDestroy
 * resets the shared instance and, unless the activity is being recreated for a configuration
 * change, drops the results.
 */
package com.briralix.ball.application.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.AddFriendUserItem;
import com.briralix.ball.application.friend.adapter.AddFriendUserAdapter;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;

import java.util.List;

public class SearchUserFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    /**
     * The one shared fragment that newInstance hands out; it is cleared in onDestroy so the next
     * call builds a new one.
     */
    private static SearchUserFragment mInstance;

    private CommonPullRefreshListView mListViewUserList;

    private CommonPullRefreshView mRefreshView;

    private AddFriendUserAdapter mUserListAdapter;

    private ImageView mImageViewNotFound;

    /**
     * The results and key are static, so they are shared by whichever instance is alive and are
     * overwritten on every newInstance call.
     */
    private static List<AddFriendUserItem> mUserListItemList;

    private static String mKey;

    private TextView mTextViewTip;

    /**
     * Singleton design pattern
     * 
     * @return an instance of SearchUserFragment
     */
    public static SearchUserFragment newInstance(
            List<AddFriendUserItem> userList, String key) {
        // The data is stored before the instance check, so a call that reuses the existing
        // fragment still replaces its results; the fragment shows them on its next onResume.
        mUserListItemList = userList;
        mKey = key;
        if (mInstance == null) {
            mInstance = new SearchUserFragment();
        }
        return mInstance;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_user, container,
                false);
        initView(v);
        return v;
    }

    /**
     * initialize the widgets
     * 
     * @param v
     *            cannot be null.
     */
    private void initView(View v) {
        mImageViewNotFound = (ImageView) v
                .findViewById(R.id.fragment_search_user_image_view_not_found);
        mRefreshView = (CommonPullRefreshView) v
                .findViewById(R.id.fragment_search_user_common_pull_refresh_view);
        mListViewUserList = (CommonPullRefreshListView) v
                .findViewById(R.id.fragment_search_user_list_view_user_list);
        mTextViewTip = (TextView) v
                .findViewById(R.id.fragment_search_user_text_view_tip);
        mListViewUserList.setOnItemClickListener(this);
        // The tip is shown only when there is at least one result, and the string resource is
        // formatted with mKey.
        if (mUserListItemList != null && !mUserListItemList.isEmpty()) {
            mTextViewTip.setVisibility(View.VISIBLE);
            mTextViewTip.setText(getResources().getString(
                    R.string.search_page_search_result_user, mKey));
        } else {
            mTextViewTip.setVisibility(View.GONE);
        }
        mUserListAdapter = new AddFriendUserAdapter(getActivity(),
                mUserListItemList);
        mListViewUserList.setAdapter(mUserListAdapter);
        // The adapter also receives the list's scrolling-state events.
        mListViewUserList.setOnScrollingStateListener(mUserListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is refreshed on every resume because newInstance may have swapped the static
        // list while this fragment stayed alive. A null or empty list shows the not-found image
        // instead of the list.
        mUserListAdapter.updateData(mUserListItemList);
        if (mUserListItemList != null && !mUserListItemList.isEmpty()) {
            mImageViewNotFound.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
        } else {
            mImageViewNotFound.setVisibility(View.VISIBLE);
            mRefreshView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position,
            long _id) {
        // List positions count header rows, so only taps inside the data range are handled. For
        // example, with one header, one footer and 5 users, getCount is 7, so positions 1 to 5 map
        // to list indices 0 to 4.
        if (position >= mListViewUserList.getHeaderViewsCount()
                && position < mListViewUserList.getCount()
                        - mListViewUserList.getFooterViewsCount()) {
            AddFriendUserItem item = mUserListItemList.get(position
                    - mListViewUserList.getHeaderViewsCount());
            int userId = item.getUserId();
            Intent intent = new Intent(getActivity(),
                    TeamMemberInfoActivity.class);
            intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the statics lets the next newInstance build a fresh fragment and drops
        // references to the old results; the results are kept while the activity is recreated.
        mInstance = null;
        // With no activity attached, this is treated as a final destroy and the results are
        // dropped.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            mUserListItemList = null;
            mKey = null;
        }
    }
}
