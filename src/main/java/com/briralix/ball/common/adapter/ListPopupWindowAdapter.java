/*
 * Adapts a list of strings to a list widget, one text row per item, in list order. Row views are
 * recycled through a holder kept in each view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.briralix.ball.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;

import java.util.List;

/**
 * Rows of a filter's drop-down list: one line of text per option, in the list's order.
 */
public class ListPopupWindowAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public ListPopupWindowAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget never asks getItem or getView for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list's contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listpopupwindow_listview_item, null);
            holder = new ViewHolder();
            holder.listItem = (TextView) convertView.findViewById(R.id.listpopupwindow_listview_item_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, overwriting any text left from a previous position.
        holder.listItem.setText(mList.get(position));
        return convertView;
    }
}
