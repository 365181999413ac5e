/*
 * Binds MatchInfo records to rows of a timeline-style match list. Each row shows the opponent's
 * name and header image, the match date and time, and either a score pair or a text block with
 * result, time and place. Vertical shaft images above and below each row are hidden at the first
 * and last positions, so the line starts and ends with the list. Scroll state arrives through
 * setScrollState or through the OnScrolling callback of CommonPullRefreshListView and is passed to
 * every header image load. updateList replaces the data and triggers a redraw.
 */
package com.briralix.ball.application.match.adapter;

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
import com.briralix.ball.application.match.model.MatchInfo;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;

import java.util.List;

/**
 * This class defines match list view adapter that used to show match items for
 * displaying, including team header, team name, link image, high shaft
 * displaying, match time, match game and score.
 * 
 */
public class MatchListViewAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener
{
    private List<MatchInfo> mMatchInfoList;
    private Context mContext;
    /**
     * Value of MatchInfo.getShowType that selects the score layout; any other value selects the
     * text layout.
     */
    public static final int RESULT_TYPE_SHOW_SCORE = 1;
    // The adapter is used in self page or other page.
    private boolean mIsSelf;
    /**
     * Written by both setScrollState and OnScrolling, so the most recent call of either wins.
     */
    private boolean mIsScrolling;
    /**
     * Shared loader from AsyncImageLoader.getInstance, used for every header image.
     */
    private AsyncImageLoader mAsyncImageLoader;

    /**
     * Copy the parameters.
     */
    public MatchListViewAdapter(Context context,
            List<MatchInfo> matchInfoList, boolean isSelf)
    {
        this.mContext = context;
        this.mMatchInfoList = matchInfoList;
        this.mIsScrolling = false;
        this.mIsSelf = isSelf;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Set the scroll state.
     */
    public void setScrollState(boolean type)
    {
        mIsScrolling = type;
    }

    /**
     * Replace the list data and refresh the list view.
     */
    public void updateList(List<MatchInfo> matchInfoList)
    {
        this.mMatchInfoList = matchInfoList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mMatchInfoList == null ? 0 : mMatchInfoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mMatchInfoList == null ? null : mMatchInfoList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position serves as the id, so ids do not follow a match when updateList changes
        // the order.
        return mMatchInfoList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MatchInfo matchInfo = mMatchInfoList.get(position);
        ViewHolder holder = null;
        // Set the current layout for matchlistview.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_match_list_item, null);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // To determine whether to display the vertical line in the top the
        // first element in the list
        if (position == 0)
        {
            // Both branches set visibility because a recycled row keeps whatever state its
            // previous position left.
            holder.mImageViewShaftTop.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.mImageViewShaftTop.setVisibility(View.VISIBLE);
        }

        // To determine whether to display the vertical line in the bottom in
        // the last element in the list
        if (position == mMatchInfoList.size() - 1)
        {
            // With a single item, position 0 is also the last, so both shafts are hidden and no
            // line is drawn.
            holder.mImageViewShaftBottom.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.mImageViewShaftBottom.setVisibility(View.VISIBLE);
        }

        // Set the right arrow image according to bool variable mIsSelf.
        if (mIsSelf)
        {
            // INVISIBLE rather than GONE keeps the arrow's space, so the row layout is the same
            // whether or not the arrow shows.
            holder.mImageViewRightArrow.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mImageViewRightArrow.setVisibility(View.INVISIBLE);
        }

        String oppTeamName = matchInfo.getOppTeamName();
        // Only a null name falls back to the localised unknown label; an empty string is shown as
        // it is.
        holder.mTextViewTeamName
                .setText(oppTeamName != null ? oppTeamName : convertView
                        .getResources().getString(R.string.common_text_unknown));
        // The time is in milliseconds, since it is compared with System.currentTimeMillis below;
        // it is formatted once as month and day and once as hour and minute.
        long time = matchInfo.getMatchTime();

        holder.mTextViewMatchTimeMMDD.setText(new DateTime(time)
                .toString("MM月dd日"));
        holder.mTextViewMatchTimeHHmm.setText(new DateTime(time)
                .toString("HH:mm"));

        // If the match time is larger than the current device time, the text
        // color is black. Otherwise, it is gray.
        if (time > System.currentTimeMillis())
        {
            // A match time exactly equal to the current time takes the gray branch, as the test is
            // strictly greater.
            holder.mTextViewMatchTimeMMDD.setTextColor(mContext.getResources()
                    .getColor(R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
            holder.mTextViewMatchTimeHHmm.setTextColor(mContext.getResources()
                    .getColor(R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
        }
        else
        {
            holder.mTextViewMatchTimeMMDD.setTextColor(mContext.getResources()
                    .getColor(R.color.COMMON_FONT_COLOR_GRAY_TEXT_GRAY_LIGHT));
            holder.mTextViewMatchTimeHHmm.setTextColor(mContext.getResources()
                    .getColor(R.color.COMMON_FONT_COLOR_GRAY_TEXT_GRAY_LIGHT));
        }

        // Set the matchresult layout TextView Text according to the judgment
        // of the returned data show Type.
        if (matchInfo.getShowType() == RESULT_TYPE_SHOW_SCORE)
        {
            // The two layouts are toggled with GONE, so the hidden one takes no space in the row.
            holder.mLinearLayoutText.setVisibility(View.GONE);
            holder.mLinearLayoutScore.setVisibility(View.VISIBLE);
            int selfScore = matchInfo.getSelfScore();
            int oppScore = matchInfo.getOppScore();
            // Colour comes from the real scores: a loss is red, a win or a draw green. For
            // example, 2 to 2 is green and 1 to 3 is red.
            if (selfScore < oppScore)
            {
                holder.mTextViewScoreLeft.setTextColor(mContext.getResources()
                        .getColor(R.color.COMMON_SCORE_RED));
                holder.mTextViewScoreRight.setTextColor(mContext.getResources()
                        .getColor(R.color.COMMON_SCORE_RED));
            }
            else
            {
                holder.mTextViewScoreLeft.setTextColor(mContext.getResources()
                        .getColor(R.color.COMMON_SCORE_GREEN));
                holder.mTextViewScoreRight.setTextColor(mContext.getResources()
                        .getColor(R.color.COMMON_SCORE_GREEN));
            }
            // When the score is more than 99, only show 99
            if (selfScore > 99)
                selfScore = 99;
            // Clamping runs after colouring, so 120 to 98 shows 99 to 98 in green and 99 to 150
            // shows 99 to 99 in red.
            if (oppScore > 99)
                oppScore = 99;
            holder.mTextViewScoreLeft.setText(String.valueOf(selfScore));
            holder.mTextViewScoreRight.setText(String.valueOf(oppScore));
        }
        else
        {
            holder.mLinearLayoutScore.setVisibility(View.GONE);
            holder.mLinearLayoutText.setVisibility(View.VISIBLE);
            // Text mode fills three format string resources with the result text, a full date and
            // time, and the match place.
            holder.mTextViewStatus.setText(mContext.getResources().getString(
                    R.string.match_info_text_status,
                    matchInfo.getMatchResult()));
            holder.mTextViewTime.setText(mContext.getResources().getString(
                    R.string.match_info_text_time,
                    new DateTime(time).toString("yyyy年MM月dd日 HH:mm")));
            holder.mTextViewPlace.setText(mContext.getResources().getString(
                    R.string.match_info_text_place,
                    matchInfo.getMatchPlace()));
        }

        // Get the TeamHeaderImageView for load image.
        ImageView imageViewTeamHeader = holder.getImageView(0);
        // Header loading is skipped when the holder has no image view at index 0.
        if (imageViewTeamHeader != null)
        {
            String head = matchInfo.getOppTeamHead();
            String headUrl = matchInfo.getOppTeamHeadUrl();

            // For online matches the local file name is the MD5 string of the header URL,
            // replacing the stored head name, so the local copy is keyed by URL. It lives under
            // the same small-header folder on external storage.
            if (matchInfo.isOnlineMatch())
            {
                head = MD5Utils.genMD5String(headUrl);
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                String absPathRoot = path + "/findball/images/userheader/small/";
                String headPath = absPathRoot + head;

                DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling,
                        imageViewTeamHeader, headPath, headUrl,
                        R.drawable.img_avatar_default_team);
            }
            else
            {
                // Offline matches pass no path and no URL, only the offline team drawable.
                DataUtils
                        .asycnLoadImage(mAsyncImageLoader, mIsScrolling,
                                imageViewTeamHeader, null, null,
                                R.drawable.img_offline_team);
            }

        }
        return convertView;
    }

    /**
     * This class is used to record the common view items for
     * {@linkplain MatchListViewAdapter}.
     * 
     */
    private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache
    {
        public TextView mTextViewTeamName, mTextViewMatchTimeMMDD,
                mTextViewMatchTimeHHmm, mTextViewPlace, mTextViewScoreLeft,
                mTextViewScoreRight, mTextViewTime, mTextViewStatus;
        public ImageView mImageViewRightArrow, mImageViewShaftTop,
                mImageViewShaftBottom;
        public LinearLayout mLinearLayoutText, mLinearLayoutScore;

        public ViewHolder(View baseView, int[] imageResId, String cacheId)
        {
            super(baseView, imageResId, cacheId);
        }

    }

    /**
     * Scroll callback from CommonPullRefreshListView; it has the same effect as setScrollState.
     */
    @Override
    public void OnScrolling(boolean isScrolling)
    {
        mIsScrolling = isScrolling;
    }

}
