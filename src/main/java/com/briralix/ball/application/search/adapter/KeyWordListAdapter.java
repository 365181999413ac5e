/*
 * Shows keyword strings kept in a map whose Integer keys stand for list positions, one text row
 * per entry. The map comes in at construction or through updateAdapter, which refreshes the list
 * view. getView inflates a keyword row only when none is offered for reuse and keeps its child
 * views in a ViewHolder set as the row's tag. On reuse it reads the holder back and sets only the
 * text.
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

import java.util.Map;

public class KeyWordListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows are fetched with get(position), so the keys must run from 0 to size minus 1; with keys
     * 0, 1 and 5, getCount is 3 but row 2 finds no key and gets null.
     */
    private Map<Integer, String> mKeyWordList;

    public KeyWordListAdapter(Context context, Map<Integer, String> searchKeyWordList) {

        this.mContext = context;
        this.mKeyWordList = searchKeyWordList;
    }

    /**
     * Swaps in the given map by reference and asks the list view to redraw; a null map makes the
     * count zero.
     */
    public void updateAdapter(Map<Integer, String> searchKeyWordList) {

        this.mKeyWordList = searchKeyWordList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mKeyWordList == null ? 0 : mKeyWordList.size();
    }

    @Override
    public Object getItem(int position) {
        // The int position is boxed to an Integer and used as a map key, not as an index, so a
        // missing key returns null.
        return mKeyWordList == null ? null : mKeyWordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mKeyWordList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String searchKeyWordObj = mKeyWordList.get(position);
        ViewHolder holder = null;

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

        // A null value from a missing key leaves the row's text empty, since TextView shows null
        // as empty text.
        holder.mTextViewKeyWord.setText(searchKeyWordObj);

        return convertView;
    }

    class ViewHolder {

        public LinearLayout mLinearlayout;
        public TextView mTextViewKeyWord;
        public ImageView mImageViewImage;
    }

}
