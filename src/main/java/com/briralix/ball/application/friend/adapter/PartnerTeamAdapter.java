/*
 * Renders a mixed list of PartnerTeamItem entries as either title header rows or team rows. Team
 * rows show name, location, member and match counts, and a head image. The location comes from a
 * fallback chain: the team's site, then the region from its district, then a shared unknown
 * string. updateList swaps the data and redraws. OnScrolling supplies the scroll flag that the
 * image loader receives while binding.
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
import com.briralix.ball.application.friend.Model.PartnerTeamItem;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class PartnerTeamAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {

    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView mTextViewTitle;

        TextView mTextViewGroupName;

        TextView mTextViewGroupPosition;

        LinearLayout mLinearLayout;

        TextView mTextViewMemberNum;

        TextView mTextViewMatchNum;

        TextView mTextViewPartner;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTextViewTitle = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_item_title);
            mTextViewGroupName = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_text_view_team_name);
            mTextViewGroupPosition = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_text_view_team_position);
            mLinearLayout = (LinearLayout) baseView
                    .findViewById(R.id.list_item_friend_list_item_linear_layout_body);
            mTextViewMemberNum = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_text_view_player_number);
            mTextViewMatchNum = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_text_view_match_number);
            mTextViewPartner = (TextView) baseView
                    .findViewById(R.id.list_item_friend_list_text_view_friend);
        }

    }

    private Context mContext;

    private List<PartnerTeamItem> mData;

    private AsyncImageLoader mAsyncImageLoader;

    private boolean mIsScrolling;


    public PartnerTeamAdapter(Context context, List<PartnerTeamItem> data) {
        mContext = context;
        mData = data;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Keeps the given reference as is; a null list shows zero rows through getCount.
     */
    public void updateList(List<PartnerTeamItem> list) {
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

    /**
     * Called by the list view's scroll listener; the next getView passes the new flag to the image
     * loader.
     */
    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The group is read before the title check but only used in the team branch, so header
        // items never dereference it.
        final PartnerTeamItem item = mData.get(position);
        final Group group = item.getTeam();
        ViewHolder viewHolder = null;
        // Only new rows inflate and tag a holder. A recycled row may have been a header or a team
        // row, so both branches reset the visibility of title and body.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_friend_list_team_info, null);

            viewHolder = new ViewHolder(convertView, new int[] {
                R.id.list_item_friend_list_image_view_team_head
            }, String.valueOf(position));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item.getTitle() != null) {
            viewHolder.mTextViewTitle.setVisibility(View.VISIBLE);
            viewHolder.mTextViewTitle.setText(item.getTitle());
            viewHolder.mLinearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.mLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.mTextViewTitle.setVisibility(View.GONE);

            // group name
            viewHolder.mTextViewGroupName.setText(group.getName());

            // group position
            String userResidence = group.getSite();
            // The site is used when StrUtils.isEmpty reports it non-empty. Otherwise the
            // district's region is tried, then the unknown string, so the location text is never
            // set from a null.
            if (StrUtils.isEmpty(userResidence)) {
                userResidence = DataUtils.getLivingRegion(group.getDistrict());
                if (userResidence == null) {
                    userResidence = convertView.getResources().getString(
                            R.string.common_text_unknown);
                }

            }
            viewHolder.mTextViewGroupPosition.setText(userResidence);

            // The partner label in the shared team layout is hidden on every team row.
            viewHolder.mTextViewPartner.setVisibility(View.GONE);

            // member number
            viewHolder.mTextViewMemberNum.setText(mContext.getResources().getString(
                    R.string.search_page_search_team_item_member_number, group.getTotalMembers()));

            // match number
            viewHolder.mTextViewMatchNum.setText(mContext.getResources().getString(
                    R.string.search_page_search_team_item_match_number, group.getMatchTimes()));

            // load image
            ImageView imageViewHeader = viewHolder.getImageView(0);
            String imagename = group.getHeaderImage();
            String imageUrl = group.getHeaderImageUrl();
            // The path reuses the user header cache folder with the group's image name. The
            // default team avatar, not the user one, is the fallback.
            String path = Environment.getExternalStorageDirectory().toString()
                    + "/findball/images/userheader/small/" + imagename;

            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewHeader, path,
                    imageUrl, R.drawable.img_avatar_default_team);
        }

        return convertView;
    }

}
