/*
 * Binds one CityInfo per row to a single name TextView. The same adapter serves both search
 * results and history, because updateData replaces the whole list by reference and redraws. A null
 * list shows nothing.
 */
package com.briralix.ball.application.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.model.CityInfo;

import java.util.List;

/**
 * Lists the cities of a city search or of the search history by name.
 */
public class SearchCityAdapter extends BaseAdapter {

    private Context mContext;
    private List<CityInfo> mCityList;

    public SearchCityAdapter(Context context, List<CityInfo> cityList) {
        mContext = context;
        mCityList = cityList;
    }

    public void updateData(List<CityInfo> cityList) {
        mCityList = cityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCityList == null ? 0 : mCityList.size();
    }

    @Override
    public CityInfo getItem(int position) {
        return mCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions and change meaning whenever updateData swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textViewName;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_choose_city_search_city_item, null);
            textViewName = (TextView) convertView
                    .findViewById(R.id.list_item_choose_city_search_city_item_text_view_name);
            // The row's tag is the TextView itself, which the else branch casts back.
            convertView.setTag(textViewName);
        } else {
            textViewName = (TextView) convertView.getTag();
        }
        // Only the name is shown; the other CityInfo fields are not used by the row.
        textViewName.setText(mCityList.get(position).getName());
        return convertView;
    }
}
