/*
 * Binds comment entries (SpecialComment) to rows of a pull-to-refresh list: each shown row has the
 * author name, the creation time formatted by DataUtils.getTime, the text and an asynchronously
 * loaded avatar, and a tap on the avatar opens the author's member info screen. Long-pressing a
 * comment the user may delete opens a confirmation dialog. Confirming flags it in the local
 * database, hands it to PreCommentManager when its id is positive, drops it from the list,
 * redraws, and tells the IDeleteComment listener when the list becomes empty. The list view
 * reports its scroll state through OnScrolling, and that flag goes into each avatar load.
 */
package com.briralix.ball.application.post.adapter;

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
import com.briralix.ball.application.post.model.SpecialComment;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.database.PreCommentDatabaseHelper;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

/**
 * This is a adapter of comment list view.
 * In this adapter ,include information of person name , creat date time
 * and content of the comment.
 *
 */
public class PostWithCommentListViewAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {
    private Context mContext = null;
    private List<SpecialComment> mCommentList = null;
    private IDeleteComment mIDeleteComment;
    private AsyncImageLoader mAsyncImageLoader = null;
    /**
     * Latest scroll state from OnScrolling; it is read at bind time and passed to every avatar
     * load.
     */
    private boolean mIsScrolling;

    public PostWithCommentListViewAdapter(Context context, List<SpecialComment> reCommentList, IDeleteComment iDeleteComment) {
        this.mContext = context;
        this.mCommentList = reCommentList;
        this.mIDeleteComment = iDeleteComment;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    @Override
    public int getCount() {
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_re_comment_list_item, null);
            // The holder id is built from the position at inflation time only, so a recycled row
            // keeps the id of the position it was first created for.
            holder = new ViewHolder(convertView,new int[]{R.id.re_comment_list_view_item_avatar},String.valueOf(position));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SpecialComment specialComment = mCommentList.get(position);

        // Deleted comments still take a position and a row; the row is only hidden, so getCount
        // includes them.
        if (!specialComment.isDeleted()) {
            // Reset to visible because a recycled row may have been hidden earlier for a deleted
            // comment.
            convertView.setVisibility(View.VISIBLE);
            holder.mTextViewCommentPersonName.setText(specialComment.getCommentPersonName());
            long commentCreateTime = specialComment.getCommentCreatedTime();
            holder.mTextViewCommentCreatTime.setText(DataUtils.getTime(commentCreateTime));
            holder.mTextViewCommentContent.setText(specialComment.getCommentContent());
            // Listeners are set again on each bind because rows are reused; the final position and
            // comment captured here belong to this bind.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (specialComment.isCanDelete()) {
                        addIsDeleteDialog(position);
                    }

                    // Returning false leaves the long press unconsumed, so other long-click
                    // handling on the view can still run.
                    return false;
                }
            });
            ImageView avatarImageView = holder.getImageView(0);
            if(avatarImageView !=null){
                String imageName = specialComment.getCreatorHeadImage();
                String imageUrl = specialComment.getCreatorHeadImageUrl();
                // The local avatar path is a fixed folder on external storage plus the creator's
                // image file name; it is passed along with the remote URL and a default drawable.
                String imageFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/images/userheader/small/";
                String imageLocalPath = imageFolder + imageName;
                DataUtils.asycnLoadImage(mAsyncImageLoader,mIsScrolling,avatarImageView, imageLocalPath, imageUrl, R.drawable.img_avatar_default_user);
                avatarImageView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext,TeamMemberInfoActivity.class);
                        intent.putExtra(TeamMemberInfoActivity.USER_ID, specialComment.getCreatorId());
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            // A deleted comment returns a hidden row view.
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void updateList(List<SpecialComment> reCommentList) {
        this.mCommentList = reCommentList;
        notifyDataSetChanged();
    }

    // view holder for handle item controls
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache{
        TextView mTextViewCommentPersonName;
        TextView mTextViewCommentCreatTime;
        ImageButton mButtonCommentIsDelete;
        TextView mTextViewCommentContent;

        public ViewHolder(View baseView,int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mTextViewCommentPersonName = (TextView) baseView.findViewById(R.id.re_comment_list_view_item_name);
            mTextViewCommentCreatTime = (TextView) baseView.findViewById(R.id.re_comment_list_view_item_create_time);
            mButtonCommentIsDelete = (ImageButton) baseView.findViewById(R.id.re_comment_list_view_item_button);
            mTextViewCommentContent = (TextView) baseView.findViewById(R.id.re_comment_list_view_item_content);
        }
    }

    /**
     * Shows a confirm/cancel dialog for the comment at position, the index captured when the row
     * was bound; the entry is read from mCommentList again only when OK is pressed.
     */
    private void addIsDeleteDialog(final int position) {
        TipDialog tipDialog = new TipDialog(mContext, new TipDialog.ITipDialogListener() {
            @Override
            public void onOkClick() {
                PreComment comment = mCommentList.get(position).toComment();

                // The database row is flagged by comment id and login id first, whatever the id's
                // value.
                PreCommentDatabaseHelper.getInstance(mContext)
                        .markCommentForDeleteStatusById(comment.getCommentId(),
                                comment.getLoginId(), true);

                // Only comments with a positive id are handed to PreCommentManager; the others are
                // only flagged locally.
                if (comment.getCommentId() > 0) {
                    PreCommentManager.getInstance().addDeleteComment(comment);
                }
                // This removes from the same list object passed to the constructor or updateList,
                // so the caller's list shrinks too.
                mCommentList.remove(position);
                // Once the last comment is gone, the listener is told with flag 0 before the
                // redraw.
                if (mCommentList.size() < 1) {
                    mIDeleteComment.deleteComment(0);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancelClick() {
            }

        }, false);
        tipDialog.setText(
                mContext.getString(R.string.comment_dialog_delete_comment_title),
                mContext.getString(R.string.comment_dialog_delete_comment_content));
        tipDialog.setButtonsText(mContext.getString(R.string.common_btn_confirm),
                mContext.getString(R.string.common_btn_cancel));
        tipDialog.setTitleIconResouce(R.drawable.img_popup_error);
        tipDialog.setTitleTextColor(mContext.getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
        tipDialog.show();
    }

    /**
     * Callback to the owner of the list; in this adapter it is called only with 0, when a deletion
     * empties the list.
     */
    public interface IDeleteComment {
        public void deleteComment(int flag);
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }
}
