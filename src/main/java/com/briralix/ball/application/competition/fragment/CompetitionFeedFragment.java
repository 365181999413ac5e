/*
 * Lists feed posts tied to one competition, reusing the list, paging and span handling of
 * BaseFeedFragment with feed tag 2. When the view is built, cached posts for that tag are shown at
 * once and the list is put into its refreshing state. getDataFromServer loads pages of posts for
 * the competition id and advances mPageIndex whenever a full page of 10 arrives. A publish button
 * opens the base class's dialog, and the chosen entry opens the feed editor prefilled with the
 * competition name as a hashtag.
 */
package com.briralix.ball.application.competition.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.briralix.ball.R;
import com.briralix.ball.application.feed.FeedApplication;
import com.briralix.ball.application.feed.activity.FeedEditActivity;
import com.briralix.ball.application.feed.fragment.BaseFeedFragment;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.work.FeedListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class CompetitionFeedFragment extends BaseFeedFragment {

    /**
     * Publish button from the base layout; this subclass makes it visible and wires it to the
     * publish dialog.
     */
    protected Button mButtonAdd;
    /**
     * These are static, so every instance shares one id and name. The latest newInstance call
     * wins, and destroying any instance resets the id to -1 for all of them; the feed request
     * therefore reads the id from this instance's arguments.
     */
    private static int mCompetitionId;
    private static String mCompetitionName;

    /**
     * The id goes into both the arguments and the shared static field, but the name goes only into
     * the static field, so every instance uses the name from the last call.
     */
    public static CompetitionFeedFragment newInstance(int competitionId, String competitionName) {
        CompetitionFeedFragment mInstance = new CompetitionFeedFragment();
        Bundle args = new Bundle();
        args.putInt("competitionId", competitionId);
        mInstance.setArguments(args);
        mCompetitionId = competitionId;
        mCompetitionName = competitionName;
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mButtonAdd = (Button) view.findViewById(R.id.activity_findball_feed_button_add);
        mButtonAdd.setVisibility(View.VISIBLE);
        // Tag 2 is set before the local cache read and any server request, so both use the
        // competition feed.
        mFeedTag = 2;
        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedPublishDialog(mContext);
            }
        });
        // Cached posts are converted to emoticon and comment spans and shown before any server
        // response arrives.
        List<FeedListItem> list = FeedApplication.getInstance().getFeedFromLocal(mContext, mFeedTag, mLoginId);
        if (list != null && !list.isEmpty()) {
            for (FeedListItem item : list) {
                toContentSpan(item);
                toCommentSpan(item);
            }
            mDataList.addAll(list);
            updateListView();
        }
        // Puts the list into its refreshing state; each path of getDataFromServer ends it with
        // onRefreshComplete.
        mListView.setRefreshing();
        return view;
    }

    @Override
    protected void getDataFromServer() {
        if (!NetworkUtils.isNetWorkAvailable(mContext)) {
            showToast(getResources().getString(R.string.common_text_net_problem));
            // Posting defers completing the refresh until after the current call returns; the
            // not-found view replaces the list only when mItemList is empty.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    if (mItemList.isEmpty()) {
                        mCommonPullRefreshView.setVisibility(View.GONE);
                        mViewNotFound.setVisibility(View.VISIBLE);
                    }
                }
            });
            return;
        } else {
            // The argument is preferred; the static id is used only when there are no arguments or
            // the key is missing.
            int competitionId = getArguments() != null ? getArguments().getInt("competitionId", mCompetitionId) : mCompetitionId;
            FeedListWorker worker = new FeedListWorker(mContext, mLoginId, mFeedTag, competitionId, -1, mPageIndex, new IFeedBack() {
                @Override
                public void callBack(boolean isSuccess, int code, String message, Object data) {
                    if (!isAdded()) {
                        return;
                    }
                    mListView.onRefreshComplete();
                    if (isSuccess) {
                        List<FeedListItem> tempList = null;

                        // Page 1 replaces the list; higher pages append to it.
                        if (mPageIndex == 1) {
                            mDataList.clear();
                        }
                        if (data != null) {
                            tempList = (List<FeedListItem>) data;
                        }
                        if (tempList != null && !tempList.isEmpty()) {
                            for (FeedListItem item : tempList) {
                                // Posts failing isValide are dropped.
                                if (item.isValide()) {
                                    // transfer string to emoticon span.
                                    toContentSpan(item);
                                    // transfer string to comment span.
                                    toCommentSpan(item);
                                    // add item data list.
                                    mDataList.add(item);
                                }
                            }
                        }
                        // load more list size equals 10.
                        if (tempList != null && tempList.size() >= 10) {
                            // The size check counts every returned post, including those dropped
                            // above. With 10 returned and 2 invalid, mPageIndex still moves from 1
                            // to 2 and the footer stays for loading more. With 7 returned, the
                            // index stays and the footer is hidden.
                            mPageIndex++;
                            mListView.hiddenFooter(false);
                        } else {
                            mListView.hiddenFooter(true);
                        }
                    } else {
                        // On failure the existing posts are kept; a visible footer is hidden and
                        // shown again after 1000 ms, while an already hidden footer stays hidden.
                        showToast(message);
                        // hidden footer and show again.
                        if (!mListView.isFooterHiden()) {
                            mListView.hiddenFooter(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.hiddenFooter(false);
                                }
                            }, 1000);
                        }
                    }
                    // The list is redrawn after both success and failure.
                    updateListView();
                }
            });
            worker.execute();
        }
    }
    
    @Override
    protected void onPublishDialogItemSelected(int position) {
        super.onPublishDialogItemSelected(position);
        Intent intent = new Intent(mContext, FeedEditActivity.class);
        intent.putExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.is.from.", false);
        if (!StrUtils.isEmpty(mCompetitionName)) {
            intent.putExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.content", "#" + mCompetitionName + "# ");
        }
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
        default:
            return;
        }
        // Started through mContext with request code 2, so the result reaches that activity.
        mContext.startActivityForResult(intent, 2);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static id for every instance; this instance's arguments still hold its
        // own id.
        mCompetitionId = -1;
    }
}
