/*
 * Binds team search results to a pull-to-refresh list, each row showing the name, recruiting
 * state, member and match counts, location and a header image. The list view reports scrolling
 * through OnScrolling, and the stored flag goes with every image request to the shared
 * AsyncImageLoader. getView builds a ViewHolder whose ImageViewLoadingCache base caches the header
 * ImageView, then fills each field from the SearchItemTeam at that position. The holder's
 * setResource binds the same fields by position, with its own handling of the location and the
 * image.
 */
package com.briralix.ball.application.search.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.search.model.SearchItemTeam;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class TeamListAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

    private Context mContext;
    /**
     * May be null; getCount is then zero, and getView, which indexes this list without a check, is
     * not reached.
     */
    private List<SearchItemTeam> mTeamList;
    /**
     * Obtained once from getInstance so that every row's header load goes through the same loader.
     */
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Written by OnScrolling and read at each bind, so rows bound while the list is scrolling pass
     * true to the image loader.
     */
    private boolean mIsScrolling = false;

    public TeamListAdapter(Context context, List<SearchItemTeam> teamItemList) {

        this.mContext = context;
        this.mTeamList = teamItemList;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Keeps the passed reference and refreshes the list; a null list empties it.
     */
    public void updateList(List<SearchItemTeam> teamItemList) {

        this.mTeamList = teamItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTeamList == null ? 0 : mTeamList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTeamList == null ? null : mTeamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mTeamList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder holder = null;

        if (rowView == null) {

            rowView = LayoutInflater.from(mContext).inflate(R.layout.activity_findball_search_team_list_item, null);
            // The team head is the only cached image view, so it is reached later as index 0; the
            // position tag is the position at inflation time and stays unchanged when the row is
            // reused.
            holder = new ViewHolder(rowView,
                    new int[] { R.id.activity_search_team_list_item_image_view_team_head }, String.valueOf(position));

            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        SearchItemTeam teamItem = mTeamList.get(position);

        holder.textViewTeamName.setText(teamItem.getGroupName());

        if (teamItem.isFriendTeam()) {
            holder.textViewTeamFriend.setVisibility(View.INVISIBLE);
        } else {
            holder.textViewTeamFriend.setVisibility(View.INVISIBLE);
        }

        if (teamItem.isRecruiting()) {
            // The recruiting flag chooses between the open and closed strings, and both branches
            // set text so a reused row never keeps the old state.
            holder.textViewTeamZhaoxin.setText(mContext.getResources().getString(
                    R.string.search_page_search_team_item_is_recruiting_open));
        } else {
            holder.textViewTeamZhaoxin.setText(mContext.getResources().getString(
                    R.string.search_page_search_team_item_is_recruiting_close));
        }
        // The counts are format arguments to string resources, so the resource text decides how a
        // count such as 12 members is worded.
        holder.textViewTeamPlayerNumber.setText(mContext.getResources().getString(
                R.string.search_page_search_team_item_member_number, teamItem.getPlayersNumber()));
        holder.textViewTeamMatchNumber.setText(mContext.getResources().getString(
                R.string.search_page_search_team_item_match_number, teamItem.getMatchsNumber()));

        String teamPosition = teamItem.getLocation();

        // fall back to the district's region name when no location is set
        if (StrUtils.isEmpty(teamPosition)) {

            teamPosition = DataUtils.getLivingRegion(teamItem.getDistrict());

            // The empty string replaces a null region name so that the location view always gets a
            // String.
            if (teamPosition == null) {
                teamPosition = "";
            }
        }
        holder.textViewTeamPosition.setText(teamPosition);

        ImageView imageViewTeamHeader = holder.getImageView(0);
        if (imageViewTeamHeader != null) {

            String teamHeader = teamItem.getGroupHeaderUrl();
            // Both stay null when the header URL is empty, so the loader then gets a null local
            // path, the empty URL and the default team drawable.
            String teamHeaderUrl = null;
            String teamPath = null;
            if (!StrUtils.isEmpty(teamHeader)) {
                // The local path joins the external storage root, the small header folder and the
                // header file name; a root of /sdcard with header t1.jpg gives
                // /sdcard/findball/images/userheader/small/t1.jpg. The emptiness check is on the
                // URL, while the file name comes from getGroupHeader.
                teamPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/findball/images/userheader/small/";
                teamHeaderUrl = teamPath + teamItem.getGroupHeader();
            }
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewTeamHeader, teamHeaderUrl, teamHeader,
                    R.drawable.img_avatar_default_team);
        }

        return rowView;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    /**
     * Builds on the list view's image cache holder, which is given the image view ids and a
     * position tag; the text views are looked up here once per inflated row.
     */
    private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView textViewTeamName;
        TextView textViewTeamZhaoxin;
        TextView textViewTeamPlayerNumber;
        TextView textViewTeamMatchNumber;
        TextView textViewTeamPosition;
        TextView textViewTeamFriend;

        public ViewHolder(View baseView, int[] viewIds, String positionTag) {
            super(baseView, viewIds, positionTag);
            textViewTeamName = (TextView) baseView
                    .findViewById(R.id.activity_search_team_list_item_text_view_team_name);
            textViewTeamZhaoxin = (TextView) baseView
                    .findViewById(R.id.activity_search_team_list_item_text_view_zhaoxin);
            textViewTeamPlayerNumber = (TextView) baseView
                    .findViewById(R.id.activity_search_team_list_item_text_view_player_number);
            textViewTeamMatchNumber = (TextView) baseView
                    .findViewById(R.id.activity_search_team_list_item_text_view_match_number);
            textViewTeamPosition = (TextView) baseView
                    .findViewById(R.id.activity_search_team_list_item_text_view_location);
            textViewTeamFriend = (TextView) baseView.findViewById(R.id.activity_search_team_list_item_text_view_friend);
        }

        /**
         * Binds the row for itemPosition straight from mTeamList. Unlike getView, an empty
         * location shows the no-fixed-site string in warning red, and a non-empty one sets the
         * grey colour again because a reused row may still be red.
         */
        public void setResource(int itemPosition) {
            ImageView imageViewTeamHeader = getImageView(0);

            SearchItemTeam teamItem = mTeamList.get(itemPosition);

            textViewTeamName.setText(teamItem.getGroupName());

            if (teamItem.isFriendTeam()) {
                textViewTeamFriend.setVisibility(View.INVISIBLE);
            } else {
                textViewTeamFriend.setVisibility(View.INVISIBLE);
            }
            if (teamItem.isRecruiting()) {
                textViewTeamZhaoxin.setText(mContext.getResources().getString(
                        R.string.search_page_search_team_item_is_recruiting_open));
            } else {
                textViewTeamZhaoxin.setText(mContext.getResources().getString(
                        R.string.search_page_search_team_item_is_recruiting_close));
            }
            textViewTeamPlayerNumber.setText(mContext.getResources().getString(
                    R.string.search_page_search_team_item_member_number, teamItem.getPlayersNumber()));
            textViewTeamMatchNumber.setText(mContext.getResources().getString(
                    R.string.search_page_search_team_item_match_number, teamItem.getMatchsNumber()));

            String teamPosition = teamItem.getLocation();
            if (StrUtils.isEmpty(teamPosition)) {

                textViewTeamPosition.setTextColor(mContext.getResources().getColorStateList(
                        R.color.COMMON_FONT_COLOR_WRANING_RED));
                textViewTeamPosition.setText(mContext.getResources().getString(
                        R.string.search_page_text_no_fixed_site));
            } else {

                textViewTeamPosition.setTextColor(mContext.getResources().getColorStateList(
                        R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER));
                textViewTeamPosition.setText(teamPosition);
            }

            if (imageViewTeamHeader != null) {
                String imageName = teamItem.getGroupHeader();
                String imageUrl = teamItem.getGroupHeaderUrl();

                // An empty URL sets the default team drawable directly without calling the loader,
                // so no path is built for that row.
                if (StrUtils.isEmpty(imageUrl)) {

                    imageViewTeamHeader.setImageResource(R.drawable.img_avatar_default_team);
                } else {

                    // Uses the same path rule as getView: the external storage root, the small
                    // header folder, then the header file name.
                    String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/findball/images/userheader/small/";
                    String imageABSPath = imagePath + imageName;
                    DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewTeamHeader, imageABSPath,
                            imageUrl, R.drawable.img_avatar_default_team);
                }
            }

        }
    }
}
