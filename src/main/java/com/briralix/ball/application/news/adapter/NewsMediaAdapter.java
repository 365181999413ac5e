/*
 * Binds news media entries into rows that show a title, a shortened summary, a comment count and a
 * thumbnail. Rows are reused through a ViewHolder stored in the row tag. Thumbnails go through the
 * shared AsyncImageLoader together with the scrolling flag that the list view reports via
 * OnScrolling. A local file path is built only when the entry has a thumbnail URL. updateData
 * replaces the whole list and redraws.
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
import com.briralix.ball.application.news.view.CustomListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

/**
 * <p>
 * Class Description: adapter of news media
 */
public class NewsMediaAdapter extends BaseAdapter implements CustomListView.OnScrollingStateListener {

    private Context mContext;
    private List<NewsMediaEntity> mEntityList;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Updated only by OnScrolling; each thumbnail request in getView reads the value current at
     * bind time.
     */
    private boolean mIsScrolling;

    public NewsMediaAdapter(Context context, List<NewsMediaEntity> data) {
        mContext = context;
        mEntityList = data;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Starts with no list, so getCount reports 0 until updateData supplies one.
     */
    public NewsMediaAdapter(Context context) {
        mContext = context;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    public void updateData(List<NewsMediaEntity> data) {
        mEntityList = data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsMediaEntity entity = mEntityList.get(position);

        View view = null;
        ViewHolder viewHolder = null;

        if (convertView == null) {

            view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_news_media_list_view_item, null);

            int[] imageIds = {
                R.id.layout_news_media_list_view_item_header_image
            };
            // The position string is captured once at inflation and stays the same when the row is
            // reused.
            viewHolder = new ViewHolder(view, imageIds, String.valueOf(position));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.mTextViewTitle.setText(entity.getTitle());
        String summary = entity.getSummary();
        // An empty summary becomes "" so the length check below always has a string to measure.
        if (StrUtils.isEmpty(summary)) {
            summary = "";
        }

        // A summary longer than 26 characters is cut to its first 26 plus "...": a 30-character
        // summary shows as 29 characters, while one of exactly 26 is kept whole.
        if (summary.length() > 26) {
            summary = summary.substring(0, 26) + "...";
        }
        viewHolder.mTextViewSummary.setText(summary);
        // Concatenating with "" passes a String; if the count is an int, passing it directly would
        // pick setText's resource-id overload.
        viewHolder.mTextViewComments.setText(entity.getCommentCount() + "");
        ImageView imageView = viewHolder.getImageView(0);
        if (imageView != null) {

            String imageUrl = entity.getImageThumbUrl();
            String imageLocalPath = null;

            // Without a URL the local path stays null, and the loading drawable id is still
            // passed, so the loader gets no file to look for.
            if(!StrUtils.isEmpty(imageUrl)){
                String imageFolder =  Environment.getExternalStorageDirectory().getAbsolutePath() 
                        + "/findball/images/userheader/small/";
                imageLocalPath = imageFolder + entity.getImageThumbName();
            }

            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView, imageLocalPath,
                    imageUrl, R.drawable.img_news_loading);

        }
        return view;
    }

    class ViewHolder extends CustomListView.ImageViewLoadingCache {
        TextView mTextViewTitle;
        TextView mTextViewSummary;
        TextView mTextViewComments;

        public ViewHolder(View baseView, int[] imageId, String tag) {

            super(baseView, imageId, tag);

            mTextViewTitle = (TextView) baseView
                    .findViewById(R.id.layout_news_media_list_view_item_text_view_title);
            mTextViewSummary = (TextView) baseView
                    .findViewById(R.id.layout_news_media_list_view_item_text_view_summary);
            mTextViewComments = (TextView) baseView
                    .findViewById(R.id.layout_news_media_list_view_item_text_view_comments);
        }

    }

    @Override
    public void OnScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }

}
