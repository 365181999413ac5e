/*
 * Adapter over a list of search options. Each row shows the option's text, plus a title line when
 * the option asks for one. Rows are recycled through a view holder, and a null list gives a count
 * of 0.
 */
package com.briralix.ball.application.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.search.model.SearchConditionEntity;

import java.util.List;

/**
 * Lists the options of one search filter by their text. An option marked to show a title (the
 * located district) gets a "located district" line above it.
 */
public class CommonSearchAdapter extends BaseAdapter {

    /**
     * Text placed on the title line of the option marked to show a title.
     */
    private static final String TITLE_LOCATED_DISTRICT = "定位地区";

    private Context mContext;
    private List<SearchConditionEntity> mList;

    public CommonSearchAdapter(Context context, List<SearchConditionEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SearchConditionEntity getItem(int position) {
        // Returns the option itself, so a tap handler can read its key as well as its text.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows look up both text views once and keep them in a holder set as the tag; recycled
        // rows read it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_search_list_view, null);
            holder = new ViewHolder();
            holder.mTextViewTitle = (TextView) convertView
                    .findViewById(R.id.layout_common_search_list_view_text_view_title);
            holder.mTextViewValue = (TextView) convertView
                    .findViewById(R.id.layout_common_search_list_view_text_view_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchConditionEntity item = mList.get(position);
        // Visibility is set in both branches because rows are reused: a row that showed the title
        // for one option would keep it for the next without the GONE branch.
        if (item.isShowTitle()) {
            holder.mTextViewTitle.setText(TITLE_LOCATED_DISTRICT);
            holder.mTextViewTitle.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewTitle.setVisibility(View.GONE);
        }
        // Only the option text is shown; its key is not displayed.
        holder.mTextViewValue.setText(item.getValue());
        return convertView;
    }

    private static class ViewHolder {
        TextView mTextViewTitle;
        TextView mTextViewValue;
    }
}
