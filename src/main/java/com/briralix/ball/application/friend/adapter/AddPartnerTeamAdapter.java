/*
 * Binds team search results to rows showing name, location, a partner badge, member and match
 * counts and a team head image, and reuses inflated rows through a ViewHolder stored in the view
 * tag. updateData swaps the list and notifies the view. OnScrolling stores a flag that getView
 * passes to DataUtils.asycnLoadImage with a local path built from the image name and a URL.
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
import com.briralix.ball.application.friend.Model.AddPartnerTeamItem;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class AddPartnerTeamAdapter extends BaseAdapter
        implements CommonPullRefreshListView.OnScrollingStateListener{
    private Context mContext;
    private List<AddPartnerTeamItem> mData;
    private AsyncImageLoader mAsyncImageLoader;
    private boolean mIsScrolling ;

    public AddPartnerTeamAdapter(Context context, List<AddPartnerTeamItem> data) {
        this.mContext = context;
        this.mData = data;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Replaces the backing list and triggers a redraw; a null list empties the view, since
     * getCount then returns zero.
     */
    public void updateData(List<AddPartnerTeamItem> data) {
        mData = data;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    /**
     * Uses the row position as the id, and 0 when there is no data.
     */
    @Override
    public long getItemId(int position) {
        return mData == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No null check here; getView is only called for positions below getCount.
        AddPartnerTeamItem groupItem = mData.get(position);

        ViewHolder tempViewHolder = null;
        // A holder is built only for freshly inflated rows. The position string given to it is
        // from the row's first bind and stays with the row when it is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_friend_list_team_info, null);

            tempViewHolder = new ViewHolder(convertView , new int[] {
                    R.id.list_item_friend_list_image_view_team_head
            } , String.valueOf(position));

            convertView.setTag(tempViewHolder);
        } else {
            tempViewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder viewHolder = tempViewHolder;
        viewHolder.mTextViewGroupName.setText(groupItem.getGroupName());
        
        // Location falls back step by step: the team's site if non-empty, otherwise the region
        // name that DataUtils gives for the district, otherwise the generic unknown text. For
        // example, an empty site with an unresolvable district shows the unknown text.
        String site = groupItem.getSite();
        if (StrUtils.isEmpty(site)) {
            site = DataUtils.getLivingRegion(groupItem.getDistrict());
            if(site == null){
                site = convertView.getResources().getString(R.string.common_text_unknown);
            }
        }

        viewHolder.mTextViewGroupPosition.setText(site);

        // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows line up
        // whether or not the team is a partner.
        if (groupItem.isPartnerTeam()) {
            viewHolder.mTextViewPartner.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTextViewPartner.setVisibility(View.INVISIBLE);
        }
        
        // Each count is formatted into a string resource as its single argument, so those
        // resources need a matching format placeholder.
        viewHolder.mTextViewMemberNum.setText(mContext.getResources().getString(R.string.search_page_search_team_item_member_number, groupItem.getMemberNum()));
        viewHolder.mTextViewMatchNum.setText(mContext.getResources().getString(R.string.search_page_search_team_item_match_number, groupItem.getMatchTimes()));
        
        ImageView imageViewHeader = viewHolder.getImageView(0);

        if(imageViewHeader != null){
            String imageName = groupItem.getGroupHeaderImage();
            String imageUrl = groupItem.getGroupHeaderImageUrl();
            // Team images use the same small header directory under external storage as user
            // images, with the default team avatar as the fallback drawable.
            String path = Environment.getExternalStorageDirectory().toString()+"/findball/images/userheader/small/" + imageName;
            
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewHeader, path, imageUrl, R.drawable.img_avatar_default_team);
        }
        return convertView;
    }
    
    /**
     * Only stores the flag; rows already shown are not rebound.
     */
    @Override
    public void OnScrolling(boolean isScrolling) {
        this.mIsScrolling=isScrolling;
    }

    /**
     * Holder for one team row; its five text views are looked up once per inflated row.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        TextView mTextViewGroupName;
        TextView mTextViewGroupPosition;
        TextView mTextViewPartner;
        TextView mTextViewMatchNum;
        TextView mTextViewMemberNum;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);

            mTextViewGroupName = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_team_name);
            mTextViewGroupPosition = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_team_position);
            mTextViewMemberNum = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_player_number);
            mTextViewMatchNum = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_match_number);
            mTextViewPartner = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_friend);
        }
    }

}
