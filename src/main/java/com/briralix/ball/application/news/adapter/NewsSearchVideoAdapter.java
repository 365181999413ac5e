/*
 * Backs the news video search list with rows that show a title, length, release date, play count
 * and thumbnail. The adapter owns its list: updateData clears and refills it, and addData appends,
 * so callers' lists are copied in rather than held. Rows are reused through a ViewHolder in the
 * row tag. Thumbnails load through the shared AsyncImageLoader with the scrolling flag reported by
 * OnScrolling, and item ids are news ids. getLastSyncTime derives a value from the last entry's
 * updated time.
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

import java.util.ArrayList;
import java.util.List;

public class NewsSearchVideoAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

    private Context mContext;
    private List<NewsVideoEntity> mDataVideo;
    private AsyncImageLoader mAsyncImageLoader;
    private boolean mIsScrolling;

    public NewsSearchVideoAdapter(Context context) {
        mContext = context;
        // Created once and kept for the adapter's life; neither addData nor updateData replaces
        // this reference.
        mDataVideo = new ArrayList<NewsVideoEntity>();
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    public void addData(List<NewsVideoEntity> data) {
        mDataVideo.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clearing first makes this a full replace; a null argument simply leaves the list empty.
     */
    public void updateData(List<NewsVideoEntity> data) {
        mDataVideo.clear();
        if (data != null) {
            mDataVideo.addAll(data);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Returns 0 when empty; otherwise it returns the last entry's updated time divided by 1000
     * with integer division, so 86,400,999 becomes 86,400.
     */
    public long getLastSyncTime() {
        long dateTime = 0;
        if (mDataVideo.size() != 0) {
            DateTime dateTime2 = mDataVideo.get(mDataVideo.size() - 1)
                    .getUpdatedTime();
            dateTime = dateTime2.getTime() / 1000;
        }
        return dateTime;
    }

    @Override
    public int getCount() {
        return mDataVideo == null ? 0 : mDataVideo.size();
        
    }

    @Override
    public Object getItem(int position) {
        return mDataVideo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDataVideo.get(position).getNewsId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;

        if (convertView == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_news_video, null);
            int[] ids = {
                R.id.list_item_news_video_image
            };
            // The position string is captured at inflation and not refreshed when the row is
            // reused.
            viewHolder = new ViewHolder(view, ids, String.valueOf(position));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        NewsVideoEntity newsVideoEntity = mDataVideo.get(position);
        viewHolder.mTextViewVideoTitle.setText(newsVideoEntity.getTitle());
        viewHolder.mTextViewVideoLength.setText(newsVideoEntity.getVideoTime());

        DateTime createdTime = newsVideoEntity.getCreatedTime();
        
        // An entry without a created time still gets a date, formatted from a newly constructed
        // DateTime.
        if(createdTime == null){
            createdTime = new DateTime();
        }
        
        // The date, formatted with the pattern yyyy/MM/dd, is passed as the format argument of the
        // release-time string resource.
        viewHolder.mTextViewVideoCreateTime.setText(view.getResources().getString(
                R.string.news_video_text_release_time,
                createdTime.toString("yyyy/MM/dd")));
        // The play count is appended after the resource text rather than substituted into it.
        viewHolder.mTextViewVideoCount.setText(view.getResources().getString(
                R.string.news_video_text_play_times)
                + newsVideoEntity.getPlayTimes());

        // Index 0 is the thumbnail, the only id given in ids when the holder was made.
        ImageView imageView = viewHolder.getImageView(0);
        if (imageView != null) {
            String imageUrl = newsVideoEntity.getImageThumbUrl();
            String imageLocalPath = null;

            // Without a URL the local path stays null, while the URL itself, empty or null, is
            // still passed on to the loader.
            if (!StrUtils.isEmpty(imageUrl)) {
                String imageName = newsVideoEntity.getImageThumbName();
                imageLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + 
                        "/findball/images/userheader/small/" + imageName;
            }
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView, imageLocalPath,
                    newsVideoEntity.getImageThumbUrl(), R.drawable.img_news_loading);
        }
        return view;
    }

    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        TextView mTextViewVideoCreateTime;
        TextView mTextViewVideoCount;
        TextView mTextViewVideoTitle;
        TextView mTextViewVideoLength;
        ImageView mImageView;

        public ViewHolder(View baseView, int[] imageId, String tag) {
            super(baseView, imageId, tag);
            mTextViewVideoCreateTime = (TextView) baseView
                    .findViewById(R.id.list_item_news_video_create_time);
            mTextViewVideoCount = (TextView) baseView
                    .findViewById(R.id.list_item_news_video_show_count);
            mTextViewVideoTitle = (TextView) baseView
                    .findViewById(R.id.list_item_news_video_title);
            mTextViewVideoLength = (TextView) baseView
                    .findViewById(R.id.list_item_news_video_length);
            mImageView = (ImageView) baseView.findViewById(R.id.list_item_news_video_image);
        }

    }

    @Override
    public void OnScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }

}
