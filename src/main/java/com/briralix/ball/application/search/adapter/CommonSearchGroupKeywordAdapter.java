/*
 * Feeds a list view with team search results, showing each team's group name in a keyword row
 * layout. The caller supplies the list at construction and can swap it later through
 * updateAdapter, which calls notifyDataSetChanged so the list view asks again for the count and
 * the rows. getView inflates a row only when none is offered for reuse and stores its child views
 * in a ViewHolder set as the row's tag. On reuse it reads the holder back from the tag and only
 * resets the text.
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
import com.briralix.ball.application.search.model.SearchItemTeam;

import java.util.List;

public class CommonSearchGroupKeywordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then reports zero, so the list view never calls getView, which reads
     * this list without a null check.
     */
    private List<SearchItemTeam> mKeyWordList;

    public CommonSearchGroupKeywordAdapter(Context context, List<SearchItemTeam> searchKeyWordList) {

        this.mContext = context;
        this.mKeyWordList = searchKeyWordList;
    }

    /**
     * Keeps the passed reference instead of copying its entries, so later changes to that same
     * list appear on the next refresh; passing null empties the view.
     */
    public void updateAdapter(List<SearchItemTeam> searchKeyWordList) {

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

        SearchItemTeam searchKeyWordObj = mKeyWordList.get(position);
        ViewHolder holder = null;

        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its child views are looked up once and kept in the holder.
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

        // Appending an empty string turns the name into a String, so a null group name shows as
        // the text null.
        holder.mTextViewKeyWord.setText(searchKeyWordObj.getGroupName() + "");

        return convertView;
    }

    class ViewHolder {

        public LinearLayout mLinearlayout;
        public TextView mTextViewKeyWord;
        public ImageView mImageViewImage;
    }

}
