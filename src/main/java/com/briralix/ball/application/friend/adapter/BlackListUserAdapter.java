/*
 * Binds a list of blacklisted User objects to list rows, one inflated row per user, showing
 * nickname, a leader label, living region, position and a head image. The owning list view reports
 * scroll state through OnScrolling, and that flag is passed to the image loader each time a row is
 * bound. updateData swaps in a new list and triggers a redraw.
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
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class BlackListUserAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {

    /**
     * Holds the four text views found once per inflated row, so recycled rows skip findViewById;
     * the super constructor gets the head image id array and a string id.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView mTextViewUserName;

        TextView mTextViewLeader;

        TextView mTextViewPosition;

        TextView mTextViewLocation;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTextViewUserName = (TextView) baseView
                    .findViewById(R.id.list_item_black_list_textview_user_name);
            mTextViewLeader = (TextView) baseView
                    .findViewById(R.id.list_item_black_list_textview_user_leader);
            mTextViewPosition = (TextView) baseView
                    .findViewById(R.id.list_item_black_list_textview_user_position);
            mTextViewLocation = (TextView) baseView
                    .findViewById(R.id.list_item_black_list_textview_user_location);
        }

    }

    private Context mContext;

    private List<User> mData;

    private AsyncImageLoader mAsyncImageLoader;

    /**
     * Written only by OnScrolling and read in getView, so rows bound during a scroll pass the
     * current scroll state to the image loader.
     */
    private boolean mIsScrolling;


    public BlackListUserAdapter(Context context, List<User> data) {
        mContext = context;
        mData = data;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list show
     * up on the next redraw.
     */
    public void updateData(List<User> list) {
        mData = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which is what keeps getView from ever indexing a null
        // mData.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final User user = mData.get(position);
        ViewHolder viewHolder = null;
        // A new row is inflated and its holder is stored as the tag, while a recycled row reuses
        // the tag. Because a recycled row still shows the previous user, every view below is set
        // on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_black_list_user, null);

            // The id string is the position at inflation time and stays with the holder when the
            // row is recycled for other positions.
            viewHolder = new ViewHolder(convertView, new int[] {
                R.id.list_item_black_list_imageview_user_head
            }, String.valueOf(position));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // user name
        viewHolder.mTextViewUserName.setText(user.getNickName());
        MemberShip membership = user.getMemberShip();
        // Roles 1 and 2 show the leader label. The explicit GONE branch clears a label left
        // visible by a recycled row; for example, role 3 or no membership hides it.
        if (membership != null && ((membership.getRole() == 1) || (membership.getRole() == 2))) {
            viewHolder.mTextViewLeader.setVisibility(View.VISIBLE);
        }

        else {
            viewHolder.mTextViewLeader.setVisibility(View.GONE);
        }
        String userResidence = DataUtils.getLivingRegion(user.getDistrict());
        // Falls back to the shared unknown string when the district gives no region.
        if (userResidence == null) {
            userResidence = convertView.getResources().getString(R.string.common_text_unknown);
        }
        viewHolder.mTextViewLocation.setText(userResidence);

        viewHolder.mTextViewPosition.setText(user.getPosition());

        // load image
        ImageView imageViewHeader = viewHolder.getImageView(0);
        String imagename = user.getUserHeaderImage();
        String imageUrl = user.getUserHeaderImageUrl();
        // Builds a local cache path from the external storage root, a fixed folder and the image
        // name. The loader gets both this path and the remote URL, with the default avatar as
        // fallback.
        String path = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/" + imagename;

        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewHeader, path, imageUrl,
                R.drawable.img_avatar_default_user);

        return convertView;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

}
