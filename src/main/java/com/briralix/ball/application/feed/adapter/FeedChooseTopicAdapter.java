/*
 * Backs a topic picker with a plain list of strings, one single-text row per topic. updateList
 * swaps in a new list and redraws. Rows are recycled, with their TextView kept as the row's tag,
 * so a reused row is rebound without a view lookup.
 */
package com.briralix.ball.application.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;

import java.util.List;

/**
 * Lists the topics (competition or stadium names) a feed post can be tagged with.
 */
public class FeedChooseTopicAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mTopicList;

    public FeedChooseTopicAdapter(Context context, List<String> topicList) {
        mContext = context;
        mTopicList = topicList;
    }

    /**
     * Keeps the caller's list by reference rather than copying it. Passing null makes getCount
     * return 0, so the picker shows nothing.
     */
    public void updateList(List<String> topicList) {
        mTopicList = topicList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTopicList == null ? 0 : mTopicList.size();
    }

    @Override
    public String getItem(int position) {
        return mTopicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id points at a different topic after updateList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textViewTopic;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_feed_choose_topic_item, null);
            textViewTopic = (TextView) convertView
                    .findViewById(R.id.layout_feed_choose_topic_item_text_view_topic);
            // The tag is the TextView itself, which the else branch casts back when a row is
            // reused.
            convertView.setTag(textViewTopic);
        } else {
            textViewTopic = (TextView) convertView.getTag();
        }
        textViewTopic.setText(mTopicList.get(position));
        return convertView;
    }
}
