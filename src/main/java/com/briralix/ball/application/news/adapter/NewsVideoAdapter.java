/*
 * Binds a list of NewsVideoEntity items to list rows, inflating the row layout once per recycled
 * view and reusing it through a ViewHolder stored as the view's tag. Each row shows the title,
 * duration text, play count, a release date formatted yyyy/MM/dd, and a thumbnail. The thumbnail
 * is loaded through DataUtils with a local path under external storage and the remote URL. The
 * list view calls OnScrolling to set mIsScrolling, and that flag is passed to every image load so
 * loading can depend on the scroll state. updateData swaps in a new list and redraws; until a list
 * is set, getCount reports zero.
 */
package com.briralix.ball.application.news.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.news.model.NewsVideoEntity;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class NewsVideoAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener{
    private Context mContext;
    private List<NewsVideoEntity> mEntityList;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Set only by OnScrolling and read in getView, so it affects rows bound after the latest
     * scroll change.
     */
    private boolean mIsScrolling;
    
    public NewsVideoAdapter(Context context, List<NewsVideoEntity> entityList) {
        mContext = context;
        mEntityList = entityList;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }
    
    /**
     * Leaves mEntityList null, so getCount returns 0 and getItem returns null until updateData
     * supplies a list.
     */
    public NewsVideoAdapter(Context context) {
        mContext = context;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }
    
    /**
     * Keeps the caller's list object itself rather than a copy, so the caller's later changes
     * appear on the next redraw.
     */
    public void updateData(List<NewsVideoEntity> entityList) {
        mEntityList = entityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntityList == null ? null : mEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null list getCount is 0, so the list view requests no rows and this lookup is not
        // reached.
        NewsVideoEntity entity = mEntityList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_news_video_list_view_item, null);
            // Index 0 of the id array is the thumbnail, read back by getImageView(0) below; the id
            // string is the position at inflation time, so a recycled view keeps the id it was
            // first created with.
            holder = new ViewHolder(convertView, new int[] {R.id.layout_news_video_list_view_item_header_image}, String.valueOf(position));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTextViewTitle.setText(entity.getTitle());
        holder.mTextViewTime.setText(entity.getVideoTime());
        // The play count is appended directly after the localized label text.
        holder.mTextViewPlayTimes.setText(mContext.getResources().getString(R.string.news_video_text_play_times) + entity.getPlayTimes());
        DateTime time = entity.getCreatedTime();
        // A missing creation time falls back to a default DateTime, so formatting never
        // dereferences null.
        if (time == null) {
            time = new DateTime();
        }
        holder.mTextViewReleaseTime.setText(mContext.getResources().getString(R.string.news_video_text_release_time, time.toString("yyyy/MM/dd")));
        
        ImageView imageView = holder.getImageView(0);
        if (imageView != null) {
            String imageUrl = entity.getImageThumbUrl();
            String imageLocalPath = null;
            // With no thumbnail URL the local path stays null and the loader falls back to the
            // loading drawable or its own handling.
            if (!StrUtils.isEmpty(imageUrl)) {
                String imageFolder = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/findball/images/userheader/small/";
                // The cache file name comes from the entity's thumbnail name, inside a fixed
                // folder on external storage.
                imageLocalPath = imageFolder + entity.getImageThumbName();
            }
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling,
                    imageView, imageLocalPath, imageUrl,
                    R.drawable.img_news_loading);
        }
        return convertView;
    }
    
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        TextView mTextViewTitle;
        TextView mTextViewTime;
        TextView mTextViewPlayTimes;
        TextView mTextViewReleaseTime;
        
        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTextViewTitle = (TextView) baseView.findViewById(R.id.layout_news_video_list_view_item_text_view_title);
            mTextViewTime = (TextView) baseView.findViewById(R.id.layout_news_video_list_view_item_text_view_time);
            mTextViewPlayTimes = (TextView) baseView.findViewById(R.id.layout_news_video_list_view_item_text_view_play_times);
            mTextViewReleaseTime = (TextView) baseView.findViewById(R.id.layout_news_video_list_view_item_text_view_release_time);
        }
    }

    /**
     * The list view calls this because the adapter is registered as its OnScrollingStateListener;
     * only the latest state is kept.
     */
    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }
}
