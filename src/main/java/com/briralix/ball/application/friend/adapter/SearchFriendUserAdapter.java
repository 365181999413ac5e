/*
 * Binds User records to the rows of a friend search result list, showing nickname, region, header
 * image, a leader badge and the team name from each user's membership. Rows are inflated once and
 * reused through a ViewHolder kept as the view tag. The scroll state set through OnScrolling is
 * handed to each image load that getView starts.
 */
package com.briralix.ball.application.friend.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class SearchFriendUserAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

    private Context mContext;
    private List<User> mData;
    private AsyncImageLoader mAsyncImageLoader;
    private boolean mIsScrolling;

    private int mGroupId;

    public SearchFriendUserAdapter(Context context, List<User> data, int groupId) {
        this.mContext = context;
        this.mData = data;
        this.mAsyncImageLoader = AsyncImageLoader.getInstance();
        this.mGroupId = groupId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // This reads the list without a null check; positions requested stay below getCount, which
        // is 0 for a null list.
        User user = mData.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_friend_list_friend_info, null);
            // The holder and its key are made only when a row is inflated, so a reused row keeps
            // the position it was first created for as its key.
            holder = new ViewHolder(convertView, new int[] { R.id.list_item_friend_list_image_view_user_head }, String.valueOf(position));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibilities are reset on each bind so that reused rows never keep a title or a hidden
        // body from an earlier bind.
        holder.mLinearLayout.setVisibility(View.VISIBLE);
        holder.mTextViewTitle.setVisibility(View.GONE);
        holder.mTextViewUserName.setText(user.getNickName());

        // An unmapped district gives null and falls back to the shared unknown text.
        String position2 = DataUtils.getLivingRegion(user.getDistrict());
        if (position2 == null) {
            position2 = convertView.getResources().getString(R.string.common_text_unknown);
        }

        holder.mTextViewUserCondition.setText(position2);
        ImageView imageViewHeader = holder.getImageView(0);
        String imagename = user.getUserHeaderImage();
        String imageUrl = user.getUserHeaderImageUrl();
        // The local cache file is the user's header image name under the small user header folder;
        // the default user avatar is passed for when no image is loaded.
        String path = Environment.getExternalStorageDirectory().toString() + "/findball/images/userheader/small/" + imagename;
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewHeader, path, imageUrl, R.drawable.img_avatar_default_user);

        MemberShip memberShip = user.getMemberShip();
        // The badge is shown only when a membership exists and its role is 1 or 2. It must be set
        // both ways because a reused row may still show it from a previous user.
        if (memberShip != null && (memberShip.getRole() == 1 || memberShip.getRole() == 2 )) {
            holder.mImageIsLingdui.setVisibility(View.VISIBLE);
        } else {
            holder.mImageIsLingdui.setVisibility(View.GONE);
        }

        // With a membership the row shows its group name; without one it shows the no team text.
        if (memberShip != null) {
            holder.mTextViewStyleOrTeamNumber.setText(memberShip.getGroupName());
        } else {
            holder.mTextViewStyleOrTeamNumber.setText(convertView.getResources().getString(R.string.common_text_no_team));
        }

        return convertView;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }

    /**
     * Holds the row widgets found once at inflation; the head image view is reached through the
     * inherited cache by index.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView mTextViewTitle;
        TextView mTextViewUserName;
        TextView mTextViewUserCondition;
        TextView mTextViewStyleOrTeamNumber;
        TextView mImageIsLingdui;
        LinearLayout mLinearLayout;

        public ViewHolder(View baseView, int[] imageViewIdArray, String key) {
            super(baseView, imageViewIdArray, key);

            mTextViewTitle = (TextView) baseView.findViewById(R.id.list_item_friend_list_item_title);
            mTextViewUserName = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_user_name);
            mTextViewUserCondition = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_condition);
            mTextViewStyleOrTeamNumber = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_style_or_team_name);
            mImageIsLingdui = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_leader);
            mLinearLayout = (LinearLayout) baseView.findViewById(R.id.list_item_friend_list_item_linear_layout_body);
        }

    }
}
