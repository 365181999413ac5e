/*
 * Shows a list of Group objects as rows with name, member count, match count, site and head image,
 * and reuses rows through a ViewHolder kept in the view tag. updateList swaps the list and
 * redraws. OnScrolling stores a flag that is passed to DataUtils.asycnLoadImage with each head
 * image load.
 */
package com.briralix.ball.application.friend.adapter;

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

public class BlackListTeamAdapter extends BaseAdapter
        implements CommonPullRefreshListView.OnScrollingStateListener{

    private Context mContext;
    private List<Group> mData;
    private AsyncImageLoader mAsyncImageLoader;
    private boolean mIsScrolling ;

    public BlackListTeamAdapter(Context context , List<Group> dataGroup) {
        this.mContext = context;
        this.mData = dataGroup;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Replaces the list and notifies the view; a null list gives zero rows.
     */
    public void updateList(List<Group> list) {
        mData = list;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }
    
    /**
     * The row id is just the position, so ids shift whenever the list changes.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Read without a null check; only positions below getCount, which is zero for a null list,
        // are bound.
        Group groupItem = mData.get(position);
        ViewHolder tempViewHolder = null;

        // Inflation and holder creation happen only for fresh rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_black_list_team, null);

            tempViewHolder = new ViewHolder(convertView ,new int[]{
            		R.id.list_item_black_list_imageview_team_head,
            } , String.valueOf(position));

            convertView.setTag(tempViewHolder);
        } else {
            tempViewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder viewHolder = tempViewHolder;
        viewHolder.mTextViewTeamName.setText(groupItem.getName());
        // Counts are joined with fixed suffix text by concatenation rather than through string
        // resources; for example, 12 members shows as 12 followed by the suffix.
        viewHolder.mTextViewTeamMember.setText(groupItem.getTotalMembers() + "人");
        viewHolder.mTextViewTeamMatchTime.setText(groupItem.getMatchTimes() + "场比赛");
        // The site is shown as given, with no fallback when it is empty.
        viewHolder.mTextViewTeamSite.setText(groupItem.getSite());
        
        ImageView imageViewHeader = viewHolder.getImageView(0);
        String imagename = groupItem.getHeaderImage();
        String imageUrl = groupItem.getHeaderImageUrl();
        // The local path is the external storage root, then the small header image directory, then
        // the image name; the default team avatar is passed as the fallback drawable.
        String path = Environment.getExternalStorageDirectory().toString()+"/findball/images/userheader/small/" + imagename;
        
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewHeader, path, imageUrl, R.drawable.img_avatar_default_team);
        
        return convertView;
    }
    
    /**
     * Only stores the flag for the next getView calls.
     */
    @Override
    public void OnScrolling(boolean isScrolling) {
        this.mIsScrolling=isScrolling;
    }

    /**
     * Holder for one row; its four text views are looked up once per inflated row.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        TextView mTextViewTeamName;
        TextView mTextViewTeamMember;
        TextView mTextViewTeamMatchTime;
        TextView mTextViewTeamSite;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            
            mTextViewTeamName = (TextView) baseView.findViewById(R.id.list_item_black_list_textview_team_name);
            mTextViewTeamMember = (TextView) baseView.findViewById(R.id.list_item_black_list_textview_team_player_num);
            mTextViewTeamMatchTime = (TextView) baseView.findViewById(R.id.list_item_black_list_textview_team_match_number);
            mTextViewTeamSite = (TextView) baseView.findViewById(R.id.list_item_black_list_textview_team_position);
        }
    }

}
