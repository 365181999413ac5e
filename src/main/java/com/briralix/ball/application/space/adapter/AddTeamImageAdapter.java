/*
 * Adapts a list of image maps into grid cells, each showing a thumbnail and an "add" marker.
 * getView reads each map's "imageState" and "imageID", takes the drawable from the shared
 * AlbumImageLoader when it already has one, and otherwise either starts a load or shows a
 * placeholder, depending on whether the list is scrolling. The scroll flag is set from outside
 * through OnScrolling or setScrollState, and it is read on each getView call.
 */
package com.briralix.ball.application.space.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.space.helper.AlbumImageLoader;
import com.briralix.ball.common.view.CommonPullRefreshListView.ImageViewLoadingCache;
import com.briralix.ball.common.view.CommonPullRefreshListView.OnScrollingStateListener;

import java.util.List;
import java.util.Map;

public class AddTeamImageAdapter extends BaseAdapter implements
        OnScrollingStateListener {
    private Context mContext;
    private List<Map<String, Object>> mData;
    private AlbumImageLoader mAlbumImageLoader;
    /**
     * True while the owning list scrolls; getView then starts no loads and only uses drawables the
     * loader already holds.
     */
    private boolean mIsScrolling;

    public AddTeamImageAdapter(Context context, List<Map<String, Object>> data) {
        mContext = context;
        mData = data;
        mAlbumImageLoader = AlbumImageLoader.getInstance();
    }

    /**
     * Swaps in the new list reference, which may be null; getCount then reports zero rows, and
     * notifyDataSetChanged makes the grid rebind every visible cell.
     */
    public void update(List<Map<String, Object>> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // With no data, a boxed zero is returned instead of a map.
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

    /**
     * Same effect as OnScrolling, for callers that are not wired as a scroll listener.
     */
    public void setScrollState(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> item = mData.get(position);
        // Each map must hold an Integer under "imageState", because unboxing a missing value
        // throws NullPointerException.
        int state = (Integer) item.get("imageState");

        View row = convertView;
        ImageViewLoadingCache cache;

        // A new cell is inflated only when no recycled view is offered; its ImageViewLoadingCache
        // rides on the row's tag, so recycled rows reuse the same ImageView lookup.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item_images_tuku, null);
            cache = new ImageViewLoadingCache(row, new int[] { R.id.grid_view_item_images_tuku_image }, 
                    String.valueOf(position));
            row.setTag(cache);
        } else {
            cache = (ImageViewLoadingCache) row.getTag();
        }

        final ImageView image = cache.getImageView(0);
        final ImageView imageAdd =  (ImageView) row.findViewById(R.id.grid_view_item_image_add);
        
        // The add marker shows only for state 1; any other value, such as 0 or 2, hides it.
        imageAdd.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        
        final String image_id = (String) item.get("imageID");
        Drawable drawable = mAlbumImageLoader.getImage(image_id);

        // Idle list: cached drawable, else an async load when there is an id, else the default
        // image.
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
            // While scrolling no load starts; a missing drawable leaves the placeholder and stores
            // the pending id on the ImageView's tag.
            if (drawable != null) {
                image.setTag(null);
                image.setImageDrawable(drawable);
            } else {
                image.setImageResource(R.drawable.img_avatar_default_image);
                image.setTag(image_id);
            }
        }
        return row;
    }
}
