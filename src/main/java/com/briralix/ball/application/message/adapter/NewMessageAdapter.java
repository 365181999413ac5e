/*
 * Binds a list of conversation entries to rows of a pull-to-refresh list, reusing each row view
 * through a ViewHolder kept in the view's tag. getView fills the title, content, unread count and
 * time, then picks the head image and the sub-content area by the entry's type; type 6 rows also
 * show up to four thumbnails through getImages. All image loads go through the shared
 * AsyncImageLoader singleton and carry the scrolling flag that the list pushes in through
 * OnScrolling. updateList swaps the backing list and asks the list to redraw.
 */
package com.briralix.ball.application.message.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.message.model.ConversationEntity;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class NewMessageAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {

    private Context mContext;
    private List<ConversationEntity> mMessageItemList;
    /**
     * Set only by OnScrolling and passed on every image load, so a load reads the scrolling state
     * at the moment its row is bound.
     */
    private boolean mIsScrolling;
    private AsyncImageLoader mAsyncImageLoader;

    public NewMessageAdapter(Context context,
            List<ConversationEntity> messageItemList) {
        this.mContext = context;
        this.mMessageItemList = messageItemList;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Keeps the given list reference rather than copying it; notifyDataSetChanged makes the list
     * call getCount and getView again against it.
     */
    public void updateList(List<ConversationEntity> messageItemList) {
        this.mMessageItemList = messageItemList;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return mMessageItemList == null ? 0 : mMessageItemList.size();
    }

    public ConversationEntity getItem(int position) {
        return mMessageItemList == null ? null : mMessageItemList
                .get(position);
    }

    public long getItemId(int position) {
        return mMessageItemList == null ? null : mMessageItemList.get(position)
                .getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationEntity messageItem = mMessageItemList.get(position);

        // A new holder is built only when no recycled view is given; recycled views return the
        // holder stored in their tag, so every field below must be reset on each call.
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_findball_message_list_item, null);
            holder = new ViewHolder(convertView, new int[] {
                    R.id.activity_findball_message_list_item_image_view_head,
                    R.id.activity_findball_message_list_item_image_1,
                    R.id.activity_findball_message_list_item_image_2,
                    R.id.activity_findball_message_list_item_image_3,
                    R.id.activity_findball_message_list_item_image_4 },
                    String.valueOf(position));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Index 0 is the head image, the first id in the array passed to the holder; indexes 1 to
        // 4 are the thumbnails.
        ImageView imageView = holder.getImageView(0);
        holder.mTextViewContent.setText(messageItem.getContent());
        holder.mTextViewTitle.setText(messageItem.getTitle());

        int count = messageItem.getUnreadCount();
        if (count < 1) {
            // do not show message count
            holder.mTextViewMessageCount.setVisibility(View.GONE);
        } else {
            holder.mTextViewMessageCount.setVisibility(View.VISIBLE);
            // The count is turned into a String because setText with an int would be read as a
            // string resource id.
            holder.mTextViewMessageCount.setText("" + count);
        }

        // A null update time shows an empty string, otherwise the time in milliseconds is
        // formatted by DataUtils.getTime.
        holder.mTextViewSendTime.setText(messageItem.getUpdateTime() == null ? ""
                : DataUtils.getTime(messageItem.getUpdateTime().getTime()));

        if (imageView != null) {
            String image = messageItem.getImage();
            String imageUrl = messageItem.getImageUrl();

            // Each known type sets the sub-content visibility, because a recycled view may still
            // show the sub-content of a type 6 row; any other type leaves the image and
            // sub-content as the recycled view last had them.
            switch (messageItem.getType()) {
            case 0:
                loadImage(imageView, null, null, R.drawable.img_msg_team);
                holder.mLinearLayoutSubContent.setVisibility(View.GONE);
                break;
            case 1:
                loadImage(imageView, null, null, R.drawable.img_msg_match);
                holder.mLinearLayoutSubContent.setVisibility(View.GONE);
                break;
            case 3:
                String imagePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/findball/images/userheader/small/";
                // Type 3 and type 6 look for the local file by the entry's image name under this
                // folder and pass imageUrl to the loader alongside it.
                String imageABSPath = imagePath + image;
                loadImage(imageView, imageABSPath, imageUrl,
                        R.drawable.img_avatar_default);
                holder.mLinearLayoutSubContent.setVisibility(View.GONE);
                break;
            case 6:
                imagePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/findball/images/userheader/small/";
                imageABSPath = imagePath + image;
                loadImage(imageView, imageABSPath, imageUrl,
                        R.drawable.img_avatar_default);

                // If message (type=6), not display message count
                holder.mTextViewMessageCount.setVisibility(View.GONE);

                // Display subcontent and images
                holder.mLinearLayoutSubContent.setVisibility(View.VISIBLE);

                String subContent = messageItem.getSubContent();
                // An empty sub-content hides its text view but keeps the sub-content area visible
                // for the thumbnails.
                if (StrUtils.isEmpty(subContent)) {
                    holder.mTextViewSubContent.setVisibility(View.GONE);
                } else {
                    holder.mTextViewSubContent.setVisibility(View.VISIBLE);
                    holder.mTextViewSubContent.setText(subContent);
                }

                getImages(holder, messageItem);

                break;
            case 7:
                loadImage(imageView, null, null, R.drawable.img_msg_system);
                holder.mLinearLayoutSubContent.setVisibility(View.GONE);
                break;

            default:
                break;
            }
        }

        return convertView;
    }

    /**
     * Fills thumbnail slots 1 to 4 from the first four URLs; extra URLs are ignored and unused
     * slots turn INVISIBLE, which keeps their space. For example, two URLs show slots 1 and 2 and
     * hide slots 3 and 4.
     */
    private void getImages(ViewHolder holder, ConversationEntity messageItem) {
        int imageSize = messageItem.getImageUrls().size();
        // Init images
        List<String> imageUrls = messageItem.getImageUrls();

        for (int i = 0; i < 4; i++) {
            ImageView imageView = holder.getImageView(i + 1);
            // Clears any tag left from the row this recycled view last showed before the slot is
            // filled again.
            imageView.setTag(null);
            if (imageSize <= i) {
                holder.mCommonHeadImageView[i + 1].setVisibility(View.INVISIBLE);
            } else {
                holder.mCommonHeadImageView[i + 1].setVisibility(View.VISIBLE);
                String imageUrl = imageUrls.get(i);
                if (StrUtils.isEmpty(imageUrl)) {
                    // An empty URL shows the default avatar at once with no load.
                    imageView.setImageResource(R.drawable.img_avatar_default);
                } else {
                    // The local file name is the MD5 string of the URL, so the same URL always
                    // maps to the same file under the small header folder.
                    String imageName = MD5Utils.genMD5String(imageUrl);
                    String path = Environment.getExternalStorageDirectory()
                            .toString()
                            + "/findball/images/userheader/small/"
                            + imageName;

                    DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling,
                            imageView, path, imageUrl,
                            R.drawable.img_avatar_default);
                }
            }
        }
    }

    private void loadImage(ImageView imageView, String imageABSPath,
            String imageUrl, int defaultImageResourceId) {
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView,
                imageABSPath, imageUrl, defaultImageResourceId);
    }

    /**
     * Called by the pull-to-refresh list when its scrolling state changes; only later image loads
     * see the new value.
     */
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    /**
     * Looks up the row's views once at inflate time so getView does no view lookups on reuse.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        private TextView mTextViewTitle;
        private TextView mTextViewContent;
        private TextView mTextViewMessageCount;
        private TextView mTextViewSendTime;
        private TextView mTextViewSubContent;
        private LinearLayout mLinearLayoutSubContent;
        private CommonHeadImageView[] mCommonHeadImageView;

        /**
         * init conversation ViewHolder
         */
        public ViewHolder(View baseView, int[] imageIds, String tagStr) {
            super(baseView, imageIds, tagStr);
            // The array follows the order of imageIds, so its indexes match those used with
            // getImageView.
            mCommonHeadImageView = new CommonHeadImageView[imageIds.length];
            for (int i = 0; i < imageIds.length; i++) {
                mCommonHeadImageView[i] = (CommonHeadImageView) baseView
                        .findViewById(imageIds[i]);
            }
            mLinearLayoutSubContent = (LinearLayout) baseView
                    .findViewById(R.id.activity_findball_message_list_item_linear_layout_subcontent);
            mTextViewSubContent = (TextView) baseView
                    .findViewById(R.id.activity_findball_message_list_item_text_view_subcontent);
            mTextViewContent = (TextView) baseView
                    .findViewById(R.id.activity_findball_message_list_item_text_view_content);
            mTextViewTitle = (TextView) baseView
                    .findViewById(R.id.activity_findball_message_list_item_text_view_title);

            mTextViewMessageCount = (TextView) baseView
                    .findViewById(R.id.activity_findball_message_list_item_text_view_message_count);
            mTextViewSendTime = (TextView) baseView
                    .findViewById(R.id.activity_findball_message_list_item_text_view_send_time);
            // Applied once per inflated row, so reused rows keep the bold title.
            mTextViewTitle.getPaint().setFakeBoldText(true);
        }
    }
}
