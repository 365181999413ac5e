/*
 * Binds match comments to rows of a pull-to-refresh list: each row shows the author's name, the
 * comment text, a formatted creation time and an avatar loaded asynchronously. Tapping the avatar
 * opens the author's member info screen. Long-pressing a deletable comment opens a confirm dialog;
 * on confirmation the comment is marked deleted in the local database, queued for server sync if
 * it has a server id, and removed from the list. The list pushes its scroll state in through
 * OnScrolling, and this adapter passes that state to every avatar load.
 */
package com.briralix.ball.application.match.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.comment.PreCommentManager;
import com.briralix.ball.application.match.model.MatchComment;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.database.PreCommentDatabaseHelper;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class MatchWithCommentAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

    private Context mContext;
    private List<MatchComment> mCommentList;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Updated by the list through OnScrolling and handed to the image loader each time a row is
     * bound.
     */
    private boolean mIsScrolling;

    public MatchWithCommentAdapter(Context context, List<MatchComment> commentList) {
        this.mContext = context;
        mCommentList = commentList;

        mAsyncImageLoader = AsyncImageLoader.getInstance();

    }

    /**
     * Keeps the caller's list object itself, so a later deletion removes the item from that same
     * list.
     */
    public void updateList(List<MatchComment> reCommentList) {
        mCommentList = reCommentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getItemId also tolerate null, and the row
        // position serves as the id.
        return mCommentList == null ? 0 : mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentList == null ? null : mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mCommentList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only reached when getCount is positive, so the list is non-null here.
        final MatchComment matchComment = mCommentList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_re_comment_list_item, null);
            // The id string is the position at inflation time and stays on the holder when the row
            // is later recycled for another position.
            viewHolder = new ViewHolder(convertView, new int[] { R.id.re_comment_list_view_item_avatar },
                    String.valueOf(position));
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();

        }

        // The delete button is hidden on every bind; deleting happens only through the long-press
        // dialog.
        viewHolder.mImageButtonCommentIsDelete.setVisibility(View.GONE);

        viewHolder.mTextViewCommentPersonName.setText(matchComment.getCommentPersonName());

        viewHolder.mTextViewCommentContent.setText(matchComment.getCommentContent());
        long commentCreateTime = matchComment.getCommentCreatedTime();
        viewHolder.mTextViewCommentCreatTime.setText(DataUtils.getTime(commentCreateTime));

        ImageView imageView = viewHolder.getImageView(0);
        if (null != imageView) {
            final String imagename = matchComment.getCreatorHeadImage();
            String imageUrl = matchComment.getCreatorHeadImageUrl();
            // For an image name of a.jpg this gives <external
            // storage>/findball/images/userheader/small/a.jpg.
            String savePath = Environment.getExternalStorageDirectory().toString()
                    + "/findball/images/userheader/small/" + imagename;
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView, savePath,
                    imageUrl, R.drawable.img_avatar_default);

            // Set again on every bind, so a recycled row opens the comment it currently shows
            // rather than the one it was inflated for.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, TeamMemberInfoActivity.class);
                    intent.putExtra(TeamMemberInfoActivity.USER_ID,
                            matchComment.getCreatorId());
                    mContext.startActivity(intent);
                }
            });
        }

        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (matchComment.isCanDelete()) {
                    addIsDeleteDialog(position);
                }
                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views; the base class receives the avatar id array, which is what
     * getImageView(0) returns.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        TextView mTextViewCommentPersonName;
        TextView mTextViewCommentCreatTime;
        ImageButton mImageButtonCommentIsDelete;
        TextView mTextViewCommentContent;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);

            mTextViewCommentPersonName = (TextView)baseView
                    .findViewById(R.id.re_comment_list_view_item_name);
            mTextViewCommentCreatTime = (TextView)baseView
                    .findViewById(R.id.re_comment_list_view_item_create_time);
            mImageButtonCommentIsDelete = (ImageButton)baseView
                    .findViewById(R.id.re_comment_list_view_item_button);
            mTextViewCommentContent = (TextView)baseView
                    .findViewById(R.id.re_comment_list_view_item_content);
        }
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    /**
     * The position is fixed when the dialog opens. Cancel does nothing, and OK deletes the comment
     * at that index.
     */
    private void addIsDeleteDialog(final int position) {
        TipDialog dialog = new TipDialog(mContext, new TipDialog.ITipDialogListener() {

            @Override
            public void onOkClick() {
                // make match comment to Comment
                PreComment comment = mCommentList.get(position).toComment();
                // mark Comment as deleted in database
                PreCommentDatabaseHelper.getInstance(mContext).markCommentForDeleteStatusById(
                        comment.getCommentId(), comment.getLoginId(), true);
                // if came from Server,then mark it and sync later
                if (comment.getCommentId() > 0) {
                    // Comments with an id of zero or less are only marked in the database; the
                    // mark above is applied to every comment first.
                    PreCommentManager.getInstance().addDeleteComment(comment);
                }
                // Removes by index from the shared list and refreshes the rows so the count
                // shrinks by one.
                mCommentList.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onCancelClick() {
            }
        }, false);
        // Title, body and button labels come from string resources, with a warning icon and red
        // title text.
        dialog.setText(mContext.getString(R.string.comment_dialog_delete_comment_title),
                mContext.getString(R.string.comment_dialog_delete_comment_content));
        dialog.setButtonsText(mContext.getString(R.string.common_btn_confirm),
                mContext.getString(R.string.common_btn_cancel));
        dialog.setTitleIconResouce(R.drawable.img_popup_error);
        dialog.setTitleTextColor(mContext.getResources().getColor(
                R.color.COMMON_FONT_COLOR_WRANING_RED));
        dialog.show();
    }

}
