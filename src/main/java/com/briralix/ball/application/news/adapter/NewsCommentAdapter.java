/*
 * Binds news comments into rows that show the author name, the formatted comment time, the text
 * and an avatar. Tapping the avatar opens the author's member-info screen. Rows are inflated once
 * and then reused through a ViewHolder kept in the row's tag, so getView only rebinds values. The
 * list view reports its scrolling state through OnScrolling, and the stored flag goes into every
 * avatar load request. updateData swaps in a new list and asks the list to redraw.
 */
package com.briralix.ball.application.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.news.model.NewsCommentEntity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class NewsCommentAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

    private List<NewsCommentEntity> mEntityList;
    private Context mContext;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Written only by OnScrolling and read in getView for each avatar request, so a row bound
     * mid-scroll uses the value current at that moment.
     */
    private boolean mIsScrolling;

    /**
     * Leaves the entity list and image loader unset; the list stays null until updateData supplies
     * one, and getCount reports 0 until then.
     */
    public NewsCommentAdapter(Context context) {
        mContext = context;
    }

    public NewsCommentAdapter(Context context, List<NewsCommentEntity> data) {
        mContext = context;
        mEntityList = data;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * on the next redraw.
     */
    public void updateData(List<NewsCommentEntity> data) {
        mEntityList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntityList == null ? 0 : mEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position is assumed to be below getCount, so a non-null list is required here.
        NewsCommentEntity entity = mEntityList.get(position);

        View view = null;
        ViewHolder viewHolder = null;

        if (convertView == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_news_comment, null);

            int[] imageIds = {
                R.id.news_comment_list_view_item_avatar
            };

            // The tag is the position at inflation time and is not refreshed when the row is
            // reused for another position.
            viewHolder = new ViewHolder(view, imageIds, String.valueOf(position));

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.mTextViewCommentContent.setText(entity.getContent());
        viewHolder.mTextViewCommentPersonName.setText(entity.getUserName());
        viewHolder.mTextViewCommentCreatTime.setText(DataUtils.getTime(entity.getCommentTime()
                .getTime()));

        // Index 0 is the avatar, the only id given in imageIds when the holder was made.
        ImageView imageView = viewHolder.getImageView(0);
        if (imageView != null) {

            final String imageName = entity.getUserHeadPath();
            final String imageUrl = entity.getUserHeadUrl();
            // The local file name comes from the entity's head path, placed under the small
            // user-header folder on external storage; the URL is passed alongside as the remote
            // source.
            String imageFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/findball/images/userheader/small/";
            final String imageLocalPath = imageFolder + imageName;

            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView, imageLocalPath,
                    imageUrl, R.drawable.img_avatar_default_user);

            final int userId = entity.getUserId();

            // A new listener is set on every bind, so a recycled row opens the member screen of
            // the comment it shows now, not the one it was first inflated for.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intentCapture = new Intent(mContext, TeamMemberInfoActivity.class);
                    intentCapture.putExtra(TeamMemberInfoActivity.USER_ID, userId);

                    mContext.startActivity(intentCapture);
                }
            });

        }
        return view;
    }

    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        TextView mTextViewCommentPersonName;
        TextView mTextViewCommentCreatTime;
        TextView mTextViewCommentContent;

        public ViewHolder(View baseView, int[] imageId, String tag) {

            super(baseView, imageId, tag);

            mTextViewCommentPersonName = (TextView) baseView
                    .findViewById(R.id.news_comment_textview_name);
            mTextViewCommentCreatTime = (TextView) baseView
                    .findViewById(R.id.news_comment_textview_create_time);
            mTextViewCommentContent = (TextView) baseView
                    .findViewById(R.id.news_comment_textview_content);
        }

    }

    @Override
    public void OnScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }

}
