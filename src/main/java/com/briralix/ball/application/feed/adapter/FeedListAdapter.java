/*
 * Binds a list of feed items to the rows of a pull-refresh list. Each row shows a title, time,
 * content span, comment spans, a nine-cell image grid or one sized single image, and an avatar,
 * with images fetched through an async image loader. getView reuses rows through a ViewHolder kept
 * in the view tag, then loadImages and setImageLayoutParam choose and size the image area. The
 * favour icon toggles the like state in place: it writes the feed and favour tables, queues a
 * comment through CommentManager and refreshes the list. Comment, delete and share taps go to the
 * IOnIconClickListener with the row position, and the scrolling flag from OnScrolling is passed to
 * every image load.
 */
package com.briralix.ball.application.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.comment.CommentManager;
import com.briralix.ball.application.feed.activity.GalleryActivity;
import com.briralix.ball.application.feed.model.CustomLinkMovement;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.model.ImageInfo;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.database.FeedDatabaseHelper;
import com.briralix.ball.common.database.FeedFavourDatabaseHelper;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.Feed;
import com.briralix.ball.common.model.FeedFavour;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

/**
 * Feed list adapter
 */
public class FeedListAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

    // Whether the list is scrolling; passed on to the image loader.
    private boolean         mIsScrolling;
    
    /**
     * Screen width in pixels, read in the constructor. It is static, so all adapter instances
     * share whichever value was written last, and ViewHolder sizes its grid cells from it.
     */
    private static int      mScreenWidth;
    
    private static int      mScreenHeight;
    private Context         mContext;
    /**
     * Held by reference and swapped whole by updateList; a null list makes getCount return 0, so
     * no rows are built.
     */
    private List<FeedListItem> mFeedItemList;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Login id read once at construction and stamped on the favour comments this adapter queues.
     */
    private int             mLoginId;
    /**
     * May be null; every click handler checks it before calling.
     */
    private IOnIconClickListener mIOnIconClickListener;
    
    /**
     * Callbacks for the row icons the adapter does not handle itself; each receives the row
     * position that getView was binding when it set the listener.
     */
    public interface IOnIconClickListener {
        public void onCommentIconClickListener(int index);
        public void onDeleteIconClickListener(int index);
        public void onShareIconClickListener(int index);
    }

    /**
     * Reads the default display size once here, so rows built later use the screen size from
     * construction time.
     */
    public FeedListAdapter(final Context context, final List<FeedListItem> feedItemList, 
            final IOnIconClickListener listener) {
        mContext = context;
        mFeedItemList = feedItemList;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
        mLoginId = LoginApplication.getInstance().getLoginId();
        mIOnIconClickListener = listener;
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Replaces the backing list and asks the list view to rebind; passing null empties the list.
     */
    public void updateList(final List<FeedListItem> feedItemList) {
    	mFeedItemList = feedItemList;
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mFeedItemList == null ? 0 : mFeedItemList.size();
    }

    @Override
    public FeedListItem getItem(int position) {
        // With a null list this returns null; an out-of-range position is passed straight to
        // List.get, which throws.
        return mFeedItemList == null ? null : mFeedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mFeedItemList == null ? 0 : mFeedItemList.get(position).getItemId();
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No null check here: the list view only asks for positions below getCount, which is 0 for
        // a null list.
        final FeedListItem item = mFeedItemList.get(position);

        ViewHolder holder;

        // Recycling pattern: a fresh row is inflated only when none is offered. The id array order
        // fixes the holder indices: 0 to 8 are grid cells, 9 is the avatar and 10 is the single
        // image, which getImageView(9) and mCommonHeadImageView[10] rely on.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_feed_list_item, null);
            holder = new ViewHolder(convertView, new int[] {
                    R.id.layout_feed_list_item_image_1, R.id.layout_feed_list_item_image_2,
                    R.id.layout_feed_list_item_image_3, R.id.layout_feed_list_item_image_4,
                    R.id.layout_feed_list_item_image_5, R.id.layout_feed_list_item_image_6,
                    R.id.layout_feed_list_item_image_7, R.id.layout_feed_list_item_image_8,
                    R.id.layout_feed_list_item_image_9, R.id.layout_feed_list_item_image_view_head,
                    R.id.layout_feed_list_item_image_single_image
                    },String.valueOf(position));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text part
        holder.mTextViewTitle.setText(item.getTitle());
        holder.mTextViewTime.setText(DataUtils.getTime(item.getTime().getTime()));

        // Content is text part
        holder.mTextViewContent.setLinksClickable(false);
        holder.mTextViewContent.setMovementMethod(CustomLinkMovement.getInstance());
        // Cleared on every bind because a recycled row still holds the previous item's text, and
        // append below would add to it.
        holder.mTextViewContent.setText("");
        
        // Content is shown only when the span exists and the raw content is non-empty; otherwise
        // the view is removed from layout.
        if (item.getContentSpan() != null && !StrUtils.isEmpty(item.getContent())) {
            holder.mTextViewContent.append(item.getContentSpan());
            holder.mTextViewContent.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewContent.setVisibility(View.GONE);
        }

        // Comments part
        holder.mTextViewComments.setLinksClickable(true);
        holder.mTextViewComments.setLongClickable(true);
        holder.mTextViewComments.setHighlightColor(mContext.getResources().getColor(
                R.color.COMMON_FONT_COLOR_GRAY_DARK));
        // LinkMovementMethod lets clickable spans inside the appended comment strings react to
        // taps.
        holder.mTextViewComments.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mTextViewComments.setText("");
        // The comment spans are appended in list order into one TextView; a null or empty list
        // hides the view.
        if (item.getComments() != null && item.getComments().size() > 0) {
            holder.mTextViewComments.setVisibility(View.VISIBLE);
            for (SpannableString s : item.getComments()) {
                holder.mTextViewComments.append(s);
            }
        } else {
            holder.mTextViewComments.setVisibility(View.GONE);
        }

        // Bottom part
        if (item.isShowBottom()) {
            holder.mLinearLayoutBottom.setVisibility(View.VISIBLE);
        } else {
            holder.mLinearLayoutBottom.setVisibility(View.GONE);
        }

        // Delete icon
        if (item.isCanDelete()) {
            holder.mImageViewDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mImageViewDelete.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so the closure captures this row's item and
        // position, not those of the item the recycled view last showed.
        holder.mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanDelete is checked again at tap time, so a hidden icon cannot trigger a
                // delete even if it still has a listener.
                if (item.isCanDelete() && mIOnIconClickListener != null) {
                    mIOnIconClickListener.onDeleteIconClickListener(position);
                }
            }
        });
        
        // Favour icon
        final boolean favour = mFeedItemList.get(position).isSelfFavoured() ? false : true;
        final ViewHolder holder1 = holder;
        final int favorCount = item.getFavourCount();
        final TextView tempView = holder.mTextViewIconFavour;
        tempView.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(
                        favour ? R.drawable.bg_team_space_list_item_zan
                               : R.drawable.bg_team_space_list_item_zan_ready), null, null,null);
        holder.mTextViewIconFavour.setText("" + favorCount);
        holder.mTextViewIconFavour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local state changes only when a network is available; otherwise a toast is
                // shown and nothing is written.
                if (!NetworkUtils.isNetWorkAvailable()) {
                    FindBallApp.showToast(mContext.getResources().
                            getString(R.string.common_text_net_problem));
                    return;
                }

                // insert comment
                Comment comment = new Comment();
                comment.setCreateTime(DateTime.now());
                comment.setFeedId(item.getFeedId());
                comment.setLoginId(mLoginId);

                // State is read from the list at tap time, not from the bind-time value. extendTag
                // is 1 when adding a favour and 2 when removing one.
                boolean canFavour = mFeedItemList.get(position).isSelfFavoured() ? false : true;
                int extentTag = canFavour ? 1 : 2;
                comment.setExtendTag(extentTag);

                // FeedListItem is assignable to Feed, so the database row is written from the list
                // element itself.
                Feed f = mFeedItemList.get(position);

                // Worked example: a count of 4 not yet favoured becomes 5 with isSelfFavoured
                // true; tapping again from 5 gives 4 and false.
                int favour = item.getFavourCount();
                f.setFavourCount(canFavour ? favour + 1 : favour - 1);
                f.setIsSelfFavoured(canFavour);
                FeedDatabaseHelper sqlHelper = FeedDatabaseHelper
                        .getInstance(mContext);
                sqlHelper.updateByFeedId(f);

                // Any existing favour record for this feed id and the feed's own getLoginId is
                // deleted first, and a new one is inserted only when favouring. Un-favouring
                // therefore leaves no record, and favouring writes a fresh one.
                FeedFavour feedFavour = FeedFavourDatabaseHelper.getInstance(
                        mContext).getFeedFavourByFeedId(f.getFeedId(), f.getLoginId());
                if (feedFavour != null) {
                    FeedFavourDatabaseHelper.getInstance(mContext)
                            .deleteFeedFavourByFeedId(f.getFeedId(), f.getLoginId());
                }
                if (canFavour) {
                    FeedFavour feedFavour1 = new FeedFavour();
                    feedFavour1.setFeedId(f.getFeedId());
                    feedFavour1.setLoginId(f.getLoginId());
                    feedFavour1.setIsFavoured(true);
                    FeedFavourDatabaseHelper.getInstance(mContext).insertWithCheck(feedFavour1);
                }

                // The comment is queued only after the local feed and favour tables are updated.
                CommentManager.getInstance().addCreateComment(comment);

                final TextView tempView = holder1.mTextViewIconFavour;
                int paddingLeft = tempView.getPaddingLeft();
                int paddingTop = tempView.getPaddingTop();
                int paddingRight = tempView.getPaddingRight();
                int paddingBottom = tempView.getPaddingBottom();
                tempView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                // The tapped view's icon and count are updated right away, before the list
                // rebinds.
                tempView.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(
                                canFavour ? R.drawable.bg_team_space_list_item_zan
                                          : R.drawable.bg_team_space_list_item_zan_ready),
                         null, null, null);
                holder1.mTextViewIconFavour.setText(String
                        .valueOf(canFavour ? favour + 1 : favour- 1));

                // Update the in-memory item as well.
                mFeedItemList.get(position).setIsSelfFavoured(canFavour);
                mFeedItemList.get(position).setFavourCount(canFavour ? favour + 1 : favour - 1);
                
                // Refresh the list
                notifyDataSetChanged();
            }
        });

        // Share icon
        holder.mTextViewIconShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIOnIconClickListener != null) {
                    mIOnIconClickListener.onShareIconClickListener(position);
                }
            }
        });

        // Comment icon
        holder.mTextViewIconComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIOnIconClickListener != null) {
                    mIOnIconClickListener.onCommentIconClickListener(position);
                }
            }
        });

        // Image parts
        loadImages(holder, item);
        
        // User head image
        final ImageView imageUserHead = holder.getImageView(9);
        imageUserHead.setTag(null);
        imageUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listed sub-types open TeamMemberInfoActivity, passing the item id as
                // the user id; for any other sub-type, tapping the avatar does nothing.
                switch (item.getSubType()) {
                    case 365:
                    case 366:
                    case 368:
                    case 369:
                        final Intent intent = new Intent(mContext, TeamMemberInfoActivity.class);
                        intent.putExtra(TeamMemberInfoActivity.USER_ID, item.getItemId());
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
        
        // imageName stays null when the item has no avatar URL. Otherwise the local path is
        // external storage plus a fixed folder plus the MD5 of the URL.
        String imageName = null;
        String imageUrl = item.getHeadImageUrl();
        if (imageUrl != null) {
            imageName = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/findball/images/userheader/small/"
                    + MD5Utils.genMD5String(item.getHeadImageUrl());
        }
        
         // Load small image
        int defaultImageId = getDefaultImageId(item.getSubType());
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageUserHead,
                imageName, imageUrl, defaultImageId);

        return convertView;
    }
    
    /**
     * The three listed sub-types get the location drawable; every other value falls to the default
     * user avatar.
     */
    private int getDefaultImageId(final int subType) {
        int defaultImageId;
        switch (subType) {
            case 362:
            case 363:
            case 364:
                defaultImageId = R.drawable.img_msg_location;
                break;
            default:
                defaultImageId = R.drawable.img_avatar_default_user;
        }
        return defaultImageId;
    }

    /**
     * Three layouts: a null list hides both image areas; exactly one image uses the single view,
     * sized by setImageLayoutParam; any other size, including an empty list, shows the grid block
     * with unused cells invisible.
     */
    private void loadImages(final ViewHolder holder, final FeedListItem item) {
        List<ImageInfo> list = item.getmImageInfoList();
        if (list == null) {
            holder.mLinearLayoutImageBlock.setVisibility(View.GONE);
            holder.mCommonHeadImageView[10].setVisibility(View.GONE);
        } else if (list.size() == 1) {
            holder.mLinearLayoutImageBlock.setVisibility(View.GONE);
            holder.mCommonHeadImageView[10].setVisibility(View.VISIBLE);
            int width = list.get(0).getWidth();
            int height = list.get(0).getHeight();
            
            setImageLayoutParam(holder.mCommonHeadImageView[10], width, height);

            final ImageView imageView = holder.getImageView(10);
            imageView.setVisibility(View.VISIBLE);
            final String imageName = MD5Utils.genMD5String(list.get(0).getImageUrl());
            final String imageUrl = list.get(0).getImageUrl();
            int imageResourceId = R.drawable.img_avatar_default_image;
            // The placeholder is chosen from height/width. For example, 300x600 gives 2.0, which
            // is at least 1.5, so thin; 600x200 gives 0.33, so thick; 400x300 gives 0.75, so the
            // normal image. A zero dimension keeps the normal one.
            if (width > 0 && height > 0) {
                float divider = (float)height / width;
                if (divider >= 1.5) {
                    imageResourceId = R.drawable.img_avatar_default_image_thin;
                } else if (divider <= 0.5) {
                    imageResourceId = R.drawable.img_avatar_default_image_thick;
                }            
            }
            imageView.setImageResource(imageResourceId);
            // With an empty URL only the placeholder is set and no click listener is attached on
            // this path.
            if (StrUtils.isEmpty(list.get(0).getImageUrl())) {
                imageView.setImageResource(imageResourceId);
            } else {
                String imageName1 = Environment.getExternalStorageDirectory().toString() 
                        + "/findball/images/userheader/small/" + imageName;
                DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView, imageName1,
                        imageUrl, imageResourceId);
                // The gallery opens at index 0 with the single MD5 name and URL. If
                // DataUtils.canLoadImages is false, an SD-card toast is shown instead.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DataUtils.canLoadImages()) {
                            Intent intent = new Intent(mContext, GalleryActivity.class);
                            intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, 0);
                            intent.putExtra(GalleryActivity.IMAGE_NAMES, imageName);
                            intent.putExtra(GalleryActivity.IMAGE_URLS, imageUrl);
                            mContext.startActivity(intent);
                        } else {
                            FindBallApp.showToast(mContext.getString(R.string.common_insert_sd_card));
                        }
                    }
                });
            }
        } else {
            holder.mLinearLayoutImageBlock.setVisibility(View.VISIBLE);
            holder.mCommonHeadImageView[10].setVisibility(View.GONE);
            int length = list.size();

            // Row visibility follows the count: 1 to 3 images use the top row only, 4 to 6 add the
            // middle row, and 7 or more add the bottom row. For example, 5 images show the middle
            // row and hide the bottom one.
            if (length > 3) {
                holder.mLinearLayoutImageMiddle.setVisibility(View.VISIBLE);
                if (length > 6) {
                    holder.mLinearLayoutImageBottom.setVisibility(View.VISIBLE);
                } else {
                    holder.mLinearLayoutImageBottom.setVisibility(View.GONE);
                }
            } else {
                holder.mLinearLayoutImageMiddle.setVisibility(View.GONE);
                holder.mLinearLayoutImageBottom.setVisibility(View.GONE);
            }

            // The loop always covers all nine cells. Cells past the list length are made INVISIBLE
            // rather than GONE, so they keep their space in their row; images past the ninth are
            // not drawn in the grid.
            for (int i = 0; i < 9; i++) {
                final int selectItem = i;
                final ImageView imageView = holder.getImageView(i);
                
                // Tag cleared on each bind so a recycled cell keeps nothing from its previous
                // item.
                imageView.setTag(null);

                if (length <= i) {
                    holder.mCommonHeadImageView[i].setVisibility(View.INVISIBLE);
                } else {
                    holder.mCommonHeadImageView[i].setVisibility(View.VISIBLE);
                    if (StrUtils.isEmpty(list.get(i).getImageUrl())) {
                        imageView.setImageResource(R.drawable.img_avatar_default_image);
                    } else {
                        String imageName = Environment.getExternalStorageDirectory().toString()
                                + "/findball/images/userheader/small/"
                                + MD5Utils.genMD5String(list.get(i).getImageUrl());
                        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView,
                                imageName, list.get(i).getImageUrl(), R.drawable.img_avatar_default_image);
                    }

                    // A listener is set only on filled cells.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DataUtils.canLoadImages()) {
                                Intent intent = new Intent(mContext, GalleryActivity.class);
                                // The grid passes selectItem + 1 as the start index, whereas the
                                // single-image path passes 0.
                                intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, selectItem + 1);
                                String names = "";
                                String urls = "";
                                // The whole image list is joined, including any beyond the nine
                                // shown, into names and URLs, each followed by a comma. For
                                // example, two images give "h1,h2," where h is the MD5 of each URL
                                // with no folder path.
                                List<ImageInfo> list = item.getmImageInfoList();
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        names = names + MD5Utils.genMD5String(list.get(i).getImageUrl()) + ",";
                                        urls = urls + list.get(i).getImageUrl() + ",";
                                    }
                                    intent.putExtra(GalleryActivity.IMAGE_NAMES, names);
                                    intent.putExtra(GalleryActivity.IMAGE_URLS, urls);
                                    mContext.startActivity(intent);
                                }
                            } else {
                                FindBallApp.showToast(mContext.getString(R.string.common_insert_sd_card));
                            }
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Fits one image's size to the row. First, height is capped at the 120 dimen, scaling width to
     * keep the ratio. Next, width is capped at the space beside the avatar, scaling height. Last,
     * height is raised to at least the 60 dimen and width to at least the 60 dimen, each on its
     * own, so the ratio can change.
     */
    private void setImageLayoutParam(final CommonHeadImageView commonHeadImageView, int width, int height) {
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_10);
        int headImageAndPadding = mContext.getResources().getDimensionPixelSize(R.dimen.COMMON_HEAD_IMAGE_NORMAL);
        // Normal image horizontal width.
        int normalImageWidth = mScreenWidth - headImageAndPadding - padding * 7;
        int normalImageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_60);
        
        int maxVerticalImageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_120);
        int maxVerticalImageHeight1 = mContext.getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_60);
        
        LinearLayout.LayoutParams param = null;
        
        // A zero width or height cannot be scaled, so a fixed square of the 120 dimen is used
        // instead.
        if (width != 0 && height != 0) {
            if (height > maxVerticalImageHeight) {
                // Worked example with the 120 dimen at 240px: a 400x800 image is taller than 240,
                // so width becomes 400*240/800 = 120 and height becomes 240.
                width = (int) ((float) (width * maxVerticalImageHeight) / height);
                height = maxVerticalImageHeight;
            }
            if (width > normalImageWidth) {
                height = (int) ((float) (height * normalImageWidth) / width);
                width = normalImageWidth;
            }
            if (height < maxVerticalImageHeight1) {
                height = maxVerticalImageHeight1;
            }
            if (width < normalImageHeight) {
                width = normalImageHeight;
            }
            
            param = new LinearLayout.LayoutParams(width, height);
        } else {
            param = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_120),
                    mContext.getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_120));
        }
        
        // Both paths get the same top margin of the 10 dimen before the params are applied.
        param.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_10), 0, 0);
        commonHeadImageView.setLayoutParams(param);
    }

    /**
     * Looks up every child view once per inflated row and passes the image ids and name on to
     * ImageViewLoadingCache. getView stores it in the row's tag to reuse it.
     */
    private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        private CommonHeadImageView[] mCommonHeadImageView;
        private LinearLayout mLinearLayoutBottom;
        private LinearLayout mLinearLayoutImageBlock;
        private LinearLayout mLinearLayoutImageTop;
        private LinearLayout mLinearLayoutImageMiddle;
        private LinearLayout mLinearLayoutImageBottom;
        private TextView mTextViewTitle;
        private TextView mTextViewTime;
        private TextView mTextViewContent;
        private TextView mTextViewIconFavour;
        private TextView mTextViewIconShare;
        private TextView mTextViewIconComment;
        private TextView mTextViewComments;
        private ImageView mImageViewDelete;

        public ViewHolder(View baseView, final int[] imageIds, String imageName) {
            super(baseView, imageIds, imageName);
            mCommonHeadImageView = new CommonHeadImageView[imageIds.length];
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.LAYOUT_SIZE_10);
            int headImageAndPadding = mContext.getResources().getDimensionPixelSize(R.dimen.COMMON_HEAD_IMAGE_NORMAL);
            // Width of one image in the three-column grid.
            int normalImageWidth = (mScreenWidth - headImageAndPadding - padding * 7) / 3;
            
            for (int i = 0; i < imageIds.length; i++) {
                mCommonHeadImageView[i] = (CommonHeadImageView) baseView.findViewById(imageIds[i]);
                // Only the nine grid cells are made square. The avatar and the single image keep
                // their layout sizes, and sizing is skipped when no screen width was read.
                if (i < 9 && mScreenWidth > 0) {
                    mCommonHeadImageView[i].setLayoutParams(new RelativeLayout.LayoutParams(
                            normalImageWidth, normalImageWidth));
                }
            }
            mLinearLayoutBottom = (LinearLayout) baseView.findViewById(R.id.layout_feed_list_item_linearlayout_bottom);
            mLinearLayoutImageBlock = (LinearLayout) baseView.findViewById(R.id.layout_feed_list_item_linear_layout_images);
            mLinearLayoutImageTop = (LinearLayout) baseView.findViewById(R.id.layout_feed_list_item_linear_layout_space_top);
            mLinearLayoutImageMiddle = (LinearLayout) baseView.findViewById(R.id.layout_feed_list_item_linear_layout_space_middle);
            mLinearLayoutImageBottom = (LinearLayout) baseView.findViewById(R.id.layout_feed_list_item_linear_layout_space_bottom);
            mTextViewTitle = (TextView) baseView.findViewById(R.id.layout_feed_list_item_text_view_title);
            mTextViewTime = (TextView) baseView.findViewById(R.id.layout_feed_list_item_text_view_time);
            mTextViewContent = (TextView) baseView.findViewById(R.id.layout_feed_list_item_text_view_content);
            mTextViewIconFavour = (TextView) baseView.findViewById(R.id.layout_feed_list_item_text_view_favour);
            mTextViewIconShare = (TextView) baseView.findViewById(R.id.layout_feed_list_item_text_view_share);
            mTextViewIconComment = (TextView) baseView.findViewById(R.id.layout_feed_list_item_text_view_comment);
            mTextViewComments = (TextView) baseView.findViewById(R.id.layout_feed_list_item_text_view_comments);
            mImageViewDelete = (ImageView) baseView.findViewById(R.id.layout_feed_list_item_imageview_delete);
            
            // Bold the title word.
            mTextViewTitle.getPaint().setFakeBoldText(true);
        }
    }
}
