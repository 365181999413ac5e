/*
 * Backs a list view with past posts (Announce items): each row shows the post content, its update
 * time as year/month/day hour:minute, and its comment count, hidden when there are none. The list
 * reference is kept as given and can be swapped through updateList, which makes the view redraw.
 * Row views are inflated once and reused through a ViewHolder stored in the view's tag.
 */
package com.briralix.ball.application.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.model.Announce;

import java.util.List;

/**
 * Show historical post list.
 */
public class PostHistoryListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Announce> mHistoryPostList;

    public PostHistoryListAdapter(Context context, List<Announce> list) {
        this.mContext = context;
        this.mHistoryPostList = list;
    }

    public void updateList(List<Announce> list) {
        // Only the reference is stored, so later changes made to the passed list appear on the
        // next redraw.
        this.mHistoryPostList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view never asks getView for a row; getView relies on
        // this because it indexes the list without a null check.
        return mHistoryPostList == null ? 0 : mHistoryPostList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryPostList == null ? 0 : position;
    }

    @Override
    public long getItemId(int position) {
        return mHistoryPostList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means no recycled row is available: inflate one and cache its text
        // views in the tag so later binds skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_list_view_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTextViewContent.setText(mHistoryPostList.get(position).getContent());
        holder.mTextViewTime.setText(mHistoryPostList.get(position).getUpdatedTime().toString("yyyy/MM/dd HH:mm"));
        int commentCount = mHistoryPostList.get(position).getCommentCount();
        holder.mTextViewCommentCount.setText(String.valueOf(commentCount));

        // Both branches are needed because a reused row may have been hidden by an earlier item;
        // for example, a count of 0 hides the label and 3 shows it.
        if (commentCount < 1) {
            holder.mTextViewCommentCount.setVisibility(View.GONE);
        }
        else {
            holder.mTextViewCommentCount.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    // view holder for handle item controls
    class ViewHolder {
        TextView mTextViewContent;
        TextView mTextViewTime;
        TextView mTextViewCommentCount;

        public ViewHolder(View baseView) {
            mTextViewContent = (TextView) baseView.findViewById(R.id.list_view_item_content);
            mTextViewTime = (TextView) baseView.findViewById(R.id.list_view_item_time);
            mTextViewCommentCount = (TextView) baseView.findViewById(R.id.list_view_item_comment_count);
        }
    }
}
