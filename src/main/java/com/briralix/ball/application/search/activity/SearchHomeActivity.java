/*
 * Runs a search screen with two modes chosen by the title bar text. With an empty keyword it asks
 * the server for recommendations for one city and lists recommended stadiums, recommended
 * competitions and the stored search history in a single ListView. With a keyword it hides that
 * list and shows per-category result counts, whose rows open CommonSearchActivity.
 * getDataFromServer picks the mode from the keyword, getListData turns mSearchHomeResult plus the
 * history into rows, and updateListData copies those rows into mListData, the list the adapter
 * displays. Focus and cancel switch back to the list, while history rows and the search button
 * start a new search.
 */
package com.briralix.ball.application.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.application.competition.activity.CompetitionInfoActivity;
import com.briralix.ball.application.search.SearchApplication;
import com.briralix.ball.application.search.adapter.SearchHomeAdapter;
import com.briralix.ball.application.search.model.SearchHomeItem;
import com.briralix.ball.application.search.model.SearchHomeResult;
import com.briralix.ball.application.search.work.SearchHomeWorker;
import com.briralix.ball.application.stadium.activity.StadiumDetailActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.Competition;
import com.briralix.ball.common.model.Stadium;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles view clicks through the listener passed as this, which the base class also uses, and
 * list row clicks through onItemClick.
 */
public class SearchHomeActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra that must carry a non-empty city id. onCreate finishes the activity without searching
     * when the id is missing or empty, and the same id is forwarded to every category search.
     */
    public static final String INTENT_KEY_CITY_ID = "com.briralix.ball.application.search.activity.SearchHomeActivity.intent.key.city.id";

    private ListView mListView;
    private LinearLayout mLinearLayoutTopView;
    private LinearLayout mLinearLayoutCompetition;
    private LinearLayout mLinearLayoutStadium;
    private LinearLayout mLinearLayoutGroup;
    private LinearLayout mLinearLayoutUser;
    private TextView mTextViewResultCount;
    private TextView mTextViewCompetitionCount;
    private TextView mTextViewGroupCount;
    private TextView mTextViewStadiumCount;
    private TextView mTextViewUserCount;
    private SearchHomeAdapter mAdapterBottom;
    private View mViewNotFound;
    private TextView mTextViewFoot;
    /**
     * City id read once in onCreate and sent with every request.
     */
    private String mCityId;
    /**
     * Latest recommendation result, set only by a search without a keyword. It stays null until
     * then, so the list first holds only history rows. Keyword searches leave it untouched, so
     * later rebuilds keep the earlier recommendation sections.
     */
    private SearchHomeResult mSearchHomeResult;
    /**
     * The same list instance is handed to the adapter. updateListData clears and refills it in
     * place, so positions passed to onItemClick index straight into it.
     */
    private List<SearchHomeItem> mListData;
    /**
     * Row types written into each SearchHomeItem. onItemClick dispatches on them, and title rows
     * fall to its default case, so clicking a section title does nothing.
     */
    private static final int TYPE_STADIUM = 0;
    private static final int TYPE_COMPETION = 1;
    private static final int TYPE_HISTORY = 2;
    private static final int TYPE_TITILE_BAR = 3;
    /**
     * Keyword of the most recent request, forwarded by the category rows in onClick so the
     * detailed search repeats it.
     */
    private String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_home);
        initTitleBar(false, null);
        // initView must run before initData so the footer is added before setAdapter is called,
        // which older Android versions require.
        initView();
        initData();
        // The rows are filled before the city id is checked, so the history section shows at once.
        // With no result yet, only the history title and the stored keywords appear.
        updateListData();
        mCityId = getIntent().getStringExtra(INTENT_KEY_CITY_ID);
        if (StrUtils.isEmpty(mCityId)) {
            finish();
        } else {
            // The title bar input is normally empty at this point, so this first call fetches
            // recommendations without a progress dialog.
            getDataFromServer();
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.search_home_listview_search_list);
        mLinearLayoutTopView = (LinearLayout) findViewById(R.id.search_home_linearlayout_search_top_view);
        mLinearLayoutCompetition = (LinearLayout) findViewById(R.id.search_home_linearlayout_competition);
        mLinearLayoutStadium = (LinearLayout) findViewById(R.id.search_home_linearlayout_stadium);
        mLinearLayoutGroup = (LinearLayout) findViewById(R.id.search_home_linearlayout_group);
        mLinearLayoutUser = (LinearLayout) findViewById(R.id.search_home_linearlayout_user);
        mTextViewCompetitionCount = (TextView) findViewById(R.id.search_home_textview_competion_count);
        mTextViewGroupCount = (TextView) findViewById(R.id.search_home_textview_group_count);
        mTextViewStadiumCount = (TextView) findViewById(R.id.search_home_textview_stadium_count);
        mTextViewUserCount = (TextView) findViewById(R.id.search_home_textview_user_count);
        mTextViewResultCount = (TextView) findViewById(R.id.search_home_textview_search_result_count);
        // The total starts at 0 until a keyword search reports its counts.
        mTextViewResultCount.setText(getResources().getString(
                R.string.search_page_text_search_result_total_count, 0));
        // Footer that holds the clear-history action. It is inflated without a parent and stays
        // hidden until getListData finds stored history.
        mViewNotFound = LayoutInflater.from(this).inflate(
                R.layout.layout_common_view_clear_history, null);
        mTextViewFoot = (TextView) mViewNotFound
                .findViewById(R.id.layout_common_view_textview_clear_history);
        mListView.addFooterView(mViewNotFound);
        mViewNotFound.setVisibility(View.GONE);
        // The four category rows and the footer text all share onClick, which tells them apart by
        // view id.
        mLinearLayoutCompetition.setOnClickListener(this);
        mLinearLayoutStadium.setOnClickListener(this);
        mLinearLayoutGroup.setOnClickListener(this);
        mLinearLayoutUser.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mTextViewFoot.setOnClickListener(this);
    }

    private void initData() {
        mListData = new ArrayList<SearchHomeItem>();
        mAdapterBottom = new SearchHomeAdapter(this, mListData);
        mListView.setAdapter(mAdapterBottom);
    }

    private void getDataFromServer() {
        hideSoftKeyboard();
        // mKeyword is updated before the request is made, so the category rows use this keyword
        // even if the request fails.
        mKeyword = getTitlebarInputText();
        // The callback reads this copy, so the branch it takes matches the keyword that was sent,
        // even if the input or mKeyword changes before the answer arrives.
        final String keyword = mKeyword;
        if (!StrUtils.isEmpty(keyword)) {
            // Only keyword searches show a dialog, but the callback dismisses it in every case.
            startProgressDialog("正在搜索...", false, true);
        }
        SearchHomeWorker work = new SearchHomeWorker(mCityId, keyword,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg,
                            Object data) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            SearchHomeResult result = (SearchHomeResult) data;
                            // A keyword means the answer holds category counts: the list is hidden
                            // and the counts panel shown. For example, 2 competitions, 5 stadiums,
                            // 0 groups and 1 user give a total of 8.
                            if (!StrUtils.isEmpty(keyword)) {
                                int competitionCount = result.getCompetitionCount();
                                int stadiumCount = result.getStadiumCount();
                                int groupCount = result.getGroupCount();
                                int userCount = result.getUserCount();
                                int totalCount = competitionCount + stadiumCount + groupCount
                                        + userCount;
                                mTextViewResultCount.setText(getResources().getString(
                                        R.string.search_page_text_search_result_total_count,
                                        totalCount));
                                mLinearLayoutTopView.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                mTextViewCompetitionCount.setText(getResources().getString(
                                        R.string.search_page_text_search_result_each_count,
                                        competitionCount));
                                mTextViewGroupCount.setText(getResources().getString(
                                        R.string.search_page_text_search_result_each_count,
                                        groupCount));
                                mTextViewStadiumCount.setText(getResources().getString(
                                        R.string.search_page_text_search_result_each_count,
                                        stadiumCount));
                                mTextViewUserCount.setText(getResources().getString(
                                        R.string.search_page_text_search_result_each_count,
                                        userCount));
                            } else {
                                // Without a keyword the answer is stored as the recommendation
                                // result and the rows are rebuilt from it.
                                mSearchHomeResult = result;
                                updateListData();
                            }
                        } else {
                            // Failures of the recommendation request are silent; only keyword
                            // searches show the message.
                            if (!StrUtils.isEmpty(keyword)) {
                                showToast(msg);
                            }
                        }
                    }
                });
        work.execute();
    }

    /**
     * Rebuilds the rows from mSearchHomeResult and the stored history, then hands the refilled
     * mListData to the adapter. getListData returns a new list that holds at least the history
     * title row.
     */
    private void updateListData() {
        List<SearchHomeItem> listBottom = getListData(mSearchHomeResult);
        mListData.clear();
        if (listBottom != null) {
            mListData.addAll(listBottom);
            mAdapterBottom.updateAdapter(mListData);
        }
    }

    /**
     * Builds rows in a fixed order: the stadium section, the competition section, then history.
     * Each non-empty section starts with a title row, and its last entry has showBottom set. The
     * history title is always added, even when there is no history, and the clear-history footer
     * is shown or hidden as a side effect. Example: 2 stadiums, no competitions and 3 history
     * keywords give a title, a stadium, a stadium marked bottom, a title and three history rows, 7
     * rows in all, with the footer visible.
     */
    private List<SearchHomeItem> getListData(SearchHomeResult result) {
        List<SearchHomeItem> list = new ArrayList<SearchHomeItem>();
        if (result != null) {
            List<Stadium> stas = result.getStadiums();
            // A null or empty stadium list adds no section at all, not even a title.
            if (stas != null && !stas.isEmpty()) {
                SearchHomeItem item = new SearchHomeItem();
                item.setType(TYPE_TITILE_BAR);
                item.setShowTitle(true);
                item.setTitleName("--推荐球场--");
                list.add(item);
                for (int i = 0; i < stas.size(); i++) {
                    SearchHomeItem item1 = new SearchHomeItem();
                    item1.setType(TYPE_STADIUM);
                    Stadium stadium = stas.get(i);
                    item1.setContent(stadium.getName());
                    item1.setId(stadium.getStadiumId());
                    item1.setShowTitle(false);
                    item1.setTitleName("");
                    // Only the final entry of the section gets the bottom flag; the others keep
                    // the SearchHomeItem default.
                    if (i == stas.size() - 1) {
                        item1.setShowBottom(true);
                    }
                    list.add(item1);
                }
            }
            List<Competition> coms = result.getCompetitions();
            if (coms != null && !coms.isEmpty()) {
                SearchHomeItem item = new SearchHomeItem();
                item.setType(TYPE_TITILE_BAR);
                item.setShowTitle(true);
                item.setTitleName("--推荐赛事--");
                list.add(item);
                for (int i = 0; i < coms.size(); i++) {
                    Competition competition = coms.get(i);
                    SearchHomeItem item1 = new SearchHomeItem();
                    item1.setType(TYPE_COMPETION);
                    item1.setId(competition.getCompetitionId());
                    item1.setCompetitionCoverUrl(competition.getImageUrl());
                    item1.setCompetitionFromDate(competition.getFromDate());
                    item1.setCompetitionToDate(competition.getToDate());
                    item1.setCompetitionStatus(competition.getStatus());
                    item1.setContent(competition.getName());
                    item1.setShowTitle(false);
                    if (i == coms.size() - 1) {
                        item1.setShowBottom(true);
                    }
                    item1.setTitleName("");
                    list.add(item1);
                }
            }
        }
        // Reads the stored history under the key shared with the clear and add calls, passing 8,
        // the same number used when a keyword is added.
        List<String> historyList = SearchApplication.getInstance().getHistorySearchListByKey(8,
                "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.common.search");
        SearchHomeItem item = new SearchHomeItem();
        item.setType(TYPE_TITILE_BAR);
        item.setShowTitle(true);
        item.setTitleName("--搜索历史--");
        list.add(item);
        if (historyList != null && !historyList.isEmpty()) {
            for (int i = 0; i < historyList.size(); i++) {
                SearchHomeItem item1 = new SearchHomeItem();
                item1.setType(TYPE_HISTORY);
                String str = historyList.get(i);
                item1.setContent(str);
                item1.setShowTitle(false);
                item1.setTitleName("");
                list.add(item1);
            }
            // The footer appears only when there is history to clear.
            mViewNotFound.setVisibility(View.VISIBLE);
        } else {
            mViewNotFound.setVisibility(View.GONE);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // Each category row opens CommonSearchActivity with the current keyword, the city id and
        // its own search type code. Other ids go to the base class.
        switch (v.getId()) {
        case R.id.search_home_linearlayout_competition:
            Intent intent1 = new Intent(this, CommonSearchActivity.class);
            intent1.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 4);
            intent1.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.key.word", mKeyword);
            intent1.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", mCityId);
            startActivity(intent1);
            break;
        case R.id.search_home_linearlayout_stadium:
            Intent intent2 = new Intent(this, CommonSearchActivity.class);
            intent2.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 1);
            intent2.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.key.word", mKeyword);
            intent2.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", mCityId);
            startActivity(intent2);
            break;
        case R.id.search_home_linearlayout_group:
            Intent intent3 = new Intent(this, CommonSearchActivity.class);
            intent3.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 3);
            intent3.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.key.word", mKeyword);
            intent3.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", mCityId);
            startActivity(intent3);
            break;
        case R.id.search_home_linearlayout_user:
            Intent intent4 = new Intent(this, CommonSearchActivity.class);
            intent4.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 2);
            intent4.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.key.word", mKeyword);
            intent4.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", mCityId);
            startActivity(intent4);
            break;
        case R.id.layout_common_view_textview_clear_history:
            // Clears the stored history and rebuilds the rows. The recommendation sections remain
            // because mSearchHomeResult is kept, and the footer hides again if the history now
            // reads back empty.
            SearchApplication.getInstance().clearHistorySearchListByKey(
                    "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.common.search");
            updateListData();
            break;

        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Ignore clicks on the footer view
        if (position < mListView.getCount() - mListView.getFooterViewsCount()) {
            // No header views are added, so the position equals the index in mListData. Example: 7
            // rows plus the footer give a count of 8, so the footer at position 7 fails the test 7
            // < 7.
            SearchHomeItem item = mListData.get(position);
            switch (item.getType()) {
            case TYPE_STADIUM:
                Intent intent = new Intent(this, StadiumDetailActivity.class);
                intent.putExtra("com.briralix.ball.application.stadium.activity.StadiumDetailActivity.stadium.id",
                        item.getId());
                startActivity(intent);
                break;
            case TYPE_COMPETION:
                Intent intent1 = new Intent(this, CompetitionInfoActivity.class);
                intent1.putExtra("com.briralix.ball.competition.info.from.date",
                        item.getCompetitionFromDate());
                intent1.putExtra("com.briralix.ball.competition.info.head.url",
                        item.getCompetitionCoverUrl());
                intent1.putExtra("com.briralix.ball.competition.info.id", item.getId());
                intent1.putExtra("com.briralix.ball.competition.info.status",
                        item.getCompetitionStatus());
                intent1.putExtra("com.briralix.ball.competition.infp.title.name",
                        item.getContent());
                intent1.putExtra("com.briralix.ball.competition.info.to.date",
                        item.getCompetitionToDate());
                // CLEAR_TOP removes the activities stacked above an existing
                // CompetitionInfoActivity in this task before it is shown.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent1);
                break;
            case TYPE_HISTORY:
                // Re-runs a stored keyword. The keyword is put into the input, focus is dropped,
                // and the search then reads the input. The keyword is not added to the history
                // again here.
                updateEditTextText(item.getContent());
                removeEditTextFocus(true);
                getDataFromServer();
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        // Hides the keyboard before finishing.
        hideSoftKeyboard();
        finish();
    }

    @Override
    protected void performOnFocusChanged(boolean hasFocus) {
        super.performOnFocusChanged(hasFocus);
        // Focusing the input switches back from the counts panel to the recommendation and history
        // list.
        if (hasFocus) {
            mListView.setVisibility(View.VISIBLE);
            mLinearLayoutTopView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void performCancelButtonClicked() {
        super.performCancelButtonClicked();
        // Cancel clears the input and shows the list again. mKeyword keeps its previous value
        // until the next request.
        updateEditTextText("");
        mListView.setVisibility(View.VISIBLE);
        mLinearLayoutTopView.setVisibility(View.GONE);
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        String keyword = getTitlebarInputText();
        if (StrUtils.isEmpty(keyword)) {
            showToast("请输入关键词");
        } else {
            // Saves the keyword to history before the request and rebuilds the rows after starting
            // it, so the history section already includes the keyword when the list is shown
            // again.
            removeEditTextFocus(true);
            SearchApplication.getInstance().addHistorySearchKeywordByKey(keyword,
                    "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.common.search", 8);
            getDataFromServer();
            updateListData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the soft keyboard from staying open once the screen leaves the foreground.
        hideSoftKeyboard();
    }

}
