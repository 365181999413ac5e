/*
 * Binds FeedEntity items into feed rows, each with a title, a time, linkified content and an
 * optional sub-content block whose layout depends on the item's content type. getView reuses one
 * ViewHolder per row view, lets showView pick the visible block, fills it through one of the load
 * methods, and attaches click handlers that open match, challenge, post, gallery, member or team
 * screens. Images go through the shared AsyncImageLoader via DataUtils.asycnLoadImage, passing the
 * scrolling flag that the list sets through OnScrolling. Image slots 0 to 7 are the space pictures
 * and 8, 9 and 10 are the head, team and opposing team pictures, in the order of the id array
 * given to the ViewHolder.
 */
package com.briralix.ball.application.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.challenge.activity.ChallengeDetailActivity;
import com.briralix.ball.application.feed.activity.GalleryActivity;
import com.briralix.ball.application.feed.model.FeedEntity;
import com.briralix.ball.application.match.activity.MatchInfoActivity;
import com.briralix.ball.application.post.activity.PostActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

/**
 * Implements the list's scrolling listener so each image load can be told whether the list is
 * moving.
 */
public class FeedAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener{
    private Context mContext;

    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<FeedEntity> mFeedItemList;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Passed on every image load; updated by the list through OnScrolling.
     */
    private boolean mIsScrolling;
    public FeedAdapter(Context context, List<FeedEntity> messageItemList) {
        this.mContext = context;
        this.mFeedItemList = messageItemList;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }


    /**
     * Replaces the list reference rather than copying it, then redraws all rows.
     */
    public void updateList(List<FeedEntity> feedItemList) {
        mFeedItemList = feedItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFeedItemList == null ? 0 : mFeedItemList.size();
    }

    @Override
    public FeedEntity getItem(int location) {
        return mFeedItemList == null ? null : mFeedItemList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Uses the entity's own id, not the position, as the row id.
        return mFeedItemList == null ? 0 : mFeedItemList.get(position).getItemId();
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FeedEntity item = mFeedItemList.get(position);
        View view = convertView;
        ViewHolder holder = null;
        // A recycled row view reuses the ViewHolder kept in its tag, so findViewById runs only
        // once per inflated row.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_findball_feed_item, null);
            // The id order sets the image slot indexes used below: slots 0 to 7 for space
            // pictures, 8 for the head, 9 for the team and 10 for the opposing team. The string
            // tag is the position at which the row view was first created.
            holder = new ViewHolder(view, new int[] { R.id.feed_list_item_image_1,
                    R.id.feed_list_item_image_2,
                    R.id.feed_list_item_image_3,
                    R.id.feed_list_item_image_4,
                    R.id.feed_list_item_image_5,
                    R.id.feed_list_item_image_6,
                    R.id.feed_list_item_image_7,
                    R.id.feed_list_item_image_8,
                    R.id.feed_item_image_view_head,
                    R.id.feed_item_image_view_team_head,
                    R.id.feed_item_image_view_opp_team_head }, String.valueOf(position));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mTextViewTitle.setText(item.getTitle());
        // The time is formatted from the entity's millisecond timestamp.
        holder.mTextViewTime.setText(DataUtils.getTime(item.getTime().getTime()));
        
        // LinkMovementMethod makes clickable spans inside the content respond to taps.
        TextView temp = holder.mTextViewContent;
        temp.setLinksClickable(true);
        temp.setMovementMethod(LinkMovementMethod.getInstance());
        // Clearing first and then appending the span resets text left from a recycled row.
        holder.mTextViewContent.setText("");
        holder.mTextViewContent.append(item.getSpan());
        // A recycled row may carry a visible sub-content block from an earlier item, so both
        // branches set visibility explicitly.
        if(!item.isShowSubcontent()) {
            holder.mLinearLayoutSubContent.setVisibility(View.GONE);
        }else {
            holder.mLinearLayoutSubContent.setVisibility(View.VISIBLE);
            // showView first hides all four sub-layouts, so only the block for this content type
            // stays visible.
            showView(holder,item.getContentType());
            switch (item.getContentType()) {
                case 21:
                    loadAnnounce(holder,item);
                    break;
                case 22:
                    loadSpace(holder, item);
                    break;
                case 23:
                    loadMatchWitchScore(holder,item);
                    break;
                case 24:
                    loadChallengeOrMatch(holder,item);
                    break;
                default:
                    // For any other content type, the main content text is replaced by the
                    // sub-content text.
                    holder.mTextViewContent.setText("" + item.getSubcontent());
                    break;
            }
            // A new listener is set on every bind, so it always refers to the item now shown in
            // this row.
            holder.mLinearLayoutSubContent.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    switch (item.getContentType()) {
                        case 23:
                            Intent intent = new Intent(mContext, MatchInfoActivity.class);
                            intent.putExtra("com.briralix.ball.application.match.activity.MatchInfoActivity.match.id",
                                    item.getItemId());
                            mContext.startActivity(intent);
                            break;
                        case 24:
                            // Within type 24, sub-type 32 opens the match screen and every other
                            // sub-type opens the challenge detail screen, both with the item id.
                            if (item.getSubType() == 32) {
                                intent = new Intent(mContext, MatchInfoActivity.class);
                                intent.putExtra("com.briralix.ball.application.match.activity.MatchInfoActivity.match.id",
                                        item.getItemId());
                                mContext.startActivity(intent);
                            } else {
                                intent = new Intent(mContext, ChallengeDetailActivity.class);
                                intent.putExtra("com.briralix.ball.application.challenge.activity.challenge.detail.activity.challenge.id",
                                        item.getItemId());
                                mContext.startActivity(intent);
                            }
                            break;
                        case 21:
                            // Passes the post id, the sub-content text, false for the history-page
                            // flag, and the creation time in milliseconds.
                            intent = new Intent(mContext, PostActivity.class);
                            intent.putExtra("com.briralix.ball.application.post.activity.PostActivity.post.id",
                                    item.getItemId());
                            intent.putExtra("com.briralix.ball.application.post.activity.PostActivity.announce.content",
                                    item.getSubcontent());
                            intent.putExtra("com.briralix.ball.application.post.activity.PostActivity.is.from.history.page",
                                    false);
                            intent.putExtra("com.briralix.ball.application.post.activity.PostActivity.create.time",
                                    item.getTime().getTime());
                            mContext.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } 
            });
        }
        // Slot 8 is the row's head image.
        ImageView headImageView = holder.getImageView(8);
        headImageView.setTag(null);
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only content types 22 (member screen by linked user id) and 25 (team screen by
                // linked group id) react to head taps.
                switch (item.getContentType()) {
                    case 22:
                            Intent intent = new Intent(mContext, TeamMemberInfoActivity.class);
                            intent.putExtra(TeamMemberInfoActivity.USER_ID,item.getLinkUserId());
                            mContext.startActivity(intent);
                        break;
                    case 25:
                        intent = new Intent(mContext, ViewTeamInfoActivity.class);
                        intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                                item.getLinkGroupId());
                        mContext.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        String path = item.getHeadImageLocalPath();
        String url = item.getHeadImageUrl();
        // The fallback picture shown until or unless the head image loads depends on the item's
        // head type.
        int defaultRid = getDefaultImageId(item.getHeadType());
        //load image
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, headImageView, path, url, defaultRid);
        return view;
    }
    
    /**
     * Head types 0, 1 and any unlisted value give the default avatar; types 5 and 6 share the same
     * picture.
     */
    private int getDefaultImageId(int type) {
        int defaultId = R.drawable.img_avatar_default;
        switch (type) {
            case 0:
            case 1:
                defaultId = R.drawable.img_avatar_default;
                break;
            case 2:
                defaultId = R.drawable.img_msg_team;
                break;
            case 3:
                defaultId = R.drawable.img_msg_system;
                break;
            case 4:
                defaultId = R.drawable.img_msg_match;
                break;
            case 5:
                defaultId = R.drawable.img_msg_location;
                break;
            case 6:
                defaultId = R.drawable.img_msg_location;
                break;
            default:
                break;
        }
        return defaultId;
    }

    private void loadAnnounce(ViewHolder holder, FeedEntity item) {
        holder.mTextViewAnnounce.setText(item.getSubcontent());
    }

    /**
     * Fills the score block: team names, both team pictures and both scores.
     */
    private void loadMatchWitchScore(ViewHolder holder, FeedEntity item) {       
        holder.mTextViewTeamName.setText(""+item.getTeamName());
        holder.mTextViewOppTeamName.setText(""+item.getOppTeamName());
        String path = item.getHeadImageLocalPath();
        // The opposing team's local path is the MD5 of its image URL under the external
        // small-header folder; with no URL the path stays null.
        String oppPath = null;
        if(item.getOppTeamHeaderUrl() != null) {
            String oppTeamHead = MD5Utils.genMD5String(item.getOppTeamHeaderUrl());
            oppPath = Environment.getExternalStorageDirectory().toString()
                    + "/findball/images/userheader/small/" + oppTeamHead;
        }
        // Slots 9 and 10 hold the team and opposing team pictures.
        ImageView team = holder.getImageView(9);
        ImageView oppTeam = holder.getImageView(10);
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, team, path,
                item.getHeadImageUrl(), R.drawable.img_avatar_default);
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, oppTeam, oppPath,
                item.getOppTeamHeaderUrl(), R.drawable.img_avatar_default);
        holder.mTextViewTeamScore.setText(String.valueOf(item.getTeamScore()));
        holder.mTextViewOppTeamScore.setText(String.valueOf(item.getOppTeamScore()));
    }
    
    /**
     * Sub-type 31 hides the status line; any other sub-type shows the status through the string
     * resource.
     */
    private void loadChallengeOrMatch(ViewHolder holder, FeedEntity item) {
        if (item.getSubType() == 31) {
            holder.mTextViewStatus.setVisibility(View.GONE);
        } else {
            holder.mTextViewStatus.setVisibility(View.VISIBLE);
            holder.mTextViewStatus.setText(FindBallApp.getContext().getResources()
                    .getString(R.string.match_info_text_status, item.getStatus()));
        }
        // The start time is formatted with a fixed year-month-day hour:minute pattern before going
        // into the resource string.
        holder.mTextViewStartTime.setText(FindBallApp.getContext()
                .getResources().getString(R.string.match_info_text_time,
                        item.getStartTime().toString("yyyy年MM月dd日 HH:mm")));
        String place = item.getPlace();
        if (StrUtils.isEmpty(place)) {
        }
        holder.mTextViewPlace.setText(FindBallApp.getContext().getResources()
                .getString(R.string.match_info_text_place, item.getPlace()));
    }

    /**
     * With no image URLs the whole sub-content block is hidden, overriding the visibility set in
     * getView.
     */
    private void loadSpace(ViewHolder holder, final FeedEntity item) {
        List<String> mImageNameList = item.getImageNameList();
        List<String> mImageUrlList = item.getImageUrlList();
        if (mImageUrlList == null || mImageUrlList.size() < 1) {
            holder.mLinearLayoutSubContent.setVisibility(View.GONE);
        } else {
            holder.mLinearLayoutSubContent.setVisibility(View.VISIBLE);
            int count = mImageUrlList.size();
            // Walks all 8 picture slots. Slots past the image count are INVISIBLE, except that
            // with fewer than 5 images slots 4 to 7 are GONE. For example, 3 images leave slot 3
            // INVISIBLE and slots 4 to 7 GONE; 6 images leave slots 6 and 7 INVISIBLE.
            for (int i = 0; i < 8; i++) {
                // Copied into a final local so the click listener keeps this slot's index.
                final int selectItem = i;
                final ImageView temp = holder.getImageView(i);
                // Clears the tag left from an earlier row before the picture is set again.
                temp.setTag(null);
                if (count <= i) {
                    if (count < 5) {
                        if(i >= 4) {
                            // Visibility is set on the CommonHeadImageView for slot i, while the
                            // picture goes to getImageView(i).
                            holder.mCommonHeadImageView[i].setVisibility(View.GONE);
                        } else {
                            holder.mCommonHeadImageView[i].setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.mCommonHeadImageView[i].setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.mCommonHeadImageView[i].setVisibility(View.VISIBLE);
                    // Name and URL lists are read by the same index, so the name list must be at
                    // least as long as the URL list.
                    String name = mImageNameList.get(i);
                    // An empty file name shows the default avatar and starts no load.
                    if (StrUtils.isEmpty(name)) {
                        temp.setImageResource(R.drawable.img_avatar_default);
                    } else {
                        String path = Environment.getExternalStorageDirectory()
                                .toString() + "/findball/images/userheader/small/" + name;
                        DataUtils.asycnLoadImage(mAsyncImageLoader,
                                mIsScrolling, temp, path, mImageUrlList.get(i),
                                R.drawable.img_avatar_default);
                    }
                    temp.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Without loadable storage a toast is shown instead; this requires
                            // mContext to be a BaseActivity.
                            if (!DataUtils.canLoadImages()) {
                                ((BaseActivity) mContext).showToast(mContext
                                        .getString(R.string.common_insert_sd_card));
                                return;
                            }
                            Intent intent = new Intent(mContext, GalleryActivity.class);
                            // The selected index is passed one-based, so tapping slot 0 sends 1.
                            intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, selectItem + 1);
                            // Names and URLs are joined with a comma after each entry, so two URLs
                            // "a" and "b" become "a,b,".
                            String names = "";
                            String urls = "";
                            List<String> temp = item.getImageUrlList();
                            // Rereads the item's URL list at tap time and opens nothing if it is
                            // now empty.
                            if (temp == null || temp.size() <= 0) {
                                return;
                            }
                            for (int i = 0; i < temp.size(); i++) {
                                names += item.getImageNameList().get(i) + ",";
                                urls += temp.get(i) + ",";
                            }
                            intent.putExtra(GalleryActivity.IMAGE_NAMES, names);
                            intent.putExtra(GalleryActivity.IMAGE_URLS, urls);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Hides all four sub-layouts, then shows only the one for types 21 to 24; any other type
     * leaves all of them hidden.
     */
    private void showView(ViewHolder holder, int type) {
        holder.mLinearLayoutAnnounce.setVisibility(View.GONE);
        holder.mLinearLayoutSpace.setVisibility(View.GONE);
        holder.mLinearLayoutMatchOrChallenge.setVisibility(View.GONE);
        holder.mLinearLayoutMatch.setVisibility(View.GONE);
        
        switch (type) {
            case 21:
                holder.mLinearLayoutAnnounce.setVisibility(View.VISIBLE);
                break;
            case 22:
                holder.mLinearLayoutSpace.setVisibility(View.VISIBLE);
                break;
            case 23:
                holder.mLinearLayoutMatch.setVisibility(View.VISIBLE);
                break;
            case 24:
                holder.mLinearLayoutMatchOrChallenge.setVisibility(View.VISIBLE);
                break;
            }
    }
    
    /**
     * Holds every view a feed row needs; the image views come from the superclass through
     * getImageView.
     */
    private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        private LinearLayout mLinearLayoutSubContent;
        private CommonHeadImageView[] mCommonHeadImageView;
        private TextView mTextViewTitle;
        private TextView mTextViewContent;
        private TextView mTextViewTime;

        private LinearLayout mLinearLayoutAnnounce;
        private TextView mTextViewAnnounce;
        
        private LinearLayout mLinearLayoutSpace;
        
        private LinearLayout mLinearLayoutMatchOrChallenge;
        private LinearLayout mLinearLayoutMatch;
        private TextView mTextViewStatus;
        private TextView mTextViewStartTime;
        private TextView mTextViewPlace;
        
        private TextView mTextViewTeamName;
        private TextView mTextViewTeamScore;
        private TextView mTextViewOppTeamName;
        private TextView mTextViewOppTeamScore;

        public ViewHolder(View baseView, int[] imageIds, String tag) {
            super(baseView, imageIds, tag);
            // The array has one entry per image id, so its indexes match the image slot numbers
            // used by getView and loadSpace.
            mCommonHeadImageView = new CommonHeadImageView[imageIds.length];
            for (int i = 0; i < imageIds.length; i++) {
                mCommonHeadImageView[i] = (CommonHeadImageView)
                        baseView.findViewById(imageIds[i]);
            }
            mLinearLayoutSubContent = (LinearLayout)
                    baseView.findViewById(R.id.feed_item_linear_layout_sub_content);
            mLinearLayoutAnnounce = (LinearLayout)
                    baseView.findViewById(R.id.feed_item_linear_layout_announce);
            mLinearLayoutMatch = (LinearLayout)
                    baseView.findViewById(R.id.feed_item_linear_layout_match);
            mLinearLayoutMatchOrChallenge = (LinearLayout)
                    baseView.findViewById(R.id.feed_item_linear_layout_match_or_challenge);
            mLinearLayoutSpace = (LinearLayout)
                    baseView.findViewById(R.id.feed_item_linear_layout_space);
            mTextViewTitle = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_title);
            mTextViewTime = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_time);
            mTextViewContent = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_content);
            mTextViewStatus = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_status);
            mTextViewStartTime = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_start_time);
            mTextViewPlace = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_place);
            mTextViewAnnounce = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_announce);
            mTextViewTeamName = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_team_name);
            mTextViewTeamScore = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_team_score);
            mTextViewOppTeamName = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_opp_team_name);
            mTextViewOppTeamScore = (TextView)
                    baseView.findViewById(R.id.feed_item_text_view_opp_team_score);
            // Titles are drawn with fake bold on the paint rather than through a bold typeface.
            mTextViewTitle.getPaint().setFakeBoldText(true);
        }
    }
}
