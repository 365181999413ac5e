/*
 * Lets the user find a city by typing, and shows past city picks when the search text is empty.
 * initData loads every city except those with parent id 1 into mAllCities once.
 * afterTextChangedListener posts each text change to mHandler, which calls search, and an empty
 * keyword falls back to showSearchHistory. mSearchCityList is the list the adapter was built on
 * and the click handler indexes. Tapping a real city saves it as the located city and in the
 * history, then returns RESULT_OK so ChooseCityActivity closes too. A footer row clears the
 * history.
 */
package com.briralix.ball.application.map.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.map.adapter.SearchCityAdapter;
import com.briralix.ball.application.search.activity.BaseSearchActivity;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.CityInfo;
import com.briralix.ball.common.staticdatabase.CityDatabaseHelper;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseHistoryCityActivity extends BaseSearchActivity
{
    private TextView mTextViewFoot;
    
    /**
     * The only message code mHandler handles; any other code is ignored.
     */
    private static final int HANDLE_CODE_SEARCH_BY_KEY_WORD = 1;
    
    private ListView mSearchListView;
    private SearchCityAdapter mSearchAdapter;
    /**
     * Inflated from the not-found layout but used here as the clear-history footer; it is shown
     * only while history entries are listed.
     */
    private View mViewNotFound;
    /**
     * Filled once in initData and scanned by every search.
     */
    private List<CityInfo> mAllCities;
    private List<CityInfo> mSearchCityList;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_history_city);
        initView();
        initTitleBar(true, "请输入城市名称");
        FindBallApp.daoruDatabase();
        // initData must precede showSearchHistory, which fills mSearchCityList and calls the
        // adapter that initData creates.
        initData();
        //show search history
        showSearchHistory();
    }


    private void initView()
    {
        mSearchListView = (ListView) findViewById(R.id.activity_choose_history_city_listview_city_list);
        
        mViewNotFound = LayoutInflater.from(this).inflate(R.layout.layout_common_view_not_found, null);
        mTextViewFoot = (TextView) mViewNotFound.findViewById(R.id.layout_common_view_text_view_not_found);
        mTextViewFoot.getPaint().setFakeBoldText(false);
        mTextViewFoot.setText("清空搜索历史");
        mTextViewFoot.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_BLUE));
        // The footer is added here, before initData calls setAdapter; older ListView versions
        // reject addFooterView after an adapter is set.
        mSearchListView.addFooterView(mViewNotFound);
        
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                if (mSearchCityList != null)
                {
                    // Position indexes mSearchCityList directly; the count check keeps the footer
                    // position out.
                    if (mSearchCityList.size() > position && position < mSearchListView.getCount()-mSearchListView.getFooterViewsCount())
                    {
                        CityInfo info = mSearchCityList.get(position);
                        // The placeholder row from showSearchHistory has id -1, so tapping it does
                        // nothing.
                        if (info.getCityId() > 0)
                        {
                            // Same keys and arguments as the click handler in ChooseCityActivity,
                            // so a pick here updates the same setting and history.
                            SettingDatabaseHelper.getInstatnce(ChooseHistoryCityActivity.this).insertWithCheck("com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id",
                                String.valueOf(info.getCityId()), 0);
                            BaseApplication.getInstance().addHistorySearchKeywordByKey(String.valueOf(info.getCityId()),
                                "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.city.search", 8);
                            // RESULT_OK is what makes ChooseCityActivity finish in its
                            // onActivityResult.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            }
            
        });
        mTextViewFoot.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Re-showing after clearing yields the placeholder row and hides this footer.
                BaseApplication.getInstance().clearHistorySearchListByKey("com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.city.search");
                showSearchHistory();
            }
        });
    }
    private void initData()
    {
        mSearchCityList = new ArrayList<CityInfo>();
        mAllCities = new ArrayList<CityInfo>();
        mSearchAdapter = new SearchCityAdapter(this, mSearchCityList);
        mSearchListView.setAdapter(mSearchAdapter);
        List<CityInfo> allcities = CityDatabaseHelper.getInstatnce(this).getAllCitiesWithDistrict();
        if (allcities != null)
        {
            for(CityInfo info : allcities)
            {
                // Same parent-id filter that ChooseCityActivity applies when building its list.
                if (info.getParentId() != 1)
                {
                    mAllCities.add(info);
                }
            }
        }
    }
    
    private void showSearchHistory()
    {
        //show search history of city
        mSearchCityList.clear();
        // Entries are city id strings stored by the click handlers; each is looked up again so
        // current city data is shown.
        List<String> historySearchList = BaseApplication.getInstance().getHistorySearchListByKey(8, "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.city.search");
        if(historySearchList != null && historySearchList.size()>0)
        {
            for (String cityId : historySearchList) 
            {
                // Non-numeric entries are skipped silently, and ids that no longer resolve are
                // dropped.
                try
                {
                    CityInfo info = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityId(Integer.valueOf(cityId));
                    if (info != null)
                    {
                        mSearchCityList.add(info);
                    }
                }
                catch (NumberFormatException e) 
                {

                }
            }
        }
        // With entries the clear-history footer shows; with none, a single placeholder row with id
        // -1 is added and the footer hidden.
        if(mSearchCityList.size()>0)
        {
            mViewNotFound.setVisibility(View.VISIBLE);
        }
        else 
        {
            CityInfo info = new CityInfo();
            info.setName("没有搜索记录");
            info.setCityId(-1);
            mSearchCityList.add(info);
            mViewNotFound.setVisibility(View.GONE);
        }
        mSearchAdapter.updateData(mSearchCityList);
    }

    @Override
    protected void afterTextChangedListener(String str)
    {
        super.afterTextChangedListener(str);
        // Each text change posts one message; they are handled in order on the thread whose looper
        // mHandler was created on.
        Message msg = Message.obtain();
        msg.what = HANDLE_CODE_SEARCH_BY_KEY_WORD;
        msg.obj = str;
        mHandler.sendMessage(msg);
    }
    
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case HANDLE_CODE_SEARCH_BY_KEY_WORD:
                    {
                        // A message without text is ignored.
                        if (msg.obj != null)
                        {
                            search(msg.obj.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };
    
    
    @Override
    protected void onResume()
    {
        super.onResume();
        removeEditTextFocus(false);
    }
    
    private void search(String kewword)
    {
        // An empty keyword shows the history instead of results.
        if (StrUtils.isEmpty(kewword))
        {
            showSearchHistory();
        }
        else 
        {
            mSearchCityList.clear();
            // The clear-history footer stays hidden while results are shown.
            mViewNotFound.setVisibility(View.GONE);
            if (mAllCities != null)
            {
                for(CityInfo info : mAllCities)
                {
                    // When StrUtils.isPinyin returns true, the keyword must appear in the city
                    // name; otherwise it is matched case-insensitively inside the pinyin. Example:
                    // "Jing" lowercases to "jing", found at index 3 of "beijing", so that city
                    // matches.
                    if (StrUtils.isPinyin(kewword))
                    {
                        String name = info.getName();
                        if (name != null && name.contains(kewword))
                        {
                            mSearchCityList.add(info);
                        }
                    }
                    else 
                    {
                        String pinyin = info.getNamePinyin();
                        if (pinyin != null)
                        {
                            String s = pinyin.toLowerCase();
                            if (s.indexOf(kewword.toLowerCase()) != -1)
                            {
                                mSearchCityList.add(info);
                            }
                        }
                    }
                }
                // With no matches the list is just empty; no placeholder row is added here.
                mSearchAdapter.updateData(mSearchCityList);
            }
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick()
    {
        super.performTitleBarLeftButtonClick();
        // Finishes without a result, so ChooseCityActivity stays open.
        finish();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        hideSoftKeyboard();
    }
}
