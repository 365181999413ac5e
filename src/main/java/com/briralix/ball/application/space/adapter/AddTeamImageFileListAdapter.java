/*
 * Adapts album folder entries into list rows that show the folder's name, image count, path and a
 * cover thumbnail. The cover comes from the "imageID" of the folder's first image map, and it is
 * resolved through the shared AlbumImageLoader. As in the grid adapter, an external scroll flag
 * decides whether a missing drawable starts a load or only gets a placeholder tagged with its id.
 * An empty folder always shows the default image.
 */
package com.briralix.ball.application.space.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.space.helper.AlbumImageLoader;
import com.briralix.ball.application.space.model.AddTeamImageItem;
import com.briralix.ball.common.view.CommonPullRefreshListView.ImageViewLoadingCache;
import com.briralix.ball.common.view.CommonPullRefreshListView.OnScrollingStateListener;

import java.util.List;
import java.util.Map;

public class AddTeamImageFileListAdapter extends BaseAdapter implements
OnScrollingStateListener {
    private Context mContext;
    private List<AddTeamImageItem> mData;
    private AlbumImageLoader mAlbumImageLoader;
    /**
     * Set through OnScrolling or setScrollState; getView reads it to decide whether to start image
     * loads.
     */
    private boolean mIsScrolling;

    public AddTeamImageFileListAdapter(Context context, List<AddTeamImageItem> data) {
        mContext = context;
        mAlbumImageLoader = AlbumImageLoader.getInstance();
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // With no data, a boxed zero stands in for an AddTeamImageItem.
        return mData == null ? Integer.valueOf(0) : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    public void setScrollState(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getCount, getView reads mData without a null check, so it relies on the list
        // never getting a row while the data is null.
        AddTeamImageItem item = mData.get(position);

        View row = convertView;
        ImageViewLoadingCache cache;

        // A recycled row brings back its ImageViewLoadingCache from the tag, so only new rows pay
        // for inflation and view lookup.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.list_item_tuku_file_list, null);
            cache = new ImageViewLoadingCache(row, 
                    new int[] { R.id.tuku_file_list_item_image_view_file_head }, 
                    String.valueOf(position));
            row.setTag(cache);
        } else {
            cache = (ImageViewLoadingCache) row.getTag();
        }

        final ImageView image = cache.getImageView(0);
        final TextView textFileName = (TextView) row.findViewById(R.id.tuku_file_list_item_text_view_file_name);
        final TextView textFileNumber = (TextView) row.findViewById(R.id.tuku_file_list_item_text_view_file_number);
        final TextView textFilePath = (TextView) row.findViewById(R.id.tuku_file_list_item_text_view_file_path);
        
        textFileName.setText(item.getFileName()); 
        // The count is wrapped in a leading space and parentheses, so 12 shows as " (12)" after
        // the name.
        textFileNumber.setText(" (" + item.getCount() + ")");
        textFilePath.setText(item.getPath());
        
        if (item.getAllImages().size() != 0){
            // Only the first image serves as the cover; it must be a Map whose "imageID" is a
            // String or null, or the cast throws.
            final String image_id = (String) ((Map<?, ?>) item.getAllImages().get(0)).get("imageID");
            Drawable drawable = mAlbumImageLoader.getImage(image_id);
    
            // Idle list: cached drawable, else an async load for a non-null id, else the default
            // image with the tag cleared.
            if (!mIsScrolling) {
                if (drawable == null) {
                    if (image_id != null) {
                        mAlbumImageLoader.loadingImage(image, image_id, mContext);
                    } else {
                        image.setTag(null);
                        image.setImageResource(R.drawable.img_avatar_default_image);
                    }
                } else {
                    image.setTag(null);
                    image.setImageDrawable(drawable);
                }
            } else {
                // While scrolling, only an already cached drawable is shown; otherwise the
                // placeholder goes in and the id stays on the tag without a load.
                if (drawable != null) {
                    image.setTag(null);
                    image.setImageDrawable(drawable);
                } else {
                    image.setImageResource(R.drawable.img_avatar_default_image);
                    image.setTag(image_id);
                }
            }
        } else {
            // An empty folder has no id to look up, so the row shows only the default image.
            image.setImageResource(R.drawable.img_avatar_default_image);
        }
        
        return row;
    }
}
