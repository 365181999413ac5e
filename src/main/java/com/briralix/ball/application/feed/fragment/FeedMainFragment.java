/*
 * Hosts the feed pages in a ViewPager kept in step with a tab strip, and offers a button that
 * opens a publish dialog. The four page fragments are created in a task posted after onCreateView,
 * so mFragmentList and mAdapter stay null until that task runs. Choosing a dialog entry starts the
 * edit screen with request code 2. Activity results are passed on to the page on screen, except
 * that pages 1 and 3 do not receive code 2.
 */
package com.briralix.ball.application.feed.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.briralix.ball.R;
import com.briralix.ball.application.feed.activity.FeedEditActivity;
import com.briralix.ball.application.feed.adapter.FeedFragmentAdapter;
import com.briralix.ball.application.feed.view.TabFeedView;
import com.briralix.ball.application.home.fragment.BaseHomeMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class FeedMainFragment extends BaseHomeMenuFragment {
    private TabFeedView mTabView;
    private ViewPager mPager;
    private FeedFragmentAdapter mAdapter;
    /**
     * Pages in pager order: all, district, friend, competition. A page's position is also its tab
     * index.
     */
    private List<BaseFeedFragment> mFragmentList;
    private Button mButtonAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_feed, container, false);
        initView(v);
        initAdapter();

        return v;
    }

    private void initView(View v) {
        mTabView = (TabFeedView)v.findViewById(R.id.fragment_main_feed_linearlayout_tab_view);
        mPager = (ViewPager)v.findViewById(R.id.pager);
        mButtonAdd = (Button) v.findViewById(R.id.fragment_main_feed_button_add);
        mButtonAdd.setVisibility(View.VISIBLE);
        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showFeedPublishDialog(mActivity);
            }
        });

        // A limit of 4 with four pages keeps every page alive off screen, so switching tabs does
        // not destroy their views and rebuild them.
        mPager.setOffscreenPageLimit(4);
        // The pager and the tab view drive each other: a swipe highlights the matching tab, and a
        // tab click moves the pager.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mTabView.showItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            };
        });

        mTabView.setOnItemSelectedListener(new TabFeedView.OnFragmentSelectedListner() {

            @Override
            public void onItemClicked(int position) {
                mPager.setCurrentItem(position);
            }
        });
    }

    private void initAdapter() {
        // Posted to this thread's message queue, so the pages are created and attached after the
        // view returned from onCreateView is in place.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                mFragmentList = new ArrayList<BaseFeedFragment>();
                BaseFeedFragment all = new FeedAllFragment();
                BaseFeedFragment district = new FeedDistrictFragment();
                BaseFeedFragment friend = new FeedFriendFragment();
                BaseFeedFragment competition = new FeedCompetitionFragment();
                mFragmentList.add(all);
                mFragmentList.add(district);
                mFragmentList.add(friend);
                mFragmentList.add(competition);
                // The child fragment manager nests the pages under this fragment, so their
                // lifecycle follows this one.
                mAdapter = new FeedFragmentAdapter(getChildFragmentManager(), mFragmentList);
                mPager.setAdapter(mAdapter);
                mPager.setCurrentItem(0);
                mTabView.showItem(0);
            }
        });
    }

    @Override
    public void onFragmentResumed(boolean changeTab) {}

    @Override
    public void onFragmentPaused(boolean isTabChanged) {}
    
    /**
     * Forwards the activity result to the fragment of the current page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(isDetached()){
            return;
        }
        
        // The null and size checks also cover the time before the posted setup has run. For
        // example, a result with request code 2 arriving while page 1 is showing is dropped, while
        // any other code is forwarded to that page.
        if(mFragmentList != null && mFragmentList.size() > mPager.getCurrentItem()){    
            switch(mPager.getCurrentItem()) {
                case 0:
                    mFragmentList.get(mPager.getCurrentItem()).activityResult(requestCode, resultCode, data);
                    break;
                case 1:
                    if(requestCode != 2) {
                        mFragmentList.get(mPager.getCurrentItem()).activityResult(requestCode, resultCode, data);
                    }
                    break;
                case 2:
                    mFragmentList.get(mPager.getCurrentItem()).activityResult(requestCode, resultCode, data);
                    break;
                case 3:
                    if(requestCode != 2) {
                        mFragmentList.get(mPager.getCurrentItem()).activityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    protected void onPublishDialogItemSelected(int position) {
        super.onPublishDialogItemSelected(position);
        Intent intent = new Intent(mActivity,FeedEditActivity.class);
        // Maps dialog positions to edit types: 0 gives 1, 1 gives 3 and 2 gives 2. Any other
        // position returns without starting anything.
        switch (position) {
            case 0:
                intent.putExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.edit.type", 1);
                break;
            case 1:
                intent.putExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.edit.type", 3);
                break;
            case 2:
                intent.putExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.edit.type", 2);
                break;
            default :
                return;
        }
        // Started from the hosting activity with request code 2, the same code that pages 1 and 3
        // skip in onActivityResult.
        mActivity.startActivityForResult(intent, 2);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
