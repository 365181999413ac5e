/*
 * Turns a list of Candidate entries into rows showing team name, member and match counts, post
 * date, team head image and an optional join button. The last position uses a separate bottom
 * layout. Each row's button passes that row's Candidate to the IOnAgreeChallengeListener given at
 * construction. Team head images go through AsyncImageLoader, using a cache path under external
 * storage named by the MD5 of the image URL. The scrolling flag received from the list is passed
 * along to that loader.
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
import com.briralix.ball.application.challenge.model.Candidate;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;

import java.util.List;

public class CandidatesAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {
	private Context mContext;
	private List<Candidate> mChallengeEntityList;
	/**
	 * Set by setScrollState or OnScrolling, and read only when a row starts its image load.
	 */
	private boolean mIsScrolling;
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * May be null; join clicks are then ignored.
	 */
	private IOnAgreeChallengeListener mListener;
	
	public interface IOnAgreeChallengeListener{
		public void onAgreeChallengeListener(Candidate entity);
	}
	
	public CandidatesAdapter(Context context,
			List<Candidate> ChallengeEntityList, IOnAgreeChallengeListener listener) {
		mContext = context;
		mListener = listener;
		// Only the reference is stored, so changes the caller makes to this list appear after
		// notifyDataSetChanged.
		mChallengeEntityList = ChallengeEntityList;
		mIsScrolling = false;
		mAsyncImageLoader = AsyncImageLoader.getInstance();
	}
	
	public void setScrollState(boolean isScrolling) {
		mIsScrolling = isScrolling;
	}
	
	/**
	 * Replaces the held reference and redraws; passing null makes getCount return 0.
	 */
	public void updateList(List<Candidate> ChallengeEntityList) {
		mChallengeEntityList = ChallengeEntityList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mChallengeEntityList == null ? 0 : mChallengeEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChallengeEntityList == null ? null : mChallengeEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, and 0 only when no list is held.
		return mChallengeEntityList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Candidate entity = mChallengeEntityList.get(position);
		
		View view = null;
		ViewHolder viewHolder = null;
		// convertView is never reused, so every call inflates a new row; the last position, such
		// as index 4 of 5, gets the bottom layout.
		if (position == mChallengeEntityList.size() - 1){
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_challenge_detail_candidate_item_bottom, null);
			viewHolder = new ViewHolder(
					view, new int[]{R.id.challenge_candidate_item_image_view_team_head}, 
					String.valueOf(position));
		}else{
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_challenge_detail_candidate_item, null);
			viewHolder = new ViewHolder(
					view, new int[]{R.id.challenge_candidate_item_image_view_team_head}, 
					String.valueOf(position));
		}
		
        viewHolder.mTextViewMember.setText(view.getResources().getString(R.string.challenge_detail_text_member, entity.getMembers()));
        viewHolder.mTextViewMatch.setText(view.getResources().getString(R.string.challenge_detail_text_match, entity.getMatches()));
		// Without a created time, the post date view keeps whatever text the layout gives it.
		if (entity.getCreatedTime() != null) {
			viewHolder.mTextViewPostDate.setText(entity.getCreatedTime().
					toString("yyyy/MM/dd HH:mm"));
		}
		viewHolder.mTextViewTeamName.setText(entity.getGroupName());
		ImageView imageViewTeamHeader = viewHolder.getImageView(0);
        if (imageViewTeamHeader != null) {
            String imageUrl = entity.getGroupHeadUrl();
            // The cache file name is the MD5 of the image URL, so the same URL always maps to the
            // same file in this folder.
            String head = MD5Utils
                    .genMD5String(imageUrl);
            String folderPath = Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/findball/images/userheader/small/";

            String imageABSPath = folderPath + head;
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling,
                    imageViewTeamHeader, imageABSPath, imageUrl,
                    R.drawable.img_avatar_default_team);
        }
        // INVISIBLE rather than GONE keeps the button's space in the row, so rows with and without
        // a button line up.
        if(entity.ismShowButton()) {
        	viewHolder.mTextViewJoin.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.mTextViewJoin.setVisibility(View.INVISIBLE);
        }
        // The click handler captures this row's entity, so it reports the candidate drawn in this
        // view.
        viewHolder.mTextViewJoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onAgreeChallengeListener(entity);
				}
			}
		});
		return view;
	}
	
	/**
	 * The base class receives the image view ids and the position string, and getImageView(0)
	 * returns the team head view listed first in that array.
	 */
	private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache{
        TextView mTextViewMember;
        TextView mTextViewMatch;
        TextView mTextViewTeamName;
        TextView mTextViewPostDate;
        TextView mTextViewJoin;
		public ViewHolder(
				View baseView, int[] imageIds, String id) {
			super(baseView, imageIds, id);
	        mTextViewTeamName = (TextView) baseView.findViewById(R.id.challenge_candidate_item_text_view_team_name);
	        mTextViewPostDate = (TextView) baseView.findViewById(R.id.challenge_candidate_item_text_view_post_date);
	        mTextViewMember = (TextView) baseView.findViewById(R.id.challenge_candidate_item_text_view_member);
			mTextViewMatch = (TextView) baseView.findViewById(R.id.challenge_candidate_item_text_view_match);
			mTextViewJoin = (TextView) baseView.findViewById(R.id.challenge_candidate_item_text_view_join);
		}
	}

	@Override
	public void OnScrolling(boolean scrolling) {
		mIsScrolling = scrolling;
	}
	
}
