/*
 * Renders a mixed list of FriendUserItem entries where an item with a title becomes a section
 * header row and any other item becomes a user row. User rows show nickname, living region, a head
 * image, a leader label, and one text that is either the user's position, a team name or a no-team
 * string. The choice between position and team name compares the user's membership against the
 * group id given at construction. OnScrolling feeds the scroll flag into the image loader call
 * made during binding.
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
import com.briralix.ball.application.friend.Model.FriendUserItem;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class FriendUserAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView mTextViewTitle;

        TextView mTextViewUserName;

        TextView mTextViewUserCondition;

        TextView mTextViewStyleOrTeamNumber;

        TextView mImageIsLingdui;

        LinearLayout mLinearLayout;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTextViewTitle = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_item_title);
            mTextViewUserName = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_text_view_user_name);
            mTextViewUserCondition = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_text_view_condition);
            mTextViewStyleOrTeamNumber = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_text_view_style_or_team_name);
            mImageIsLingdui = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_text_view_leader);
            mLinearLayout = (LinearLayout) baseView
                    .findViewById(R.id.list_item_friend_list_item_linear_layout_body);
        }

    }

    private Context mContext;

    private List<FriendUserItem> mData;

    private AsyncImageLoader mAsyncImageLoader;

    private boolean mIsScrolling;

    /**
     * Set once in the constructor. A member of this group whose status is 0 shows their position
     * instead of a group name.
     */
    private int mGroupId;

    public FriendUserAdapter(Context context, List<FriendUserItem> data, int GroupId) {
        mContext = context;
        mData = data;
        mGroupId = GroupId;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Keeps the given reference and redraws. A null list gives zero rows through getCount.
     */
    public void updateList(List<FriendUserItem> list) {
        mData = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return (mData == null) ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The user is fetched before the title check but is only dereferenced in the non-title
        // branch, so header items never touch it.
        final FriendUserItem item = mData.get(position);
        final User user = item.getUser();
        ViewHolder viewHolder = null;
        // New rows are inflated and tagged; recycled rows reuse the tagged holder and may hold
        // either a header or a user row from before.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_friend_list_friend_info, null);

            viewHolder = new ViewHolder(convertView, new int[] {
                R.id.list_item_friend_list_image_view_user_head
            }, String.valueOf(position));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A header hides the user body and a user row hides the title. Both are set on every bind
        // because the same recycled view switches between the two forms.
        if (item.getTitle() != null) {
            viewHolder.mTextViewTitle.setVisibility(View.VISIBLE);
            viewHolder.mTextViewTitle.setText(item.getTitle());
            viewHolder.mLinearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.mLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.mTextViewTitle.setVisibility(View.GONE);
            // user name
            viewHolder.mTextViewUserName.setText(user.getNickName());

            String userResidence = DataUtils.getLivingRegion(user.getDistrict());

            // Falls back to the unknown string when the district gives no region.
            if (userResidence == null) {
                userResidence = convertView.getResources().getString(R.string.common_text_unknown);
            }
            viewHolder.mTextViewUserCondition.setText(userResidence);

            // load image
            ImageView imageViewHeader = viewHolder.getImageView(0);
            String imagename = user.getUserHeaderImage();
            String imageUrl = user.getUserHeaderImageUrl();
            // The local cache path is built from external storage, a fixed folder and the image
            // name. It goes to the loader with the URL, scroll flag and default avatar.
            String path = Environment.getExternalStorageDirectory().toString()
                    + "/findball/images/userheader/small/" + imagename;

            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewHeader, path,
                    imageUrl, R.drawable.img_avatar_default_user);
            MemberShip membership = user.getMemberShip();
            // Roles 1 or 2 show the leader label; any other role or no membership hides it.
            if (membership != null && ((membership.getRole() == 1) || (membership.getRole() == 2))) {
                viewHolder.mImageIsLingdui.setVisibility(View.VISIBLE);
            }

            else {
                viewHolder.mImageIsLingdui.setVisibility(View.GONE);
            }

            // A null membership or a nonzero status shows no team. With status 0, a matching group
            // shows the position and any other group shows its name. For example, with mGroupId 5,
            // group 5 shows the position, group 8 shows group 8's name, and status 1 shows no
            // team.
            if (membership != null) {
                if (membership.getStatus() == 0) {
                    if (membership.getGroupId() == mGroupId) {
                        viewHolder.mTextViewStyleOrTeamNumber.setText(user.getPosition());
                    }

                    else {
                        viewHolder.mTextViewStyleOrTeamNumber.setText(membership.getGroupName());
                    }
                } else {
                    viewHolder.mTextViewStyleOrTeamNumber.setText(convertView.getResources()
                            .getString(
                                    R.string.common_text_no_team));
                }
            } else {
                viewHolder.mTextViewStyleOrTeamNumber.setText(convertView.getResources().getString(
                        R.string.common_text_no_team));
            }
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
