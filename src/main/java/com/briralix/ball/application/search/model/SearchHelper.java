/*
 * Builds the option lists for the search category picker and the search filters. Each method
 * returns a new ArrayList of SearchConditionEntity key and label pairs in display order. The keys
 * are the constants declared here. Six of the eight lists start with an unrestricted entry whose
 * key is one of the DEFAULT_VALUE constants. Labels are either literal strings or string resources
 * read through the application context. getDistrictList also queries the city database for the
 * located district, the city itself and that city's child districts.
 */
package com.briralix.ball.application.search.model;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.model.CityInfo;
import com.briralix.ball.common.staticdatabase.CityDatabaseHelper;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class SearchHelper {
    private static final String LOG_TAG = SearchHelper.class.getSimpleName();
    
    /**
     * Stadium type codes 1 to 4. getStadiumTypeList lists code 4 (TYPE_8) before code 3 (TYPE_11),
     * so the display order is not numeric.
     */
    public static final int COMMON_SEARCH_STADIUM_TYPE_5 = 1;
    public static final int COMMON_SEARCH_STADIUM_TYPE_7 = 2;
    public static final int COMMON_SEARCH_STADIUM_TYPE_11 = 3;
    public static final int COMMON_SEARCH_STADIUM_TYPE_8 = 4;
    
    /**
     * Recruiting status codes. The matching "all" default is -999, not 0.
     */
    public static final int COMMON_SEARCH_GROUP_RECRUITING_STATUS_YES = 1;
    public static final int COMMON_SEARCH_GROUP_RECRUITING_STATUS_NO = 2;
    
    /**
     * Role codes 0 to 2. The role default of -999 lies outside this range, so it never equals a
     * real role.
     */
    public static final int COMMON_SEARCH_USER_ROLE_HAS_NO_TEAM = 0;
    public static final int COMMON_SEARCH_USER_ROLE_HAS_TEAM = 1;
    public static final int COMMON_SEARCH_USER_ROLE_LEADER = 2;
    
    /**
     * Site codes 1 and 2. The matching default of 0 is distinct from both.
     */
    public static final int COMMON_SEARCH_GROUP_HAS_SITE_NO = 2;
    public static final int COMMON_SEARCH_GROUP_HAS_SITE_YES = 1;
    
    /**
     * Competition status codes 0 to 3. The "all" default for this filter is -1.
     */
    public static final int COMMON_SEARCH_COMPETITION_STATUS_APPLYING = 0;
    public static final int COMMON_SEARCH_COMPETITION_STATUS_ARRAGING = 1;
    public static final int COMMON_SEARCH_COMPETITION_STATUS_IN_PROGRESS = 2;
    public static final int COMMON_SEARCH_COMPETITION_STATUS_COMPETED_ = 3;
    public static final int COMMON_SEARCH_COMPETITION_DEFAULT_VALUE_STATUS_ALL = -1;
    
    
    public static final int COMMON_SEARCH_GROUP_DEFAULT_VALUE_RECRUITING_STATUS_ALL = -999;
    public static final int COMMON_SEARCH_GROUP_DEFAULT_VALUE_HAS_SITE_ALL = 0;
    public static final int COMMON_SEARCH_USER_DEFAULT_VALUE_ROLE = -999;
    public static final int COMMON_SEARCH_STADIUM_DEFAULT_VALUE_TYPE = 0;
    public static final int COMMON_SEARCH_DEFAULT_VALUE_DISTRICT_ID = 1;
    /**
     * The gender default of 2 is chosen apart from the keys 0 and 1 that getUserGenderList pairs
     * with its other two labels.
     */
    public static final int COMMON_SEARCH_USER_DEFAULT_VALUE_GENDER = 2;
    
    /**
     * Get the search content type list
     */
    public static List<SearchConditionEntity> getSearchTypeList(){
        // Category keys are added in the order 1, 4, 3, 2, so a list index is not the key; callers
        // must read the key of the chosen entry.
        List<SearchConditionEntity> mSearchTypes=new ArrayList<SearchConditionEntity>();
        SearchConditionEntity item = new SearchConditionEntity();
        item.setKey(1);
        item.setValue("场地");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(4);
        item.setValue("赛事");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(3);
        item.setValue("球队");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(2);
        item.setValue("球员");
        mSearchTypes.add(item);
        return mSearchTypes;
    }
    
    /**
     * get the district list, which to initialize the 
     * search area list.
     * 
     * @param cityId the cityId string to search
     * @param locateDistrictId the district id, which current located
     * @return district list
     */
    public static List<SearchConditionEntity> getDistrictList(String cityId,int locateDistrictId){
        // Result order: the located district (marked to show a title and not flagged as a city
        // id), then a whole-city entry keyed by the city id with keyIsCityId true, then every
        // child district of the city. For example, locateDistrictId 0 skips the first entry, so
        // the list starts with the whole-city entry.
        List<SearchConditionEntity> mSearchTypes = new ArrayList<SearchConditionEntity>();
        
        // Only positive ids are looked up, and an id with no database record adds nothing.
        if(locateDistrictId > 0) {
            CityInfo currentCity = CityDatabaseHelper.getInstatnce(FindBallApp.getContext()).getCityInfoByCityId(locateDistrictId);
            if(currentCity != null){
                SearchConditionEntity item = new SearchConditionEntity();
                item.setKey(locateDistrictId);
                item.setValue(currentCity.getName());
                item.setKeyIsCityId(false);
                item.setShowTitle(true);
                mSearchTypes.add(item);
            }
        }
        
        // cityId is parsed as a decimal integer both here and for the child lookup below.
        CityInfo cityInfo = CityDatabaseHelper.getInstatnce(FindBallApp
                .getContext()).getCityInfoByCityId(Integer.valueOf(cityId));
        if (cityInfo != null) {
            SearchConditionEntity item = new SearchConditionEntity();
            item.setKey(cityInfo.getCityId());
            item.setValue("全部地区");
            item.setKeyIsCityId(true);
            mSearchTypes.add(item);
        }
        try {
            List<CityInfo> cityInfoList = CityDatabaseHelper.getInstatnce(
                    FindBallApp.getContext()).getCityInfoByParentId(
                    Integer.valueOf(cityId));
            // Child districts are appended only when an earlier entry exists, so if neither the
            // located district nor the city record was found, the result is empty.
            if (mSearchTypes != null && mSearchTypes.size() > 0) {
                for (CityInfo aimCityInfo : cityInfoList) {
                    SearchConditionEntity item = new SearchConditionEntity();
                    item.setKey(aimCityInfo.getCityId());
                    item.setValue(aimCityInfo.getName());
                    mSearchTypes.add(item);
                }
            }
        } catch (NumberFormatException e) {
            SysLog.error(SysLog.SL_MODULE_SEARCH, LOG_TAG,
                    "getDistrictList(String cityId)", e);
        }
        return mSearchTypes;
    }
    
    /**
     * get competition status list, in order to initialize the
     * competition type list.
     * @return the acquired competition status list
     */
    public static List<SearchConditionEntity> getCompetitionTypeList() {
        // The order is: all (-1), then code 1, then code 0, then 2 and 3. The list is arranged for
        // display, not by key value.
        List<SearchConditionEntity> mSearchTypes = new ArrayList<SearchConditionEntity>();

        SearchConditionEntity item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_COMPETITION_DEFAULT_VALUE_STATUS_ALL);
        item.setValue("全部状态");
        mSearchTypes.add(item);

        item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_COMPETITION_STATUS_ARRAGING);
        item.setValue("筹备中");
        mSearchTypes.add(item);

        item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_COMPETITION_STATUS_APPLYING);
        item.setValue("报名中");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_COMPETITION_STATUS_IN_PROGRESS);
        item.setValue("进行中");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_COMPETITION_STATUS_COMPETED_);
        item.setValue("已结束");
        mSearchTypes.add(item);
        return mSearchTypes;
    }
    
    /**
     * get stadium type list
     * @return the acquired stadium type list
     */
    public static List<SearchConditionEntity> getStadiumTypeList(){
        // Labels are read from string resources at call time, so they follow the current app
        // resources.
        List<SearchConditionEntity> mSearchTypes=new ArrayList<SearchConditionEntity>();
        
        SearchConditionEntity item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_STADIUM_DEFAULT_VALUE_TYPE);
        item.setValue(SearchHelper.getString(R.string.stadium_detail_text_stadium_type_all));
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_STADIUM_TYPE_5);
        item.setValue(SearchHelper.getString(R.string.stadium_detail_text_stadium_type_5));
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_STADIUM_TYPE_7);
        item.setValue(SearchHelper.getString(R.string.stadium_detail_text_stadium_type_7));
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_STADIUM_TYPE_8);
        item.setValue(SearchHelper.getString(R.string.stadium_detail_text_stadium_type_8));
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_STADIUM_TYPE_11);
        item.setValue(SearchHelper.getString(R.string.stadium_detail_text_stadium_type_11));
        mSearchTypes.add(item);
        return mSearchTypes;
    }
    
    /**
     * Get group recruiting status list to initialize the list
     * @return the acquired group recruiting status list
     */
    public static List<SearchConditionEntity> getGroupRecruitStatusList(){
        List<SearchConditionEntity> mSearchTypes=new ArrayList<SearchConditionEntity>();
        
        SearchConditionEntity item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_GROUP_DEFAULT_VALUE_RECRUITING_STATUS_ALL);
        item.setValue("不限");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(SearchHelper.COMMON_SEARCH_GROUP_RECRUITING_STATUS_YES);
        // The label is chosen by comparing the code with 1. YES is 1 and gets the first label; NO,
        // at 347, is 2 and gets the second, so the two entries always differ.
        item.setValue(SearchHelper.COMMON_SEARCH_GROUP_RECRUITING_STATUS_YES == 1 ? 
                "招新中" : "不招新");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(COMMON_SEARCH_GROUP_RECRUITING_STATUS_NO);
        item.setValue(COMMON_SEARCH_GROUP_RECRUITING_STATUS_NO == 1 ? 
                "招新中" : "不招新");
        mSearchTypes.add(item);
        
        return mSearchTypes;
    }
    
    /**
     * Get the group site status list to initialize the list
     * @return the acquired group site status list
     */
    public static List<SearchConditionEntity> getGroupSiteStatusList(){
        List<SearchConditionEntity> mSearchTypes=new ArrayList<SearchConditionEntity>();
        
        SearchConditionEntity item = new SearchConditionEntity();
        item.setKey(COMMON_SEARCH_GROUP_DEFAULT_VALUE_HAS_SITE_ALL);
        item.setValue("不限");
        mSearchTypes.add(item);
        
        
        item = new SearchConditionEntity();
        item.setKey(COMMON_SEARCH_GROUP_HAS_SITE_YES);
        // YES is 1, so it takes the first label. At 375, NO is compared with 2 and takes the other
        // label, so each code gets a different text.
        item.setValue(COMMON_SEARCH_GROUP_HAS_SITE_YES == 1 ? "有固定场地" : "无固定场地");
        mSearchTypes.add(item);
        
        
        item = new SearchConditionEntity();
        item.setKey(COMMON_SEARCH_GROUP_HAS_SITE_NO);
        item.setValue(COMMON_SEARCH_GROUP_HAS_SITE_NO == 2 ? "无固定场地" : "有固定场地");
        mSearchTypes.add(item);
        
        return mSearchTypes;
    }
    
    /**
     * Get the user role list to initialize the list
     */
    public static List<SearchConditionEntity> getUserRoleList(){
        // Roles are listed after the default in descending code order: 2, then 1, then 0.
        List<SearchConditionEntity> mSearchTypes = new ArrayList<SearchConditionEntity>();
        
        SearchConditionEntity item = new SearchConditionEntity();
        item.setKey(COMMON_SEARCH_USER_DEFAULT_VALUE_ROLE);
        item.setValue("不限");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(COMMON_SEARCH_USER_ROLE_LEADER);
        item.setValue("领队");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(COMMON_SEARCH_USER_ROLE_HAS_TEAM);
        item.setValue("有队球员");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(COMMON_SEARCH_USER_ROLE_HAS_NO_TEAM);
        item.setValue("无队球员");
        mSearchTypes.add(item);
        
        return mSearchTypes;
    }
    
    /**
     * Get gender list
     * @return the acquired gender list, which contain 'male', 'female', 'all' three values.
     */
    public static List<SearchConditionEntity> getUserGenderList(){
        // The default entry uses key 2. The two entries after it use the literal keys 0 and 1.
        List<SearchConditionEntity> mSearchTypes = new ArrayList<SearchConditionEntity>();
        
        SearchConditionEntity item = new SearchConditionEntity();
        item.setKey(COMMON_SEARCH_USER_DEFAULT_VALUE_GENDER);
        item.setValue("不限");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(0);
        item.setValue("男");
        mSearchTypes.add(item);
        
        item = new SearchConditionEntity();
        item.setKey(1);
        item.setValue("女");
        mSearchTypes.add(item);
        
        return mSearchTypes;
    }
    
    /**
     * get string from 'R.string'
     */
    private static String getString(int resourceId){
        // Resources come from the application context, so labels can be built without an activity,
        // as long as FindBallApp.getContext() returns a live context.
        return FindBallApp.getContext().getResources().getString(resourceId);
    }
    
}
