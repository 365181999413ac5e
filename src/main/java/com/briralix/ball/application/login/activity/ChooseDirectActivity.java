/*
 * Lets the user drill down a three-level region hierarchy read from CityDatabaseHelper, then
 * returns the chosen province, city and district ids and names to the caller through setResult.
 * initData picks the starting level from the PROVINCT_ID and CITY_ID extras. updateData refills
 * the shared mCityInfoList for a given parent id. The list's item listener either descends a level
 * or, on an entry without children, packs the result Intent and finishes. The two header TextViews
 * act as breadcrumbs that jump back to the province or city level, and mChooseType must stay in
 * step with whichever ids are held in the fields.
 */
package com.briralix.ball.application.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.model.CityInfo;
import com.briralix.ball.common.staticdatabase.CityDatabaseHelper;
import com.pelvavia.android.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseDirectActivity extends BaseTitleBarActivity implements
		View.OnClickListener {
	private List<CityInfo> mCityInfoList;
	private ListView mListView;
	private CityAdapter mAdapter;

	/**
	 * Selection state filled in as the user descends; -1 marks an id not chosen yet.
	 */
	private int mProvinceId;
	private int mCityId;
	private int mDistrictId;
	private String mProvinceName;
	private String mCityName;
	private String mDistrictName;
	/**
	 * Level the list currently shows; item clicks read it to decide which id field a tapped entry
	 * fills.
	 */
	private int mChooseType = TYPE_PROVINCE;

	/**
	 * Extra keys used both to seed the starting level on launch (only the two ids and TITLE are
	 * read there) and to carry the result back.
	 */
	public static final String PROVINCT_ID = "com.briralix.ball.application.login.activity.province.id";
	public static final String PROVINCT_NAME = "com.briralix.ball.application.login.activity.province.name";
	public static final String CITY_ID = "com.briralix.ball.application.login.activity.city.id";
	public static final String CITY_NAME = "com.briralix.ball.application.login.activity.city.name";
	public static final String DISTRICT_ID = "com.briralix.ball.application.login.activity.district.id";
	public static final String DISTRICT_NAME = "com.briralix.ball.application.login.activity.district.name";
	public static final String TITLE = "com.briralix.ball.application.login.activity.title";

	private static final int TYPE_PROVINCE = 1;
	private static final int TYPE_CITY = 2;
	private static final int TYPE_DISTRICT = 3;

	private TextView mTextViewProvince;
	private TextView mTextViewCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_province_or_city);

		initView();
		// The list and adapter must exist before initData, because updateData clears and refills
		// mCityInfoList and then notifies mAdapter.
		mCityInfoList = new ArrayList<CityInfo>();
		mAdapter = new CityAdapter(this, mCityInfoList);
		mListView.setAdapter(mAdapter);
		initData();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.choose_province_activity_list_view);
		mTextViewProvince = (TextView) findViewById(R.id.choose_direct_activity_text_view_province_name);
		mTextViewCity = (TextView) findViewById(R.id.choose_direct_activity_text_view_city_name);
		mTextViewProvince.setOnClickListener(this);
		mTextViewCity.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mCityInfoList directly, which is the same list object the
				// adapter displays.
				CityInfo city = mCityInfoList.get(position);
				if (city.hasChild()) {
					switch (mChooseType) {
					case TYPE_PROVINCE:
						mChooseType = TYPE_CITY;
						mProvinceId = city.getCityId();
						mProvinceName = city.getName();
						mTextViewProvince.setText(mProvinceName);
						mTextViewProvince.setVisibility(View.VISIBLE);
						// Clears the city so an earlier pick is not sent back with the new
						// province.
						mCityId = -1;
						updateData(mProvinceId, mChooseType);
						break;
					case TYPE_CITY:
						mCityId = city.getCityId();
						mCityName = city.getName();
						mChooseType = TYPE_DISTRICT;
						updateData(mCityId, mChooseType);
						mTextViewCity.setText(mCityName);
						mTextViewCity.setVisibility(View.VISIBLE);
						break;
					// An entry with children tapped at the district level is handled like a city:
					// it becomes mCityId and its children are listed.
					case TYPE_DISTRICT:
						mCityId = city.getCityId();
						mCityName = city.getName();
						mChooseType = TYPE_DISTRICT;
						updateData(mCityId, mChooseType);
						mTextViewCity.setText(mCityName);
						mTextViewCity.setVisibility(View.VISIBLE);
						break;
					}
				} else {
					// A leaf tapped at the city level means the province has no separate city
					// layer, so the province doubles as the city; e.g. province 3360 with leaf X
					// returns CITY_ID 3360 and DISTRICT_ID X.
					if (mChooseType == TYPE_CITY) {
						mCityId = mProvinceId;
						mCityName = mProvinceName;
					}
					mDistrictId = city.getCityId();
					mDistrictName = city.getName();
					// All six values go back together, and the caller reads them with the same
					// keys after RESULT_OK.
					Intent data = new Intent();
					data.putExtra(PROVINCT_ID, mProvinceId);
					data.putExtra(PROVINCT_NAME, mProvinceName);
					data.putExtra(CITY_ID, mCityId);
					data.putExtra(CITY_NAME, mCityName);
					data.putExtra(DISTRICT_ID, mDistrictId);
					data.putExtra(DISTRICT_NAME, mDistrictName);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		// Without a launching intent there is nothing to seed from, so the screen closes at once.
		if (intent == null) {
			finish();
			return;
		}
		String title = intent.getStringExtra(TITLE);
		if (StrUtil.isEmpty(title)) {
			title = getResources().getString(R.string.register_page_title_choose_address);
		}
		initTitleBar(R.drawable.img_back, title);
		// A default of -1 means no preselection, and province -1 starts at the top level.
		mProvinceId = intent.getIntExtra(PROVINCT_ID, -1);
		mCityId = intent.getIntExtra(CITY_ID, -1);
		
		// The breadcrumbs stay hidden until a level is known; INVISIBLE keeps the province label's
		// space, while GONE collapses the city label.
		mTextViewProvince.setVisibility(View.INVISIBLE);
		mTextViewCity.setVisibility(View.GONE);
		
		if(mProvinceId == -1 ){
			// set default show control
			mChooseType = TYPE_PROVINCE;
			// TYPE_PROVINCE doubles as the parent id here, so the top-level list is the children
			// of id 1.
			updateData(TYPE_PROVINCE, mChooseType);
		}
		else if (mProvinceId == 35 || mProvinceId == 34 || mProvinceId == 33) {
			// set default show control
			mChooseType = TYPE_PROVINCE;
			// updateData removes these ids from the top-level list, so a preselection of one of
			// them falls back to the full list.
			updateData(TYPE_PROVINCE, mChooseType);
		}
		else{
			//map the special municipality
			switch (mProvinceId) {
			// Incoming ids 2 to 5 become 3360 to 3363 before the lookup; those are the entries
			// updateData puts first at the top level.
			case 2:
				mProvinceId = 3360;
				break;
			case 3:
				mProvinceId = 3361;
				break;
			case 4:
				mProvinceId = 3362;
				break;
			case 5:
				mProvinceId = 3363;
				break;

			default:
				break;
			}
			//find the province name in the database
			CityInfo province = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityId(mProvinceId);
			if(province != null){
				mTextViewProvince.setVisibility(View.VISIBLE);
				mTextViewProvince.setText(province.getName());
				mProvinceName = province.getName();
				// With only a province known, its children are listed at the city level.
				if(mCityId == -1){
					//only have the province
					mChooseType = TYPE_CITY;
					// set default show control
					updateData(mProvinceId, mChooseType);
				}
				else{
					//have city grade
					CityInfo city = CityDatabaseHelper.getInstatnce(this).getCityInfoByCityId(mCityId);
					if (city != null) {
						mCityName = city.getName();
						// Equal ids occur when the province doubled as the city on an earlier
						// pick, so no separate city label is shown.
						if (mProvinceId != mCityId) {
							mTextViewCity.setVisibility(View.VISIBLE);
							mTextViewCity.setText(city.getName());
						}
						mChooseType = TYPE_DISTRICT;
						// set default show control
						updateData(mCityId, mChooseType);
					}
					else{
						// set default show control
						mChooseType = TYPE_CITY;
						// City id not found in the database, so the list stays at the city level
						// under the known province.
						updateData(mProvinceId, mChooseType);
					}
				}
			}
			else{
				//province not found in the database
				mChooseType = TYPE_PROVINCE;
				// An unknown province id falls back to the top-level list.
				updateData(TYPE_PROVINCE, mChooseType);
			}
		}
	}

	/**
	 * Refills mCityInfoList in place with the children of parentId and also sets mChooseType
	 * itself; a null query result leaves the list empty.
	 */
	private void updateData(int parentId, int type) {
		mChooseType = type;
		mCityInfoList.clear();
		List<CityInfo> temp = CityDatabaseHelper.getInstatnce(this)
				.getCityInfoByParentId(parentId);
		if (temp != null) {
			// At the top level, ids 33 to 35 are dropped and 3360 to 3363 move to the front in
			// query order; e.g. [A, 3361, 34, 3360] becomes [3361, 3360, A].
			if (mChooseType == TYPE_PROVINCE) {
				List<CityInfo> emp = new ArrayList<CityInfo>();
				List<CityInfo> mun = new ArrayList<CityInfo>();
				for (CityInfo info : temp) {
					int code = info.getCityId();
					if (code == 35 || code == 34 || code == 33) {
						emp.add(info);
					}
					if (code == 3360 || code == 3361 || code == 3362
							|| code == 3363) {
						emp.add(info);
						mun.add(info);
					}
				}
				temp.removeAll(emp);
				temp.addAll(0, mun);
			}
			mCityInfoList.addAll(temp);
		}
		// Hands over the same list object the adapter already holds, so the effect is the
		// notifyDataSetChanged call.
		mAdapter.updateList(mCityInfoList);
	}

	@Override
	public void onClick(View v) {
		// The province breadcrumb goes back to the top level and hides the city label; the city
		// breadcrumb relists the current province's cities. Neither clears the selected ids.
		switch (v.getId()) {
		case R.id.choose_direct_activity_text_view_province_name:
			mChooseType = TYPE_PROVINCE;
			updateData(TYPE_PROVINCE, mChooseType);
			mTextViewCity.setVisibility(View.GONE);
			break;
		case R.id.choose_direct_activity_text_view_city_name:
			mChooseType = TYPE_CITY;
			updateData(mProvinceId, mChooseType);
			break;
		default:
			break;
		}
	}

	@Override
	protected void performTitleBarLeftButtonClick() {
		super.performTitleBarLeftButtonClick();
		// Closes without setResult, so the caller receives a cancelled result.
		finish();
	}

	/**
	 * Shows each entry's name, with a right arrow only on entries that have children.
	 */
	private class CityAdapter extends BaseAdapter {

		private Context mContext;
		private List<CityInfo> mList;
		private TextView mTextViewName;
		private ImageView mImageViewRightArrow;

		private CityAdapter(Context context, List<CityInfo> list) {
			this.mContext = context;
			this.mList = list;
		}

		private void updateList(List<CityInfo> list) {
			this.mList = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityInfo info = mList.get(position);
			// convertView is reused when given, but its child views are looked up on every call,
			// and the two fields only keep the most recently bound row's views.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_choose_province, null);
			}
			mTextViewName = (TextView) convertView
					.findViewById(R.id.list_item_choose_province_name);
			mImageViewRightArrow = (ImageView) convertView
					.findViewById(R.id.list_item_choose_province_name_arrow);
			// Visibility is set in both branches because a recycled row may still carry the
			// previous row's arrow state.
			if (info.hasChild()) {
				mImageViewRightArrow.setVisibility(View.VISIBLE);
			} else {
				mImageViewRightArrow.setVisibility(View.GONE);
			}
			mTextViewName.setText(info.getName());
			return convertView;
		}

	}
}
