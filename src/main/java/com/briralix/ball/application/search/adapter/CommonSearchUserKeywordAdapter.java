/*
 * Feeds a list view with user search results, showing each user's name in the shared keyword row
 * layout. The caller passes the list at construction and can replace it with updateAdapter, which
 * calls notifyDataSetChanged so the list view asks again for the count and the rows. getView
 * inflates a row only when none is offered for reuse and stores its child views in a ViewHolder
 * set as the row's tag. On reuse it reads the holder back from the tag and only resets the text.
 */
package com.briralix.ball.application.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.search.model.SearchItemUser;

import java.util.List;

public class CommonSearchUserKeywordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then returns zero, so getView, which indexes this list without a
     * check, is not reached.
     */
    private List<SearchItemUser> mKeyWordList;

    public CommonSearchUserKeywordAdapter(Context context, List<SearchItemUser> searchKeyWordList) {

        this.mContext = context;
        this.mKeyWordList = searchKeyWordList;
    }

    /**
     * Stores the given reference rather than a copy, so edits made later to that list appear at
     * the next refresh; null clears the view.
     */
    public void updateAdapter(List<SearchItemUser> searchKeyWordList) {

        this.mKeyWordList = searchKeyWordList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mKeyWordList == null ? 0 : mKeyWordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mKeyWordList == null ? null : mKeyWordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mKeyWordList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchItemUser searchKeyWordObj = mKeyWordList.get(position);
        ViewHolder holder = null;

        // Without a reusable row the layout is inflated and findViewById runs once; recycled rows
        // get their views back from the tag instead.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_findball_search_key_word_item, null);

            holder.mLinearlayout = (LinearLayout) convertView
                    .findViewById(R.id.activity_findball_search_key_word_item_linear_layout);
            holder.mTextViewKeyWord = (TextView) convertView
                    .findViewById(R.id.activity_findball_search_key_word_item_text_view_key_word);
            holder.mImageViewImage = (ImageView) convertView
                    .findViewById(R.id.activity_findball_search_key_word_item_image_view_image);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating an empty string yields a String even for a null name, which then shows as
        // the text null.
        holder.mTextViewKeyWord.setText(searchKeyWordObj.getName() + "");

        return convertView;
    }

    class ViewHolder {

        public LinearLayout mLinearlayout;
        public TextView mTextViewKeyWord;
        public ImageView mImageViewImage;
    }

}
