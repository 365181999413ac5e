/*
 * Binds a list of competition feed entries to list rows that show a title, a formatted time, body
 * text, up to eight attached images and the poster's head image. getView inflates a new row or
 * reuses a recycled one, fills its text through a ViewHolder and passes the image slots to
 * loadSpace. loadSpace lays out the image grid and wires each image to open the gallery. All
 * images load through DataUtils.asycnLoadImage with the shared AsyncImageLoader and mIsScrolling,
 * which the pull-refresh list view sets through OnScrolling. updateList swaps the backing list and
 * triggers a redraw.
 */
package com.briralix.ball.application.competition.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.model.CompetitionFeedEntity;
import com.briralix.ball.application.feed.activity.GalleryActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Date;
import java.util.List;

/**
 * Competition feed adapter
 */
public class CompetitionFeedAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {
    private Context                   mContext;
    /**
     * Backing list, replaced as a whole by updateList; a null list makes the adapter report zero
     * rows.
     */
    private List<CompetitionFeedEntity>   mFeedItemList;
    private AsyncImageLoader   mAsyncImageLoader;
    /**
     * Last scrolling state reported by the list view; it is passed along with every image load in
     * getView and loadSpace.
     */
    private boolean mIsScrolling;

    public CompetitionFeedAdapter(Context context, List<CompetitionFeedEntity> messageItemList) {
        this.mContext = context;
        this.mFeedItemList = messageItemList;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Function to update the list 
     * @param feedItemList - the new list of
     * {@link CompetitionFeedEntity}
     */
    public void updateList(List<CompetitionFeedEntity> feedItemList) {
        // The list is held by reference, not copied, so later changes made to it show up after the
        // next notifyDataSetChanged.
        this.mFeedItemList = feedItemList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFeedItemList == null ? 0 : mFeedItemList.size();
    }

    @Override
    public CompetitionFeedEntity getItem(int position) {
        return mFeedItemList == null ? null : mFeedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the entries' feed ids, not their positions.
        return mFeedItemList == null ? 0 : mFeedItemList.get(position).getFeedId();
    }

    @Override
    public void OnScrolling(boolean onScrolling) {
        mIsScrolling = onScrolling;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CompetitionFeedEntity item = mFeedItemList.get(position);
        final ViewHolder viewHolder;
        View view = convertView;
        // A null convertView means no recycled row is available, so a new row and holder are
        // built; otherwise the holder stored as the view's tag is reused.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                            R.layout.list_item_competition_feed_item, null);
            // the ids of the eight feed images and the user head image
            viewHolder = new ViewHolder(
                            view,
                            new int[] { R.id.competition_feed_list_item_image_1,
                                            R.id.competition_feed_list_item_image_2,
                                            R.id.competition_feed_list_item_image_3,
                                            R.id.competition_feed_list_item_image_4,
                                            R.id.competition_feed_list_item_image_5,
                                            R.id.competition_feed_list_item_image_6,
                                            R.id.competition_feed_list_item_image_7,
                                            R.id.competition_feed_list_item_image_8,
                                            R.id.competition_feed_item_image_view_head },
                            String.valueOf(position));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mTextViewTitle.setText(item.getTitle());
        // Only the epoch milliseconds of the feed time are used, and DataUtils.getTime turns them
        // into the displayed text.
        Date time = new Date(item.getTime().getTime());
        long t = time.getTime();
        viewHolder.mTextViewTime.setText(DataUtils.getTime(t));
        viewHolder.mTextViewContent.setText(item.getContent());
        loadSpace(viewHolder, item);
        // Index 8 is the ninth id passed to the holder, the user head image; indices 0 to 7 are
        // the feed images.
        ImageView imageUserHead = viewHolder.getImageView(8);
        // Clears any tag the recycled view carried over from a previous row before the new load.
        imageUserHead.setTag(null);
        /**
         * Feeds of type 3 open the member info page of the user
         */
        imageUserHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For every other feed type, tapping the head image does nothing.
                if (item.getType() == 3) {
                    Intent intent = new Intent(mContext,
                                    TeamMemberInfoActivity.class);
                    intent.putExtra(
                                    TeamMemberInfoActivity.USER_ID,
                                    item.getUserId());
                    mContext.startActivity(intent);
                }
            }
        });
        // Local cache file for the head image, built from the entry's head image name; the remote
        // URL is passed alongside it, with the default avatar as the fallback resource.
        String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath().toString()
                        + "/findball/images/userheader/small/"
                        + item.getHeadImageName();

        String imagePath = item.getHeadImageUrl();
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageUserHead, path, imagePath, R.drawable.img_avatar_default_user);

        return view;

    }

    /**
     * Load space,image view etc
     * 
     * @param item
     *            The feed information entity
     * @param viewHolder
     *            The view holder of the row
     */
    private void loadSpace(ViewHolder viewHolder, CompetitionFeedEntity item) {
        List<String> names = item.getImageNames();
        List<String> urls = item.getImageUrls();

        // Rows without image URLs hide the whole image area; names and urls are read by the same
        // index, so they are treated as parallel lists.
        if (urls != null && urls.size() >= 1) {
            viewHolder.mLinearLayoutImages.setVisibility(View.VISIBLE);
            int imageSize = urls.size();
            // Eight space for loading
            for (int i = 0; i < 8; i++) {
                // Copied into a final local so the click listener below can capture the slot
                // index; if there are more than eight URLs, only the first eight are shown.
                final int selectItem = i;
                ImageView imageView = viewHolder.getImageView(i);
                imageView.setTag(null);
                // No image for this space
                if (imageSize <= i) {
                    // Fewer than five images: the second row is hidden
                    if (imageSize < 5) {
                        // Example: with 3 images, slot 3 becomes INVISIBLE so the first row keeps
                        // its spacing, and slots 4 to 7 become GONE; with 6 images, slots 6 and 7
                        // are INVISIBLE so the second row keeps its layout.
                        if (i >= 4) {
                            viewHolder.mCommonHeadImageView[i].setVisibility(View.GONE);
                        } else {
                            viewHolder.mCommonHeadImageView[i].setVisibility(View.INVISIBLE);
                        }
                    } else {
                        viewHolder.mCommonHeadImageView[i].setVisibility(View.INVISIBLE);
                    }

                } else {
                    viewHolder.mCommonHeadImageView[i].setVisibility(View.VISIBLE);
                    
                    String image = names.get(i);
                    // An empty name skips loading and shows the default image directly.
                    if (StrUtils.isEmpty(image)) {
                        imageView.setImageResource(R.drawable.img_avatar_default_image);
                    } else {
                        // find in local source
                        String path = Environment.getExternalStorageDirectory().toString()
                                        + "/findball/images/userheader/small/"
                                        + image;
                        
                        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, 
                                        imageView, path, urls.get(i), R.drawable.img_avatar_default_image);
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When DataUtils.canLoadImages is false, a toast asks for an SD card
                            // instead; that branch casts mContext, so the context must be a
                            // BaseActivity.
                            if (DataUtils.canLoadImages()) {
                                Intent intent = new Intent(mContext, GalleryActivity.class);
                                // The gallery gets a 1-based index, so tapping slot 0 sends 1.
                                intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, selectItem + 1);
                                String names = "";
                                String urls = "";
                                List<String> tempURLs = item.getImageUrls();
                                // The lists are read again from the entry at click time, and the
                                // gallery opens only if it has URLs; each name and URL is followed
                                // by a comma, so URLs a and b become a,b, with a trailing comma.
                                if (tempURLs != null && tempURLs.size() > 0) {
                                    for (int i = 0; i < tempURLs.size(); i++) {
                                        names = names + item.getImageNames().get(i) + ",";
                                        urls = urls + tempURLs.get(i) + ",";
                                    }
                                    intent.putExtra(GalleryActivity.IMAGE_NAMES, names);
                                    intent.putExtra(GalleryActivity.IMAGE_URLS, urls);
                                    mContext.startActivity(intent);
                                }
                            } else {
                                ((BaseActivity)mContext).showToast(mContext.getString(R.string.common_insert_sd_card));
                            }
                        }
                    });
                }

            }
        } else {
            viewHolder.mLinearLayoutImages.setVisibility(View.GONE);
        }
    }
    
    /**
     * View holder of a row
     */
    private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        /**
         * Holds one view per id passed in, in the same order, so index 8 is the head image here
         * too.
         */
        private CommonHeadImageView[] mCommonHeadImageView;
        private TextView mTextViewTitle;
        private TextView mTextViewTime;
        private TextView mTextViewContent;
        private LinearLayout mLinearLayoutImages;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mCommonHeadImageView = new CommonHeadImageView[imageIds.length];
            for (int i = 0; i < imageIds.length; i++) {
                mCommonHeadImageView[i] = (CommonHeadImageView)baseView.findViewById(imageIds[i]);
            }
            mTextViewTitle = (TextView) baseView.findViewById(R.id.competition_feed_item_text_view_title);
            mTextViewTime = (TextView) baseView.findViewById(R.id.competition_feed_item_text_view_time);
            mTextViewContent = (TextView) baseView.findViewById(R.id.competition_feed_item_text_view_content);
            mLinearLayoutImages = (LinearLayout) baseView
                            .findViewById(R.id.competition_feed_item_linear_layout_images);
            // Titles are drawn in fake bold through the paint rather than with a bold typeface.
            mTextViewTitle.getPaint().setFakeBoldText(true);
        }

    }

}
