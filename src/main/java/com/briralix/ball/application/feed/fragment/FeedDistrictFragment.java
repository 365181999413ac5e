/*
 * Second feed page: it shows locally cached items for tag 1 at once, then starts a refresh, and
 * keeps a lazily created shared instance. Its attach, detach and view-destruction callbacks add
 * nothing beyond a verbose log line.
 */
package com.briralix.ball.application.feed.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briralix.ball.application.feed.FeedApplication;
import com.briralix.ball.application.feed.model.FeedListItem;

import java.util.List;

public class FeedDistrictFragment extends  BaseFeedFragment {
    /**
     * Shared instance handed out by getInstance. onDestroy clears it, so a later call builds a new
     * fragment.
     */
    private static FeedDistrictFragment mInstance;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        mFeedTag = 1;
        List<FeedListItem> list = FeedApplication.getInstance().getFeedFromLocal(mContext, mFeedTag, mLoginId);
        if(list != null && !list.isEmpty()){
            for (FeedListItem item : list) {
                toContentSpan(item);
                toCommentSpan(item);
            }
            mDataList.addAll(list);
            updateListView();
        }
        // Unlike the first page, the refresh starts at once rather than after a delay.
        mListView.setRefreshing();
        return view;
    }
    
    @Override
    protected void getDataFromServer() {
        super.getDataFromServer();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Log.v(FeedDistrictFragment.class.getSimpleName(), "onAttach(Activity activity)");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.v(FeedDistrictFragment.class.getSimpleName(), "onDetach()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(FeedDistrictFragment.class.getSimpleName(), "onDestroyView()");
    }

    
    /**
     * Creates the instance on the first call and returns that same object until onDestroy resets
     * the field.
     */
    public static FeedDistrictFragment getInstance(){
        if(mInstance == null){
            mInstance = new FeedDistrictFragment();
        }
        return mInstance;
    }
}
