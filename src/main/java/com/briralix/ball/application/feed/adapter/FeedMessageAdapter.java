/*
 * A list adapter for feed messages that binds each FeedMessageItem to a recycled row showing
 * title, time, either a favour label or the comment text, a user avatar and an optional attached
 * image. The list view reports its scrolling state through OnScrolling, and getView passes that
 * flag into each image load it starts. A ViewHolder stored in the row tag keeps the looked-up
 * views, so a row is inflated once and rebound many times. Because rows are reused, every
 * visibility and image is reset on each bind.
 */
package com.briralix.ball.application.feed.adapter;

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
import com.briralix.ball.application.feed.model.FeedMessageItem;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class FeedMessageAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {
    private Context mContext;
    private List<FeedMessageItem> mItemList;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Last state reported by the list view; it is read at bind time and handed to
     * DataUtils.asycnLoadImage.
     */
    private boolean mIsScrolling;

    public FeedMessageAdapter(Context context, List<FeedMessageItem> list) {
        mContext = context;
        mItemList = list;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Stores the given list itself, not a copy, and redraws; a null list shows as zero rows
     * through getCount.
     */
    public void updateList(List<FeedMessageItem> list) {
        mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public FeedMessageItem getItem(int position) {
        // Returns null only when there is no list; an out-of-range position still throws from
        // List.get.
        return mItemList == null ? null : mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        // Only updates the flag; rows that are already bound are not reloaded when scrolling
        // stops.
        mIsScrolling = isScrolling;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list without a null check, which holds because getCount is 0 when the list is
        // null and then no row is requested.
        final FeedMessageItem item = mItemList.get(position);

        View rowView = convertView;
        ViewHolder holder = null;
        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_feed_message_list_item, null);
            // The id order fixes the holder indexes: 0 is the user avatar and 1 is the attached
            // image. The id string is the position at inflation, so a recycled holder keeps its
            // first row's position.
            holder = new ViewHolder(rowView, new int[] {
                    R.id.layout_feed_message_list_item_imageview_user,
                    R.id.layout_feed_message_list_item_imageview_image },
                    String.valueOf(position));
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();

        }

        // Concatenation turns a null title into the text "null" instead of passing null to
        // setText.
        holder.mTextViewTitle.setText(item.getTitle() + "");

        // Assumes getTime() is never null; its millisecond value is formatted by
        // DataUtils.getTime.
        holder.mTextViewTime.setText(DataUtils.getTime(item.getTime()
                .getTime()));

        // Both views are set in each branch so a recycled row that last showed the other state is
        // corrected.
        if (item.isFavour()) {
            holder.mTextViewFavour.setVisibility(View.VISIBLE);
            holder.mTextViewContent.setVisibility(View.GONE);
        } else {
            holder.mTextViewFavour.setVisibility(View.GONE);
            holder.mTextViewContent.setVisibility(View.VISIBLE);
            holder.mTextViewContent.setText(item.getComment() + "");
        }

        ImageView imageUserHead = holder.getImageView(0);
        // Clears the tag on the recycled image view before any load. When the URL is empty, the
        // default avatar is shown so the view does not keep what the recycled row last showed.
        imageUserHead.setTag(null);
        String userHeadUrl = item.getUserHeadUrl();
        if (!StrUtils.isEmpty(userHeadUrl)) {
            // The cache file name is derived from the URL by MD5Utils.genMD5String, so the same
            // URL always maps to the same file under the fixed folder.
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/findball/images/userheader/small/"
                    + MD5Utils.genMD5String(userHeadUrl);
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling,
                    imageUserHead, path, userHeadUrl,
                    R.drawable.img_avatar_default_user);
        } else {
            imageUserHead.setImageResource(R.drawable.img_avatar_default_user);
        }

        // Index 1 matches the second id given to the holder constructor.
        ImageView image = holder.getImageView(1);
        image.setTag(null);
        String imageUrl = item.getImageUrl();
        if (!StrUtils.isEmpty(imageUrl)) {
            // The container is shown or hidden on each bind so a reused row never keeps an image
            // section for an item without one.
            holder.mLinearLayoutImage.setVisibility(View.VISIBLE);
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/findball/images/userheader/small/"
                    + MD5Utils.genMD5String(imageUrl);
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, image,
                    path, imageUrl, R.drawable.img_avatar_default_user);
            
        } else {
            holder.mLinearLayoutImage.setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * Caches the row's views once per inflated row; the image views are also passed to the
     * superclass, which getImageView reads by index.
     */
    private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        private CommonHeadImageView[] mCommonHeadImageView;
        private LinearLayout mLinearLayoutImage;
        private TextView mTextViewTitle;
        private TextView mTextViewTime;
        private TextView mTextViewFavour;
        private TextView mTextViewContent;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);

            // Looks up one CommonHeadImageView per id, parallel to imageIds.
            mCommonHeadImageView = new CommonHeadImageView[imageIds.length];
            for (int i = 0; i < imageIds.length; i++) {
                mCommonHeadImageView[i] = (CommonHeadImageView) baseView
                        .findViewById(imageIds[i]);
            }

            mLinearLayoutImage = (LinearLayout) baseView
                    .findViewById(R.id.layout_feed_message_list_item_linearlayout_image);
            mTextViewTitle = (TextView) baseView
                    .findViewById(R.id.layout_feed_message_list_item_textview_title);
            mTextViewTime = (TextView) baseView
                    .findViewById(R.id.layout_feed_message_list_item_textview_time);
            mTextViewContent = (TextView) baseView
                    .findViewById(R.id.layout_feed_message_list_item_textview_comment);
            mTextViewFavour = (TextView) baseView
                    .findViewById(R.id.layout_feed_message_list_item_textview_favour);
            // Bolds the title by drawing it with fake bold on the view's paint, without changing
            // the typeface.
            mTextViewTitle.getPaint().setFakeBoldText(true);
        }
    }
}
