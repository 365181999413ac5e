/*
 * Binds a list of TeamMember records to rows of a pull-to-refresh list, showing avatar, role
 * badge, district, name and team position. The list view reports its scrolling state through
 * OnScrolling. getView passes that flag to the avatar loader along with the cached file path and
 * the remote URL. update swaps the whole list reference held from the caller and refreshes the
 * view.
 */
package com.briralix.ball.application.team.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.team.model.TeamMember;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class MemberListAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {

    private Context mContext;
    private AsyncImageLoader mAsyncImageLoader;
    private List<TeamMember> mUserList;
    /**
     * Latest value from OnScrolling, passed to every avatar load in getView.
     */
    private boolean mIsScrolling;

    public MemberListAdapter(Context context, List<TeamMember> userList) {
        super();
        mContext = context;
        mUserList = userList;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Replaces the list reference, which may be null to show an empty list, then redraws.
     */
    public void update(List<TeamMember> userList) {
        mUserList = userList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return mUserList == null ? 0 : mUserList.size();
    }

    @Override
    public TeamMember getItem(int position) {
        return mUserList == null ? null : mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not follow members across update.
        return mUserList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no null check here. getCount returns 0 for a null list, so this line is not
        // reached then.
        TeamMember userData = mUserList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_team_members_list_item, null);
            // The holder is built with the single avatar id and with the position at inflation
            // time as its id string. A recycled row keeps that first id.
            holder = new ViewHolder(convertView, new int[] {
                R.id.activity_team_members_list_item_image_view_user_head
            }, String.valueOf(position));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Index 0 matches the single image id passed when the holder was built.
        ImageView imageView = holder.getImageView(0);
        String imageName = userData.getUserHeader();
        if (imageView != null) {
            String imagePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/findball/images/userheader/small/";
            String imageABSPath = imagePath + imageName;
            String imageUrl = userData.getUserHeaderUrl();
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling,
                    imageView, imageABSPath, imageUrl,
                    R.drawable.img_avatar_default_user);
        }

        // role badge only for roles 1 and 2
        if (userData.getRole() == 1
                || userData.getRole() == 2) {
            holder.mImageViewMemberRole.setVisibility(View.VISIBLE);
        } else {
            holder.mImageViewMemberRole.setVisibility(View.INVISIBLE);
        }
        // The district code is mapped to a region name. A code with no mapping gives null, and the
        // "unknown" string is shown instead.
        String district = DataUtils.getLivingRegion(userData.getDistrict());
        if (district == null) {
            district = convertView.getResources().getString(
                    R.string.common_text_unknown);
        }
        holder.mTextViewDistrict.setText(district);
        holder.mTextViewMemberName.setText(userData.getName());

        holder.mTextViewTeamPosition.setText(userData.getTeamPosition());
        return convertView;

    }

    /**
     * Caches row views so recycled rows skip findViewById. The base class holds the avatar views
     * for the ids it is given.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView mTextViewMemberName;
        TextView mTextViewDistrict;
        TextView mTextViewTeamPosition;
        ImageView mImageViewHeaderImage;
        /**
         * Declared as a TextView; only its visibility is changed in getView.
         */
        TextView mImageViewMemberRole;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mImageViewMemberRole = (TextView) baseView
                    .findViewById(R.id.activity_team_members_list_item_text_view_team_role);
            mTextViewDistrict = (TextView) baseView
                    .findViewById(R.id.activity_team_members_list_item_text_view_district);
            mTextViewMemberName = (TextView) baseView
                    .findViewById(R.id.activity_team_members_list_item_text_view_member_name);
            mTextViewTeamPosition = (TextView) baseView
                    .findViewById(R.id.activity_team_members_list_item_text_view_team_position);
        }
    }

    /**
     * Called by the pull-to-refresh list when scrolling starts or stops.
     */
    @Override
    public void OnScrolling(boolean isScorlling) {
        mIsScrolling = isScorlling;
    }

}
