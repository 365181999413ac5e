/*
 * Shows a list of regions loaded from the city database and returns the chosen one to the calling
 * activity as intent extras. A parent id of 1 starts a two-step choice: the province list first,
 * then that province's cities, unless a province id is in a fixed set and is returned at once. Any
 * other parent id lists that parent's child districts, one step. The list and its click listener
 * are rebuilt by setListView each time mParentId and mChooseType change, and back() walks those
 * two fields back.
 */
package com.briralix.ball.application.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.model.CityInfo;
import com.briralix.ball.common.staticdatabase.CityDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseProvinceActivity extends BaseTitleBarActivity {

    /**
     * Callers put a region id under this key; when it is absent the id defaults to 1, which
     * selects province mode.
     */
    public static final String CHOOSE_PARENT_ID = "com.briralix.ball.application.chooseprovinceactivity.choose.parent.id";
    public static final String PROVINCT_ID = "com.briralix.ball.application.team.activity.province.id";
    public static final String PROVINCT_NAME = "com.briralix.ball.application.team.activity.province.name";
    public static final String CITY_ID = "com.briralix.ball.application.team.activity.city.id";
    public static final String CITY_NAME = "com.briralix.ball.application.team.activity.city.name";
    public static final String DISTRICT_ID = "com.briralix.ball.application.team.activity.district.id";
    public static final String DISTRICT_NAME = "com.briralix.ball.application.team.activity.district.name";
    /**
     * The single map key SimpleAdapter reads to fill each row's name view.
     */
    private static final String KEY_NAME = "key_city_name";
    private int TYPE_PROVINCE = 1;
    private int TYPE_CITY = 2;
    private int TYPE_DISTRICT = 3;

    /**
     * Id whose children are listed; setListView reads it, and a province tap replaces it with the
     * chosen province's id.
     */
    private int mParentId = 0;
    private int mChooseType = TYPE_PROVINCE;
    /**
     * Row maps backing the adapter, cleared and refilled on each setListView call.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_province_or_city);
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.choose_province_activity_choose_province));
        initViews();
    }

    private void initViews() {
        // Only the value 1 gives the province list; every other id, such as 10, goes straight to
        // district mode.
        mParentId = getIntent().getIntExtra(CHOOSE_PARENT_ID, 1);
        if (mParentId == 1) {
            mChooseType = TYPE_PROVINCE;
            initTitleBar(R.drawable.img_back, getResources().getString(R.string.choose_province_activity_choose_province));
        } else {
            mChooseType = TYPE_DISTRICT;
            initTitleBar(R.drawable.img_back, getResources().getString(R.string.choose_province_activity_choose_quxian));
        }
        mListView = (ListView) findViewById(R.id.choose_province_activity_list_view);
        setListView();
    }

    /**
     * Each call builds a new local infos list and a new listener that captures it, so a click
     * always indexes the list from the latest rebuild.
     */
    private void setListView() {
        mData.clear();
        final List<CityInfo> infos = new ArrayList<CityInfo>();
        infos.addAll(CityDatabaseHelper.getInstatnce(this).getCityInfoByParentId(mParentId));
        // An empty result triggers FindBallApp.daoruDatabase() and one retry of the same query.
        if (infos.isEmpty()) {
            FindBallApp.daoruDatabase();
            infos.addAll(CityDatabaseHelper.getInstatnce(this).getCityInfoByParentId(mParentId));
        }
        // With still no children, the list holds the parent's own entry, so the user can pick the
        // parent itself.
        if (infos.size() == 0) {
            CityInfo info = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityId(mParentId);
            infos.add(info);
        }
        for (CityInfo info : infos) {
            // Entries whose name equals this fixed string are left out of the rows, though they
            // stay in infos.
            if(info.getName().equals("\u4e2d\u56fd")){
                continue;
            }
            Map<String, Object> item = new HashMap<String, Object>();
            item.put(KEY_NAME, info.getName());
            mData.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, mData, R.layout.list_item_choose_province, new String[] {KEY_NAME},
                        new int[] {R.id.list_item_choose_province_name});
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if (mChooseType == TYPE_PROVINCE) {
                    // In province mode, the row at position p reads infos entry p + 2, so tapping
                    // row 0 picks infos.get(2).
                    CityInfo beChooseCity = infos.get(position + 2);
                    // mParentId is overwritten before the check, so the else branch lists this
                    // province's children.
                    mParentId = beChooseCity.getCityId();
                    // these entries are returned directly, without choosing a city
                    if (mParentId
                                    == 2||mParentId == 3||mParentId==33||mParentId==5||mParentId==33||mParentId==34||mParentId==35||mParentId==3358) {
                        Intent data = new Intent();
                        data.putExtra(PROVINCT_ID, beChooseCity.getCityId());
                        data.putExtra(PROVINCT_NAME, beChooseCity.getName());
                        data.putExtra(CITY_ID, beChooseCity.getCityId());
                        data.putExtra(CITY_NAME, beChooseCity.getName());
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                    	// Switching to city mode and rebuilding replaces the list in place; no new
                    	// activity is started.
                    	mChooseType = TYPE_CITY;
                        setListView();
                    }
                } else if (mChooseType == TYPE_CITY) {
                    CityInfo beChooseCity = infos.get(position);
                    // The province name is read back from the database through the city's parent
                    // id, so the result carries both levels.
                    String parentName =
                                    CityDatabaseHelper.getInstatnce(ChooseProvinceActivity.this)
                                                    .getCityInfoByCityId(
                                                                    beChooseCity.getParentId())
                                                    .getName();
                    Intent data = new Intent();
                    data.putExtra(PROVINCT_ID, beChooseCity.getParentId());
                    data.putExtra(PROVINCT_NAME, parentName);
                    data.putExtra(CITY_ID, beChooseCity.getCityId());
                    data.putExtra(CITY_NAME, beChooseCity.getName());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // District mode returns only the district extras; no province or city keys are
                    // set.
                    CityInfo beChooseCity = infos.get(position);
                    Intent data = new Intent();
                    data.putExtra(DISTRICT_ID, beChooseCity.getCityId());
                    data.putExtra(DISTRICT_NAME, beChooseCity.getName());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        back();
    }

    /**
     * Province and district lists close the screen; the city list instead returns to the province
     * list.
     */
    private void back() {
        if (mChooseType == TYPE_PROVINCE || mChooseType == TYPE_DISTRICT) {
            finish();
        } else {
            // Resetting to 1 with province mode reloads the top level, the same state a fresh
            // start with no extra gives.
            mParentId = 1;
            mChooseType = TYPE_PROVINCE;
            setListView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that from the city list it steps back a level instead
        // of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
