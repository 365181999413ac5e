package com.briralix.ball.application.feed.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.dashboard.DashboardApplication;
import com.briralix.ball.application.feed.FeedApplication;
import com.briralix.ball.application.feed.adapter.FeedAdapter;
import com.briralix.ball.application.feed.model.FeedEntity;
import com.briralix.ball.application.feed.work.FeedGetAllWorker;
import com.briralix.ball.application.feed.work.FeedGetEachFeedWorker;
import com.briralix.ball.application.feed.work.SpaceMessageWorker;
import com.briralix.ball.application.home.activity.BaseSlideMenuFragmentActivity;
import com.briralix.ball.application.home.fragment.BaseSlidingFragment;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.activity.NewMessageActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshListView.OnFooterRefreshListener;
import com.briralix.ball.common.view.CommonPullRefreshListView.OnHeaderRefreshListener;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FeedFragment extends BaseSlidingFragment implements
        OnClickListener {

    private static final String LOG_TAG = FeedFragment.class.getSimpleName();

    private View mViewNotFound;
    private ImageView mImageViewNotFound;
    private LinearLayout mLinearLayoutBack;
    private TextView mTextViewNewMsg;
    private CommonPullRefreshListView mListView;

    private CommonPullRefreshView mCommonPullRefreshView;

    private FeedGetAllWorker mTaskGetAll;
    private FeedGetEachFeedWorker mTaskGetEach;

    private List<FeedEntity> mDataList;
    private List<FeedEntity> mFeedItemList;
    private FeedAdapter mFeedAdapter;

    private int mLoginGroupId = 0;
    private int mLoginId;

    private FeedReceiver mReceiver;

    private boolean mIsFirstIn = true;


    /**
     * This is a single shared instance. It is cleared in onDestroy so the next getInstance call
     * creates a new fragment.
     */
    private static BaseSlidingFragment mInstence;

    public static BaseSlidingFragment getInstance() {
        if (mInstence == null) {
            mInstence = new FeedFragment();
        }
        return mInstence;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysLog.error(Log.VERBOSE, LOG_TAG, "onCreate()", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        SysLog.error(Log.VERBOSE, LOG_TAG, "onCreateView()", null);
        View v = inflater.inflate(R.layout.activity_findball_feed, container,
                false);
        initView(v);
        initData();

        // Feed items cached for the logged-in user are shown right away, before any server
        // refresh.
        List<FeedEntity> list = FeedApplication.getInstance().getFeedFromLocalDB(getActivity(), LoginApplication.getInstance().getLoginId());
        if(list != null && !list.isEmpty()){
            mDataList.addAll(list);
            updateListView();
        }
        
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstence = null;
    }

    private void initView(View v) {

        mViewNotFound = v
                .findViewById(R.id.activity_findball_feed_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound
                .findViewById(R.id.layout_common_image_view);
        mLinearLayoutBack = (LinearLayout) v
                .findViewById(R.id.activity_findball_feed_linear_layout_left);
        mCommonPullRefreshView = (CommonPullRefreshView) v
                .findViewById(R.id.activity_findball_feed_common_pull_refresh_view);
        mListView = (CommonPullRefreshListView) v
                .findViewById(R.id.activity_findball_feed_list_view_feed);

        mImageViewNotFound.setImageResource(R.drawable.img_no_feed);

        mTextViewNewMsg = (TextView) v
                .findViewById(R.id.activity_findball_feed_text_view_new_message);
        mTextViewNewMsg.setVisibility(View.GONE);
        mViewNotFound.setVisibility(View.GONE);
        // add listener
        mLinearLayoutBack.setOnClickListener(this);
        mTextViewNewMsg.setOnClickListener(this);
        mImageViewNotFound.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry only starts if the network is up; otherwise the not-found view stays
                // and a toast is shown.
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    showToast(getResources().getString(
                            R.string.common_text_net_problem));
                } else {
                    mCommonPullRefreshView.setVisibility(View.VISIBLE);
                    mViewNotFound.setVisibility(View.GONE);
                    mListView.setRefreshing();
                }
            }
        });
        mListView
                .setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

                    @Override
                    public void onRefresh() {
                        getLatestDataFromServer();
                    }
                });
        mListView
                .setOnFooterRefreshListener(new OnFooterRefreshListener() {

                    @Override
                    public void onRefresh() {
                        getOldDataFromServer();
                    }
                });
    }

    private void initData() {
        mDataList = new ArrayList<FeedEntity>();
        mFeedItemList = new ArrayList<FeedEntity>();
        mFeedAdapter = new FeedAdapter(getActivity(), mFeedItemList);
        mListView.setAdapter(mFeedAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_findball_feed_linear_layout_left:
            backToHome();
            break;
        case R.id.activity_findball_feed_text_view_new_message:
            gotoNewMessagePage();
            break;
        default:
            break;
        }
    }

    private void gotoNewMessagePage() {
        Intent intent = new Intent(getActivity(), NewMessageActivity.class);
        startActivity(intent);
    }

    private void backToHome() {
        // toggle the sliding menu
        ((BaseSlideMenuFragmentActivity) getActivity()).getSlidingMenu()
                .toggle();
    }

    /**
     * A missing key counts as "no new message", which hides the banner.
     */
    private void updateMessage() {
        Map<String, Boolean> map = DashboardApplication.getMapNewMessage();
        if (map.containsKey("com.briralix.ball.application.dashboard.map.key.message")) {
            boolean isNew = map
                    .get("com.briralix.ball.application.dashboard.map.key.message");
            updateMessageView(isNew);
        } else {
            updateMessageView(false);
        }
    }

    private void getSpaceMessageFromServer() {
        // Without a group (the value is -1 when there is no membership), no space-message request
        // is sent.
        if (mLoginGroupId < 1) {
            return;
        }
        SpaceMessageWorker task = new SpaceMessageWorker(getActivity(),
                mLoginId, mLoginGroupId, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        updateMessage();

                    }
                });
        task.execute();
    }

    private void updateMessageView(boolean isNew) {
        if (!isNew) {
            mTextViewNewMsg.setVisibility(View.GONE);
        } else {
            // Even when the flag says new, the banner only shows if the local unread count for
            // this group and user is above zero.
            int count = MessageApplication.getInstance()
                    .getUnreadMessageCountByGroupIdUserId(getActivity(),
                            mLoginGroupId, mLoginId);
            if (count > 0) {
                mTextViewNewMsg
                        .setText(getResources().getString(
                                R.string.feed_text_you_receive_new_msg, count));
                mTextViewNewMsg.setVisibility(View.VISIBLE);
            } else {
                mTextViewNewMsg.setVisibility(View.GONE);
            }
        }
    }
    
    private void getLatestDataFromServer(){
        if(!NetworkUtils.isNetWorkAvailable(getActivity())){
            showToast(getResources().getString(R.string.common_text_net_problem));
            (new Handler()).post(new Runnable() {
                
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    // With no network and nothing shown, the not-found view appears. Tapping its
                    // image retries the refresh.
                    if (mFeedItemList.isEmpty()) {
                        mCommonPullRefreshView.setVisibility(View.GONE);
                        mViewNotFound.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            });
            return;
        }
        
        // mark the message flag as new
        DashboardApplication
                .getInstance()
                .updateNewMessage(
                        "com.briralix.ball.application.dashboard.map.key.message",
                        true);

        mCommonPullRefreshView.setVisibility(View.VISIBLE);
        mViewNotFound.setVisibility(View.GONE);
        mTaskGetAll = new FeedGetAllWorker(mLoginId, mLoginGroupId,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        mListView.onRefreshComplete();
                        updateMessage();
                        if (isSucceed) {
                            // Once any load succeeds, onResume stops forcing a refresh unless the
                            // list is empty.
                            mIsFirstIn = false;
                            List<FeedEntity> tempList = FeedApplication
                                    .getInstance().getFeedEntityList();
                            
                            // The fresh result is saved locally before it is shown. onCreateView
                            // reads this store so the list has content before the network answers.
                            FeedApplication.getInstance().insertFeed(getActivity(), tempList, mLoginId);
                            
                            // A header refresh replaces the whole list, while the footer path only
                            // appends.
                            mDataList.clear();
                            if(tempList != null && !tempList.isEmpty()){
                                mDataList.addAll(tempList);
                            }
                            
                            updateListView();
                            if (mFeedItemList.isEmpty()) {
                                mCommonPullRefreshView
                                        .setVisibility(View.GONE);
                                mViewNotFound.setVisibility(View.VISIBLE);
                            }

                            // A batch of 20 or more is treated as possibly not the last, so the
                            // footer stays available for loading older items. A shorter batch
                            // hides it.
                            if ((tempList != null)
                                    && (tempList.size() >= 20)) {
                                mListView.hiddenFooter(false);
                            } else {
                                mListView.hiddenFooter(true);
                            }

                        } else {
                            showToast(msg);
                            if (mDataList.isEmpty()) {
                                mCommonPullRefreshView.setVisibility(View.GONE);
                                mViewNotFound.setVisibility(View.VISIBLE);
                            } else {
                                mCommonPullRefreshView.setVisibility(View.VISIBLE);
                                mViewNotFound.setVisibility(View.GONE);
                            }
                        }
                    }
                });
        mTaskGetAll.execute();
    }

    private void getOldDataFromServer(){
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            mListView.onRefreshComplete();
            showToast(getResources().getString(
                    R.string.common_text_net_problem));
            return;
        }
        mTaskGetEach = new FeedGetEachFeedWorker(mLoginId, mLoginGroupId,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        mListView.onRefreshComplete();
                        List<FeedEntity> tempList = FeedApplication
                                .getInstance().getFeedEntityList();
                        // Older items are appended to what is already shown, even before the
                        // success flag is checked.
                        if(tempList != null && !tempList.isEmpty()){
                            mDataList.addAll(tempList);
                        }
                        if (isSucceed) {
                            // Same rule as the header refresh: only a batch of at least 20 keeps
                            // the "load older" footer visible.
                            if ((tempList != null)
                                    && (tempList.size() >= 20)) {
                                mListView.hiddenFooter(false);
                            } else {
                                mListView.hiddenFooter(true);
                            }

                        } else {
                            showToast(msg);

                            // On failure, a visible footer is hidden and then shown again one
                            // second later. This ends the loading state and leaves the footer
                            // usable for another try.
                            if (!mListView.isFooterHiden()) {
                                mListView.hiddenFooter(true);
                                (new Handler()).postDelayed(
                                        new Runnable() {

                                            @Override
                                            public void run() {
                                                mListView
                                                        .hiddenFooter(false);
                                            }
                                        }, 1000);
                            }
                        }

                        updateListView();
                    }
                });
        mTaskGetEach.execute();
    }
    
    private void updateListView(){
        
        // mFeedItemList is the adapter's backing list. It is rebuilt from mDataList on every
        // update instead of being replaced, so the adapter keeps the same list instance.
        mFeedItemList.clear();
        if ((mDataList != null) && (mDataList.size() > 0)) {
            mViewNotFound.setVisibility(View.GONE);
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mFeedItemList.addAll(mDataList);
        } else {
            mCommonPullRefreshView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
            mListView.hiddenFooter(true);
        }

        if (!mFeedItemList.isEmpty()) {
            // Spans are rebuilt for every entity on each update, because they hold click handlers
            // tied to this fragment.
            for (FeedEntity entity : mFeedItemList) {
                String content = entity.getContent();
                SpannableString span = null;
                // Empty content still gets an empty span, so the adapter never sees a null span
                // from this method.
                if (StrUtils.isEmpty(content)) {
                    span = new SpannableString("");
                } else {
                    if (entity.isGroupLinked()
                            || entity.isUserLinked()) {
                        span = getSpannableString(content,
                                entity.isUserLinked(),
                                entity.getReplaceNickname(),
                                entity.getLinkUserId(),
                                entity.isGroupLinked(),
                                entity.getReplaceGroupname(),
                                entity.getLinkGroupId());
                    } else {
                        span = new SpannableString(content);
                    }
                }
                entity.setSpan(span);
            }
        }

        mFeedAdapter.updateList(mFeedItemList);
        
    }

    private SpannableString getSpannableString(String content,
            boolean isUserLinked, String sendNickname, final int userId,
            boolean isGroupLinked, String groupStr, final int groupId) {
        SpannableString string = null;
        // Both markers are built even when only one kind of link is used. With a null name this
        // gives "@null", which simply won't be found in content.
        String userStr = "@" + sendNickname;
        String teamStr = "@" + groupStr;

        if (isUserLinked && isGroupLinked) {
            // With an empty nickname, userStr is just "@" and would match any at-sign. The content
            // is shown unlinked instead.
            if (!StrUtils.isEmpty(sendNickname)) {
                int firstUser = 0;
                int firstGroup = 0;
                String tempContent;
                if (sendNickname.equals(groupStr)) {
                    firstUser = content.indexOf(userStr);
                    tempContent = content.replaceFirst(Pattern.quote(userStr), "");
                    // When nickname and group name are equal, both markers read the same, so
                    // indexOf would find the first one twice. The first is cut out and the search
                    // runs on the rest; adding userStr.length() maps the hit back into the
                    // original text. For example, with "@A joined @A": firstUser is 0, the rest is
                    // " joined @A" with a hit at 8, and 8 + 2 = 10 is where the second "@A" starts
                    // in content.
                    firstGroup = tempContent.indexOf(teamStr);
                    if (firstGroup >= 0) {
                        firstGroup += userStr.length();
                    }
                } else {
                    firstUser = content.indexOf(userStr);
                    firstGroup = content.indexOf(teamStr);
                }

                // If either marker is missing, no span is set, because a negative start would make
                // setSpan throw.
                if ((firstUser < 0) || (firstGroup < 0)) {
                    string = new SpannableString(content);
                } else {
                    string = new SpannableString(content);

                    // The clickable span covers exactly "@" plus the nickname and opens that
                    // member's info page. Underline is turned off so the link only shows by its
                    // colour.
                    string.setSpan(new ClickableSpan() {

                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    TeamMemberInfoActivity.class);
                            intent.putExtra(
                                    TeamMemberInfoActivity.USER_ID, userId);
                            startActivity(intent);
                        }

                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }, firstUser, firstUser
                            + userStr.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    string.setSpan(
                            new ForegroundColorSpan(getResources()
                                    .getColor(
                                            R.color.COMMON_FONT_COLOR_BLUE)),
                            firstUser,
                            firstUser + userStr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The group link is built the same way as the user link, but it opens the team
                    // info page for groupId.
                    string.setSpan(new ClickableSpan() {

                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    ViewTeamInfoActivity.class);
                            intent.putExtra(
                                    "com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                                    groupId);
                            startActivity(intent);
                        }

                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }, firstGroup, firstGroup
                            + teamStr.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    string.setSpan(
                            new ForegroundColorSpan(getResources()
                                    .getColor(
                                            R.color.COMMON_FONT_COLOR_BLUE)),
                            firstGroup,
                            firstGroup + teamStr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                string = new SpannableString(content);
            }
        } else if (isUserLinked) {
            // Only one kind of link is present, so it goes through the single-keyword overload.
            // Type 1 opens a member page and type 0 opens a team page.
            string = getSpannableString(content, userStr, userId,
                    1);
        } else if (isGroupLinked) {
            string = getSpannableString(content, teamStr, groupId,
                    0);
        } else {
            string = new SpannableString(content);
        }
        return string;
    }

    // type 0 links to a team, type 1 links to a user
    private SpannableString getSpannableString(String content,
            String keyword, final int userId, final int type) {
        // Only the first occurrence of the keyword is linked; later repeats stay plain text.
        int fIndex = content.indexOf(keyword);
        SpannableString textSpan = null;
        if (fIndex < 0) {
            textSpan = new SpannableString(content);
        } else {
            textSpan = new SpannableString(content);
            textSpan.setSpan(new ClickableSpan() {

                public void onClick(View v) {
                    // A type other than 0 or 1 still colours the keyword, but clicking it does
                    // nothing.
                    if (type == 0) {
                        // open team info
                        Intent intent = new Intent(getActivity(),
                                ViewTeamInfoActivity.class);
                        intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                                userId);
                        startActivity(intent);
                    } else if (type == 1) {
                        // open member info
                        Intent intent = new Intent(getActivity(),
                                TeamMemberInfoActivity.class);
                        intent.putExtra(
                                TeamMemberInfoActivity.USER_ID, userId);
                        startActivity(intent);
                    }
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, fIndex, fIndex + keyword.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            textSpan.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.COMMON_FONT_COLOR_BLUE)), fIndex,
                    fIndex + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return textSpan;
    }

    @Override
    public void onResume() {
        super.onResume();
        SysLog.error(Log.VERBOSE, LOG_TAG, "onResume()", null);
        User user = LoginApplication.getInstance().getLoginUser();
        // Without a logged-in user, the hosting activity is closed and nothing else is loaded.
        if (user == null) {
            getActivity().finish();
        } else {
            mLoginId = user.getLoginId();
            MemberShip memberShip = user.getMemberShip();
            if (memberShip != null) {
                mLoginGroupId = memberShip.getGroupId();
            } else {
                // -1 marks "no group". getSpaceMessageFromServer skips any value below 1.
                mLoginGroupId = -1;
            }

            updateMessage();

            // The first resume, or any resume with an empty list, triggers a pull refresh. That
            // refresh calls getLatestDataFromServer through the header listener.
            if (mIsFirstIn
                    || (mFeedItemList.size() < 1)) {
                mListView.setRefreshing();
            }

            getSpaceMessageFromServer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SysLog.error(Log.VERBOSE, LOG_TAG, "onPause()", null);
        // The receiver is unregistered here and registered again in onFragmentResumed, so it is
        // only active while the fragment is in front.
        unregisterBroadcastReceiver();
        if (mTaskGetAll != null) {
            // Running requests are cancelled on pause so their callbacks don't update views while
            // the fragment is off screen.
            mTaskGetAll.cancel(true);
        }
        if (mTaskGetEach != null) {
            mTaskGetEach.cancel(true);
        }
    }

    private void registerBroadcastReceiver() {
        // The null check keeps the receiver from being registered twice.
        // unregisterBroadcastReceiver resets the field so it can be registered again later.
        if(mReceiver == null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter
                    .addAction("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE");
            mReceiver = new FeedReceiver();
            getActivity().registerReceiver(mReceiver,
                    intentFilter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class FeedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The action is checked again here, even though the filter only lets this one action
            // through.
            if ("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE"
                    .equals(action)) {
                updateMessage();
            }
        }
    }

    @Override
    public void slidingMenuClosed() {
        
    }

    @Override
    public void slidingMenuOpened() {
        
    }

    @Override
    public void onFragmentPaused() {
        unregisterBroadcastReceiver();
    }

    @Override
    public void onFragmentResumed(boolean isChange) {
        registerBroadcastReceiver();
        // When the shown fragment has changed, the adapter is attached again if there are items,
        // and a refresh always starts.
        if(isChange){
            if ((mFeedItemList != null)
                    && (mFeedItemList.size() > 0)) {
                mListView.setAdapter(mFeedAdapter);
            }
            
            mListView.setRefreshing();
        }
        
    }
}
