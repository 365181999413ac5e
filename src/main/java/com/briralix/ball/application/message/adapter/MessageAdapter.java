package com.briralix.ball.application.message.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.message.model.ConversationEntity;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a list data adapter class in the message module.
 * 
 */
public class MessageAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener
{
    // define the display content in the list.
    private List<ConversationEntity> mMessageItemList;

    // define the message module context.
    private Context mContext;

    // define the loading pictures' object.
    private AsyncImageLoader mAsyncImageLoader;

    // define whether the listview is scrolling.
    private boolean mIsScrolling;

    /**
     * The constructor function to initialize the parameters.
     * 
     * @param context the message module context
     * @param messageItemList the data in the list.
     */
    public MessageAdapter(Context context, List<ConversationEntity> messageItemList)
    {
        this.mContext = context;
        // Keeps its own copy of the list. updateList clears and refills this copy, so the caller's
        // list is never changed. A null argument makes addAll throw.
        this.mMessageItemList = new ArrayList<ConversationEntity>();
        this.mMessageItemList.addAll(messageItemList);
        this.mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Clear the before data and add the new data to the list for updating the adapter.
     * 
     * @param messageItemList the data in the list.
     */
    public void updateList(List<ConversationEntity> messageItemList)
    {
        this.mMessageItemList.clear();
        // Replaces the contents, not the reference, so the adapter always keeps the same list
        // object.
        this.mMessageItemList.addAll(messageItemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // The list is built in the constructor and only cleared afterwards, so this null branch
        // does not occur here.
        return mMessageItemList == null ? 0 : mMessageItemList.size();
    }

    @Override
    public ConversationEntity getItem(int position)
    {
        return mMessageItemList == null ? null : mMessageItemList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return mMessageItemList == null ? 0 : mMessageItemList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ConversationEntity messageItem = mMessageItemList.get(position);

        ViewHolder holder;
        // Rows are recycled, and the holder is kept as the view tag. The holder's cache id comes
        // from the position that first created the row.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_findball_message_list_item, null);
            holder = new ViewHolder(convertView, new int[] { R.id.activity_findball_message_list_item_image_view_head }, String.valueOf(position));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        ImageView imageView = holder.getImageView(0);
        holder.mTextViewContent.setText(messageItem.getContent());
        holder.mTextViewTitle.setText(messageItem.getTitle());

        // A count of zero or less hides the badge. Only its visibility is set here, never its
        // text.
        if (messageItem.getUnreadCount() < 1)
        {
            holder.mTextViewMessageCount.setVisibility(View.GONE);
        }
        else
        {
            holder.mTextViewMessageCount.setVisibility(View.VISIBLE);
        }
        // A null update time shows an empty string.
        holder.mTextViewSendTime.setText(messageItem.getUpdateTime() == null ? "" : DataUtils.getTime(messageItem.getUpdateTime().getTime()));

        //| MESSAGE_FRIEND | MESSAGE_TEAM | MESSAGE_MATCH | MESSAGE_SYSTEM |
        if (imageView != null)
        {
            String image = messageItem.getImage();
            String imageUrl = messageItem.getImageUrl();
            // Type 3 loads a user head image from the local path or URL. Types 1, 7 and 0 show
            // fixed drawables. Any other type leaves the image view as it is, which on a recycled
            // row means the previous row's image.
            switch(messageItem.getType())
            {
                // friend
                case 3:
                    String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/images/userheader/small/";
                    String imageABSPath = imagePath + image;
                    loadImage(imageView, imageABSPath, imageUrl, R.drawable.img_avatar_default_user);
                    break;
                // match
                case 1:
                    // A null path and URL make the loader show only the default drawable.
                    loadImage(imageView, null, null, R.drawable.img_msg_match);
                    break;
                // system
                case 7:
                    loadImage(imageView, null, null, R.drawable.img_msg_system);
                    break;
                // team
                case 0:                  
                    loadImage(imageView, null, null, R.drawable.img_msg_team);
                    break;
            }
        }
  
        return convertView;
    }

    /**
     * Loads the picture into the image view.
     */
    private void loadImage(ImageView imageView, String imageABSPath, String imageUrl, int defaultImageResourceId)
    {
        // load head image
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView, imageABSPath, imageUrl, defaultImageResourceId);
    }

    @Override
    public void OnScrolling(boolean isScrolling)
    {
        this.mIsScrolling = isScrolling;
    }

    /**
     * This class only defines the list view's components.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache
    {
        public ImageView mImageViewHeaderImage;
        public TextView mTextViewContent;
        public TextView mTextViewTitle;
        public TextView mTextViewMessageCount;
        public TextView mTextViewSendTime;

        public ViewHolder(View baseView, int[] imageIds, String id)
        {
            super(baseView, imageIds, id);
            mTextViewContent = (TextView)baseView.findViewById(R.id.activity_findball_message_list_item_text_view_content);
            mTextViewTitle = (TextView)baseView.findViewById(R.id.activity_findball_message_list_item_text_view_title);
            mTextViewMessageCount = (TextView)baseView.findViewById(R.id.activity_findball_message_list_item_text_view_message_count);
            mTextViewSendTime = (TextView)baseView.findViewById(R.id.activity_findball_message_list_item_text_view_send_time);
            // Fake bold is set once, when the row is created, and carries over to recycled rows.
            mTextViewTitle.getPaint().setFakeBoldText(true);
        }

    }

}
