/*
 * Shows invite candidates as one list made of two joined sections: users already registered in the
 * app, then users who are not. Each position below the first list's size maps to that list, and
 * later positions map into the second list after subtracting that size. For example, with 3
 * registered and 2 unregistered users, the count is 5 and position 4 reads index 1 of the second
 * list. The first row of each section also shows a count header. updateUserList replaces both
 * sections together and never leaves either null.
 */
package com.briralix.ball.application.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.FriendInviteSinaUser;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.imgCache.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class FriendInviteSinaAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {

    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView mTextViewName;

        TextView mTextViewCount;

        LinearLayout mLinearLayoutUserInfo;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTextViewName = (TextView) baseView
                    .findViewById(R.id.list_item_friend_invite_sina_textview_name);
            mTextViewCount = (TextView) baseView
                    .findViewById(R.id.list_item_friend_invite_sina_textview_count);

            mLinearLayoutUserInfo = (LinearLayout) baseView
                    .findViewById(R.id.list_item_friend_invite_sina_linearlayout);
        }

    }

    private Context mContext;

    private boolean mIsScrolling;

    private AsyncImageLoader mAsyncImageLoader;

    private List<FriendInviteSinaUser> mUserListIn;

    private List<FriendInviteSinaUser> mUserListNotIn;

    /**
     * Both lists start empty, so getCount and getView work before any update arrives.
     */
    public FriendInviteSinaAdapter(Context context) {
        mContext = context;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
        mUserListIn = new ArrayList<FriendInviteSinaUser>();
        mUserListNotIn = new ArrayList<FriendInviteSinaUser>();
    }

    /**
     * Turns a null argument into an empty list. This keeps the rule that both lists are non-null,
     * which every size() call in this class relies on.
     */
    public void updateUserList(List<FriendInviteSinaUser> userListIn,
            List<FriendInviteSinaUser> userListNotIn) {

        mUserListIn = userListIn;
        mUserListNotIn = userListNotIn;
        if (mUserListIn == null) {
            mUserListIn = new ArrayList<FriendInviteSinaUser>();
        }
        if (mUserListNotIn == null) {
            mUserListNotIn = new ArrayList<FriendInviteSinaUser>();
        }
        this.notifyDataSetChanged();
    }

    // 1: user already registered in the app, 2: user not registered
    public int getUserType(int position) {
        return position < mUserListIn.size() ? 1 : 2;
    }

    @Override
    public int getCount() {
        return mUserListIn.size() + mUserListNotIn.size();
    }

    @Override
    public Object getItem(int position) {
        // Uses the same section mapping as getView, so a click position resolves to the user the
        // row shows.
        return position < mUserListIn.size() ?
                mUserListIn.get(position) : mUserListNotIn.get(position - mUserListIn.size());
    }

    public String getUserId(int position) {
        return position < mUserListIn.size() ?
                mUserListIn.get(position).getUserId() : mUserListNotIn.get(position
                        - mUserListIn.size()).getUserId();
    }

    @Override
    public long getItemId(int position) {
        // Every row returns the same id, -1.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_friend_invite_sina, null);
            viewHolder = new ViewHolder(convertView, new int[] {
                R.id.list_item_friend_invite_sina_imageview_head
            }, String.valueOf(position));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FriendInviteSinaUser user = null;

        // Registered section.
        if (position < mUserListIn.size()) {
            viewHolder.mTextViewCount.setVisibility(View.VISIBLE);
            // Only the section's first row shows the header, with the registered count formatted
            // into the string. Other rows hide it, because a recycled row may still carry a
            // header.
            if (position == 0) {
                viewHolder.mTextViewCount.setText(mContext.getResources().getString(
                        R.string.friend_page_text_invite_sina_already_register, mUserListIn.size()));
                viewHolder.mTextViewCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTextViewCount.setVisibility(View.GONE);
            }

            viewHolder.mLinearLayoutUserInfo.setVisibility(View.VISIBLE);
            user = mUserListIn.get(position);

            viewHolder.mTextViewName.setText(user.getNickName());

            ImageView imageViewHeader = viewHolder.getImageView(0);
            BitmapManager.from(mContext).displayImage(imageViewHeader,
                    user.getUserHeaderImageUrl(), R.drawable.img_avatar_default_user);

        } else {
            // The first unregistered row sits at index equal to the registered list's size. For
            // example, with 3 registered users, position 3 shows the header holding the
            // unregistered count.
            if (position == mUserListIn.size()) {
                viewHolder.mTextViewCount.setText(mContext.getResources().getString(
                        R.string.friend_page_text_invite_sina_already_not_register,
                        mUserListNotIn.size()));
                viewHolder.mTextViewCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTextViewCount.setVisibility(View.GONE);
            }

            viewHolder.mLinearLayoutUserInfo.setVisibility(View.VISIBLE);
            // Subtracts the first section's length to get the index within the second list.
            user = mUserListNotIn.get(position - mUserListIn.size());

            ImageView imageViewHeader = viewHolder.getImageView(0);
            BitmapManager.from(mContext).displayImage(imageViewHeader,
                    user.getUserHeaderImageUrl(), R.drawable.img_avatar_default_user);

            viewHolder.mTextViewName.setText(user.getNickName());
        }

        return convertView;
    }

    /**
     * Stores the flag from the list view's scroll listener.
     */
    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

}
