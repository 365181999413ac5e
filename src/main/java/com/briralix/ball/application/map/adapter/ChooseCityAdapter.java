/*
 * Binds a mixed list of CityItem entries to one layout that holds both a title view and a name
 * view, showing one and hiding the other according to isShowTitle. updateList swaps in a new list
 * by reference and redraws; a null list shows nothing. The view holder keeps both text views, so
 * recycled rows are rebound without lookups.
 */
package com.briralix.ball.application.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.map.model.CityItem;

import java.util.List;

/**
 * City list in which an item is either a section title (e.g. the located city, hot cities or a
 * letter) or a city row showing the city name.
 */
public class ChooseCityAdapter extends BaseAdapter {

    private Context mContext;
    private List<CityItem> mItemList;

    public ChooseCityAdapter(Context context, List<CityItem> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    /**
     * Takes the caller's list as it is, so titles and cities must already be in display order. For
     * example, a letter title comes before the cities it heads.
     */
    public void updateList(List<CityItem> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public CityItem getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a row only until the next updateList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_choose_city, null);
            holder = new ViewHolder();
            holder.mTextViewTitle = (TextView) convertView
                    .findViewById(R.id.list_item_choose_city_text_view_title);
            holder.mTextViewName = (TextView) convertView
                    .findViewById(R.id.list_item_choose_city_text_view_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityItem item = mItemList.get(position);
        // Both views get their visibility on every bind, because rows are recycled between titles
        // and cities.
        if (item.isShowTitle()) {
            holder.mTextViewTitle.setVisibility(View.VISIBLE);
            holder.mTextViewTitle.setText(item.getTitle());
            holder.mTextViewName.setVisibility(View.GONE);
        } else {
            holder.mTextViewTitle.setVisibility(View.GONE);
            holder.mTextViewName.setVisibility(View.VISIBLE);
            // A city row without city info shows an empty name, so a recycled row never keeps the
            // previous city's text.
            holder.mTextViewName.setText(item.getCityInfo() == null ? "" : item.getCityInfo().getName());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView mTextViewTitle;
        TextView mTextViewName;
    }
}
