/*
 * Shows every city grouped under letter headers in a ListView, with a letter side bar that jumps
 * to a group, and saves the tapped city as the user's located city. onCreate must call initView
 * before initData, because initData attaches the adapter to the ListView found there. setListData
 * then builds mDataList and the letter-to-position map mMaps, and updateListData copies mDataList
 * into mItemList, the list the adapter was built on and the click handler reads. Tapping a city
 * writes its id to the settings database and the city search history, then finishes. The right
 * button opens ChooseHistoryCityActivity, and this screen also finishes when that one returns
 * RESULT_OK.
 */
package com.briralix.ball.application.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.application.map.adapter.ChooseCityAdapter;
import com.briralix.ball.application.map.model.CityItem;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.CityInfo;
import com.briralix.ball.common.staticdatabase.CityDatabaseHelper;
import com.briralix.ball.common.view.CommonSideBarAToZ;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCityActivity extends BaseActivity 
{	
	private ListView mListView;
	private LinearLayout mLinearLayoutLeft;
	private LinearLayout mLinearLayoutRight;
	private TextView mTextViewSearch;
	private ChooseCityAdapter mAdapter;
	private CommonSideBarAToZ mSideBar;
	/**
	 * Positions in this list equal ListView positions minus the header view count, which
	 * onItemClick relies on when mapping a tap to an item.
	 */
	private List<CityItem> mItemList;
	//set letter point to title position
	private Map<String, Integer> mMaps;
	//list source data save
	private List<CityItem> mDataList;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        initView();
        initData();
        // Runs before setListData, which reads every city through CityDatabaseHelper.
        FindBallApp.daoruDatabase();
        // setListData only fills mDataList and mMaps; nothing appears in the list until
        // updateListData runs.
        setListData();
        //set listview source data
        updateListData();
    }
    
    private void initView()
    {
    	mLinearLayoutLeft = (LinearLayout) findViewById(R.id.activity_choose_city_linearlayout_left);
    	mLinearLayoutRight = (LinearLayout) findViewById(R.id.activity_choose_city_linearlayout_right);
    	mListView = (ListView) findViewById(R.id.activity_choose_city_common_listview_city_list);
    	mTextViewSearch = (TextView) findViewById(R.id.activity_choose_city_textview_search_text);
    	mSideBar = (CommonSideBarAToZ) findViewById(R.id.activity_choose_city_slidebar);
    	// The first callback fires on each letter change; the second fires when the touch ends and
    	// hides the letter overlay.
    	mSideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener, onTouchingEndListener);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3)
			{
			    // Header and footer rows are ignored, and the header count is subtracted to index
			    // mItemList; with one header, position 3 maps to index 2.
			    if (position >= mListView.getHeaderViewsCount()
			            && position < mListView.getCount() - mListView.getFooterViewsCount())
			    {
			        CityItem item = mItemList.get(position - mListView.getHeaderViewsCount());
			        // Title rows carry no CityInfo, so taps on them do nothing.
			        if (!item.isShowTitle())
		            {
			            CityInfo info = item.getCityInfo();
				        // The id is stored as a string under the same located-city key that
				        // ChooseHistoryCityActivity writes.
				        SettingDatabaseHelper.getInstatnce(ChooseCityActivity.this).insertWithCheck("com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id",
				            String.valueOf(info.getCityId()), 0);
	                    // ChooseHistoryCityActivity reads this history back with the same key and
	                    // the same number 8.
	                    BaseApplication.getInstance().addHistorySearchKeywordByKey(String.valueOf(info.getCityId()),
	                            "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.city.search", 
	                            8);
		                finish();
		            }
			    }
			}	
		});
    	
    	mLinearLayoutLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
    	
    	// Request code 0; the returned result is handled in onActivityResult.
    	mLinearLayoutRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ChooseCityActivity.this, ChooseHistoryCityActivity.class);
				startActivityForResult(intent, 0);
			}
    	});
    }
    
    /**
     * The adapter is built on mItemList, so later refreshes must refill that same list object
     * rather than assign a new one.
     */
    private void initData()
    {
    	mMaps = new HashMap<String, Integer>();
    	mItemList = new ArrayList<CityItem>();
    	mDataList = new ArrayList<CityItem>();
    	mAdapter = new ChooseCityAdapter(this, mItemList);
    	mListView.setAdapter(mAdapter);
    }
    
    /**
     * Shows the touched letter in the overlay and jumps to that letter's header only when mMaps
     * has it; letters with no cities leave the list where it is.
     */
    CommonSideBarAToZ.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new CommonSideBarAToZ.OnTouchingLetterChangedListener()
    {    	
        @Override
        public void onTouchingLetterChanged(String s)
        {
            mTextViewSearch.setVisibility(View.VISIBLE);
        	mTextViewSearch.setText(s);
        	if(mMaps.get(s) != null)
        	{
        		mListView.setSelection(mMaps.get(s));
        	}
        }
    };
    
    CommonSideBarAToZ.OnTouchingEndListener onTouchingEndListener = new CommonSideBarAToZ.OnTouchingEndListener()
    {
        @Override
        public void onTouchingEndListener()
        {
            mTextViewSearch.setVisibility(View.GONE);
        }    	
    };
    
    /**
     * 
     * combine city data into the items shown in the ListView
     * 
     * @return void
     */
    private void setListData()
    {
    	// Both are cleared first so a repeat call rebuilds them instead of appending.
    	mDataList.clear();
    	mMaps.clear();
    	// A group closes whenever the first pinyin letter changes, so the cities must arrive
    	// sorted by pinyin; otherwise one letter gets several headers and mMaps keeps only the
    	// last one.
    	List<CityInfo> cityAllList = CityDatabaseHelper.getInstatnce(this).getAllCitiesWithDistrict();
    	List<CityInfo> unclsify = new ArrayList<CityInfo>();
    	List<CityInfo> cityList = new ArrayList<CityInfo>();
    	List<CityClassify> cityClssify = new ArrayList<CityClassify>();
    	// Holds the letter of the group being filled; starting at 'a' lets the first a-city join
    	// without closing an empty group.
    	char cOnechar = 'a'; 
    	int nSize = cityAllList.size();
    	// The extra pass at i == nSize flushes the last open group into cityClssify.
    	for(int i = 0; i < nSize + 1; i++)
    	{
    		if(i < nSize)
    		{
    			CityInfo info = cityAllList.get(i);
    			// Cities with parent id 1 are left out; ChooseHistoryCityActivity.initData uses
    			// the same filter.
    			if(info.getParentId() != 1)
                {
    			    // Cities with no pinyin, or whose pinyin starts outside a–z, are collected for
    			    // the "#" section.
    			    if (StrUtils.isEmpty(info.getNamePinyin()))
                    {
                        unclsify.add(info);
                        continue;
                    }
    			    char ch = info.getNamePinyin().toLowerCase().substring(0, 1).toCharArray()[0];
                    if (ch > 'z' || ch < 'a')
                    {
                        unclsify.add(info);
                        continue;
                    }
                    if (ch == cOnechar)
                    {
                        cityList.add(info);
                    }
                    else
                    {
                        // Example: "anqing", "baoding", "beijing", "chengdu". "anqing" joins 'a'.
                        // "baoding" closes group "A" with one city. "beijing" joins 'b'. "chengdu"
                        // closes group "B" with two cities and sets cOnechar to 'c'.
                        if (cityList.size() > 0)
                        {
                            CityClassify classify = new CityClassify();
                            classify.setTitle(String.valueOf(cOnechar).toUpperCase());
                            classify.setList(cityList);
                            cityClssify.add(classify);
                            cityList = new ArrayList<CityInfo>();
                        }
                        cOnechar = ch;
                        cityList.add(info);
                    }
                }
    		}
    		else
    		{
    			if(cityList.size() > 0)
    			{
	    			CityClassify classify = new CityClassify();
	    			classify.setTitle(String.valueOf(cOnechar).toUpperCase());
	    			classify.setList(cityList);
	    			cityClssify.add(classify);
    			}
    		}
    	}
    	
    	// The located-city section is optional; any exception while reading or parsing the saved
    	// id is swallowed and the list is built without it.
    	try
        {
            String locatedCityId = ShareReferenceUtils.getInstance().getLocatedCityId();
            //set located city to list
            if (locatedCityId != null && !locatedCityId.equals("0"))
            {
                // A non-numeric saved id makes Integer.valueOf throw, which the catch below
                // absorbs.
                CityInfo locatedCity = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityId(Integer.valueOf(locatedCityId));
                if (locatedCity != null)
                {
                    CityItem itemCity = new CityItem();
                    itemCity.setTitle("定位城市");
                    itemCity.setShowTitle(true);
                    mDataList.add(itemCity);
                    mMaps.put("#", 0);
                    CityItem itemCityData = new CityItem();
                    itemCityData.setShowTitle(false);
                    itemCityData.setCityInfo(locatedCity);
                    mDataList.add(itemCityData);
                }
            }
        }
        catch(Exception e)
        {
            
        }
    	
    	//set hot cities to list
    	CityItem item = new CityItem();
    	// This header is added even if none of the fixed ids below resolve.
    	item.setTitle("热门城市");
    	item.setShowTitle(true);
    	mDataList.add(item);
    	mMaps.put("#", 0);
    	
    	// Each fixed id is looked up on its own; an id with no row is skipped without affecting
    	// the others.
    	CityInfo cityInfo = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityId(2);
    	if(cityInfo != null)
    	{
    		CityItem itemData = new CityItem();
    		itemData.setShowTitle(false);
    		itemData.setCityInfo(cityInfo);
    		mDataList.add(itemData);
    	}
    	cityInfo = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityId(3);
    	if(cityInfo != null)
    	{
    		CityItem itemData = new CityItem();
    		itemData.setShowTitle(false);
    		itemData.setCityInfo(cityInfo);
    		mDataList.add(itemData);
    	}
    	cityInfo = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityId(326);
        if(cityInfo != null)
        {
            CityItem itemData = new CityItem();
            itemData.setShowTitle(false);
            itemData.setCityInfo(cityInfo);
            mDataList.add(itemData);
        }
        cityInfo = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityId(328);
        if(cityInfo != null)
        {
            CityItem itemData = new CityItem();
            itemData.setShowTitle(false);
            itemData.setCityInfo(cityInfo);
            mDataList.add(itemData);
        }
    	// Unclassified cities come under a "#" header placed before all the letter groups.
    	if(unclsify.size() != 0)
        {
        	CityItem itemCity = new CityItem();
        	itemCity.setTitle("#");
        	itemCity.setShowTitle(true);
        	mDataList.add(itemCity);
        	mMaps.put("#", 0);
        	for(CityInfo data : unclsify)
        	{
        		CityItem itemCityData = new CityItem();
        		itemCityData.setShowTitle(false);
        		itemCityData.setCityInfo(data);
        		mDataList.add(itemCityData);
        	}
        }
        
    	// Each header's mMaps value is its ListView position. Example: no header views and 10
    	// items already present; adding the header makes the size 11, so the stored position is 0
    	// + 11 − 1 = 10.
    	for(CityClassify data : cityClssify)
    	{
    		CityItem itemCity = new CityItem();
    		itemCity.setTitle(data.getTitle());
    		itemCity.setShowTitle(true);
    		mDataList.add(itemCity);
    		mMaps.put(data.getTitle(), mListView.getHeaderViewsCount() + mDataList.size() - 1);
    		List<CityInfo> list = data.getList();
    		for(CityInfo entity : list)
    		{
    			CityItem itemCityData = new CityItem();
    			itemCityData.setShowTitle(false);
    			itemCityData.setCityInfo(entity);
    			mDataList.add(itemCityData);
    		}
    	}
    }
    
    /**
     * 
     * do notify listview that data have been changed
     * 
     * @return void
     */
    private void updateListData()
    {
    	// Refilled in place because the adapter was constructed with this list object.
    	mItemList.clear();
    	mItemList.addAll(mDataList);
    	mAdapter.updateList(mItemList);
    }
    
    /**
     * One letter group from setListData: an upper-case letter title and the cities collected under
     * it.
     */
    private class CityClassify
    {
    	private String mTitle;
    	private List<CityInfo> mList;
		public String getTitle()
		{
			return mTitle;
		}
		public void setTitle(String title)
		{
			mTitle = title;
		}
		public List<CityInfo> getList()
		{
			return mList;
		}
		public void setList(List<CityInfo> list)
		{
			mList = list;
		}
    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A city picked on the search screen returns RESULT_OK and closes this screen as well; any
        // other result, such as backing out, leaves it open.
        if(resultCode == RESULT_OK)
        {
        	finish();
        }
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	hideSoftKeyboard();
    }
}
