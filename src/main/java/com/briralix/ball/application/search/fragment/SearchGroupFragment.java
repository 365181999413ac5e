/*
 * Shows a team list handed in by the caller and does no loading of its own. newInstance stores the
 * list and search key in static fields and reuses one shared fragment. The view reads those fields
 * when it is built, and onResume pushes the list into the adapter and chooses between the list and
 * a not-found image. A tip line that shows the key appears only when the list has items, and
 * tapping a team opens its info screen by group id.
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
import com.briralix.ball.application.friend.Model.AddPartnerTeamItem;
import com.briralix.ball.application.friend.adapter.AddPartnerTeamAdapter;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;

import java.util.List;

public class SearchGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private AddPartnerTeamAdapter mTeamListAdapter;

    private CommonPullRefreshListView mListViewTeamList;

    private CommonPullRefreshView mRefreshView;

    private ImageView mImageViewNotFound;
    
    private TextView mTextViewTip;

    /**
     * One fragment shared by all callers of newInstance until onDestroy clears it.
     */
    private static SearchGroupFragment mInstance;

    /**
     * The same list object is handed to the adapter and used by onItemClick to look up the tapped
     * team.
     */
    private static List<AddPartnerTeamItem> mTeamListItemList;
    
    private static String mKey;
    /**
     * The list and key are overwritten on every call, even when the existing instance is returned,
     * so an already-built fragment shows the new list at its next onResume.
     */
    public static SearchGroupFragment newInstance(List<AddPartnerTeamItem> list, String key) {
        mTeamListItemList = list;
        mKey = key;
        if (mInstance == null) {
            mInstance = new SearchGroupFragment();
        }
        return mInstance;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_group, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mImageViewNotFound = (ImageView) view
                .findViewById(R.id.fragment_search_group_image_view_not_found);
        
        mRefreshView = (CommonPullRefreshView) view
                .findViewById(R.id.fragment_search_group_common_pull_refresh_view);

        mListViewTeamList = (CommonPullRefreshListView) view
                .findViewById(R.id.fragment_search_group_list_view_group_list);
        
        mTextViewTip = (TextView) view.findViewById(R.id.fragment_search_group_text_view_tip);

        mListViewTeamList.setOnItemClickListener(this);

        // The tip with the key is shown only for a non-empty list. The tip's text is set only when
        // the view is built.
        if (mTeamListItemList != null && !mTeamListItemList.isEmpty()) {
            mTextViewTip.setVisibility(View.VISIBLE);
            mTextViewTip.setText(getResources().getString(R.string.search_page_search_result_team, mKey));
        } else {
            mTextViewTip.setVisibility(View.GONE);
        }
        
        mTeamListAdapter = new AddPartnerTeamAdapter(getActivity(), mTeamListItemList);
        mListViewTeamList.setAdapter(mTeamListAdapter);
        mListViewTeamList.setOnScrollingStateListener(mTeamListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is given the current static list on every resume, which picks up a list set
        // by a later newInstance call.
        mTeamListAdapter.updateData(mTeamListItemList);
        if (mTeamListItemList!=null && !mTeamListItemList.isEmpty()) {
            mImageViewNotFound.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
        } else {
            mImageViewNotFound.setVisibility(View.VISIBLE);
            mRefreshView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position, long _id) {
        // Header and footer rows are skipped, and the header count is subtracted to get the team's
        // index in the list.
        if (position >= mListViewTeamList.getHeaderViewsCount()
                && position < mListViewTeamList.getCount() - mListViewTeamList.getFooterViewsCount()) {
            AddPartnerTeamItem item = mTeamListItemList.get(position
                    - mListViewTeamList.getHeaderViewsCount());
            int groupId = item.getGroupId();

            Intent intent = new Intent(getActivity(), ViewTeamInfoActivity.class);
            intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", groupId);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static fields are cleared so the next newInstance builds a new fragment and an old
        // list or key is not kept. The list and key stay while the activity is being recreated
        // for a configuration change, so the recreated fragment can still show them.
        mInstance = null;
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        mTeamListItemList = null;
        mKey = null;
    }

    
}
