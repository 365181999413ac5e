/*
 * Turns a list of ChallengeEntity items into challenge board rows, choosing one of three layouts
 * by each entity's show type. Each row splits the start time into month, day, weekday and clock
 * time, and colours the day by whether it falls on a weekend. It also shows location, group name,
 * extra info, post date, reply group count and the group head image. The head image is loaded
 * through AsyncImageLoader from an external-storage cache file named by the MD5 of its URL. The
 * scrolling state received through OnScrolling or setScrollState is passed to that loader.
 */
package com.briralix.ball.application.challenge.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.challenge.model.ChallengeEntity;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.DateTimeUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class ChallengeBoardAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {
	private Context mContext;
	private List<ChallengeEntity> mChallengeEntityList;
	/**
	 * Updated from the list's scrolling callbacks and read as each row starts its image load.
	 */
	private boolean mIsScrolling;
	private AsyncImageLoader mAsyncImageLoader;
	
	public ChallengeBoardAdapter(Context context,
			List<ChallengeEntity> ChallengeEntityList) {
		mContext = context;
		// Only the reference is stored; updateList swaps it and redraws.
		mChallengeEntityList = ChallengeEntityList;
		mIsScrolling = false;
		mAsyncImageLoader = AsyncImageLoader.getInstance();
	}
	
	public void setScrollState(boolean isScrolling) {
		mIsScrolling = isScrolling;
	}
	
	public void updateList(List<ChallengeEntity> ChallengeEntityList) {
		mChallengeEntityList = ChallengeEntityList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty list view.
		return mChallengeEntityList == null ? 0 : mChallengeEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChallengeEntityList == null ? null : mChallengeEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mChallengeEntityList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row without reusing convertView, so the layout always matches
		// this entity's show type.
		ChallengeEntity entity = mChallengeEntityList.get(position);
		
		View view = null;
		// Show type 2 uses the self layout, 1 the joined layout, and any other value the plain
		// layout; ViewHolder looks up the same view ids in all three.
		if (entity.getShowType() == 2) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_findball_challengeboard_item_self, null);
		} else if (entity.getShowType() == 1) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_findball_challengeboard_item_joined, null);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_findball_challengeboard_item, null);
		}
		ViewHolder viewHolder = new ViewHolder(
				view, new int[]{R.id.challenge_item_image_view_team_head}, 
				String.valueOf(position));
		
		// The start time's milliseconds feed DateTimeUtils for the day here, and for the weekend
		// test, month and weekday below.
		viewHolder.mTextViewDay.setText(String.valueOf(DateTimeUtils.getDay(
				entity.getStartTime().getTime())));
		// Weekend days are drawn in dark red, weekdays in green.
		if (DateTimeUtils.isWeekend(entity.getStartTime().getTime())) {
			viewHolder.mTextViewDay.setTextColor(view.getResources().getColor(
					R.color.COMMON_FONT_COLOR_DARK_RED));
		} else {
			viewHolder.mTextViewDay.setTextColor(view.getResources().getColor(
					R.color.COMMON_SCORE_GREEN));
		}
		String extraInfo = entity.getExtraInfo();
		// When StrUtils.isEmpty reports the extra info empty, the shared none string is shown in
		// its place.
		if (StrUtils.isEmpty(extraInfo)) {
			extraInfo = view.getResources().getString(
					R.string.common_text_none);
		}
		viewHolder.mTextViewExtraInfo.setText(extraInfo);
		viewHolder.mTextViewLocation.setText(entity.getLocation());
		viewHolder.mTextViewMonth.setText(view.getResources().
				getString(R.string.challenge_board_text_month, DateTimeUtils.
						getMonth(entity.getStartTime().getTime())));
		// The post date is formatted as yyyy/MM/dd HH:mm, while the start time below shows only
		// HH:mm.
		viewHolder.mTextViewPostDate.setText(entity.getPostDate().
				toString("yyyy/MM/dd HH:mm"));
		// The reply group count is inserted into a formatted string resource, not shown as a bare
		// number.
		viewHolder.mTextViewReplyGroups.setText(view.getResources().
				getString(R.string.challenge_board_text_match_reply, 
						entity.getReplyGroups()));
		viewHolder.mTextViewGroupName.setText(entity.getGroupName());
		viewHolder.mTextViewTime.setText(entity.getStartTime().
				toString("HH:mm"));
		viewHolder.mTextViewWeek.setText(DateTimeUtils.getDayofWeek(
				entity.getStartTime().getTime()));
		ImageView imageViewGroupHeader = viewHolder.getImageView(0);
        if (imageViewGroupHeader != null) {
            String imageUrl = entity.getGroupHeadUrl();
            // The cache file name is the MD5 of the image URL, so rows with the same URL share one
            // file in this folder.
            String head = MD5Utils
                    .genMD5String(imageUrl);
            String folderPath = Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/findball/images/userheader/small/";

            String imageABSPath = folderPath + head;
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling,
            		imageViewGroupHeader, imageABSPath, imageUrl,
                    R.drawable.img_avatar_default_team);
        }
		
		return view;
	}
	
	/**
	 * The base class receives the head image id array and the position string; getImageView(0)
	 * returns the group head view.
	 */
	private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache{
		TextView mTextViewLocation;
		TextView mTextViewTime;
		TextView mTextViewWeek;
		TextView mTextViewDay;
		TextView mTextViewMonth;
		
		TextView mTextViewGroupName;
        TextView mTextViewExtraInfo;
        TextView mTextViewPostDate;
        TextView mTextViewReplyGroups;
        
		public ViewHolder(
				View baseView, int[] imageIds, String id) {
			super(baseView, imageIds, id);
			
			mTextViewMonth = (TextView) baseView.findViewById(R.id.challenge_item_text_view_month);
			mTextViewDay = (TextView) baseView.findViewById(R.id.challenge_item_text_view_day);
			mTextViewWeek = (TextView) baseView.findViewById(R.id.challenge_item_text_view_week);
			mTextViewTime = (TextView) baseView.findViewById(R.id.challenge_item_text_view_time);
			mTextViewLocation = (TextView) baseView.findViewById(R.id.challenge_item_text_view_location);
			
			mTextViewGroupName = (TextView) baseView.findViewById(R.id.challenge_item_text_view_team_name);
			mTextViewPostDate = (TextView) baseView.findViewById(R.id.challenge_item_text_view_post_date);
			mTextViewExtraInfo = (TextView) baseView.findViewById(R.id.challenge_item_text_view_extra_info);
			mTextViewReplyGroups = (TextView) baseView.findViewById(R.id.challenge_item_text_view_reply_teams);
		}
	}

	@Override
	public void OnScrolling(boolean scrolling) {
		mIsScrolling = scrolling;
	}
	
}
