/*
 * Binds user search results to a pull-to-refresh list, each row showing a role badge, location,
 * name, team name and a header image. OnScrolling from the list view stores a scrolling flag,
 * which is passed to the shared AsyncImageLoader on every header load. getView creates a
 * ViewHolder once per inflated row; its ImageViewLoadingCache base caches the header ImageView and
 * the holder keeps the text views. It then fills them from the SearchItemUser at that position.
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
import com.briralix.ball.application.search.model.SearchItemUser;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class UserListAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

    private Context mContext;
    /**
     * May be null; getCount is then zero, so getView, which reads this list without a check, is
     * not called.
     */
    private List<SearchItemUser> mUserList;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Written by OnScrolling and passed with each header load during binding.
     */
    private boolean mIsScrolling;

    public UserListAdapter(Context context, List<SearchItemUser> userItemList) {

        this.mContext = context;
        this.mUserList = userItemList;
        this.mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    public void updateList(List<SearchItemUser> userItemList) {

        this.mUserList = userItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUserList == null ? 0 : mUserList.size();
    }

    /**
     * Narrows the return type to SearchItemUser so callers need no cast.
     */
    @Override
    public SearchItemUser getItem(int position) {
        return mUserList == null ? null : mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mUserList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchItemUser userItem = mUserList.get(position);
        ViewHolder holder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_findball_search_user_list_item, null);
            // Only the user head image id is cached, so it is index 0 in getImageView; the
            // position tag records the position at inflation and is not updated on reuse.
            holder = new ViewHolder(convertView,
                    new int[] { R.id.activity_search_user_list_item_image_view_user_head }, String.valueOf(position));

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // the role badge is shown only for roles 1 and 2
        if (userItem.getRole() == 1 || userItem.getRole() == 2) {

            holder.mImageViewUserRole.setVisibility(View.VISIBLE);

        } else {

            // GONE rather than INVISIBLE, so a hidden badge takes no space; both branches set
            // visibility because rows are recycled.
            holder.mImageViewUserRole.setVisibility(View.GONE);
        }
        holder.mTextViewDistance.setText(userItem.getDistance());
        holder.mTextViewDistance.setVisibility(View.GONE);
        holder.mTextViewLocation.setText(userItem.getLocation());
        holder.mTextViewUserName.setText(userItem.getName());

        String teamName = userItem.getTeamName();
        // Only null counts as no team and shows the no-team string in warning red; an empty name
        // keeps the grey colour and shows nothing. The colour is set in both branches because a
        // recycled row keeps the last one set.
        if (teamName == null) {

            teamName = convertView.getResources().getString(R.string.common_text_no_team);
            holder.mTextViewTeamName.setTextColor(mContext.getResources().getColor(
                    R.color.COMMON_FONT_COLOR_WRANING_RED));
        } else {

            holder.mTextViewTeamName.setTextColor(mContext.getResources().getColor(
                    R.color.COMMON_FONT_COLOR_GRAY_TEXT_UNBOLDER));
        }

        holder.mTextViewTeamName.setText(teamName);

        ImageView imageViewUserHeader = holder.getImageView(0);
        if (imageViewUserHeader != null) {

            String imageName = userItem.getUserHeader();
            String imageUrl = userItem.getUserHeaderUrl();

            // The local path is the external storage root, the small header folder and the header
            // file name. It is built for every row and handed to the loader along with the remote
            // URL and the default user drawable.
            String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/findball/images/userheader/small/";
            String imageABSPath = imagePath + imageName;
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewUserHeader, imageABSPath, imageUrl,
                    R.drawable.img_avatar_default_user);
        }
        return convertView;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    /**
     * The header image view comes from the base cache at index 0; the five text views are looked
     * up here once per inflated row.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        TextView mImageViewUserRole;
        TextView mTextViewDistance;
        TextView mTextViewLocation;
        TextView mTextViewUserName;
        TextView mTextViewTeamName;

        public ViewHolder(View baseView, int[] viewIds, String positionTag) {
            super(baseView, viewIds, positionTag);
            mImageViewUserRole = (TextView) baseView
                    .findViewById(R.id.activity_search_user_list_item_text_view_team_role);
            mTextViewDistance = (TextView) baseView
                    .findViewById(R.id.activity_search_user_list_item_text_view_distance);
            mTextViewLocation = (TextView) baseView
                    .findViewById(R.id.activity_search_user_list_item_text_view_location);
            mTextViewUserName = (TextView) baseView
                    .findViewById(R.id.activity_search_user_list_item_text_view_user_name);
            mTextViewTeamName = (TextView) baseView
                    .findViewById(R.id.activity_search_user_list_item_text_view_team_name);

        }
    }
}
