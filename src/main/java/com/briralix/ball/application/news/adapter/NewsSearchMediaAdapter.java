/*
 * Backs the news search results list with media entries and supports both appending pages and
 * replacing all results. Rows are reused via a ViewHolder in the row tag. Each row shows a title,
 * a summary and a thumbnail loaded through the shared AsyncImageLoader, along with the scrolling
 * flag reported by OnScrolling. Item ids are the entries' news ids rather than positions.
 * getLastSyncTime derives a value from the last entry's updated time.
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
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchMediaAdapter extends BaseAdapter implements  CommonPullRefreshListView.OnScrollingStateListener  {
    
    private Context mContext;
    private List<NewsMediaEntity> mDataText;
    private AsyncImageLoader mAsyncImageLoader;
    private boolean mIsScrolling;
    
    public NewsSearchMediaAdapter(Context context) {
        mContext = context;
        // Starts with an empty list so addData can append before any updateData call.
        mDataText = new ArrayList<NewsMediaEntity>();
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }
    
    /**
     * Appends after the existing entries, so the last appended entry becomes the one
     * getLastSyncTime reads.
     */
    public void addData(List<NewsMediaEntity> data) {
        mDataText.addAll(data);
        notifyDataSetChanged();
    }
    
    /**
     * Takes the caller's list as is, so later addData calls append into that same list object.
     */
    public void updateData(List<NewsMediaEntity> data) {
        mDataText = data;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mDataText == null ? 0 : mDataText.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mDataText.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Uses the entry's news id, so the id follows the entry rather than its place in the list.
        return mDataText.get(position).getNewsId();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_news_content, null);

            int[] ids = {
                R.id.list_item_news_content_image
            };
            // The position string is fixed at inflation and not updated on reuse.
            viewHolder = new ViewHolder(view, ids, String.valueOf(position));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        
        NewsMediaEntity newsMediaEntity = mDataText.get(position);
        viewHolder.mTextViewContentTitle.setText(newsMediaEntity.getTitle());
        viewHolder.mTextViewContentDetail.setText(newsMediaEntity.getSummary());
        
        ImageView imageView = viewHolder.getImageView(0);
        if (imageView != null) {
            String imageUrl =  newsMediaEntity.getImageThumbUrl();
            String imageLocalPath = null;

            // A missing URL leaves the local path null; the loader still receives the loading
            // drawable id.
            if(!StrUtils.isEmpty(imageUrl)){
                String imageName = newsMediaEntity.getImageThumbName();
                imageLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + 
                        "/findball/images/userheader/small/" + imageName;
            }
            
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView, imageLocalPath,
                    imageUrl, R.drawable.img_news_loading);
        }
        
        return view;
    }
    
    /**
     * Returns 0 for an empty list; otherwise it returns the last entry's updated time divided by
     * 1000 with integer division, so 1,234,567 becomes 1,234.
     */
    public long getLastSyncTime() {
        long dateTime = 0;
        if (mDataText.size() != 0) {
            DateTime dateTime2 = mDataText.get(mDataText.size() - 1)
                    .getUpdatedTime();
            dateTime = dateTime2.getTime() / 1000;
        }
        return dateTime;
    }
    
    
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        ImageView mImageView;
        TextView mTextViewContentTitle;
        TextView mTextViewContentDetail;

        public ViewHolder(View baseView, int[] imageId, String tag) {

            super(baseView, imageId, tag);

            mTextViewContentTitle = (TextView) baseView
                    .findViewById(R.id.list_item_news_content_title);
            mTextViewContentDetail = (TextView) baseView
                    .findViewById(R.id.list_item_news_content_detail);
        }

    }
    
    
    @Override
    public void OnScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }

}
