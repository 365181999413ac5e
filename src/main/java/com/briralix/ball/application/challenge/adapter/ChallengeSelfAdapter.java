/*
 * Feeds a list of challenge entities to a pull-to-refresh list view, one row per entity. getView
 * picks one of four row layouts from the entity's show type, fills the date, location, team and
 * reply fields, and starts a lazy load of the team's head image from a cache file named by the
 * URL's MD5. The scrolling flag is written by setScrollState or the OnScrolling callback and is
 * only read by later getView calls, which hand it to the image-loading helper. updateList swaps in
 * a new list and asks the list view to redraw.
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

public class ChallengeSelfAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {
    /** Global context. */
    private Context mContext;

    /** The list which stores challenge information entities from/to server/database. */
    private List<ChallengeEntity> mChallengeEntityList;

    /** Flag means user is scrolling the listview or not. */
    private boolean mIsScrolling;

    /** Load image lazy. */
    private AsyncImageLoader mAsyncImageLoader;

    /**
     * Construct function.
     * 
     * @param context Global context.
     * @param ChallengeEntityList The list which stores challenge information entities from/to
     *            server/database.
     */
    public ChallengeSelfAdapter(Context context, List<ChallengeEntity> ChallengeEntityList) {
        mContext = context;
        mChallengeEntityList = ChallengeEntityList;
        mIsScrolling = false;
        // The loader comes from AsyncImageLoader.getInstance, so it is shared rather than owned by
        // this adapter.
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Does the same as OnScrolling; rows already bound keep whatever flag value they were drawn
     * with.
     */
    public void setScrollState(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    /**
     * Keeps the caller's list reference without copying it; notifyDataSetChanged makes the list
     * view call getCount and getView again.
     */
    public void updateList(List<ChallengeEntity> ChallengeEntityList) {
        mChallengeEntityList = ChallengeEntityList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never calls getView in that case.
        return (mChallengeEntityList == null) ? 0 : mChallengeEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mChallengeEntityList == null) ? null : mChallengeEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when items are inserted or removed.
        return (mChallengeEntityList == null) ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes a non-null list, which holds because getCount returned more than zero.
        ChallengeEntity entity = mChallengeEntityList.get(position);
        View problemView;
        // Any show type other than the three checked here falls through to the general board
        // layout.
        if (entity.getShowType() == ChallengeEntity.SHOW_TYPE_SELF_CHALLENGE) {
            problemView = LayoutInflater.from(mContext).inflate(R.layout.activity_findball_challengeboard_item_self, null);
        } else if (entity.getShowType() == ChallengeEntity.SHOW_TYPE_HAS_CHALLENGED) {
            problemView = LayoutInflater.from(mContext).inflate(R.layout.activity_findball_challengeboard_item_joined, null);
        } else if (entity.getShowType() == ChallengeEntity.SHOW_TYPE_CHALLENGE_OVER) {
            problemView = LayoutInflater.from(mContext).inflate(R.layout.activity_findball_challengeboard_item_success, null);
        } else {
            problemView = LayoutInflater.from(mContext).inflate(R.layout.activity_findball_challengeboard_item, null);
        }

        // The one-entry id array makes index 0 in getImageView refer to the team head image; the
        // position string is the holder's id.
        ViewHolder holder = new ViewHolder(problemView, new int[] { R.id.challenge_item_image_view_team_head }, String.valueOf(position));
        holder.mTextViewDay.setText(String.valueOf(DateTimeUtils.getDay(entity.getStartTime().getTime())));
        // Weekend start days are drawn dark red and weekdays green.
        if (DateTimeUtils.isWeekend(entity.getStartTime().getTime())) {
            holder.mTextViewDay.setTextColor(problemView.getResources().getColor(R.color.COMMON_FONT_COLOR_DARK_RED));
        } else {
            holder.mTextViewDay.setTextColor(problemView.getResources().getColor(R.color.COMMON_SCORE_GREEN));
        }
        
        String extraInfo = entity.getExtraInfo();
        // An empty extra-info string is replaced with the "none" text resource, so the field never
        // shows blank.
        if(StrUtils.isEmpty(extraInfo)) {
            extraInfo=problemView.getResources().getString(R.string.common_text_none);
        }
        holder.mTextViewExtraInfo.setText(extraInfo);
        holder.mTextViewLocation.setText(entity.getLocation());
        // The month number is passed as the format argument of a string resource rather than shown
        // bare.
        holder.mTextViewMonth.setText(problemView.getResources()
                .getString(R.string.challenge_board_text_month, DateTimeUtils.getMonth(entity.getStartTime().getTime())));
        // The pattern gives year/month/day followed by 24-hour hours and minutes.
        holder.mTextViewPostDate.setText(entity.getPostDate().toString("yyyy/MM/dd HH:mm"));
        holder.mTextViewReplyTeams.setText(problemView.getResources()
                .getString(R.string.challenge_board_text_match_reply, entity.getReplyGroups()));
        holder.mTextViewTeamName.setText(entity.getGroupName());
        holder.mTextViewTime.setText(entity.getStartTime().toString("HH:mm"));
        holder.mTextViewWeek.setText(DateTimeUtils.getDayofWeek(entity.getStartTime().getTime()));

        ImageView imageViewTeamHeader = holder.getImageView(0);
        // getImageView returns null when the layout lacks the head image view, and the image load
        // is then skipped.
        if (imageViewTeamHeader != null) {
            String imageUrl = entity.getGroupHeadUrl();
            // Hashing the URL gives each image URL one fixed cache file name, so rows that share a
            // team share the file.
            String head = MD5Utils.genMD5String(imageUrl);
            String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/findball/images/userheader/small/";
            String imageABSPath = folderPath + head;
            // Passes the scrolling flag, the cache path, the remote URL and the default team
            // avatar to show in its place.
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageViewTeamHeader,
                    imageABSPath, imageUrl, R.drawable.img_avatar_default_team);
        }

        return problemView;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    /**
     * Looks up each text view once from the inflated row; the parent class takes the image view
     * ids and the row id.
     */
    private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        public TextView mTextViewMonth;
        public TextView mTextViewDay;
        public TextView mTextViewWeek;
        public TextView mTextViewTime;
        public TextView mTextViewLocation;
        public TextView mTextViewTeamName;
        public TextView mTextViewPostDate;
        public TextView mTextViewExtraInfo;
        public TextView mTextViewReplyTeams;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTextViewMonth = (TextView) baseView.findViewById(R.id.challenge_item_text_view_month);
            mTextViewDay = (TextView) baseView.findViewById(R.id.challenge_item_text_view_day);
            mTextViewWeek = (TextView) baseView.findViewById(R.id.challenge_item_text_view_week);
            mTextViewTime = (TextView) baseView.findViewById(R.id.challenge_item_text_view_time);
            mTextViewLocation = (TextView) baseView.findViewById(R.id.challenge_item_text_view_location);
            mTextViewTeamName = (TextView) baseView.findViewById(R.id.challenge_item_text_view_team_name);
            mTextViewPostDate = (TextView) baseView.findViewById(R.id.challenge_item_text_view_post_date);
            mTextViewExtraInfo = (TextView) baseView.findViewById(R.id.challenge_item_text_view_extra_info);
            mTextViewReplyTeams = (TextView) baseView.findViewById(R.id.challenge_item_text_view_reply_teams);
        }

    }
}
