/*
 * Runs a team search screen with two request kinds that share one callback, mFeedBack. Each edit
 * to the keyword box starts a suggestion request (state SEARCH_TYPE_KEYWORD) that fills a dropdown
 * list. Pull refresh or the search button starts a paged team search (state 1) that fills the main
 * pull-refresh list. Filter fields are set from SearchConditionTeamActivity through
 * startActivityForResult and read by searchGroup for every request. mSearchTeamPageIndex starts at
 * 1, goes back to 1 for a fresh search, and moves forward only after the callback receives a large
 * enough page.
 */
package com.briralix.ball.application.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.briralix.ball.common.view.CommonPullRefreshListView.OnFooterRefreshListener;
import com.briralix.ball.common.view.CommonPullRefreshListView.OnHeaderRefreshListener;
import com.briralix.ball.http.collector.SearchGroupListCollector;
import com.briralix.ball.http.collector.model.SearchGroupParams;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks itself; onClick only reacts to the condition button, and onItemClick tells its
 * two lists apart by the parent view id.
 */
public class SearchGroupActivity extends BaseTitleBarActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Sent as page_length on every request, and the callback treats any page of at least this
	 * minus 2 (18) items as having more pages.
	 */
	private static final int mSearchTeamPageLength = 20;

	private static String LOG_TAG = SearchGroupActivity.class.getSimpleName();

	/**
	 * Extra read in onCreate; FROM_TYPE_PLAZA picks the other title, and any other or missing
	 * value falls back to FROM_TYPE_COMMON.
	 */
	public static final String KEY_FROM_TYPE = "com.briralix.ball.application.search.activity.from.type";
	public static final String SEARCH_TYPE = "com.briralix.ball.application.search.activity.search.type";

	/**
	 * Request code for the condition screen, matched in onActivityResult.
	 */
	private static final int SEARCH_CONDITION_TEAM = 5;

	/**
	 * Passed to BackgroundTaskTeam as the search type and returned as state in mFeedBack, where it
	 * selects the suggestion branch; team searches pass the literal 1 instead.
	 */
	private static final int SEARCH_TYPE_KEYWORD = 3;

	public static final int SEARCH_TYPE_TEAM = 1;
	public static final int FROM_TYPE_COMMON = 1;
	public static final int FROM_TYPE_PLAZA = 2;

	/**
	 * No code in this class assigns it another value, so every branch guarded by SEARCH_TYPE_TEAM
	 * runs.
	 */
	private int mSearchType = SEARCH_TYPE_TEAM;

	private Button mButtonSearchCondition;
	private CommonPullRefreshListView mListViewTeamList;
	private ListView mListViewSearchList;

	private EditText mEditTextSearchKeyWord;

	private TeamListAdapter mTeamListAdapter;

	private KeyWordListAdapter mKeyWordListAdapter;

	/**
	 * True while the box holds text; the button then runs a search instead of opening the
	 * condition screen.
	 */
	private boolean isButtonCondition = false;

	private int mFromType = FROM_TYPE_COMMON;

	/**
	 * Next team page to request; reset to 1 for a fresh search and incremented by the callback
	 * after a full page.
	 */
	private int mSearchTeamPageIndex = 1;

	/**
	 * Nothing here changes it, so suggestion requests always ask for page 1.
	 */
	private int mSearchKeywordPageIndex = 1;

	/**
	 * Group id of the logged in user's membership, set in onResume and passed with each result
	 * page to getTeamListItemList.
	 */
	private int mLoginGroupId = -1;

	private String mKeyWord;
	/**
	 * Suggestion rows keyed by position 0..n-1: this map holds the shown text and mNewMap holds
	 * the group id at the same position, so a tapped row index leads to a group.
	 */
	private Map<Integer, String> mListTipKeyWord;
	private Map<Integer, Integer> mNewMap;

	private boolean mTeamConditionIsOnlyFriend;
	private boolean mTeamConditionIsKaifangZhaoxin;
	private boolean mTeamConditionHaveGudingChangdi;
	/**
	 * Sent as the district param; it is null until the condition screen returns a region, and a
	 * district change in onResume sets it back to null.
	 */
	private String mTeamConditionRegion;
	private int mTeamConditionSortType;

	private String mCity;
	private String mDistrict;

	private View mViewNotFound;
	private TextView mTextViewNotFound;

	/**
	 * Backing list given to mTeamListAdapter; it is cleared and refilled rather than replaced, so
	 * the adapter and this field keep the same list.
	 */
	private List<SearchItemTeam> mTeamListItemList;

	/**
	 * Holds only the latest task, so onPause cancels just that one.
	 */
	private BackgroundTaskTeam mTaskTeam;

	/**
	 * Hides the suggestion dropdown when the keyword box loses focus, which also happens through
	 * clearFocus in onPause.
	 */
	private OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (!hasFocus) {
				mListViewSearchList.setVisibility(View.GONE);
			}
		}
	};

	IFeedBack mFeedBack = new IFeedBack() {

		@Override
		public void callBack(boolean isSucceed, int state, String msg,
				Object data) {

			// Runs for every result, suggestion results included, so a pull refresh indicator
			// stops either way.
			mListViewTeamList.onRefreshComplete();
			SearchGroupListCollector collector = null;

			switch (state) {
			case 1:
				if (isSucceed) {
					collector = (SearchGroupListCollector) data;
					List<SearchItemTeam> list = SearchApplication.getInstance()
							.getTeamListItemList(collector, mLoginGroupId);

					// A first page replaces the contents. An empty one shows the not-found footer,
					// and removing it before adding keeps only one copy attached.
					if (mSearchTeamPageIndex == 1) {
						if (list == null || list.isEmpty()) {
							mListViewTeamList.removeFooterView(mViewNotFound);
							mListViewTeamList.hiddenFooter(true);
							setNoResultText();
							mListViewTeamList.addFooterView(mViewNotFound);
							mTeamListItemList.clear();
							mTeamListAdapter.updateList(mTeamListItemList);
						} else {

							mTeamListItemList.clear();
							mTeamListItemList.addAll(list);
							mTeamListAdapter.updateList(mTeamListItemList);

							mListViewTeamList.removeFooterView(mViewNotFound);
							// Example: 20 items gives 20 >= 18, so the index becomes 2 and the
							// loading footer stays; 10 items hides the footer and paging stops.
							if (list.size() >= (mSearchTeamPageLength - 2)) {
								mSearchTeamPageIndex++;
								mListViewTeamList.hiddenFooter(false);
							} else {
								mListViewTeamList.hiddenFooter(true);
							}
						}
					} else {
						// Later pages append, and an empty page ends paging by hiding the footer.
						if (list != null && !list.isEmpty()) {
							if (list.size() >= (mSearchTeamPageLength - 2)) {
								mSearchTeamPageIndex++;
							} else {
								mListViewTeamList.hiddenFooter(true);
							}
							mTeamListItemList.addAll(list);
							mTeamListAdapter.updateList(mTeamListItemList);
						} else {
							mListViewTeamList.hiddenFooter(true);
						}
					}
				} else {
					// A failed first page clears the list and shows the not-found view; a failed
					// later page keeps the loaded rows and only shows msg as a toast.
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
					// A data value of Integer 160001 also hides the footer, so no more pages are
					// offered.
					if (data != null && data instanceof Integer
							&& Integer.valueOf(data.toString()) == 160001) {
						mListViewTeamList.hiddenFooter(true);
					}
				}
				break;
			case SEARCH_TYPE_KEYWORD:
				// Stays null on failure, so the else branch below empties the dropdown.
				Map<Integer, String> tempList = null;

				if (isSucceed) {
					if (mSearchType == SEARCH_TYPE_TEAM) {
						collector = (SearchGroupListCollector) data;
						tempList = SearchApplication.getInstance()
								.getKeywordTeamMap(collector);
					}
				}

				if (tempList != null) {
					mNewMap.clear();
					mListTipKeyWord.clear();
					// Positions follow tempList's iteration order: if it yields group 57 then 12,
					// row 0 maps to 57 and row 1 to 12.
					int i = 0;
					for (Integer id : tempList.keySet()) {
						mNewMap.put(i, id);
						mListTipKeyWord.put(i, tempList.get(id));
						i++;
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

			// Button label and mode follow the raw text; clearing the box also clears mKeyWord, so
			// the next team search runs without a keyword.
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

			// Trimmed here, so whitespace-only text hides the dropdown even though the raw text
			// above already put the button in search mode.
			String keyWord = s.toString().trim();
			if (keyWord.length() < 1) {
				mListViewSearchList.setVisibility(View.GONE);
			} else {
				mListViewSearchList.setVisibility(View.VISIBLE);
				// Maps are created before the first suggestion request because the callback clears
				// them and onItemClick reads mNewMap.
				if (mListTipKeyWord == null) {
					mListTipKeyWord = new HashMap<Integer, String>();
				}
				if (mNewMap == null) {
					mNewMap = new HashMap<Integer, Integer>();
				}
				// Updated on each keystroke, so a later pull refresh also filters by the current
				// text.
				mKeyWord = s.toString().trim();
				if (s.toString().trim().length() > 0
						&& mSearchType == SEARCH_TYPE_TEAM) {
					// Each keystroke starts a new background request, and its result arrives in
					// mFeedBack under SEARCH_TYPE_KEYWORD.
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

		User user = LoginApplication.getInstance().getLoginUser();

		// With no logged-in user the activity finishes before the list, adapter and intent extras
		// are set up.
		if (user == null) {
			finish();
			return;
		}

		// A non-null mDistrict is what lets onResume load data.
		mCity = user.getCity();
		mDistrict = user.getDistrict();

		initSearchCondition();

		mTeamListItemList = new ArrayList<SearchItemTeam>();

		mTeamListAdapter = new TeamListAdapter(this, mTeamListItemList);

		mListViewTeamList.setAdapter(mTeamListAdapter);

		// The adapter also receives the list's scrolling state.
		mListViewTeamList.setOnScrollingStateListener(mTeamListAdapter);

		if (getIntent() != null) {
			mFromType = getIntent().getIntExtra(KEY_FROM_TYPE, FROM_TYPE_COMMON);
		}

		if (mFromType == FROM_TYPE_PLAZA) {
			initTitleBar(R.drawable.img_back, "附近球队");
		} else {
			initTitleBar(R.drawable.img_back, "搜索球队");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Losing focus hides the dropdown through mFocusChangeListener, and any running team or
		// suggestion request is cancelled.
		mEditTextSearchKeyWord.clearFocus();
		hideSoftKeyboard(mEditTextSearchKeyWord);
		cancelTask(mTaskTeam);
	}

	@Override
	protected void performTitleBarLeftButtonClick() {
		super.performTitleBarLeftButtonClick();
		finish();
	}

	/**
	 * Resets the keyword and flag filters; mTeamConditionRegion is left as it is.
	 */
	private void initSearchCondition() {
		mKeyWord = "";
		mTeamConditionIsOnlyFriend = false;
		mTeamConditionIsKaifangZhaoxin = false;
		mTeamConditionHaveGudingChangdi = false;
		mTeamConditionSortType = 0;
	}

	private void initView() {

		// Inflated once and added to or removed from the team list footer as results require.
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

		// Pull down restarts at page 1, and pull up requests mSearchTeamPageIndex.
		mListViewTeamList
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onRefresh() {
						Log.e(LOG_TAG, "setOnHeaderRefreshListener");
						refreshList();
					}
				});
		mListViewTeamList
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onRefresh() {
						Log.e(LOG_TAG, "setOnFooterRefreshListener");
						refreshFooterList();
					}
				});
	}

	/**
	 * When a keyword was set, the message names it and the keyword and box are cleared; the text
	 * watcher then also empties mKeyWord and hides the dropdown.
	 */
	private void setNoResultText() {
		if (!StrUtils.isEmpty(mKeyWord)) {
			String keyWord = mKeyWord;
			mKeyWord = "";
			mEditTextSearchKeyWord.setText("");
			if (mSearchType == SEARCH_TYPE_TEAM) {
				mTextViewNotFound.setText(getResources().getString(
						R.string.search_page_no_search_result_for_team_keyword,
						keyWord));
			}
		} else {
			mTextViewNotFound.setText(getResources().getString(
					R.string.search_page_no_result));
		}
	}

	private void refreshList() {

		if (mSearchType == SEARCH_TYPE_TEAM) {
			mSearchTeamPageIndex = 1;
			searchGroup(1, mSearchTeamPageIndex);
		}
	}

	/**
	 * Uses the index the callback already advanced, so it fetches the next page.
	 */
	private void refreshFooterList() {

		if (mSearchType == SEARCH_TYPE_TEAM) {
			searchGroup(1, mSearchTeamPageIndex);
		}
	}

	/**
	 * Builds params from the current filter fields and mKeyWord; this runs for suggestions as well
	 * as team pages.
	 */
	private void searchGroup(int searchType, int pageIndex) {
		SearchGroupParams param = new SearchGroupParams();
		param.setDistrict(mTeamConditionRegion);
		param.setIs_friend(mTeamConditionIsOnlyFriend ? 1 : 0);
		param.setIs_recruiting(mTeamConditionIsKaifangZhaoxin ? 1 : 0);
		param.setIs_recruiting(mTeamConditionIsKaifangZhaoxin ? 1 : 0);
		param.setHas_site(mTeamConditionHaveGudingChangdi ? 1 : 0);
		param.setKeyword(mKeyWord);
		param.setLatitude((float) 21.0);
		param.setLongitude((float) 131.0);
		param.setPage_index(pageIndex);
		param.setPage_length(mSearchTeamPageLength);
		// Only team searches drop the not-found footer up front, while suggestion requests leave
		// the main list untouched.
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
			// With text in the box it hides the keyboard and dropdown and searches; with an empty
			// box it opens the filter screen.
			if (isButtonCondition) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				mListViewSearchList.setVisibility(View.GONE);
				updateTeamOrUserList();

			} else {
				gotoSearchConditionActivity();
			}
			break;

		default:
			break;
		}
	}

	private void cancelTask(AsyncTask<Integer, Integer, Object> task) {
		if (task != null) {
			// Also ends the pull refresh indicator here.
			task.cancel(true);
			mListViewTeamList.onRefreshComplete();
		}
	}

	/**
	 * Text that is empty after trimming only clears the box; otherwise the search restarts at page
	 * 1 through refreshList.
	 */
	private void updateTeamOrUserList() {
		mKeyWord = mEditTextSearchKeyWord.getText().toString().trim();
		if (mKeyWord.length() < 1) {
			mEditTextSearchKeyWord.setText("");
		} else {
			if (mSearchType == SEARCH_TYPE_TEAM) {
				mSearchTeamPageIndex = 1;
			}
			refreshList();
		}
	}

	/**
	 * Sends the current filters so the condition screen can show them; its answer comes back in
	 * onActivityResult under SEARCH_CONDITION_TEAM.
	 */
	private void gotoSearchConditionActivity() {
		if (mSearchType == SEARCH_TYPE_TEAM) {
			Intent intent = new Intent(this, SearchConditionTeamActivity.class);
			intent.putExtra(
					SearchConditionTeamActivity.CITY,
					mCity);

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
		// Adapter positions include header views, so only positions between the headers and the
		// footers map to data, at position minus header count. With one header, position 3 reads
		// item 2.
		if (parentView.getId() == R.id.activity_search_group_list_view_group_list) {
			if (mSearchType == SEARCH_TYPE_TEAM
					&& position >= mListViewTeamList.getHeaderViewsCount()
					&& position < (mListViewTeamList.getCount() - mListViewTeamList
							.getFooterViewsCount())) {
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
			mEditTextSearchKeyWord.setText("");
			int id = mNewMap.get(position);
			if (mSearchType == SEARCH_TYPE_TEAM) {
				Intent intent = new Intent(this, ViewTeamInfoActivity.class);
				intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", id);
				startActivity(intent);
			}
		}
	}

	/**
	 * The first call binds mListTipKeyWord to a new adapter, and later calls pass the same map to
	 * updateAdapter.
	 */
	protected void refreshSearchKeyWordList() {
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
		// Nothing loads when onCreate recorded no district.
		if (mDistrict == null) {
			return;
		}

		User user = LoginApplication.getInstance().getLoginUser();

		if (user == null) {
			finish();
		} else {

			MemberShip memberShip = user.getMemberShip();
			if (memberShip != null) {
				mLoginGroupId = memberShip.getGroupId();
			}

			// A changed district resets the city, region and page, then calls setRefreshing; with
			// the same district, setRefreshing is called only when the list is still empty, as on
			// the first resume.
			String district = user.getDistrict();
			if (!district.equals(mDistrict)) {
				mCity = user.getCity();
				mDistrict = user.getDistrict();
				mTeamConditionRegion = null;

				mSearchTeamPageIndex = 1;

				mListViewTeamList.setRefreshing();

			} else if (mTeamListItemList.isEmpty()) {
				mListViewTeamList.setRefreshing();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String region = "";

		Log.e(LOG_TAG, "onActivityResult:resultCode" + resultCode);
		// Only RESULT_OK with data updates the filters; a cancelled condition screen keeps the old
		// ones.
		if (resultCode == Activity.RESULT_OK && intent != null) {
			switch (requestCode) {
			case SEARCH_CONDITION_TEAM:
				mTeamConditionIsOnlyFriend = intent
						.getExtras()
						.getBoolean(
								"com.briralix.ball.application.search.condition.team.activity.is.only.friend.team");
				mTeamConditionIsKaifangZhaoxin = intent.getExtras()
						.getBoolean(
								"com.briralix.ball.application.search.condition.team.activity.is.zhaoxin.team");
				mTeamConditionHaveGudingChangdi = intent
						.getExtras()
						.getBoolean(
								"com.briralix.ball.application.search.condition.team.activity.have.guding.changdi.team");
				region = intent.getExtras().getString(
						"com.briralix.ball.application.search.condition.team.activity.churu.diqu.team");

				mTeamConditionRegion = region;

				mTeamConditionSortType = intent
						.getExtras()
						.getInt("com.briralix.ball.application.search.condition.team.activity.sort.type.team");
				// The page index is reset to 1 so the new filters start from the first page.
				mListViewTeamList.setRefreshing();
				mSearchTeamPageIndex = 1;
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Returns true when the back key only closed the suggestion dropdown and emptied the box,
	 * meaning the key was consumed; otherwise it returns false.
	 */
	public boolean onKeyDownConsumed(int keyCode) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mListViewSearchList.getVisibility() == View.VISIBLE) {
				mListViewSearchList.setVisibility(View.GONE);
				mEditTextSearchKeyWord.setText("");
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
