/*
 * Runs a team search screen with two kinds of request, both sent through searchGroup using the
 * shared condition fields and keyword. Typing non-blank text asks for keyword suggestions, which
 * show in a drop-down list. The condition button either runs a full search or opens the condition
 * screen, whose result replaces the filter fields. Full results are paged into the pull-refresh
 * list: a header pull reloads page 1 and a footer pull loads the next page. Each request runs on a
 * BackgroundTaskTeam with a state code, and mFeedBack switches on that code; only that callback
 * advances the page index.
 */
package com.briralix.ball.application.search.activity;

import android.content.Context;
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
import com.briralix.ball.application.search.adapter.TeamListAdapter;
import com.briralix.ball.application.search.model.SearchItemTeam;
import com.briralix.ball.application.search.work.BackgroundTaskTeam;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.http.collector.SearchGroupListCollector;
import com.briralix.ball.http.collector.model.SearchGroupParams;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTeamActivity extends BaseTitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static String LOG_TAG = SearchTeamActivity.class.getSimpleName();

	public static final String SEARCH_TYPE = "com.briralix.ball.application.search.activity.search.type";
	/**
	 * These codes double as the state handed to BackgroundTaskTeam and switched on in mFeedBack;
	 * SEARCH_CONDITION_TEAM is the request code for the condition screen.
	 */
	public static final int SEARCH_TYPE_TEAM = 1;
	private static final int SEARCH_TYPE_KEYWORD = 3;
	private static final int SEARCH_CONDITION_TEAM = 5;

	/**
	 * Assigned nowhere else, so every check against SEARCH_TYPE_TEAM below passes.
	 */
	private int mSearchType = SEARCH_TYPE_TEAM;

	// base title item
	private Button mButtonSearchCondition;
	/**
	 * True while the search box holds text; onClick then runs a search instead of opening the
	 * condition screen.
	 */
	private boolean isButtonCondition = false;
	// team list item
	private TeamListAdapter mTeamListAdapter;
	/**
	 * Backs the team adapter: a first page replaces its contents, later pages are appended.
	 */
	private List<SearchItemTeam> mTeamListItemList;
	private CommonPullRefreshListView mListViewTeamList;
	/**
	 * Footer shown when a first page has no results; it is removed before each add so it is never
	 * attached twice.
	 */
	private View mViewNotFound;
	private TextView mTextViewNotFound;
	// search list item
	private ListView mListViewSearchList;
	private EditText mEditTextSearchKeyWord;
	private KeyWordListAdapter mKeyWordListAdapter;

	private String mKeyWord, mCity, mDistrict;

	/**
	 * Parallel maps keyed by suggestion row position: this one holds the row text, mNewMap holds
	 * the group id for the same row. Both are created lazily by the text watcher before the first
	 * suggestion request.
	 */
	private Map<Integer, String> mListTipKeyWord;
	private Map<Integer, Integer> mNewMap;

	private static final int mSearchTeamPageLength = 20;
	/**
	 * Next page to request; reset to 1 on header refresh, new conditions or a district change, and
	 * advanced only when a returned page is full enough.
	 */
	private int mSearchTeamPageIndex = 1;
	private int mSearchKeywordPageIndex = 1;
	/**
	 * Stays -1 until onResume reads the user's membership; passed along when result items are
	 * built.
	 */
	private int mLoginGroupId = -1;

	// search team condition
	private boolean mTeamConditionIsOnlyFriend;
	private boolean mTeamConditionIsKaifangZhaoxin;
	private boolean mTeamConditionHaveGudingChangdi;
	private String mTeamConditionRegion;
	private int mTeamConditionSortType;

	/**
	 * Holds only the latest task; onPause cancels it.
	 */
	private BackgroundTaskTeam mTaskTeam;
	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus hides the suggestion drop-down.
			if (!hasFocus) {
				mListViewSearchList.setVisibility(View.GONE);
			}
		}

	};

	IFeedBack mFeedBack = new IFeedBack() {

		@Override
		public void callBack(boolean isSucceed, int state, String msg, Object data) {
			// Runs for keyword callbacks too, so the pull-refresh indicator is always stopped.
			mListViewTeamList.onRefreshComplete();
			switch (state) {
			case SEARCH_TYPE_TEAM: {
				List<SearchItemTeam> tempList = null;
				if (isSucceed) {
					SearchGroupListCollector collector = (SearchGroupListCollector) data;
					tempList = SearchApplication.getInstance()
							.getTeamListItemList(collector, mLoginGroupId);
				} else {
					// On failure a first page empties the list and shows the not-found footer,
					// while a later page keeps what is loaded and only shows the message.
					if (mSearchTeamPageIndex == 1) {
						mTeamListItemList.clear();
						mTeamListAdapter.updateList(mTeamListItemList);
						mListViewTeamList.removeFooterView(mViewNotFound);
						mListViewTeamList.hiddenFooter(true);
						setNoResultText();
						mListViewTeamList.addFooterView(mViewNotFound);
					} else {
						showToast(msg);
					}
					// the server reports the end of the list with this code
					if (data != null
							&& data instanceof Integer
							&& (Integer.valueOf(data.toString()) == 160001)) {
						mListViewTeamList.hiddenFooter(true);
					}
					break;
				}

				// Page 1 replaces the list; later pages append to it.
				if (mSearchTeamPageIndex == 1) {
					if (tempList == null || tempList.isEmpty()) {
						mListViewTeamList.removeFooterView(mViewNotFound);
						mListViewTeamList.hiddenFooter(true);
						setNoResultText();
						mListViewTeamList.addFooterView(mViewNotFound);
						mTeamListItemList.clear();
						mTeamListAdapter.updateList(mTeamListItemList);
					} else {
						mTeamListItemList.clear();
						mTeamListItemList.addAll(tempList);
						mTeamListAdapter.updateList(mTeamListItemList);
						mListViewTeamList.removeFooterView(mViewNotFound);
						// A page of at least 18 items advances the index and keeps the footer
						// loader. Example: page 1 returns 20 items, so the index becomes 2 and a
						// footer pull asks for page 2. If that returns 7, the footer is hidden and
						// the index stays 2.
						if (tempList.size() >= 18) {
							mSearchTeamPageIndex++;
							mListViewTeamList.hiddenFooter(false);
						} else {
							mListViewTeamList.hiddenFooter(true);
						}
					}
				} else {
					// An empty later page ends paging and tells the user there is nothing more.
					if (tempList == null || tempList.isEmpty()) {
						mListViewTeamList.hiddenFooter(true);
						showToast(getResources().getString(
								R.string.search_page_no_more_result));
					} else {
						if (tempList.size() >= 18) {
							mSearchTeamPageIndex++;
						} else {
							mListViewTeamList.hiddenFooter(true);
						}
						mTeamListItemList.addAll(tempList);
						mTeamListAdapter.updateList(mTeamListItemList);
					}
				}
				break;
			}
			case SEARCH_TYPE_KEYWORD: {
				Map<Integer, String> tempListString = null;
				// Suggestions are read only on success; otherwise the map stays null and the list
				// is cleared below.
				if (isSucceed && mSearchType == SEARCH_TYPE_TEAM) {
					SearchGroupListCollector collector = (SearchGroupListCollector) data;
					tempListString = SearchApplication.getInstance()
							.getKeywordTeamMap(collector);
				}

				if (tempListString != null) {
					// Rows are re-numbered 0..n-1 in the returned map's iteration order. Example:
					// {57:"A", 12:"B"} gives mNewMap {0:57, 1:12} and mListTipKeyWord {0:"A",
					// 1:"B"}. Clearing first stops rows from a longer earlier list from lingering.
					mNewMap.clear();
					mListTipKeyWord.clear();
					int index = 0;
					for (int key : tempListString.keySet()) {
						mNewMap.put(index, key);
						mListTipKeyWord.put(index, tempListString.get(key));
						index++;
					}
					refreshSearchKeyWordList();
				} else {
					mListTipKeyWord.clear();
					mNewMap.clear();
					refreshSearchKeyWordList();
				}
				break;
			}
			}
		}
	};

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
			// The button label and mode follow whether the box holds any text at all, untrimmed.
			if (StrUtils.isEmpty(mEditTextSearchKeyWord.getText().toString())) {
				mButtonSearchCondition
						.setText(getResources()
								.getString(
										R.string.search_page_select_search_condition));

				mKeyWord = "";
				isButtonCondition = false;
			} else {
				mButtonSearchCondition.setText(getResources().getString(
						R.string.search_page_text_search));
				isButtonCondition = true;
			}
			// Whitespace-only text hides suggestions and sends no request, yet the check above has
			// already put the button in search mode. For "  ", a click then trims to empty and
			// just clears the box.
			if (s.toString().trim().length() < 1) {
				mListViewSearchList.setVisibility(View.GONE);
				return;
			} else {
				mListViewSearchList.setVisibility(View.VISIBLE);
			}
			if (mListTipKeyWord == null) {
				mListTipKeyWord = new HashMap<Integer, String>();
			}
			if (mNewMap == null) {
				mNewMap = new HashMap<Integer, Integer>();
			}
			// Every edit with non-blank text sends a suggestion request and also sets the keyword
			// a later full search will use.
			mKeyWord = s.toString().trim();
			if (s.toString().trim().length() > 0) {
				if (mSearchType == SEARCH_TYPE_TEAM) {
					searchGroup(SEARCH_TYPE_KEYWORD, mSearchKeywordPageIndex);
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_group);

		initView();
		initTitleBar(R.drawable.img_back, getResources().getString(R.string.search_page_search_team));
		User user = LoginApplication.getInstance().getLoginUser();
		// Without a logged-in user the screen closes and the adapter is never created.
		if (user == null) {
			finish();
		} else {
			mCity = user.getCity();
			mDistrict = user.getDistrict();
			initSearchCondition();

			mTeamListItemList = new ArrayList<SearchItemTeam>();
			mTeamListAdapter = new TeamListAdapter(this, mTeamListItemList);
			mListViewTeamList.setAdapter(mTeamListAdapter);
			// The adapter also receives the list's scrolling-state changes.
			mListViewTeamList.setOnScrollingStateListener(mTeamListAdapter);
		}
	}

	private void initView() {

		// Inflated without a parent so it can be attached as a list footer later.
		mViewNotFound = LayoutInflater.from(this).inflate(
				R.layout.layout_common_view_not_found, null);
		mTextViewNotFound = (TextView) mViewNotFound
				.findViewById(R.id.layout_common_view_text_view_not_found);

		mButtonSearchCondition = (Button) findViewById(R.id.activity_search_group_button_get_search_condition);
		mListViewTeamList = (CommonPullRefreshListView) findViewById(R.id.activity_search_group_list_view_group_list);
		mListViewSearchList = (ListView) findViewById(R.id.activity_search_group_list_view_search_list);
		mEditTextSearchKeyWord = (EditText) findViewById(R.id.activity_search_group_edit_text_search_key_word);

		mButtonSearchCondition.setOnClickListener(this);

		mListViewSearchList.setOnItemClickListener(this);
		mListViewTeamList.setOnItemClickListener(this);

		mEditTextSearchKeyWord.addTextChangedListener(mWatcher);

		mButtonSearchCondition.setText(getResources().getString(
				R.string.search_page_select_search_condition));
		isButtonCondition = false;

		mEditTextSearchKeyWord.setOnFocusChangeListener(mFocusChangeListener);

		// A header pull reloads from page 1; a footer pull asks for the page the callback last
		// advanced to.
		mListViewTeamList
				.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

					@Override
					public void onRefresh() {
						Log.e(LOG_TAG, "setOnHeaderRefreshListener");
						refreshList();
					}
				});

		mListViewTeamList
				.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {

					@Override
					public void onRefresh() {
						Log.e(LOG_TAG, "setOnFooterRefreshListener");
						refreshFooterList();
					}
				});
	}

	@Override
	protected void performTitleBarLeftButtonClick() {
		super.performTitleBarLeftButtonClick();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing focus fires the focus listener, which hides suggestions; cancelling also stops
		// the refresh indicator.
		mEditTextSearchKeyWord.clearFocus();
		hideSoftKeyboard(mEditTextSearchKeyWord);
		cancelTask(mTaskTeam);
	}

	private void initSearchCondition() {

		// set search condition
		mKeyWord = "";

		// The region is not reset here; it stays null until the condition screen returns one.
		mTeamConditionIsOnlyFriend = false;
		mTeamConditionIsKaifangZhaoxin = false;
		mTeamConditionHaveGudingChangdi = false;
		mTeamConditionSortType = 0;
	}

	/**
	 * With a keyword, this clears mKeyWord and the box, which runs the watcher and hides
	 * suggestions, then shows the message naming that keyword. Without one, it shows the general
	 * no-result text.
	 */
	private void setNoResultText() {
		if (!StrUtils.isEmpty(mKeyWord)) {
			String str = mKeyWord;
			mKeyWord = "";
			mEditTextSearchKeyWord.setText("");
			if (mSearchType == SEARCH_TYPE_TEAM) {
				mTextViewNotFound
						.setText(getResources()
								.getString(
										R.string.search_page_no_search_result_for_team_keyword,
										str));
			}
		} else {
			mTextViewNotFound.setText(getResources().getString(
					R.string.search_page_no_result));
		}
	}

	private void refreshList() {
		if (mSearchType == SEARCH_TYPE_TEAM) {
			// Header refresh always restarts at page 1.
			mSearchTeamPageIndex = 1;
			searchGroup(SEARCH_TYPE_TEAM, mSearchTeamPageIndex);
		}
	}

	private void refreshFooterList() {
		if (mSearchType == SEARCH_TYPE_TEAM) {
			// Uses the index the callback already advanced after the previous full page.
			searchGroup(SEARCH_TYPE_TEAM, mSearchTeamPageIndex);
		}
	}

	private void searchGroup(int searchType, int pageIndex) {
		SearchGroupParams param = new SearchGroupParams();
		// The district comes from the chosen region, which is null until conditions are picked and
		// is reset when the user's district changes.
		param.setDistrict(mTeamConditionRegion);
		param.setIs_friend(mTeamConditionIsOnlyFriend ? 1 : 0);
		param.setIs_recruiting(mTeamConditionIsKaifangZhaoxin ? 1 : 0);
		param.setIs_recruiting(mTeamConditionIsKaifangZhaoxin ? 1 : 0);
		param.setHas_site(mTeamConditionHaveGudingChangdi ? 1 : 0);
		param.setKeyword(mKeyWord);

		// fixed coordinates are sent with every search
		param.setLatitude(21);
		param.setLongitude(131);

		param.setPage_index(pageIndex);
		param.setPage_length(mSearchTeamPageLength);
		// Keyword requests leave the not-found footer in place; full searches remove it before
		// loading.
		if (searchType != SEARCH_TYPE_KEYWORD) {
			mListViewTeamList.removeFooterView(mViewNotFound);
		}

		mTaskTeam = new BackgroundTaskTeam(param, mFeedBack, searchType);
		mTaskTeam.execute(100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_search_group_button_get_search_condition:
			// In search mode the keyboard and suggestions are hidden before the list reloads.
			if (isButtonCondition) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				mListViewSearchList.setVisibility(View.GONE);
				updateTeamOrUserList();
			} else {
				gotoSearchConditionActivity();
			}
			break;
		}
	}

	/**
	 * The refresh indicator is stopped along with the task so it does not keep spinning after a
	 * cancel.
	 */
	private void cancelTask(AsyncTask<Integer, Integer, Object> task) {
		if (task != null) {
			task.cancel(true);
			mListViewTeamList.onRefreshComplete();
		}
	}

	private void updateTeamOrUserList() {

		mKeyWord = mEditTextSearchKeyWord.getText().toString().trim();
		// A blank trimmed keyword only clears the box and sends no request.
		if (mKeyWord.length() < 1) {
			mEditTextSearchKeyWord.setText("");
		} else {
			if (mSearchType == SEARCH_TYPE_TEAM) {
				mSearchTeamPageIndex = 1;
			}
			refreshList();
		}
	}

	private void gotoSearchConditionActivity() {

		if (mSearchType == SEARCH_TYPE_TEAM) {
			Intent intent = new Intent(this, SearchConditionTeamActivity.class);
			// These extras carry the current conditions under the same keys onActivityResult reads
			// back.
			intent.putExtra(SearchConditionTeamActivity.CITY, mCity);
			intent.putExtra(
					"com.briralix.ball.application.search.condition.team.activity.is.only.friend.team",
					mTeamConditionIsOnlyFriend);
			intent.putExtra(
					"com.briralix.ball.application.search.condition.team.activity.is.zhaoxin.team",
					mTeamConditionIsKaifangZhaoxin);
			intent.putExtra(
					"com.briralix.ball.application.search.condition.team.activity.have.guding.changdi.team",
					mTeamConditionHaveGudingChangdi);
			intent.putExtra(
					"com.briralix.ball.application.search.condition.team.activity.churu.diqu.team",
					mTeamConditionRegion);
			intent.putExtra(
					"com.briralix.ball.application.search.condition.team.activity.sort.type.team",
					mTeamConditionSortType);
			startActivityForResult(intent, SEARCH_CONDITION_TEAM);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View v, int position,
			long _id) {
		if (parentView.getId() == R.id.activity_search_group_list_view_group_list) {
			// Header and footer rows are excluded. Example: 1 header, 3 items and 1 footer give a
			// count of 5, so positions 1..3 are valid and map to items 0..2.
			if (mSearchType == SEARCH_TYPE_TEAM
					&& (position >= mListViewTeamList.getHeaderViewsCount() && position < (mListViewTeamList
							.getCount() - mListViewTeamList
							.getFooterViewsCount()))) {
				SearchItemTeam item = mTeamListItemList.get(position
						- mListViewTeamList.getHeaderViewsCount());
				int groupId = item.getGroupId();
				Intent intent = new Intent(this, ViewTeamInfoActivity.class);
				intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", groupId);
				startActivity(intent);
			}
		} else if (parentView.getId() == R.id.activity_search_group_list_view_search_list) {
			mListViewSearchList.setVisibility(View.GONE);
			hideSoftKeyboard(mEditTextSearchKeyWord);
			// Clearing the text runs the watcher, which returns before touching the maps, so
			// mNewMap still holds the id for this row.
			mEditTextSearchKeyWord.setText("");
			int id = mNewMap.get(position);
			if (mSearchType == SEARCH_TYPE_TEAM) {
				Intent intent = new Intent(this, ViewTeamInfoActivity.class);
				intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", id);
				startActivity(intent);
			}
		}
	}

	protected void refreshSearchKeyWordList() {
		// The adapter is created on the first suggestion result and only updated afterwards.
		if (mKeyWordListAdapter == null) {
			mKeyWordListAdapter = new KeyWordListAdapter(this,
					mListTipKeyWord);
			mListViewSearchList.setAdapter(mKeyWordListAdapter);
		} else {
			mKeyWordListAdapter.updateAdapter(mListTipKeyWord);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// mDistrict is set only when onCreate found a logged-in user with a district, so otherwise
		// this block is skipped.
		if (mDistrict != null) {
			User user = LoginApplication.getInstance().getLoginUser();
			if (user == null) {
				finish();
			} else {
				MemberShip membership = user.getMemberShip();
				if (membership != null) {
					mLoginGroupId = membership.getGroupId();
				}
				String tmpDistrict = user.getDistrict();
				// A changed district drops the chosen region and restarts paging, so the next
				// search uses the new area.
				if (!tmpDistrict.equals(mDistrict)) {
					mCity = user.getCity();
					mDistrict = user.getDistrict();
					mTeamConditionRegion = null;
					mSearchTeamPageIndex = 1;
				}
				// With nothing loaded yet, the list is put into its refreshing state.
				if (mTeamListItemList.isEmpty()) {
					mListViewTeamList.setRefreshing();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(LOG_TAG, "onActivityResult:resultCode" + resultCode);
		// Only an OK result from the condition screen with data replaces the conditions.
		if (RESULT_OK == resultCode) {
			if (data != null
					&& requestCode == SearchTeamActivity.SEARCH_CONDITION_TEAM) {
				mTeamConditionIsOnlyFriend = data
						.getExtras()
						.getBoolean(
								"com.briralix.ball.application.search.condition.team.activity.is.only.friend.team");
				mTeamConditionIsKaifangZhaoxin = data
						.getExtras()
						.getBoolean(
								"com.briralix.ball.application.search.condition.team.activity.is.zhaoxin.team");
				mTeamConditionHaveGudingChangdi = data
						.getExtras()
						.getBoolean(
								"com.briralix.ball.application.search.condition.team.activity.have.guding.changdi.team");
				mTeamConditionRegion = data
						.getExtras()
						.getString(
								"com.briralix.ball.application.search.condition.team.activity.churu.diqu.team");
				mTeamConditionSortType = data
						.getExtras()
						.getInt("com.briralix.ball.application.search.condition.team.activity.sort.type.team");

				mListViewTeamList.setRefreshing();

				// New conditions restart paging at page 1.
				mSearchTeamPageIndex = 1;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back first closes an open suggestion list and clears the box; only a second press
		// reaches the default handling.
		if (keyCoder == KeyEvent.KEYCODE_BACK
				&& mListViewSearchList.getVisibility() == View.VISIBLE) {
			mListViewSearchList.setVisibility(View.GONE);
			mEditTextSearchKeyWord.setText("");
			return true;
		}

		return super.onKeyDown(keyCoder, event);
	}

}
