/*
 * Supplies list rows for a collection of Group objects, each row showing a team's name, member
 * count, location, match count and header image. The owning list swaps data in through updateList,
 * which triggers a redraw, and reports scrolling through setScrollState. That flag is handed to
 * DataUtils.asycnLoadImage on every row bind, together with a path under external storage and the
 * remote URL. Rows are recycled through a ViewHolder stored as the inflated view's tag, so the
 * findViewById lookups run once per inflated row rather than on every bind.
 */
package com.briralix.ball.application.match.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

/**
 * This class defines date match opponent team list view adapter that used to
 * show date match opponent team items for displaying, including team photo,
 * team name, team location, etc.
 * 
 */
public class DateMatchOpponentTeamListAdapter extends BaseAdapter
{
    /**
     * Used only to get a LayoutInflater when a row must be inflated.
     */
    private Context mContext;
    /**
     * Backing list, kept as the reference the caller passed. When it is null, getCount reports
     * zero rows and getItem returns null.
     */
    private List<Group> mOpponentGroupList;
    /**
     * Shared loader from AsyncImageLoader.getInstance, passed to every header image load.
     */
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Scrolling flag, false until the owner calls setScrollState; it is read on each bind and
     * forwarded to the image load.
     */
    private boolean mIsScrolling;

    public DateMatchOpponentTeamListAdapter(Context context,
            List<Group> groupList)
    {
        this.mContext = context;
        this.mOpponentGroupList = groupList;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
        mIsScrolling = false;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the ListView asks getCount
     * and getView for rows again.
     */
    public void updateList(List<Group> groupList)
    {
        this.mOpponentGroupList = groupList;
        this.notifyDataSetChanged();
    }

    /**
     * Affects only rows bound after the call; rows already shown are not reloaded here.
     */
    public void setScrollState(boolean type)
    {
        mIsScrolling = type;
    }

    @Override
    public int getCount()
    {
        return mOpponentGroupList == null ? 0 : mOpponentGroupList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mOpponentGroupList == null ? null
                : mOpponentGroupList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position serves as the id, so an id refers to a different group after updateList
        // changes the order.
        return mOpponentGroupList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Set and get the holder for users to reuse it.
        ViewHolder holder = null;
        // No recycled row exists, so inflate one and build its holder with the header image as
        // image index 0 and the position as cache id. Storing the holder as the tag lets later
        // reuse of this view skip the lookups.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_opponent_team_list_view_item, null);
            holder = new ViewHolder(convertView,
                    new int[] { R.id.opponent_team_list_view_item_header_images },
                    String.valueOf(position));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Index 0 refers to the first id in the array given to the holder, the header image view.
        ImageView imageView = holder.getImageView(0);

        // Get group team data of current item and fill the item with
        // the data
        Group params = mOpponentGroupList.get(position);
        holder.mTeamName.setText(params.getName());

        holder.mTeamMememberNumber.setText(convertView.getResources().getString(
                R.string.quickly_date_match_list_view_item_team_memember,
                params.getTotalMembers()));

        // Location falls back in steps: the group's site text, then the region name for its
        // district, then the localised unknown label. For example, an empty site with a district
        // that getLivingRegion maps to null shows the unknown label.
        String location = params.getSite();
        if (StrUtils.isEmpty(location))
        {
            location = DataUtils.getLivingRegion(params.getDistrict());
            if (location == null)
                location = convertView.getResources().getString(
                        R.string.common_text_unknown);
        }
        holder.mTeamLocation.setText(location);

        holder.mTeamMatchTimes.setText(convertView.getResources().getString(
                R.string.search_page_search_team_item_match_number,
                params.getMatchTimes()));

        String image = params.getHeaderImage();
        String imageUrl = params.getHeaderImageUrl();

        // The local path is the external storage root plus a fixed small-header folder plus the
        // group's header image name. The loader gets both this path and the remote URL, with the
        // default team avatar as the fallback drawable.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String absPathRoot = path + "/findball/images/userheader/small/";
        String imagePath = absPathRoot + image;

        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView,
                imagePath, imageUrl, R.drawable.img_avatar_default_team);
        return convertView;
    }

    /**
     * Holds the four text views of a row; the image views and the cache id are managed by the
     * ImageViewLoadingCache base class.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache
    {
        public TextView mTeamName;
        public TextView mTeamLocation;
        public TextView mTeamMatchTimes;
        public TextView mTeamMememberNumber;

        public ViewHolder(View baseView, int[] imageResId, String cacheId)
        {
            super(baseView, imageResId, cacheId);
            mTeamName = (TextView) baseView
                    .findViewById(R.id.opponent_team_list_view_item_team_name);
            mTeamMememberNumber = (TextView) baseView
                    .findViewById(R.id.opponent_team_list_view_item_team_member_number);
            mTeamLocation = (TextView) baseView
                    .findViewById(R.id.opponent_team_list_view_item_team_location);
            mTeamMatchTimes = (TextView) baseView
                    .findViewById(R.id.opponent_team_list_view_item_team_match_number);
        }
    }
}
