/*
 * Binds a list of user search results to rows showing name, region, team name and a head image,
 * and reuses row views through a ViewHolder kept in the view tag. On each getView, the scrolling
 * flag set by OnScrolling is handed to DataUtils.asycnLoadImage along with a local path and a URL
 * for the head image.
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
import com.briralix.ball.application.friend.Model.AddFriendUserItem;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class AddFriendUserAdapter extends BaseAdapter
		implements CommonPullRefreshListView.OnScrollingStateListener{
	private Context mContext;
	private List<AddFriendUserItem> mData;
	private AsyncImageLoader mAsyncImageLoader;
	private boolean mIsScrolling ;

	public AddFriendUserAdapter(Context c, List<AddFriendUserItem> data) {
		this.mContext = c;
		this.mData = data;
		mAsyncImageLoader = AsyncImageLoader.getInstance();

	}
	/**
	 * Swaps in a new list and notifies the list view so that it redraws; a null list gives a count
	 * of zero.
	 */
	public void updateData(List<AddFriendUserItem> data){
		mData = data;
		this.notifyDataSetChanged();
	}



	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		return mData == null ? null : mData.get(position-1);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// mData is read without a null check here; the list view only asks for positions below
		// getCount, which is zero when mData is null.
		AddFriendUserItem info = mData.get(position);
		ViewHolder tempViewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_add_friend_friend_info, null);

			// A holder is built only when a fresh row is inflated; recycled rows keep the holder
			// and position string from their first bind.
			tempViewHolder = new ViewHolder(convertView , new int[] {
					R.id.list_item_add_friend_list_image_view_user_head
			} , String.valueOf(position));

			convertView.setTag(tempViewHolder);
		} else {
			tempViewHolder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder viewHolder = tempViewHolder;
		ImageView imageViewHeader = viewHolder.getImageView(0);

		viewHolder.mTextViewUserNamevsEmail.setText(info.getUserName());
		
		// A region that DataUtils cannot resolve comes back as null and is shown as the generic
		// unknown text.
		String district = DataUtils.getLivingRegion(info.getDistrict());
		if(district == null){
		    district = convertView.getResources().getString(R.string.common_text_unknown);
		}
		viewHolder.mTextViewDistrict.setText(district);
		viewHolder.mTextViewTeamName.setText(info.getTeamName());
		
		if(imageViewHeader != null){
		    // The path is the external storage root plus a fixed small header image directory plus
		    // the item's image name; the default user avatar is passed in as well.
		    String path = Environment.getExternalStorageDirectory().toString()+"/findball/images/userheader/small/" + info.getUserHeadImage();
            String imageUrl = info.getUserHeaderUrl();
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewHeader, path, imageUrl, R.drawable.img_avatar_default_user);
		}

		return convertView;
	}

    /**
     * Only stores the scroll state for later getView calls; rows already on screen are not
     * rebound.
     */
    @Override
    public void OnScrolling(boolean isScrolling) {
       this.mIsScrolling = isScrolling;
    }


 /**
  * Holder keyed on the row's head image view id; the three text views are looked up once per
  * inflated row.
  */
 class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache{
        TextView mTextViewUserNamevsEmail;
        TextView mTextViewDistrict;
        TextView mTextViewTeamName;


        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTextViewUserNamevsEmail=(TextView) baseView.findViewById(R.id.list_item_add_friend_list_text_view_user_name);
            mTextViewDistrict=(TextView) baseView.findViewById(R.id.list_item_add_friend_list_text_view_condition);
            mTextViewTeamName=(TextView) baseView.findViewById(R.id.list_item_add_friend_list_text_view_style_or_team_name);
        }
    }

}
