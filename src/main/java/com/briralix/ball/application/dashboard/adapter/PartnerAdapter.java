/*
 * Binds a list of Group objects to team rows showing name, member count, location, match count and
 * a header image. getView reuses rows through a ViewHolder stored as the view's tag. It hands
 * image loading to DataUtils.asycnLoadImage along with the scrolling flag set by setScrollState.
 */
package com.briralix.ball.application.dashboard.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class PartnerAdapter extends BaseAdapter {

    private Context mContext;
    private List<Group> mOpponentGroupList;
    private AsyncImageLoader mAsyncImageLoader;
    private boolean mIsScrolling;

    public PartnerAdapter(Context context, List<Group> groupList) {
        this.mContext = context;
        this.mOpponentGroupList = groupList;
        this.mAsyncImageLoader = AsyncImageLoader.getInstance();
        mIsScrolling = false;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show on the next redraw.
     */
    public void updateList(List<Group> groupList) {
        this.mOpponentGroupList = groupList;
        notifyDataSetChanged();
    }

    /**
     * Only stored here; getView reads it on each image load request.
     */
    public void setScrollState(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }

    @Override
    public int getCount() {
        return (mOpponentGroupList == null ? 0 : mOpponentGroupList.size());
    }

    @Override
    public Object getItem(int position) {
        return (mOpponentGroupList == null ? null : mOpponentGroupList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return (mOpponentGroupList == null ? 0 : position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so the layout_* attributes of the item's root are ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_opponent_team_list_view_item, null);

            // The holder's cache covers one ImageView, the header image, fetched below as index 0;
            // the id string is the position the row was first built for and is not updated on
            // reuse.
            holder = new ViewHolder(convertView, new int[] {
                    R.id.opponent_team_list_view_item_header_images
            }, String.valueOf(position));

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageView imageView = holder.getImageView(0);

        // getCount returns 0 for a null list, so getView is not reached without a list.
        final Group group = mOpponentGroupList.get(position);

        holder.mTeamName.setText(group.getName());
        holder.mTeamMememberNumber.setText(convertView.getResources().getString(R.string.quickly_date_match_list_view_item_team_memember,
                                                                                group.getTotalMembers()));

        // An explicit site wins; otherwise the district code goes through
        // DataUtils.getLivingRegion, falling back to the unknown-text string when that returns
        // null.
        if (group.getSite() != null) {
            holder.mTeamLocation.setText(group.getSite());
        }
        else {
            String district = DataUtils.getLivingRegion(group.getDistrict());
            if (district == null) {
                district = convertView.getResources().getString(R.string.common_text_unknown);
            }
            holder.mTeamLocation.setText(district);
        }

        holder.mTeamMatchTimes.setText(convertView.getResources().getString(R.string.search_page_search_team_item_match_number,
                                                                            group.getMatchTimes()));

        String image = group.getHeaderImage();
        String imageUrl = group.getHeaderImageUrl();
        // Local path is external storage plus /findball/images/userheader/small/ plus the header
        // image name; the URL is passed alongside it as the remote source.
        String imageFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
                             + "/findball/images/userheader/small/";
        String imageLocalPath = imageFolder + image;

        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView, imageLocalPath, imageUrl, R.drawable.img_avatar_default);

        return convertView;
    }

    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView mTeamName;
        TextView mTeamLocation;
        TextView mTeamMememberNumber;
        TextView mTeamMatchTimes;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTeamName = (TextView) baseView.findViewById(R.id.opponent_team_list_view_item_team_name);
            mTeamMememberNumber = (TextView) baseView.findViewById(R.id.opponent_team_list_view_item_team_member_number);
            mTeamLocation = (TextView) baseView.findViewById(R.id.opponent_team_list_view_item_team_location);
            mTeamMatchTimes = (TextView) baseView.findViewById(R.id.opponent_team_list_view_item_team_match_number);

        }
    }
}
