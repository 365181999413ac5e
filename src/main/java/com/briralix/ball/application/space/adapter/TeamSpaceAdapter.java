/*
 * Binds a list of team space posts to list rows: each row shows either a grid of up to eight
 * photos or a news card, followed by the creator's name, avatar, time and an optional bar for
 * likes, comments and sharing. getView inflates a row once and keeps its views in a ViewHolder
 * stored as the row's tag, then rebinds that holder whenever the list recycles the row. The scroll
 * flag set through OnScrolling and the shared image loader are passed to every image load. Taps
 * either start activities straight from the adapter's context, or for delete, comment and share
 * are handed back to the owner through IOnSpaceItemClickListener with the row position.
 */
package com.briralix.ball.application.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.feed.activity.GalleryActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.news.activity.NewsMediaActivity;
import com.briralix.ball.application.news.activity.NewsVideoActivity;
import com.briralix.ball.application.space.SpaceManager;
import com.briralix.ball.application.space.interfaces.ICommentButtonClickListener;
import com.briralix.ball.application.space.model.TeamSpaceEntity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.common.dialog.CustomerProgressDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.PostComment;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class TeamSpaceAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {

    /**
     * Used both to inflate rows and to start activities; the toast branch of a photo tap casts it
     * to BaseActivity, so there it has to be one.
     */
    private Context mContext;
    /**
     * Held by reference, not copied; the like handler changes these items in place and reads them
     * back by position.
     */
    private List<TeamSpaceEntity> mItems;
    private ICommentButtonClickListener mListener;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Set by the pull-refresh list through OnScrolling and passed as is to every image load made
     * while binding.
     */
    private boolean mIsScrolling;
    private CustomerProgressDialog mProgressDialog;
    private TipDialog mTipDialog;
    /**
     * Read once at construction and written as both creator and login id on every like comment
     * this adapter sends.
     */
    private int mLoginId;
    /**
     * May be null; every callback through it checks for null first, so a tap on delete, comment or
     * share then does nothing.
     */
    private IOnSpaceItemClickListener mIOnSpaceItemClickListener;

    public TeamSpaceAdapter(Context context, List<TeamSpaceEntity> items,
            ICommentButtonClickListener listener,
            IOnSpaceItemClickListener clickListener) {
        this.mContext = context;
        this.mItems = items;
        this.mListener = listener;
        this.mAsyncImageLoader = AsyncImageLoader.getInstance();
        this.mLoginId = LoginApplication.getInstance().getLoginId();
        this.mIOnSpaceItemClickListener = clickListener;
    }

    /**
     * Swaps in the new list by reference and redraws all rows from it.
     */
    public void refresh(List<TeamSpaceEntity> items) {
        this.mItems = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getView, which reads mItems
        // without a null check.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are added or removed.
        return position;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        /**
         * 1. holder design 2. imageviewLoadingcache
         */
        final TeamSpaceEntity item = mItems.get(position);
        // The holder keeps the listeners and visibility set on its last binding, so each branch
        // below sets them again for the current item.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_team_space_item, null);
            // The id order fixes the holder slots: 0 is the creator avatar, 1 to 8 are the photo
            // grid in order, and 9 is the news image; the getImageView indexes below depend on
            // this order. The position string is passed to the superclass as the holder id.
            holder = new ViewHolder(convertView, new int[] {
                    R.id.team_space_list_item_user_head_image,
                    R.id.team_space_list_item_image_1,
                    R.id.team_space_list_item_image_2,
                    R.id.team_space_list_item_image_3,
                    R.id.team_space_list_item_image_4,
                    R.id.team_space_list_item_image_5,
                    R.id.team_space_list_item_image_6,
                    R.id.team_space_list_item_image_7,
                    R.id.team_space_list_item_image_8,
                    R.id.list_item_teamspace_imageview_news }, String
                    .valueOf(position));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // show all image
        if (item.getPostType() == 0) {

            holder.mLinearLayoutNews.setVisibility(View.GONE);
            holder.mLinearLayoutAllImages.setVisibility(View.VISIBLE);

            // Post type 0 is a photo post; any other type is drawn as a news card.
            List<SpaceImage> spaceImages = item.getSpaceImage();
            if (spaceImages != null) {
                final int imageSize = spaceImages.size();
                // The grid has four photos per line, so the second line is shown only from five
                // photos on. With 4 photos it is gone; with 5 it is visible.
                if (imageSize < 5) {
                    holder.mLinearLayoutAllImagesLineTwo
                            .setVisibility(View.GONE);
                } else {
                    holder.mLinearLayoutAllImagesLineTwo
                            .setVisibility(View.VISIBLE);
                }

                // All eight slots are visited on each binding, so slots left over from a recycled
                // row are hidden. Slots past the list size are INVISIBLE, not GONE, so the line
                // keeps its width. With 3 photos, slots 1 to 3 show and 4 to 8 are hidden; from
                // the ninth photo on nothing is drawn in the grid.
                for (int i = 0; i < 8; i++) {
                    // Zero-based slot copied into a final local so the click handler can capture
                    // it.
                    final int selectItem = i;
                    ImageView imageView = holder.getImageView(i + 1);
                    // Drops any tag left on this recycled view from an earlier binding before it
                    // is loaded again.
                    imageView.setTag(null);
                    if (imageSize <= i) {
                        holder.mCommonHeadImageView[i + 1]
                                .setVisibility(View.INVISIBLE);
                    } else {
                        holder.mCommonHeadImageView[i + 1]
                                .setVisibility(View.VISIBLE);
                        SpaceImage spaceImage = spaceImages.get(i);
                        if (null != spaceImage) {
                            String imagename = spaceImage.getPath();
                            // An empty path means no cached file name, so the default picture is
                            // set and no load is started.
                            if (StrUtils.isEmpty(imagename)) {
                                imageView
                                        .setImageResource(R.drawable.img_avatar_default_image);
                            } else {
                                // Local cache path is external storage plus a fixed folder and the
                                // image file name; the loader gets both this path and the remote
                                // URL.
                                String path = Environment
                                        .getExternalStorageDirectory()
                                        .toString()
                                        + "/findball/images/userheader/small/"
                                        + imagename;
                                DataUtils.asycnLoadImage(mAsyncImageLoader,
                                        mIsScrolling, imageView, path,
                                        spaceImage.getImageUrl(),
                                        R.drawable.img_avatar_default_image);
                            }

                            imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The gallery is opened only when DataUtils.canLoadImages is
                                    // true; otherwise the user is told to insert an SD card.
                                    if (DataUtils.canLoadImages()) {
                                        Intent mIntent = new Intent(mContext,
                                                GalleryActivity.class);
                                        // The gallery gets a one-based index, so a tap on the
                                        // first slot sends 1.
                                        mIntent.putExtra(
                                                GalleryActivity.IMAGE_SELECT_ITEM,
                                                selectItem + 1);

                                        // The list is read again at tap time and joined with a
                                        // comma after every entry, trailing one included: paths a
                                        // and b become "a,b,". Every photo is sent, even past the
                                        // eighth.
                                        String imageNames = "";
                                        String imageUrls = "";
                                        List<SpaceImage> list = item
                                                .getSpaceImage();

                                        // With a null or empty list nothing is started and the tap
                                        // does nothing.
                                        if ((null != list) && !list.isEmpty()) {
                                            for (int i = 0; i < list.size(); i++) {
                                                imageNames += list.get(i)
                                                        .getPath() + ",";
                                                imageUrls += list.get(i)
                                                        .getImageUrl() + ",";
                                            }
                                            mIntent.putExtra(
                                                    GalleryActivity.IMAGE_NAMES,
                                                    imageNames);
                                            mIntent.putExtra(
                                                    GalleryActivity.IMAGE_URLS,
                                                    imageUrls);
                                            // A missing creation time falls back to the time of
                                            // the tap, formatted as year/month/day hour:minute.
                                            mIntent.putExtra(
                                                    GalleryActivity.CREATE_TIME,
                                                    (item.getCreateTime() == null ? new DateTime()
                                                            : item.getCreateTime())
                                                            .toString(
                                                                    "yyyy/MM/dd HH:mm"));
                                            mIntent.putExtra(
                                                    GalleryActivity.CREATOR_NAME,
                                                    item.getCreatorName());
                                            mContext.startActivity(mIntent);
                                        }
                                    } else {
                                        ((BaseActivity) mContext)
                                                .showToast(mContext
                                                        .getString(R.string.common_insert_sd_card));
                                    }
                                }

                            });
                        }
                    }
                }
            }
        } else { // show news
            // News card: the photo grid is hidden and only the news block is shown.
            holder.mLinearLayoutNews.setVisibility(View.VISIBLE);
            holder.mLinearLayoutAllImages.setVisibility(View.GONE);

            holder.mTextViewNewsTitle.setText(item.getNewsTitle());
            // Only news types 1 and 2 set the cover and the tap handler here; for type 1 the cover
            // image is hidden, and the tap opens the article screen with the news id.
            if (item.getNewsType() == 1) // article
            {
                holder.mImageViewCover.setVisibility(View.GONE);
                holder.mTextViewTitle.setText(item.getTitle());
                holder.mTextViewNewsSummary.setText(item.getNewsSummary());

                holder.mLinearLayoutNews
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent newsMedia = new Intent(mContext,
                                        NewsMediaActivity.class);
                                // The extra key is a literal string, so the receiving activity has
                                // to read the same key.
                                newsMedia.putExtra(
                                        "com.briralix.findball.news.media.id",
                                        item.getNewsId());
                                mContext.startActivity(newsMedia);
                            }
                        });

            } else if (item.getNewsType() == 2) // video
            {
                // Type 2 shows the cover and opens the video screen; its extra key is again a
                // literal string.
                holder.mImageViewCover.setVisibility(View.VISIBLE);
                holder.mTextViewTitle.setText(item.getTitle());
                holder.mTextViewNewsSummary.setText(item.getNewsSummary());

                holder.mLinearLayoutNews
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent upcomingMatchIntent = new Intent(
                                        mContext, NewsVideoActivity.class);
                                upcomingMatchIntent
                                        .putExtra(
                                                "com.briralix.ball.application.news.activity.NewsVideoActivity.news.id",
                                                item.getNewsId());
                                mContext.startActivity(upcomingMatchIntent);
                            }
                        });
            }

            // Only the first image of a news post is loaded, into holder slot 9, with the news
            // placeholder.
            List<SpaceImage> spaceImages = item.getSpaceImage();
            if (spaceImages != null && spaceImages.size() > 0) {
                ImageView imageView = holder.getImageView(9);
                SpaceImage spaceImage = spaceImages.get(0);
                String imageName = spaceImage.getPath();
                String path = Environment.getExternalStorageDirectory()
                        .toString() + "/findball/images/userheader/small/" + imageName;
                DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling,
                        imageView, path, spaceImage.getImageUrl(),
                        R.drawable.img_news_loading);
            }
        }

        // The title is set for all post types, again after the news branch, so for news it ends as
        // item.getTitle().
        holder.mTextViewTitle.setText(item.getTitle());
        DateTime createTime = item.getCreateTime();

        // A missing creation time shows as the current time instead of failing.
        if (createTime == null) {
            createTime = new DateTime();
        }
        holder.mTextCreateTime
                .setText(DataUtils.getTime(createTime.getTime()));
        holder.mTextUserName.setText(item.getCreatorName());
        // The name and the avatar both open the creator's profile with the same creator id.
        holder.mTextUserName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserInfoActivity(item.getCreatorId());
            }
        });
        ImageView imageUserHead = holder.getImageView(0);

        imageUserHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserInfoActivity(item.getCreatorId());
            }
        });
        // The avatar uses the same cache folder as the photos, named by the item's user head name,
        // with the default user picture as the placeholder.
        String imageName = item.getUserHeadName();
        String path = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/" + imageName;
        String imageUrl = item.getUserHeadUrl();
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageUserHead,
                path, imageUrl, R.drawable.img_avatar_default_user);

        // The delete button is shown only when the item allows it; the tap only reports the
        // position to the owner.
        if (!item.isCanDelete()) {
            holder.mButtonDelete.setVisibility(View.GONE);
        } else {
            holder.mButtonDelete.setVisibility(View.VISIBLE);
            holder.mButtonDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIOnSpaceItemClickListener != null) {
                        mIOnSpaceItemClickListener.onDeleteClickListener(position);
                    }
                }
            });
        }

        // When comments are off, both the comment text and the whole bottom bar are hidden; only
        // otherwise are the like count, handlers and comment text bound.
        if (!item.isShowComment()) {
            holder.mTextComments.setVisibility(View.GONE);
            holder.mLinearLayoutBottom.setVisibility(View.GONE);
        } else {
            holder.mLinearLayoutBottom.setVisibility(View.VISIBLE);
            holder.mTextZan.setText(String.valueOf(item.getFavourCount()));
            boolean favour = item.isSelfFavour();
            // Padding is saved before setBackgroundResource and set again after it, since setting
            // a background drawable can replace a view's padding with the drawable's own.
            TextView v = holder.mTextZan;
            int left = v.getPaddingLeft();
            int top = v.getPaddingTop();
            int right = v.getPaddingRight();
            int bottom = v.getPaddingBottom();
            // A liked post gets the orange background, the ready like icon and white text;
            // otherwise the shadow background, the plain icon and the normal button color.
            v.setBackgroundResource(favour ? R.drawable.bgk_orange
                    : R.drawable.bg_team_space_list_item_button_shadow);
            v.setPadding(left, top, right, bottom);
            v.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(
                            favour ? R.drawable.bg_team_space_list_item_zan_ready : R.drawable.bg_team_space_list_item_zan), null, null, null);
            v.setTextColor(mContext.getResources().getColor(
                    favour ? R.color.COMMON_FONT_COLOR_WHITE : R.color.bg_team_space_list_item_button_text_color));
            // Final copy of the holder so the like handler can restyle this row's view.
            final ViewHolder holder1 = holder;
            
            // Each tap sends a like comment through SpaceManager, then flips the state read from
            // the list item, restyles the view the same way as above and moves the count by one.
            // With a count of 4 and not liked, a tap shows 5 and marks the item liked; a second
            // tap shows 4 again.
            holder.mTextZan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostComment newDesComment = new PostComment();
                    newDesComment.setCreateTime(DateTime.now());
                    newDesComment.setContent(null);
                    newDesComment.setCreatorId(mLoginId);
                    newDesComment.setIsDeleted(false);
                    newDesComment.setLoginId(mLoginId);
                    newDesComment.setPostId(item.getPostId());
                    // Rating 1 and no content mark this comment as a like; a reply user of -1
                    // means it answers no one. Its type is taken from the item's news type.
                    newDesComment.setRating(1);
                    newDesComment.setReplyUserId(-1);
                    newDesComment.setType(item.getNewsType());

                    SpaceManager.getInstance().addCreateComment(newDesComment);
                    boolean favour = !mItems.get(position).isSelfFavour();
                    TextView tempView = holder1.mTextZan;
                    int left = tempView.getPaddingLeft();
                    int top = tempView.getPaddingTop();
                    int right = tempView.getPaddingRight();
                    int bottom = tempView.getPaddingBottom();
                    tempView.setBackgroundResource(favour ? R.drawable.bgk_orange : R.drawable.bg_team_space_list_item_button_shadow);
                    tempView.setPadding(left, top, right, bottom);
                    tempView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
                                    favour ? R.drawable.bg_team_space_list_item_zan_ready : R.drawable.bg_team_space_list_item_zan), null,
                            null, null);
                    tempView.setTextColor(mContext.getResources().getColor(
                            favour ? R.color.COMMON_FONT_COLOR_WHITE : R.color.bg_team_space_list_item_button_text_color));
                    // The count is read from the captured item, which is the same object as
                    // mItems.get(position) as long as the list was not swapped after binding.
                    int favorCount = item.getFavourCount();
                    
                    holder1.mTextZan.setText(String.valueOf(favour ? favorCount + 1 : (favorCount - 1)));
                    // The new state is written into the item before notifyDataSetChanged, so the
                    // row drawn again shows the same values.
                    mItems.get(position).setIsSelfFavour(favour);
                    mItems.get(position).setFavourCount(favour ? favorCount + 1 : (favorCount - 1));
                    notifyDataSetChanged();
                }

            });

            holder.mTextPinglun.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIOnSpaceItemClickListener != null) {
                        mIOnSpaceItemClickListener.onCommentClickListener(position);
                    }
                }
            });

            // The comment text view shows only when the item has at least one comment.
            if (item.getCommentCount() > 0) {
                holder.mTextComments.setVisibility(View.VISIBLE);
            } else {
                holder.mTextComments.setVisibility(View.GONE);
            }
            holder.mTextComments.setLinksClickable(true);
            holder.mTextComments.setLongClickable(true);
            holder.mTextComments.setHighlightColor(mContext.getResources().getColor(
                    R.color.COMMON_FONT_COLOR_GRAY_DARK));
            // LinkMovementMethod is needed for clickable spans inside the comment text to get
            // taps; the highlight color is used while a link is pressed.
            holder.mTextComments.setMovementMethod(LinkMovementMethod.getInstance());
            // The text is cleared before the item's comments are appended, so text from a recycled
            // row does not stay; a null list leaves it empty.
            holder.mTextComments.setText("");
            if (item.getComments() != null) {
                for (SpannableString comment : item.getComments()) {
                    holder.mTextComments.append(comment);
                }
            }

            holder.mTextShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIOnSpaceItemClickListener != null) {
                        mIOnSpaceItemClickListener.onShareClickListener(position);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Opens the member info screen for the given user id; used by both the name and the avatar
     * taps.
     */
    private void gotoUserInfoActivity(int userId) {
        Intent intent = new Intent(mContext, TeamMemberInfoActivity.class);
        intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
        mContext.startActivity(intent);
    }

    /*************************************************************************
     * ViewHolder to enhance performance.
     ************************************************************************/
    private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        /**
         * Sized to the full id list but filled only for the avatar and the eight grid slots, so
         * the last entry is left null; the grid code reads only slots 1 to 8.
         */
        private CommonHeadImageView[] mCommonHeadImageView;
        private TextView mTextUserName;
        private TextView mTextViewTitle;
        private TextView mTextCreateTime;
        private TextView mTextPinglun;
        private ImageButton mButtonDelete;
        private TextView mTextZan;
        private TextView mTextShare;
        private TextView mTextComments;
        private LinearLayout mLinearLayoutAllImages;
        private LinearLayout mLinearLayoutAllImagesLineTwo;
        private LinearLayout mLinearLayoutNews;
        private ImageView mImageViewCover;
        private TextView mTextViewNewsTitle;
        private TextView mTextViewNewsSummary;
        private LinearLayout mLinearLayoutBottom;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mCommonHeadImageView = new CommonHeadImageView[imageIds.length];

            // Stops before the last id, the news image, so that view is not looked up here.
            for (int i = 0; i < imageIds.length - 1; i++) {
                mCommonHeadImageView[i] = (CommonHeadImageView) baseView
                        .findViewById(imageIds[i]);
            }

            mTextUserName = (TextView) baseView
                    .findViewById(R.id.team_space_list_item_user_name);
            mTextViewTitle = (TextView) baseView
                    .findViewById(R.id.team_space_list_item_picture_description);
            mTextCreateTime = (TextView) baseView
                    .findViewById(R.id.team_space_list_item_textview_time);
            mTextPinglun = (TextView) baseView
                    .findViewById(R.id.team_space_list_item_textview_pinglun);
            mButtonDelete = (ImageButton) baseView
                    .findViewById(R.id.team_space_list_item_button_delete);
            mTextZan = (TextView) baseView
                    .findViewById(R.id.team_space_list_item_textview_zan);
            mTextShare = (TextView) baseView
                    .findViewById(R.id.team_space_list_item_textview_share);
            mTextComments = (TextView) baseView
                    .findViewById(R.id.team_space_list_item_linearlayout_comments);

            // Set once when the holder is made, since the paint setting stays on the view across
            // reuse.
            mTextUserName.getPaint().setFakeBoldText(true);

            mLinearLayoutAllImages = (LinearLayout) baseView
                    .findViewById(R.id.team_space_list_item_linearlayout_all_images);
            mLinearLayoutAllImagesLineTwo = (LinearLayout) baseView
                    .findViewById(R.id.team_space_list_item_linearlayout_all_images_line_2);
            mLinearLayoutNews = (LinearLayout) baseView
                    .findViewById(R.id.list_item_teamspace_linearlayout_news);
            mImageViewCover = (ImageView) baseView
                    .findViewById(R.id.list_item_teamspace_imageview_cover);
            mTextViewNewsTitle = (TextView) baseView
                    .findViewById(R.id.list_item_textview_news_title);
            mTextViewNewsSummary = (TextView) baseView
                    .findViewById(R.id.list_item_textview_news_summary);
            mLinearLayoutBottom = (LinearLayout) baseView
                    .findViewById(R.id.team_space_list_item_linearlayout_bottom);

        }
    }

    /**
     * Owner callbacks for the row buttons; each gets the adapter position of the row bound when
     * the tap happened.
     */
    public interface IOnSpaceItemClickListener {
        public void
        onCommentClickListener(int position);

        public void
        onShareClickListener(int position);

        public void
        onDeleteClickListener(int position);
    }

}
