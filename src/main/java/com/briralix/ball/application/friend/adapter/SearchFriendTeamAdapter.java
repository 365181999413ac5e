/*
 * Binds a list of Group records to the rows of a team search result list, showing each group's
 * name, region and header image. getView inflates a row only when no recycled view is offered and
 * keeps that row's widgets in a ViewHolder stored as the view tag. The list view reports its
 * scroll state through OnScrolling, and getView passes the latest value to every image load it
 * starts.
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
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class SearchFriendTeamAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

    private Context mContext;
    private List<Group> mData;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Last scroll state set by OnScrolling and read by getView for each image load.
     */
    private boolean mIsScrolling;

    public SearchFriendTeamAdapter(Context context, List<Group> data) {
        this.mContext = context;
        this.mData = data;
        this.mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // This reads the list without a null check; the list view only asks for positions below
        // getCount, which is 0 for a null list.
        Group team = mData.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_friend_list_team_info, null);
            // The holder is built only when a row is inflated, so its key is the position the row
            // was first made for, and the key stays with the view when it is reused at other
            // positions.
            holder = new ViewHolder(convertView, new int[] { R.id.list_item_friend_list_image_view_team_head }, String.valueOf(position));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both visibilities are reset on every bind, so a reused row always shows its body and
        // hides its title whatever it showed before.
        holder.mLinearLayout.setVisibility(View.VISIBLE);
        holder.mTextViewTitle.setVisibility(View.GONE);
        holder.mTextViewGroupName.setText(team.getName());
        String teamPosition = DataUtils.getLivingRegion(team.getDistrict());

        // A district that getLivingRegion cannot map gives null and is shown as the shared unknown
        // text.
        if (teamPosition == null) {
            teamPosition = convertView.getResources().getString(R.string.common_text_unknown);
        }

        holder.mTextViewGroupPosition.setText(teamPosition);

        ImageView imageViewHeader = holder.getImageView(0);
        String imagename = team.getHeaderImage();
        String imageUrl = team.getHeaderImageUrl();
        // The cache path is the group's header image name under the small user header folder on
        // external storage; the loader also gets the remote URL and the default team avatar.
        String path = Environment.getExternalStorageDirectory().toString() + "/findball/images/userheader/small/" + imagename;
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewHeader, path, imageUrl, R.drawable.img_avatar_default_team);

        return convertView;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }

    /**
     * Extends the image loading cache, so the head ImageView named in the id array can be fetched
     * by index, as getImageView(0) does in getView.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView mTextViewTitle;
        TextView mTextViewGroupName;
        TextView mTextViewGroupPosition;
        LinearLayout mLinearLayout;

        public ViewHolder(View baseView, int[] imageViewIdArray, String key) {
            super(baseView, imageViewIdArray, key);

            mTextViewTitle = (TextView) baseView.findViewById(R.id.list_item_friend_list_item_title);
            mTextViewGroupName = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_team_name);
            mTextViewGroupPosition = (TextView) baseView.findViewById(R.id.list_item_friend_list_text_view_team_position);
            mLinearLayout = (LinearLayout) baseView.findViewById(R.id.list_item_friend_list_item_linear_layout_body);
        }

    }
}
