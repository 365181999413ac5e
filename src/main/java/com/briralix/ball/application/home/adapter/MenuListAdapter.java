/*
 * Supplies rows for a list of menu entries, one row per MenuListItem, each built from
 * list_item_home_menu. A ViewHolder looks up the row's three child views once and is stored as the
 * row's tag, so recycled rows skip the lookups. getView fills the title and icon from the item and
 * hides the badge view. The holder's setResource instead takes a map keyed "Image" and "Title" and
 * decides the badge from the image resource. The list and listener passed to the constructor are
 * kept as given.
 */
package com.briralix.ball.application.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.home.model.MenuListItem;
import com.briralix.ball.application.login.LoginApplication;

import java.util.List;
import java.util.Map;

public class MenuListAdapter extends BaseAdapter {

    /**
     * Read again on every getCount and getView call, so later changes to the caller's list appear
     * the next time the list view asks for rows.
     */
    private List<MenuListItem> mData;
    private Context mContext;
    private OnSlidingMenuItemClickListener mListener;

    public interface OnSlidingMenuItemClickListener {
        public void onClick(Context context, int type);
    }

    public MenuListAdapter(Context context, List<MenuListItem> data, OnSlidingMenuItemClickListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so it follows the row's place in the list rather than
        // the item itself.
        return mData == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_home_menu, null);
            holder = new ViewHolder(convertView);
            // The tag carries the holder, so the branch below gets the same three views back when
            // this row view is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // This skips the null check used elsewhere because getView is only called for positions
        // below getCount, and a null list reports zero rows.
        MenuListItem data = mData.get(position);
        
        holder.mTitleTextView.setText(data.getSlidingMenuItemLabel());
        holder.mHasNewMsgTextView.setText(data.getSlidingMenuItemLabel());
        holder.mIconImageView.setBackgroundResource(data.getSlidingMenuItemIcon());
        
        // The badge is hidden after its text is set, so rows built here never show it.
        holder.mHasNewMsgTextView.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        private ImageView mIconImageView;
        private TextView mTitleTextView;
        private TextView mHasNewMsgTextView;

        public ViewHolder(View convertView) {
            mIconImageView = (ImageView) convertView.findViewById(R.id.list_item_dash_board_image);
            mTitleTextView = (TextView) convertView.findViewById(R.id.list_item_dash_board_title);
            mHasNewMsgTextView = (TextView) convertView.findViewById(R.id.list_item_dash_board_has_new_msg);
        }

        @SuppressWarnings("unchecked")
        public void setResource(Map<String, Object> data) {
            // The value is cast and unboxed to int, so a map without an "Image" entry throws a
            // NullPointerException.
            int rid = (Integer) data.get("Image");
            mIconImageView.setBackgroundResource(rid);
            mTitleTextView.setText((String) data.get("Title"));
            
            // The badge depends on which icon the row uses. For the message icon, an unread count
            // of 5 shows "5", a count of 100 or more shows "N", and 0 or less hides the badge.
            switch (rid) {
            case R.drawable.img_leftnavgation_msg:
                int count = LoginApplication.getUnreadMessageCount();
                if (count > 0) {
                    if (count < 100) {
                        mHasNewMsgTextView.setVisibility(View.VISIBLE);
                        mHasNewMsgTextView.setText(count + "");
                    } else {
                        mHasNewMsgTextView.setVisibility(View.VISIBLE);
                        mHasNewMsgTextView.setText("N");
                    }
                } else {
                    mHasNewMsgTextView.setVisibility(View.GONE);
                }
                break;

            case R.drawable.img_leftnavgation_setting:
                // The settings icon shows a fixed "1" whenever FindBallApp reports a new version.
                if (FindBallApp.hasNewVersion()) {
                    mHasNewMsgTextView.setVisibility(View.VISIBLE);
                    mHasNewMsgTextView.setText("1");
                } else {
                    mHasNewMsgTextView.setVisibility(View.GONE);
                }
                break;

            default:
                mHasNewMsgTextView.setVisibility(View.GONE);
                break;
            }
        }
    }
}
