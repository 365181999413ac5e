/*
 * Binds a list of teams signed up for a competition to rows showing the team name, member count,
 * match count, location and head image. getView reuses the tagged ViewHolder when the list view
 * passes back a recycled row, and otherwise inflates a new one. The head image loads through
 * DataUtils.asycnLoadImage with the shared AsyncImageLoader, a local cache path, the remote URL
 * and the scrolling flag set by OnScrolling. updateList replaces the backing list and redraws.
 */
package com.briralix.ball.application.competition.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.model.CompetitionSignedTeam;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class CompetitionSignedListAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {
    /**
     * Latest scroll state from the list view, passed with each head image load.
     */
    private boolean mIsScrolling;
    private Context mContext;
    /**
     * Backing list held by reference; a null list yields zero rows.
     */
    private List<CompetitionSignedTeam> mData;
    private AsyncImageLoader mAsyncImageLoader;

    public CompetitionSignedListAdapter(Context context, List<CompetitionSignedTeam> dataGroup) {
        mContext = context;
        mData = dataGroup;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }
    
    public void updateList(List<CompetitionSignedTeam> list) {
        mData = list;
        notifyDataSetChanged();
    }
    

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CompetitionSignedTeam team = mData.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.list_item_competition_signed_team, null);
            // convertView is the view of Current display
            // ViewHolder is internal class
            // first load use this inner class, It let us know which one are
            // displayed.
            viewHolder = new ViewHolder(convertView, new int[] {
            R.id.list_item_competition_signed_imageview_team_head }, String.valueOf(position));
            convertView.setTag(viewHolder);
        } else {
            // if convertView not equals null, we just reuse it .
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTextViewTeamName.setText(team.getGroupName());
        // Member and match counts are inserted into format strings taken from resources.
        viewHolder.mTextViewTeamMember.setText(mContext.getResources().getString(
                        R.string.competition_adapter_signed_in_item_num_count,
                        team.getMemberNum()));
        viewHolder.mTextViewTeamMatchTime.setText(mContext.getResources().getString(
                        R.string.competition_adapter_signed_in_item_match_count,
                        team.getTotlaMatch()));

        String teamPosition = team.getLocation();
        // Example: a team with an empty location but a known district shows that district's
        // region; if DataUtils.getLivingRegion returns null, an empty string is used, so the site
        // text is always non-null.
        if(StrUtils.isEmpty(teamPosition)) {
            // fall back to the region of the team's district
            teamPosition = DataUtils.getLivingRegion(team.getDistrict());
            if(teamPosition == null) {
                teamPosition = "";
            }
        }

        viewHolder.mTextViewTeamSite.setText(teamPosition);
        // Index 0 is the only image id given to the holder, the team head image.
        ImageView imageViewHeader = viewHolder.getImageView(0);
        // The path to the header caching
        String imageUrl = team.getHeadImageUrl();
        // The cache file name is the MD5 string of the head image URL, so each distinct URL maps
        // to its own file in the small header folder, the same folder the feed adapter uses.
        String imagename = MD5Utils.genMD5String(team.getHeadImageUrl());
        String path = Environment.getExternalStorageDirectory().toString()
        + "/findball/images/userheader/small/"
        + imagename;
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewHeader, path, imageUrl, R.drawable.img_avatar_default_team);
        
        return convertView;
    }

    @Override
    public void OnScrolling(boolean onScrolling) {
        mIsScrolling = onScrolling;
    }
    
    /**
     * Holds the four text views of a row; the head image view comes from the ImageViewLoadingCache
     * base class, which is given the single image id.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        TextView mTextViewTeamName;
        TextView mTextViewTeamMember;
        TextView mTextViewTeamMatchTime;
        TextView mTextViewTeamSite;
        
        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTextViewTeamName = (TextView) baseView
                            .findViewById(R.id.list_item_competition_signed_textview_team_name);
            mTextViewTeamMember = (TextView) baseView
                            .findViewById(R.id.list_item_competition_signed_textview_team_player_num);
            mTextViewTeamMatchTime = (TextView) baseView
                            .findViewById(R.id.list_item_competition_signed_textview_team_match_number);
            mTextViewTeamSite = (TextView) baseView
                            .findViewById(R.id.list_item_competition_signed_textview_team_position);
        }
    }
}
