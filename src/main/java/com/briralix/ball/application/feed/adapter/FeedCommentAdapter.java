/*
 * Binds a list of Comment objects to rows of a feed detail list, each showing the creator's name
 * (with reply text when another user was answered), the comment body, a formatted time and an
 * avatar. Avatars are fetched through the shared AsyncImageLoader into a local file path built
 * from an MD5 of the URL, and tapping one opens the creator's member page. The pull-refresh list
 * view reports its scroll state through OnScrolling, and getView passes that flag into each image
 * load request. updateList swaps the backing list and refreshes the rows.
 */
package com.briralix.ball.application.feed.adapter;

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
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

/**
 * Feed详情对应的List适配器类
 */

public class FeedCommentAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {

    private Context mContext;
    private List<Comment> mItemList;
    private AsyncImageLoader mAsyncImageLoader;
    private boolean mIsScrolling;

    /**
     * The list is kept as given and may be null, in which case the adapter reports no rows until
     * updateList supplies one.
     */
    public FeedCommentAdapter(Context context, List<Comment> list) {
        this.mContext = context;
        this.mItemList = list;
        this.mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * 对传入的数据进行更新
     */
    public void updateList(List<Comment> list) {
        // Only the reference is stored, so later changes the caller makes to this list appear on
        // the next refresh.
        this.mItemList = list;

        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getView for it.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public Comment getItem(int position) {
        return mItemList == null ? null : mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        // Read on each later getView call, so only rows bound after a change see the new scroll
        // state.
        this.mIsScrolling = isScrolling;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Comment item = mItemList.get(position);

        View view = convertView;
        ViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_feed_comment_list_item, null);
            // The tag suffix is the position at inflation time; a recycled row keeps the suffix of
            // the row it was first built for.
            holder = new ViewHolder(view, new int[] {R.id.layout_feed_comment_list_item_imageview_user},
                    String.valueOf(position));
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        String userHeadUrl = item.getCreatorUserHeadUrl();

        /*
         * initialize layout content (even reUseView)---Begin
         */
        if (item.getRepliedUserId() > 0) {
            holder.mTextViewTitle.setText(item.getCreatorUserName()
                    + mContext.getResources().getString(R.string.common_text_reply_user,
                            item.getRepliedUserName()));
        } else {
            // Concatenating an empty string yields a String even when the name is null, which then
            // displays as the text null.
            holder.mTextViewTitle.setText(item.getCreatorUserName() + "");
        }
        holder.mTextViewContent.setText(item.getContent());
        // The Date is turned into epoch milliseconds before formatting.
        holder.mTextViewTime.setText(DataUtils.getTime(item.getCreateTime()
                .getTime()));

        /*
         * initialize layout content (even reUseView)---End
         */

        ImageView imageUserHead = holder.getImageView(0);
        // Clears any tag left on a recycled row's image view before loading, so a stale value from
        // an earlier row is not carried into this one; when the URL is empty, no load is started
        // and the view shows the default avatar.
        imageUserHead.setTag(null);
        if (!StrUtils.isEmpty(userHeadUrl)) {
            // The cache file name depends only on the URL, so every comment by the same avatar URL
            // maps to one file under the small user header folder.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/findball/images/userheader/small/"
                    + MD5Utils.genMD5String(userHeadUrl);
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageUserHead, path,
                    userHeadUrl, R.drawable.img_avatar_default_user);
        } else {
            imageUserHead.setImageResource(R.drawable.img_avatar_default_user);
        }

        // A new listener is set on every bind, replacing the recycled one, so the tap opens the
        // creator of the comment now shown.
        imageUserHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext,
                        TeamMemberInfoActivity.class);
                intent.putExtra(TeamMemberInfoActivity.USER_ID,
                        item.getCreatorUserId());
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated lookups; the superclass receives
     * the avatar ids and tag suffix.
     */
    private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        private CommonHeadImageView[] mCommonHeadImageView;

        private TextView mTextViewTitle;
        private TextView mTextViewTime;
        private TextView mTextViewContent;
        private TextView mTextViewDivide;

        @SuppressWarnings("unused")
        public ViewHolder(View baseView, int[] mImageViewID,
                String mImageTagSuffix) {
            super(baseView, mImageViewID, mImageTagSuffix);
            // One head image view is looked up for each id passed in; this adapter passes a single
            // id.
            mCommonHeadImageView = new CommonHeadImageView[mImageViewID.length];
            for (int i = 0; i < mImageViewID.length; i++) {
                mCommonHeadImageView[i] = (CommonHeadImageView) baseView.findViewById(mImageViewID[i]);
            }
            mTextViewTitle = (TextView) baseView.findViewById(R.id.layout_feed_comment_list_item_textview_title);
            mTextViewTime = (TextView) baseView.findViewById(R.id.layout_feed_comment_list_item_textview_time);
            mTextViewContent = ((TextView) baseView.findViewById(R.id.layout_feed_comment_list_item_textview_comment));
            mTextViewDivide = (TextView) baseView.findViewById(R.id.layout_feed_comment_list_item_textview_divide);
            // Fake bold renders the title bold through its paint.
            mTextViewTitle.getPaint().setFakeBoldText(true);
        }
    }
}
