/*
 * Shows the logged-in user's friends as an A-to-Z sectioned list with a letter sidebar, a keyword
 * search list and pull-to-refresh. Each resume runs refresh. It rebuilds the rows from the local
 * friend database on a loading thread and publishes them on the main thread. The first build also
 * starts one server fetch, and that fetch's success callback rebuilds and publishes again.
 * getUserFriendList fills mUserDataList and mUserMaps; updateListData copies the rows into
 * mUserFriendList, which backs the adapter, the row clicks and the search. Typed text, toasts and
 * progress-dialog requests reach the main thread as mHandler messages.
 */
package com.briralix.ball.application.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.FriendUserItem;
import com.briralix.ball.application.friend.adapter.FriendUserAdapter;
import com.briralix.ball.application.friend.adapter.SearchFriendUserAdapter;
import com.briralix.ball.application.friend.work.BackgroundTaskGetFriendsList;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.common.view.CommonSideBarAToZ;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserFriendCollector;
import com.briralix.ball.http.collector.model.UserFriendListItemCollector;
import com.briralix.ball.lib.thread.DataLoadingSyncTask;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendActivity extends BaseTitleBarActivity {

    /**
     * Message codes 6 to 9 are all handled by mHandler: keyword search, failure toast, show dialog
     * and dismiss dialog.
     */
    private static final int FRIEND_LIST_SEARCH_BY_KEY_WORD_HANDLER_CODE = 6;
    /**
     * Type value that makes setListViewItemClick wire the search list; FRIEND_TYPE_PERSON wires
     * the main list instead.
     */
    private static final int SEARCH_TYPE_SEARCG_PERSON = 4;
    private static final String FRIEND_LIST_SEARCH_BY_KEY_WORD = "key_word";
    private EditText mEditTextSearch;
    /**
     * Rows the adapter shows, which the row click and the search also read; only updateListData
     * refills it, from mUserDataList.
     */
    private List<FriendUserItem> mUserFriendList;
    private List<User> mSearchListUser;
    private CommonPullRefreshView mCommonPullRefreshView;
    private CommonPullRefreshListView mListView;
    private TextView mTextViewSearch;
    private CommonSideBarAToZ mSideBar;
    private ListView mSearchListView;
    /**
     * Maps a section title to the ListView position of that section's header row, counting header
     * views; the sidebar uses it to jump.
     */
    private Map<String, Integer> mUserMaps;
    private int mLoginId;
    private View mViewNotFound;
    private ImageView mImageViewNotFound;
    public static final int FRIEND_TYPE_PERSON = 1;
    /**
     * Rows built by getUserFriendList. They are kept apart from mUserFriendList so that a rebuild
     * on the loading thread does not change what the adapter shows until updateListData copies
     * them over.
     */
    private List<FriendUserItem> mUserDataList;
    private final int HANDLER_INFO_FRIEND_JUDGE_NET = 7;
    private final static int HANDLER_SHOW_PROGRESS_DIALOG = 8;
    private final static int HANDLER_DISMISS_PROGRESS_DIALOG = 9;
    private FriendUserAdapter mFriendAdapter;
    /**
     * Passed to both adapters; it stays at -1 here, the same value as GROUP_ID_NO_GROUP.
     */
    private int mGroupId = -1;
    /**
     * Set once a server fetch succeeds. After that, setListData only rereads the database, while
     * pull-to-refresh still fetches.
     */
    private boolean mIsFriendLoadedFromServer = false;
    /**
     * Lets refresh show the blocking dialog on the first resume only.
     */
    private boolean mIsFirstIn = true;
    private static final int GROUP_ID_NO_GROUP = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        initVariable();
        initViews();
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.friend_page_title_friend_person),
                R.drawable.btn_add);
    }

    private void initVariable() {
        mUserMaps = new HashMap<String, Integer>();
        mSearchListUser = new ArrayList<User>();
        mUserFriendList = new ArrayList<FriendUserItem>();
        mUserDataList = new ArrayList<FriendUserItem>();
        // Read once at creation; every database query and server fetch in this screen uses this
        // value.
        mLoginId = LoginApplication.getInstance().getLoginId();
    }

    private void initViews() {
        mCommonPullRefreshView = (CommonPullRefreshView) findViewById(R.id.activity_friend_common_pull_refresh_view);
        mViewNotFound = findViewById(R.id.activity_friend_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound
                .findViewById(R.id.layout_common_image_view);
        
        mSearchListView = (ListView) findViewById(R.id.activity_friend_list_view_search_team_or_user_list);
        mListView = (CommonPullRefreshListView) findViewById(R.id.activity_friend_list_view_team_or_user_list);
        mTextViewSearch = (TextView) findViewById(R.id.activity_friend_search_text);
        mSideBar = (CommonSideBarAToZ) findViewById(R.id.activity_friend_search_sidebar);
        mEditTextSearch = (EditText) findViewById(R.id.activity_friend_edittext_search);
        mSideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener,
                onTouchingEndListener);
        mEditTextSearch.addTextChangedListener(textWatcher);
        // Pulling the header always asks the server, whatever mIsFriendLoadedFromServer says. The
        // dismiss message that the fetch callback always posts ends the refresh animation.
        mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                getUserFriendFromServer();
            }
        });
    }

    /**
     * When isHide is true, replaces the list container with the not-found view, and isUserList
     * picks the no-friends image over the no-team image. This class only ever passes true for
     * isUserList.
     */
    private void hideListView(boolean isHide, boolean isUserList) {
        if (isHide) {
            mCommonPullRefreshView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
            if (isUserList) {
                mImageViewNotFound.setImageResource(R.drawable.img_no_friends);
            } else {
                mImageViewNotFound.setImageResource(R.drawable.img_no_friend_team);
            }
            
        } else {
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mViewNotFound.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEditTextSearch.clearFocus();
        hideSoftKeyboard(mEditTextSearch);
    }

    private CommonSideBarAToZ.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new CommonSideBarAToZ.OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String str) {
            mTextViewSearch.setVisibility(View.VISIBLE);
            mTextViewSearch.setText(str);
            // Letters with no friend block have no map entry, so touching them shows the letter
            // overlay but leaves the list where it is.
            if (mUserMaps.get(str) != null) {
                mListView.setSelection(mUserMaps.get(str));
            }
        }
    };

    private CommonSideBarAToZ.OnTouchingEndListener onTouchingEndListener = new CommonSideBarAToZ.OnTouchingEndListener() {

        @Override
        public void onTouchingEndListener() {
            mTextViewSearch.setVisibility(View.GONE);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Does not search here; it posts the whole text to mHandler. That handler was made on
            // the main thread with the activity and runs search with the text. An empty text
            // restores the full list.
            Message msg = Message.obtain();
            msg.what = FRIEND_LIST_SEARCH_BY_KEY_WORD_HANDLER_CODE;
            Bundle bundle = new Bundle();
            bundle.putString(FRIEND_LIST_SEARCH_BY_KEY_WORD, s.toString());
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Rebuilds rows from the database and, until one server fetch has succeeded, also starts a
     * fetch. The fetch callback calls this again, but by then the flag is set, so it only rereads
     * the database.
     */
    private void setListData() {
        getUserFriendList();
        if(!mIsFriendLoadedFromServer){
            getUserFriendFromServer();
        }
    }

    // A group of friends sharing the same initial letter
    class userListItem {
        private String title;
        private List<User> users;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setUsers(List<User> users) {
            this.users = users;
        }

        public List<User> getUsers() {
            return users;
        }
    }
    /**
     * Publishes mUserDataList. It copies the rows into mUserFriendList, creates the adapter around
     * that list on first use, and shows the not-found view when there are no rows. Row clicks are
     * wired only when rows exist.
     */
    private synchronized void updateListData(boolean isUpdatedFromUI) {
        mUserFriendList.clear();
        mUserFriendList.addAll(mUserDataList);
        if (mFriendAdapter == null) {
            mFriendAdapter = new FriendUserAdapter(this, mUserFriendList, mGroupId);
            mListView.setAdapter(mFriendAdapter);
        }
        mFriendAdapter.updateList(mUserFriendList);
        if (isUpdatedFromUI) {
            mListView.setAdapter(mFriendAdapter);
        }
        
        if (mUserFriendList == null || mUserFriendList.size() == 0) {
            hideListView(true, true);
        } else {
            hideListView(false, true);
            setListViewItemClick(FRIEND_TYPE_PERSON);
        }
    }
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FRIEND_LIST_SEARCH_BY_KEY_WORD_HANDLER_CODE:
                    String keyWord = msg.getData().getString(FRIEND_LIST_SEARCH_BY_KEY_WORD);
                    search(keyWord);
                    break;
                case HANDLER_INFO_FRIEND_JUDGE_NET:
                    showToast((String) msg.obj);
                    // The failure path also ends a running pull refresh, so the header does not
                    // keep spinning after the toast.
                    if(mListView.isRefreshing()){
                        mListView.onRefreshComplete();
                    }
                    break;
                case HANDLER_SHOW_PROGRESS_DIALOG:{
                    startProgressDialog(getResources().getString(R.string.friend_page_dialog_info_shuaxin),false,true);
                    break;
                }
                case HANDLER_DISMISS_PROGRESS_DIALOG:{
                    dismissProgressDialog();
                    if(mListView.isRefreshing()){
                        mListView.onRefreshComplete();
                    }
                    break;
                }

            }
        }
    };
    
    private void getUserFriendFromServer() {
        // The blocking dialog appears only when nothing is displayed yet; with rows on screen, the
        // pull header is the only sign of loading.
        if(mUserDataList == null || mUserDataList.size() == 0){
            Message msg1 = new Message();
            msg1.what = HANDLER_SHOW_PROGRESS_DIALOG;
            mHandler.sendMessage(msg1);
        }
        
        BackgroundTaskGetFriendsList task = new BackgroundTaskGetFriendsList(mLoginId, new IFeedBack() {
            @Override
            public void callBack(boolean isSucceed, int state, String msg,
                    Object data) {
                if (isSucceed) {
                    // Set before setListData so that its call does not start a second fetch.
                    mIsFriendLoadedFromServer = true;
                    UserFriendCollector collector = (UserFriendCollector) ((HttpResponse) data).getCollector();
                    List<UserFriendListItemCollector> userfriendlListitemCollector = collector.getUserFriendList();
                    // An empty server list leaves the current rows as they are; the dismiss
                    // message below is still sent.
                    if (userfriendlListitemCollector != null && userfriendlListitemCollector.size() != 0 ) {
                        setListData();
                        updateListData(false);
                    }
                } else {
                    Message mesg = new Message();
                    mesg.obj = msg;
                    mesg.what = HANDLER_INFO_FRIEND_JUDGE_NET;
                    mHandler.sendMessage(mesg);
                }
                // Sent on success and on failure alike, so the dialog and the pull-refresh header
                // always end.
                Message msg3 = new Message();
                msg3.what = HANDLER_DISMISS_PROGRESS_DIALOG;
                mHandler.sendMessage(msg3);
            }
        });
        task.execute(100);
    }

    /**
     * Builds the flat row list. First comes the team block, then "#" for friends whose pinyin is
     * empty or whose first letter is not a-z, then one block per letter. A header row has a title
     * and a null user; a friend row has a null title. The loading thread of refresh and the main
     * thread both run it, so it holds the same lock as updateListData.
     */
    private synchronized void getUserFriendList() {
        mUserDataList.clear();
        mUserMaps.clear();
        List<User> mAllFriendList = UserDatabaseHelper.getInstatnce(this)
                .getFriendUserListByUserId(mLoginId);
        List<User> Duiwu = new ArrayList<User>();
        List<User> others = new ArrayList<User>();
        List<User> users = new ArrayList<User>();
        List<userListItem> items = new ArrayList<userListItem>();
        // Letter of the block being collected. Starting at 'a' lets a first friend under a join it
        // without flushing an empty block.
        char oldFirst = 'a';
        // Runs one pass past the end, where i == length, to flush the last letter block.
        // Consecutive friends with the same letter form one block. For example, pinyins an, bo,
        // bi: an joins the a block; bo differs, so block A[an] is stored and a new list starts
        // with bo; bi joins it; the extra pass stores B[bo, bi].
        for (int i = 0, length = mAllFriendList.size(); i < length + 1; i++) {
            if (i < length) {
                User friend = mAllFriendList.get(i);
                // set my team member info
                MemberShip memberShip = MemberShipDatabaseHelper
                        .getInstatnce(FindBallApp.getContext())
                        .getMemberShipByUserId(friend.getUserId(), mLoginId);
                friend.setMemberShip(memberShip);
                // Friends without pinyin go to the '#' block instead of a letter block.
                if(StrUtils.isEmpty(friend.getNickNamePinYin())){
                    others.add(friend);
                    continue;
                }
                // group by first pinyin letter
                char first = friend.getNickNamePinYin()
                        .toLowerCase()
                        .substring(0,
                                1).toCharArray()[0];
                // Only a to z get their own block; digits, symbols and any other first character
                // also go to '#'.
                if (first <= 'z' && first >= 'a') {
                    if (first == oldFirst) {
                        users.add(friend);
                    } else {
                        if (users.size() != 0) {
                            userListItem useritem = new userListItem();
                            useritem.setTitle(String.valueOf(oldFirst).toUpperCase());
                            useritem.setUsers(users);
                            items.add(useritem);
                            users = new ArrayList<User>();
                        }
                        oldFirst = first;
                        users.add(friend);
                    }
                } else {
                    others.add(friend);
                }
            } else {
                if (users.size() != 0) {
                    userListItem useritem = new userListItem();
                    useritem.setTitle(String.valueOf(oldFirst).toUpperCase());
                    useritem.setUsers(users);
                    items.add(useritem);
                }
            }
        }

        if (Duiwu.size() != 0) {
            FriendUserItem item = new FriendUserItem();
            item.setTitle(getResources().getString(
                    R.string.friend_page_title_text_my_team_member));
            item.setUser(null);
            mUserDataList.add(item);
            mUserMaps.put(getResources().getString(R.string.friend_page_text_team),
                    mListView.getHeaderViewsCount() + mUserDataList.size() - 1);
            for (User user : Duiwu) {
                FriendUserItem userItem = new FriendUserItem();
                userItem.setTitle(null);
                userItem.setUser(user);
                mUserDataList.add(userItem);
            }
        }

        if (others.size() != 0) {
            FriendUserItem item = new FriendUserItem();
            item.setTitle("#");
            item.setUser(null);
            mUserDataList.add(item);
            // Positions count the list's header views. For example, with one header view the '#'
            // header is the first row, so 1 + 1 - 1 maps it to 1, and its friends take 2, 3 and so
            // on.
            mUserMaps.put("#",
                    mListView.getHeaderViewsCount() + mUserDataList.size() - 1);
            for (User user : others) {
                FriendUserItem userItem = new FriendUserItem();
                userItem.setTitle(null);
                userItem.setUser(user);
                mUserDataList.add(userItem);
            }
        }

        // Letter blocks follow in the order they were collected. If a letter yields more than one
        // block, the map keeps the position of the last one.
        for (userListItem listItem : items) {
            FriendUserItem item = new FriendUserItem();
            item.setTitle(listItem.getTitle());
            item.setUser(null);
            mUserDataList.add(item);
            mUserMaps.put(listItem.getTitle(),
                    mListView.getHeaderViewsCount() + mUserDataList.size() - 1);
            for (User user : listItem.getUsers()) {
                FriendUserItem useritem = new FriendUserItem();
                useritem.setTitle(null);
                useritem.setUser(user);
                mUserDataList.add(useritem);
            }
        }
    }

    private void setListViewItemClick(int type) {
        switch (type) {
            case FRIEND_TYPE_PERSON:
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
                        // The position includes header views. Clicks on header or footer views,
                        // and on letter header rows (those with a title), do nothing; a friend row
                        // opens that user's info screen.
                        if (position >= mListView.getHeaderViewsCount()
                                && position < mListView.getCount()
                                        - mListView.getFooterViewsCount()) {
                            FriendUserItem item = mUserFriendList.get(position
                                    - mListView.getHeaderViewsCount());
                            if (item.getTitle() == null) {
                                Intent intent = new Intent(FriendActivity.this,
                                        TeamMemberInfoActivity.class);
                                intent.putExtra(TeamMemberInfoActivity.USER_ID, item.getUser()
                                        .getUserId());
                                startActivity(intent);
                            }
                        }
                    }
                });
                break;
            case SEARCH_TYPE_SEARCG_PERSON:
                mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        Intent intent = new Intent(FriendActivity.this,
                                TeamMemberInfoActivity.class);
                        // The search list's position, minus its header views, indexes
                        // mSearchListUser, which searchPerson filled for the adapter now shown.
                        intent.putExtra(TeamMemberInfoActivity.USER_ID, mSearchListUser.get(position
                                - mSearchListView.getHeaderViewsCount()).getUserId());
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }
    
    /**
     * An empty keyword rebuilds and republishes the full list and shows the sidebar again; that
     * rebuild may start a server fetch if none has succeeded. Any other keyword hides the list and
     * sidebar behind the search list.
     */
    private void search(String keyWord) {
        if (StrUtils.isEmpty(keyWord)) {
            setListData();
            updateListData(false);
            mSearchListView.setVisibility(View.GONE);
            mSideBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mSearchListView.setVisibility(View.VISIBLE);
            mSideBar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            searchPerson(keyWord);
        }
    }

    private void searchPerson(String keyWord) {
        mSearchListUser.clear();
        // Only friend rows, those with a null title, are searched. When StrUtils.isPinyin is true,
        // the keyword is matched case-sensitively inside the nickname. Otherwise it is matched
        // case-insensitively inside the nickname pinyin, so for example Zh finds zhangsan.
        if (!StrUtils.isEmpty(keyWord) && mUserFriendList != null) {
            for (FriendUserItem item : mUserFriendList) {
                if (item.getTitle() == null) {
                    if (StrUtils.isPinyin(keyWord)) {
                        String nickName = item.getUser().getNickName();
                        if (nickName != null) {
                            if (nickName.contains(keyWord)) {
                                mSearchListUser.add(item.getUser());
                            }
                        }
                    } else {
                        if (keyWord != null) {
                            String nickNamePinyin = item.getUser().getNickNamePinYin();
                            if (nickNamePinyin != null) {
                                if (nickNamePinyin.toLowerCase().indexOf(keyWord.toLowerCase()) != -1) {
                                    mSearchListUser.add(item.getUser());
                                }
                            }
                        }
                    }     
                }
            }
            // A new adapter is set on each keystroke, and the click listener is rewired to read
            // the list just filled.
            SearchFriendUserAdapter adapter = new SearchFriendUserAdapter(this, mSearchListUser,
                    mGroupId);
            mSearchListView.setAdapter(adapter);
            setListViewItemClick(SEARCH_TYPE_SEARCG_PERSON);
        }

    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        backToHome();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        Intent intent = new Intent(this,
                FriendAddActivity.class);
        intent.putExtra("com.briralix.ball.application.friend.activity.FriendAddActivity.intent.key.type",
                1);
        startActivity(intent);
    }
    
    private void backToHome(){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume rebuilds the rows, so friend data written to the database while this screen
        // was paused is picked up.
        refresh();
    }
    
    public void refresh() {
        // Skipped while a keyword is typed, so coming back to the screen keeps the search results
        // instead of replacing them with the full list.
        if(StrUtils.isEmpty(mEditTextSearch.getText().toString())){
            if (mIsFirstIn) {
                mIsFirstIn = false;
                // Closed by the dismiss message from the server fetch that this first refresh
                // starts through setListData.
                startProgressDialog(getResources().getString(R.string.friend_page_dialog_info_shuaxin), false, true);
            }
            startLoading(new DataLoadingSyncTask.OnDataLoadingListner() {
                @Override
                public void onUIThread() {
                    // Ends the screen if the user logged out during loading; otherwise publishes
                    // the rows built on the loading thread.
                    if (LoginApplication.getInstance().getLoginUser() == null) {
                        finish();
                    } else {
                        updateListData(false);
                    }
                }

                @Override
                public void onBackgroundThread() {
                    User loginUser = LoginApplication.getInstance().getLoginUser();
                    if (loginUser != null) {
                        setListData();
                    }
                }
            });
        }
    }
}
