/*
 * Adapter that holds a keyword list by reference. updateData swaps in a new list and redraws. The
 * count is 0 for a null list, and each row shows the keyword at its position in one text view.
 */
package com.briralix.ball.application.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;

import java.util.List;

/**
 * Lists the recent news search keywords; items are the keyword strings themselves, which the
 * search screen reads back on a tap. A null list shows nothing.
 */
public class NewsSearchRecommendAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mKeywordList;

    public NewsSearchRecommendAdapter(Context context, List<String> keywordList) {
        mContext = context;
        mKeywordList = keywordList;
    }

    /**
     * Keeps the list given to it, so passing null empties the view.
     */
    public void updateData(List<String> keywordList) {
        mKeywordList = keywordList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mKeywordList == null ? 0 : mKeywordList.size();
    }

    @Override
    public String getItem(int position) {
        return mKeywordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since keywords carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textViewKeyword;
        // The text view itself is kept as the row's tag, so a recycled row skips the lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_news_search_recommend, null);
            textViewKeyword = (TextView) convertView
                    .findViewById(R.id.list_item_news_search_recommend_text_view_keyword);
            convertView.setTag(textViewKeyword);
        } else {
            textViewKeyword = (TextView) convertView.getTag();
        }
        // Read straight from the list, the same value getItem returns for this position.
        textViewKeyword.setText(mKeywordList.get(position));
        return convertView;
    }
}
