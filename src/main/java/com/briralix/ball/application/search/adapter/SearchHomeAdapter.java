/*
 * Fills a list of search home entries in which each row is either a section title or a content
 * line, with an optional bottom view below it. The caller passes the entries at construction or
 * through updateAdapter, which triggers a refresh. getView inflates the row layout only when none
 * is offered for reuse and keeps its three text views in a ViewHolder set as the tag. It then sets
 * text and visibility from the item on every call.
 */
package com.briralix.ball.application.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.search.model.SearchHomeItem;

import java.util.List;

public class SearchHomeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then returns zero, so getView, which indexes this list without a
     * check, is only reached when entries exist.
     */
    private List<SearchHomeItem> mList;

    public SearchHomeAdapter(Context context, List<SearchHomeItem> list) {

        this.mContext = context;
        this.mList = list;

    }

    public void updateAdapter(List<SearchHomeItem> list) {

        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchHomeItem item = mList.get(position);
        ViewHolder holder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_home_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set both visibilities because a recycled row may still carry the other
        // state; a title row leaves the content text as it was and the other way round.
        if (item.isShowTitle()) {
            holder.mTextViewTitle.setText(item.getTitleName());
            holder.mTextViewTitle.setVisibility(View.VISIBLE);
            holder.mTextViewContent.setVisibility(View.GONE);
        } else {
            holder.mTextViewTitle.setVisibility(View.GONE);
            holder.mTextViewContent.setVisibility(View.VISIBLE);
            holder.mTextViewContent.setText(item.getContent());
        }

        // Visibility is set in both cases for the same reuse reason; the bottom view's text is
        // never set here, only whether it shows.
        if (item.isShowBottom()) {

            holder.mTextViewBottom.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewBottom.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {

        TextView mTextViewTitle;
        TextView mTextViewContent;
        TextView mTextViewBottom;

        /**
         * Looks up the three text views once per inflated row so that later binds skip
         * findViewById.
         */
        ViewHolder(View v) {
            mTextViewTitle = (TextView) v.findViewById(R.id.layout_search_home_item_textview_title);
            mTextViewContent = (TextView) v.findViewById(R.id.layout_search_home_item_textview_content);
            mTextViewBottom = (TextView) v.findViewById(R.id.layout_search_home_item_textview_bottom);
            // Runs once per inflated row, and nothing in this adapter enables the title view
            // again.
            mTextViewTitle.setEnabled(false);
        }
    }

}
