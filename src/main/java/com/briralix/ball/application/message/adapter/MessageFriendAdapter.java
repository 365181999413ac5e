/*
 * Shows users as friend rows with a nickname, a marker for members whose membership role is 1 or
 * 2, a team name, a living region and an asynchronously loaded head image. Rows are recycled
 * through a ViewHolder kept as the view's tag, which also serves as the image-loading cache for
 * the head image view. The caller swaps the whole list through updateData, and the pull-refresh
 * list reports scrolling through OnScrolling for the image loader.
 */
package com.briralix.ball.application.message.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

/**
 * 
 * This is the list adapter for the friends in the message module.
 * 
 */
public class MessageFriendAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener
{
    private Context mContext;

    /**
     * The caller's list, stored without copying; null is treated as empty by getCount.
     */
    private List<User> mData;

    private AsyncImageLoader mAsyncImageLoader;

    // define whether the listview is scrolling.
    private boolean mIsScrolling;

    public MessageFriendAdapter(Context context, List<User> data)
    {
        mContext = context;
        mData = data;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    public void updateData(List<User> list)
    {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns a boxed 0 instead of null when no list is set.
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int arg0)
    {
        // The position itself serves as the row id.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {   
        User user = mData.get(position);

        ViewHolder holder;
        // Inflates and builds a holder only when there is no recycled view; a reused view keeps
        // the holder, and its cache id, from the position it was first created for.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_message_friend,
                    null);
            holder = new ViewHolder(convertView, new int[] {
                        R.id.list_item_message_friend_imageview_user_head
                    }, String.valueOf(position));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        /**
         * set user name
         */
        holder.mTextViewUserName.setText(user.getNickName());

        /**
         * set is leader view title (role 1 or 2)
         */
        MemberShip memberShip = user.getMemberShip();
        // Only role 1 or 2 shows the marker; a user without membership never does.
        if (memberShip != null
                && (memberShip.getRole() == 1 
                || memberShip.getRole() == 2))
        {
            holder.mTextViewLeader.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mTextViewLeader.setVisibility(View.GONE);
        }

        /**
         * set user location
         */
        String location = DataUtils.getLivingRegion(user.getDistrict());
        // When the district maps to no region, the common unknown text is shown instead.
        if(location == null)
        {
            location = convertView.getResources().getString(R.string.common_text_unknown);
        }
        
        if (memberShip != null)
        {
            holder.mTextViewTeamName.setText(memberShip.getGroupName());
        }
        else
        {
            // Without membership, a fixed fallback text replaces the team name.
            holder.mTextViewTeamName.setText("无队伍");
        }
        holder.mTextViewLocation.setText(location);
        
        
        /**
         * set user header
         */
        ImageView imageViewHeader = holder.getImageView(0);
        String imagename = user.getUserHeaderImage();
        String imageUrl = user.getUserHeaderImageUrl();
        // The local path is the external storage root plus the user's image name; the URL is
        // passed along for DataUtils to use with the scrolling flag and default avatar.
        String path = Environment.getExternalStorageDirectory().toString() + "/findball/images/userheader/small/" + imagename;
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewHeader, path, imageUrl, R.drawable.img_avatar_default_user);

        return convertView;
    }

    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache
    {
        TextView mTextViewUserName;

        TextView mTextViewLeader;

        TextView mTextViewTeamName;

        TextView mTextViewLocation;

        /**
         * The superclass gets the row view, the head image id and the cache id; the text views are
         * looked up once here and reused while the view is recycled.
         */
        public ViewHolder(View baseView, int[] imageIds, String id)
        {
            super(baseView, imageIds, id);
            this.mTextViewUserName  = (TextView)baseView.findViewById(R.id.list_item_message_friend_textview_user_name);
            this.mTextViewLeader    = (TextView)baseView.findViewById(R.id.list_item_message_friend_textview_user_leader);
            this.mTextViewTeamName  = (TextView)baseView.findViewById(R.id.list_item_message_friend_textview_team_name);
            this.mTextViewLocation  = (TextView)baseView.findViewById(R.id.list_item_message_friend_textview_user_location);
        }

    }

    /**
     * Called by the pull-refresh list; rows bound afterwards pass the new flag to the image
     * loader.
     */
    @Override
    public void OnScrolling(boolean isScrolling)
    {
        this.mIsScrolling = isScrolling;
    }
}
