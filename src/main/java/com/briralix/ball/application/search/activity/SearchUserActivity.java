/*
 * Lets the signed-in user search other users, with live name suggestions while typing and a paged,
 * pull-to-refresh result list filtered by conditions chosen on a separate screen. Each keystroke
 * in the search box runs a keyword search whose results fill a suggestion list. The button beside
 * the box either runs a full search or opens the condition screen, whose result updates the filter
 * fields. searchUser turns those shared fields into request parameters for a background task. The
 * one feedback object switches on the state it gets back to decide which list to update, and
 * advances the page index only after a page that looks full.
 */
package com.briralix.ball.application.search.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.search.SearchApplication;
import com.briralix.ball.application.search.adapter.KeyWordListAdapter;
import com.briralix.ball.application.search.adapter.UserListAdapter;
import com.briralix.ball.application.search.model.SearchItemUser;
import com.briralix.ball.application.search.work.BackgroundTaskUser;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.http.collector.SearchUserListCollector;
import com.briralix.ball.http.collector.model.SearchUserParams;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserActivity extends BaseTitleBarActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static String LOG_TAG = SearchUserActivity.class.getSimpleName();
    /**
     * Page size for every request; the callback treats a page of at least 18 items (20 - 2) as
     * full and moves on to the next page index.
     */
    private static final int mSearchUserPageLength = 20;
    /**
     * Title types come from the KEY_TYPE_TITLE_BAR extra; onCreate gives 6 and 5 their own titles
     * and any other value the generic search title.
     */
    public static final int TITLE_TYPE_SEARCH_USER = 5;
    public static final int TITLE_TYPE_SEARCH_FRIEND = 6;
    /**
     * SEARCH_TYPE_TEAM_MEMBER and SEARCH_TYPE_KEYWORD are also the state handed to
     * BackgroundTaskUser and returned to mFeedBack.callBack, which switches on it to choose
     * between updating the suggestion list and the result list.
     */
    private static final int SEARCH_TYPE_TEAM_MEMBER = 2;
    private static final int SEARCH_TYPE_KEYWORD = 3;
    /**
     * Request code for the condition screen, matched again in onActivityResult.
     */
    private static final int SEARCH_CONDITION_USER = 4;

    public static final String SEARCH_TYPE = "com.briralix.ball.application.search.activity.search.type";
    public static final String KEY_TYPE_TITLE_BAR = "com.briralix.ball.application.search.activity.search.key.title.bar";
    /**
     * Search, refresh, navigation and result handling in this class act only when this equals
     * SEARCH_TYPE_TEAM_MEMBER.
     */
    private int mSearchType = SEARCH_TYPE_TEAM_MEMBER;
    /**
     * Overwritten in onCreate by the intent extra, which defaults to -1 and so falls through to
     * the generic title.
     */
    private int mTitleType = TITLE_TYPE_SEARCH_USER;
    /**
     * search buttons
     */
    private Button mButtonSearchCondition = null;

    /**
     * search lists
     */
    private ListView mListViewSearchList = null;
    private UserListAdapter mUserListAdapter = null;
    private CommonPullRefreshListView mListViewUserList = null;
    private EditText mEditTextSearchKeyWord = null;
    /**
     * Inflated once and added to or removed from the user list as a footer, depending on whether
     * the last first-page search found anything.
     */
    private View mViewNotFound = null;
    private TextView mTextViewNotFound = null;
    /**
     * model
     */
    private List<SearchItemUser> mUserListItemList = null;
    /**
     * Created on the first suggestion result, and after that refreshed with the same map.
     */
    private KeyWordListAdapter mKeyWordListAdapter = null;
    /**
     * Maps each suggestion row position to the text shown in that row; rebuilt together with
     * mNewMap so both use the same positions.
     */
    private Map<Integer, String> mListTipKeyWord = null;
    /**
     * Maps each suggestion row position to the user id opened when that row is tapped.
     */
    private Map<Integer, Integer> mNewMap = null;
    /**
     * Search condition
     */
    private String mKeyWord = null;
    private int mConditionSortType = 0;
    private int mConditionTeamStatus = 0;
    /**
     * Null until the condition screen returns a region, and cleared again when the user's district
     * changes; searchUser sends it as the district parameter.
     */
    private String mConditionLivingRegion = null;
    private int mConditionGender = 0;
    private boolean mConditionIsOnlyCaptain = false;
    private boolean mConditionIsOnlyFriend = false;
    /**
     * Taken from the logged-in user; onResume compares the user's current district with mDistrict
     * to notice a change.
     */
    private String mCity = null;
    private String mDistrict = null;
    /**
     * Switch tags
     */
    private boolean isButtonCondition = false;
    /**
     * backgroud task
     */
    private BackgroundTaskUser mTaskUser = null;
    /**
     * page update parameters
     */
    private int mSearchUserPageIndex = 1;
    /**
     * Keyword suggestion searches always request this page.
     */
    private int mSearchKeywordPageIndex = 1;

    /**
     * Hides the suggestions once the search box loses focus, so they do not cover the result list.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                mListViewSearchList.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the title is set and may already have called finish when nobody is
        // logged in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        initView();
        /**
         * receive the title type
         */
        Intent intent = getIntent();
        if (null != intent) {
            mTitleType = intent.getIntExtra(KEY_TYPE_TITLE_BAR, -1);
        }
        if (mTitleType == TITLE_TYPE_SEARCH_FRIEND) {
            initTitleBar(R.drawable.img_back, "附近球友");
        } else if (mTitleType == TITLE_TYPE_SEARCH_USER) {
            initTitleBar(R.drawable.img_back, "附近球员");
        } else {
            initTitleBar(R.drawable.img_back, "搜索球员");
        }
    }

    /**
     * initialize search condition
     */
    private void initSearchCondition() {
        mKeyWord = "";
        mConditionIsOnlyFriend = false;
        mConditionIsOnlyCaptain = false;
        mConditionTeamStatus = 2;
        mConditionGender = 2;
        mConditionSortType = 0;
    }

    /**
     * initialize view
     */
    private void initView() {
        // Inflated without a parent so it can later be attached as a list footer.
        mViewNotFound = LayoutInflater.from(this).inflate(
                R.layout.layout_common_view_not_found, null);
        mTextViewNotFound = (TextView) mViewNotFound
                .findViewById(R.id.layout_common_view_text_view_not_found);
        mButtonSearchCondition = (Button) findViewById(R.id.activity_search_user_button_get_search_condition);
        mListViewUserList = (CommonPullRefreshListView) findViewById(R.id.activity_search_user_list_view_user_list);
        mListViewSearchList = (ListView) findViewById(R.id.activity_search_user_list_view_search_list);
        mEditTextSearchKeyWord = (EditText) findViewById(R.id.activity_search_user_edit_text_search_key_word);
        // add listeners
        mButtonSearchCondition.setOnClickListener(this);
        mListViewSearchList.setOnItemClickListener(this);
        mListViewUserList.setOnItemClickListener(this);
        mEditTextSearchKeyWord.addTextChangedListener(mWatcher);
        // reset the button
        mButtonSearchCondition.setText(getResources().getString(
                R.string.search_page_select_search_condition));
        // Starts in condition mode to match the empty search box.
        isButtonCondition = false;
        mEditTextSearchKeyWord.setOnFocusChangeListener(mFocusChangeListener);
        mListViewUserList
                .setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.e(LOG_TAG, "setOnHeaderRefreshListener");
                        refreshList();
                    }
                });
        mListViewUserList
                .setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.e(LOG_TAG, "setOnFooterRefreshListener");
                        refreshFooterList();
                    }
                });
        // Without a logged-in user the activity finishes, and the result list and its adapter are
        // never created.
        User user = LoginApplication.getInstance().getLoginUser();
        if (null == user) {
            finish();
        } else {
            mCity = user.getCity();
            mDistrict = user.getDistrict();
            // initialize search condition
            initSearchCondition();
            mUserListItemList = new ArrayList<SearchItemUser>();
            mUserListAdapter = new UserListAdapter(this, mUserListItemList);
            mListViewUserList.setAdapter(mUserListAdapter);
            // The adapter is also registered to receive the list's scrolling state.
            mListViewUserList.setOnScrollingStateListener(mUserListAdapter);
        }
    }

    /**
     * Set the not found text
     */
    private void setNoResultText() {
        // With a keyword, the message names it and the box is cleared; clearing fires the text
        // watcher, which resets the button and hides the suggestions. For example, a search for
        // "li" that finds nothing shows the keyword message with "li" and empties the field.
        // Without a keyword, the generic message is shown.
        if (!StrUtils.isEmpty(mKeyWord)) {
            String key = mKeyWord;
            // initialize the search conditions
            mKeyWord = "";
            mEditTextSearchKeyWord.setText("");
            if (mSearchType == SEARCH_TYPE_TEAM_MEMBER) {
                mTextViewNotFound
                        .setText(getResources()
                                .getString(
                                        R.string.search_page_no_search_result_for_user_keyword,
                                        key));
            }
        } else {
            mTextViewNotFound.setText(getResources().getString(
                    R.string.search_page_no_result));
        }
    }

    /**
     * Refresh the list
     */
    private void refreshList() {
        // Used by the header pull and by the search button; it always starts again from page 1.
        if (mSearchType == SEARCH_TYPE_TEAM_MEMBER) {
            mSearchUserPageIndex = 1;
            searchUser(SEARCH_TYPE_TEAM_MEMBER, mSearchUserPageIndex);
        }

    }

    /**
     * refresh the list when the loading
     */
    private void refreshFooterList() {
        // Requests the current page index, which the callback has already advanced past the last
        // full page it received.
        if (mSearchType == SEARCH_TYPE_TEAM_MEMBER) {
            searchUser(SEARCH_TYPE_TEAM_MEMBER, mSearchUserPageIndex);
        }
    }

    /**
     * search for user
     * 
     * @param searchType search type, also the state passed back to the callback
     * @param pageIndex
     */
    private void searchUser(int searchType, int pageIndex) {
        // Builds the request from the shared filter fields and mKeyWord, so the result depends on
        // whatever the watcher, the button or the condition screen last stored there.
        SearchUserParams mParam = new SearchUserParams();
        mParam.setDistrict(mConditionLivingRegion);
        // The two "only" filters are sent as 1 or 0.
        mParam.setIs_friend(mConditionIsOnlyFriend ? 1 : 0);
        mParam.setIs_leader(mConditionIsOnlyCaptain ? 1 : 0);
        mParam.setIs_member(mConditionTeamStatus);
        mParam.setKeyword(mKeyWord);
        // latitude
        mParam.setLatitude(20.0f);
        // longitude
        mParam.setLongitude(131f);
        mParam.setPage_index(pageIndex);
        mParam.setPage_length(mSearchUserPageLength);
        mParam.setSex(mConditionGender);
        // remove the view which display no reuslt
        if (searchType != SEARCH_TYPE_KEYWORD) {
            mListViewUserList.removeFooterView(mViewNotFound);
        }
        // searchType travels with the task as its state, so the shared callback knows which list
        // the answer belongs to.
        mTaskUser = new BackgroundTaskUser(mParam, mFeedBack, searchType);
        mTaskUser.execute(100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_search_user_button_get_search_condition: {
            // judge whether perform search operation
            if (isButtonCondition) {
                // hide the soft keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before searching so the results are not covered.
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                mListViewSearchList.setVisibility(View.GONE);
                updateTeamOrUserList();
            } else {
                // show the search conditions
                gotoSearchConditionActivity();
            }
        }
            break;
        }
    }

    /**
     * cancel the background task
     * 
     * @param task
     */
    private void cancelTask(AsyncTask<Integer, Integer, Object> task) {
        // Null when no search has started yet; ending the refresh keeps the list from being left
        // in its refreshing state after the task is cancelled.
        if (task != null) {
            task.cancel(true);
            mListViewUserList.onRefreshComplete();
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear focus
        mEditTextSearchKeyWord.clearFocus();
        // Hide the soft keyboard
        hideSoftKeyboard(mEditTextSearchKeyWord);
        // Stops the latest search while paused so its result does not update views the user is no
        // longer watching.
        cancelTask(mTaskUser);
    }

    /**
     * Update the team or player list
     */
    private void updateTeamOrUserList() {
        // The trimmed text becomes the keyword. For example, "  ab " searches for "ab", while
        // whitespace only empties the box and starts no search.
        mKeyWord = mEditTextSearchKeyWord.getText().toString().trim();
        if (mKeyWord.length() < 1) {
            // empty field
            mEditTextSearchKeyWord.setText("");
        } else {
            /**
             * Reset to the first page
             */
            if (mSearchType == SEARCH_TYPE_TEAM_MEMBER) {
                mSearchUserPageIndex = 1;
            }
            refreshList();
        }
    }

    /**
     * enter into the search conditions
     */
    private void gotoSearchConditionActivity() {
        // Sends the current filters so the condition screen opens with them; the same extra keys
        // must be read back in onActivityResult.
        if (mSearchType == SEARCH_TYPE_TEAM_MEMBER) {
            Intent intent = new Intent(SearchUserActivity.this,
                    SearchConditionUserActivity.class);
            intent.putExtra(SearchConditionUserActivity.CITY, mCity);
            intent.putExtra(
                    "com.briralix.ball.application.search.condition.user.activity.is.only.captain",
                    mConditionIsOnlyCaptain);
            intent.putExtra(
                    "com.briralix.ball.application.search.condition.user.activity.is.only.friend",
                    mConditionIsOnlyFriend);
            intent.putExtra(
                    "com.briralix.ball.application.search.condition.user.activity.gender",
                    mConditionGender);
            intent.putExtra(
                    "com.briralix.ball.application.search.condition.user.activity.sort.type",
                    mConditionSortType);
            intent.putExtra(
                    "com.briralix.ball.application.search.condition.user.activity.team.status",
                    mConditionTeamStatus);
            intent.putExtra(
                    "com.briralix.ball.application.search.condition.user.activity.living.region",
                    mConditionLivingRegion);
            startActivityForResult(intent, SEARCH_CONDITION_USER);
        }
    }

    /**
     * click the item event
     */
    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position,
            long _id) {
        // One listener serves both lists and tells them apart by the parent view's id.
        if (parentView.getId() == R.id.activity_search_user_list_view_user_list) {
            if (mSearchType == SEARCH_TYPE_TEAM_MEMBER) {
                // Positions count the pull-refresh header rows, so rows outside the header and
                // footer range, such as the not-found or loading footer, are ignored. With one
                // header, position 3 maps to item 2.
                if (position >= mListViewUserList.getHeaderViewsCount()
                        && position < mListViewUserList.getCount()
                                - mListViewUserList.getFooterViewsCount()) {
                    SearchItemUser item = mUserListItemList.get(position
                            - mListViewUserList.getHeaderViewsCount());
                    int userId = item.getUserId();
                    // Go to users information
                    Intent intent = new Intent(this,
                            TeamMemberInfoActivity.class);
                    intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
                    startActivity(intent);
                }
            }
        } else if (parentView.getId() == R.id.activity_search_user_list_view_search_list) {
            // Clearing the box fires the watcher, which resets the keyword and the button before
            // the chosen user is opened.
            mListViewSearchList.setVisibility(View.GONE);
            // hide the soft keyboard
            hideSoftKeyboard(mEditTextSearchKeyWord);
            mEditTextSearchKeyWord.setText("");
            // The row position is looked up in mNewMap, which the callback filled with the same
            // positions the suggestion list displays.
            int id = mNewMap.get(position);
            if (mSearchType == SEARCH_TYPE_TEAM_MEMBER) {
                // Go to users information

                Intent intent = new Intent(this,
                        TeamMemberInfoActivity.class);
                intent.putExtra(TeamMemberInfoActivity.USER_ID, id);
                startActivity(intent);
            }
        }

    }

    /**
     * This is a listener to listen to the input box text
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button mode follows the raw text, but the suggestions follow the trimmed text.
            // Whitespace alone therefore switches the button to search mode while hiding the
            // suggestions and starting no request.
            if (StrUtils.isEmpty(mEditTextSearchKeyWord.getText().toString())) {
                mButtonSearchCondition.setText(getResources().getString(
                        R.string.search_page_select_search_condition));
                mKeyWord = "";
                isButtonCondition = false;
            } else {
                mButtonSearchCondition.setText(getResources().getString(
                        R.string.search_page_text_search));
                isButtonCondition = true;
            }
            if (s.toString().trim().length() < 1) {
                mListViewSearchList.setVisibility(View.GONE);
            } else {
                mListViewSearchList.setVisibility(View.VISIBLE);
                // Both maps are created before the first keyword search, because the callback
                // clears and fills them without checking for null.
                if (mListTipKeyWord == null) {
                    mListTipKeyWord = new HashMap<Integer, String>();
                }
                if (mNewMap == null) {
                    mNewMap = new HashMap<Integer, Integer>();
                }
                // Every change that leaves non-empty trimmed text starts a new keyword search with
                // that text as mKeyWord.
                mKeyWord = s.toString().trim();
                if (s.toString().trim().length() > 0) {
                    if (mSearchType == SEARCH_TYPE_TEAM_MEMBER) {
                        searchUser(SEARCH_TYPE_KEYWORD,
                                mSearchKeywordPageIndex);
                    }
                }
            }
        }
    };

    /**
     * This is a delegate interface
     */
    IFeedBack mFeedBack = new IFeedBack() {

        @Override
        public void callBack(boolean isSucceed, int state, String msg,
                Object obj) {

            // Ends the pull-refresh animation for both kinds of answer, including keyword
            // searches.
            mListViewUserList.onRefreshComplete();
            switch (state) {
            case SEARCH_TYPE_KEYWORD: {
                Map<Integer, String> tempList = null;
                if (isSucceed) {
                    if (mSearchType == SEARCH_TYPE_TEAM_MEMBER) {
                        SearchUserListCollector collector = (SearchUserListCollector) obj;
                        tempList = SearchApplication.getInstance()
                                .getKeywordUserMap(collector);
                        if (null != tempList) {
                            // Removes the logged-in user from the suggestions.
                            int loginId = LoginApplication.getInstance().getLoginId();
                            if(tempList.containsKey(loginId)) {
                                tempList.remove(loginId);
                            }
                        }
                    }
                }
                // Rows get positions 0, 1, 2… in the map's iteration order. For example, two users
                // become rows 0 and 1, each mapped to its id and its text.
                if (tempList != null) {
                    mNewMap.clear();
                    mListTipKeyWord.clear();
                    int i = 0;
                    for (int id : tempList.keySet()) {
                        mNewMap.put(i, id);
                        mListTipKeyWord.put(i, tempList.get(id));
                        i++;
                    }
                    refreshSearchKeyWordList();
                } else {
                    // A failed or empty keyword search leaves an empty suggestion list.
                    mListTipKeyWord.clear();
                    mNewMap.clear();
                    refreshSearchKeyWordList();
                }
            }
                break;
            case SEARCH_TYPE_TEAM_MEMBER: {
                SearchUserListCollector collector = null;
                if (isSucceed) {
                    collector = (SearchUserListCollector) obj;
                    List<SearchItemUser> tempList = SearchApplication
                            .getInstance().getUserListItemList(collector);
                    // A first-page answer replaces the list; later pages are appended to it.
                    if (mSearchUserPageIndex == 1) {
                        if (tempList != null && !tempList.isEmpty()) {
                            mUserListItemList.clear();
                            mUserListItemList.addAll(tempList);
                            mUserListAdapter.updateList(mUserListItemList);
                            // remove the footer when refreshing
                            mListViewUserList
                                    .removeFooterView(mViewNotFound);
                            // With a page length of 20, a page of 18 or more items moves the index
                            // to 2 and shows the footer for loading more; a page of 17 hides it.
                            if (tempList.size() >= mSearchUserPageLength - 2) {
                                mSearchUserPageIndex++;
                                mListViewUserList.hiddenFooter(false);
                            } else {
                                mListViewUserList.hiddenFooter(true);
                            }
                        } else {
                            // The footer is removed before it is added, so the not-found view is
                            // never attached twice.
                            mListViewUserList.removeFooterView(mViewNotFound);
                            mListViewUserList.hiddenFooter(true);
                            // No results found
                            setNoResultText();
                            mListViewUserList.addFooterView(mViewNotFound);
                            // Clear the data and keep the adapter object
                            mUserListItemList.clear();
                            mUserListAdapter.updateList(mUserListItemList);
                        }
                    } else {
                        // On later pages, a full page advances the index, while a short or empty
                        // page hides the footer because nothing more is expected.
                        if (tempList != null && !tempList.isEmpty()) {
                            if (tempList.size() >= mSearchUserPageLength - 2) {
                                mSearchUserPageIndex++;
                            } else {
                                mListViewUserList.hiddenFooter(true);
                            }
                            mUserListItemList.addAll(tempList);
                            mUserListAdapter.updateList(mUserListItemList);
                        } else {
                            mListViewUserList.hiddenFooter(true);
                        }
                    }
                } else {
                    // show other error message
                    if (mSearchUserPageIndex == 1) {
                        mUserListItemList.clear();
                        mUserListAdapter.updateList(mUserListItemList);
                        mListViewUserList.removeFooterView(mViewNotFound);
                        mListViewUserList.hiddenFooter(true);
                        // error occures
                        setNoResultText();
                        mListViewUserList.addFooterView(mViewNotFound);
                    } else {
                        showToast(msg);
                    }
                    // The error code arrives in obj as an Integer; 160001 also hides the footer,
                    // in either branch.
                    if (obj != null
                            && obj instanceof Integer
                            && Integer.valueOf(obj.toString()) == 160001) {
                        // hide the footer for error code 160001
                        mListViewUserList.hiddenFooter(true);
                    }
                }
            }
                break;
            }
        }
    };

    /**
     * reset the adapter
     */
    protected void refreshSearchKeyWordList() {
        // The adapter is bound to the map on first use; later calls pass the rebuilt map to
        // updateAdapter.
        if (mKeyWordListAdapter == null) {
            mKeyWordListAdapter = new KeyWordListAdapter(this, mListTipKeyWord);
            mListViewSearchList.setAdapter(mKeyWordListAdapter);
        } else {
            mKeyWordListAdapter.updateAdapter(mListTipKeyWord);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when no district was recorded, as when initView ended without a logged-in user.
        if (null != mDistrict) {
            User user = LoginApplication.getInstance().getLoginUser();
            if (null == user) {
                finish();
            } else {
                String str = user.getDistrict();
                // A changed district updates city and district, drops the region filter and asks
                // for a fresh first page.
                if (!str.equals(mDistrict)) {
                    mCity = user.getCity();
                    mDistrict = user.getDistrict();
                    // initialize condition
                    mConditionLivingRegion = null;
                    // reset the page
                    mSearchUserPageIndex = 1;
                    mListViewUserList.setRefreshing();
                } else {
                    // With the same district, it asks for a refresh only while the list is still
                    // empty, as on first display.
                    if (mUserListItemList.isEmpty()) {
                        mListViewUserList.setRefreshing();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e(LOG_TAG, "onActivityResult:resultCode" + resultCode);
        // A cancelled result, or one without data, leaves every filter unchanged.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == SEARCH_CONDITION_USER) {
                // Read back under the keys sent by gotoSearchConditionActivity; a missing boolean
                // reads as false and a missing int as 0.
                mConditionIsOnlyCaptain = intent
                        .getExtras()
                        .getBoolean(
                                "com.briralix.ball.application.search.condition.user.activity.is.only.captain");
                mConditionIsOnlyFriend = intent
                        .getExtras()
                        .getBoolean(
                                "com.briralix.ball.application.search.condition.user.activity.is.only.friend");
                mConditionGender = intent
                        .getExtras()
                        .getInt(
                                "com.briralix.ball.application.search.condition.user.activity.gender");
                mConditionSortType = intent
                        .getExtras()
                        .getInt(
                                "com.briralix.ball.application.search.condition.user.activity.sort.type");
                mConditionTeamStatus = intent
                        .getExtras()
                        .getInt(
                                "com.briralix.ball.application.search.condition.user.activity.team.status");
                mConditionLivingRegion = intent
                        .getExtras()
                        .getString(
                                "com.briralix.ball.application.search.condition.user.activity.living.region");
                // The page index goes back to 1 so the next result replaces the list instead of
                // appending to it.
                mListViewUserList.setRefreshing();
                // reset the page
                mSearchUserPageIndex = 1;
            }
        }
    }
    
    /**
     * Returns true when Back only closed the visible suggestion list and cleared the box, so the
     * caller can treat the key as handled; otherwise it returns false.
     */
    public boolean onKeyDownConsumed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mListViewSearchList.getVisibility() == View.VISIBLE) {
            mListViewSearchList.setVisibility(View.GONE);
            mEditTextSearchKeyWord.setText("");
            return true;
        }
        return false;
    }
    
}
