/*
 * Binds a flat list of invite search results to rows that reuse the invite row layout. Each row
 * shows a head image and nickname, plus a right-hand label chosen by whether the user is already
 * in the app. Callers use checkIsInApp and getUserId on a clicked position to decide what to do
 * with that user. updateUserList swaps the list only when given a non-null one.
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

public class FriendInviteSinaSearchAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {

    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView mTextViewName;

        TextView mTextViewCount;

        TextView mTextViewRightInfo;

        LinearLayout mLinearLayoutUserInfo;

        LinearLayout mLinearLayoutRight;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTextViewName = (TextView) baseView
                    .findViewById(R.id.list_item_friend_invite_sina_textview_name);
            mTextViewCount = (TextView) baseView
                    .findViewById(R.id.list_item_friend_invite_sina_textview_count);

            mTextViewRightInfo = (TextView) baseView
                    .findViewById(R.id.list_item_friend_invite_sina_textview_right_info);

            mLinearLayoutUserInfo = (LinearLayout) baseView
                    .findViewById(R.id.list_item_friend_invite_sina_linearlayout);

            mLinearLayoutRight = (LinearLayout) baseView
                    .findViewById(R.id.list_item_friend_invite_sina_linearlayout_right);
        }

    }

    private Context mContext;

    private boolean mIsScrolling;

    private AsyncImageLoader mAsyncImageLoader;

    private List<FriendInviteSinaUser> mListUserSearchResult;

    /**
     * The list starts empty, so the adapter reports zero rows until results arrive.
     */
    public FriendInviteSinaSearchAdapter(Context context) {

        mContext = context;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
        mListUserSearchResult = new ArrayList<FriendInviteSinaUser>();

    }

    /**
     * A null result is ignored. The previous results stay on screen and no refresh is fired.
     */
    public void updateUserList(List<FriendInviteSinaUser> userSearchResult) {

        if (userSearchResult != null) {
            mListUserSearchResult = userSearchResult;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mListUserSearchResult.size();
    }

    @Override
    public Object getItem(int position) {
        return mListUserSearchResult.get(position);
    }

    public boolean checkIsInApp(int position) {
        return mListUserSearchResult.get(position).getIsInApp();
    }

    /**
     * In-app users return getSCId and other users return getUserId, so the id type depends on the
     * same flag that picks the row's label.
     */
    public String getUserId(int position) {

        FriendInviteSinaUser user = mListUserSearchResult.get(position);
        return user.getIsInApp() ? user.getSCId() : user.getUserId();
    }

    @Override
    public long getItemId(int position) {
        // All rows report the same id, -1.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Inflates and tags a holder only for new rows and reuses the tag otherwise. Because of
        // this, every view the adapter uses is set on each bind.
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

        // The right-hand area is made visible on every bind, since the shared row layout may have
        // it hidden.
        viewHolder.mLinearLayoutRight.setVisibility(View.VISIBLE);
        FriendInviteSinaUser user = mListUserSearchResult.get(position);

        ImageView imageViewHeader = viewHolder.getImageView(0);
        BitmapManager.from(mContext).displayImage(imageViewHeader, user.getUserHeaderImageUrl(),
                R.drawable.img_avatar_default_user);

        viewHolder.mTextViewName.setText(user.getNickName());

        // In-app users get the "see" label and all others get the "invite" label. Both branches
        // set text so a recycled row never keeps the other user's label.
        if (user.getIsInApp()) {
            viewHolder.mTextViewRightInfo.setText(mContext.getResources().getString(
                    R.string.friend_page_text_invite_sina_search_result_see));
        } else {
            viewHolder.mTextViewRightInfo.setText(mContext.getResources().getString(
                    R.string.friend_page_text_invite_sina_search_result_invite));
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
