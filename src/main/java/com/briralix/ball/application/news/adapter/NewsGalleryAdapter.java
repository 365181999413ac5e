/*
 * Shows news images in a gallery, one per item, each as wide as the screen. An item first tries a
 * scaled bitmap from a local file under the big user-header folder. If that yields nothing, it
 * shows a loading drawable and starts a background download of the URL. When the download reports
 * success, the callback reloads the file, but only if the ImageView still carries the same path
 * tag, because the view may have been reused for another item meanwhile. The path list and the URL
 * list are read by the same index.
 */
package com.briralix.ball.application.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briralix.ball.R;
import com.briralix.ball.application.space.work.BackGroundTaskDownloadBigImage;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.lib.util.ImageUtils;

import java.util.List;

/**
 * <p>
 * Class Description: The adapter of the news image gallery
 */
public class NewsGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mImagePathList;
    private List<String> mImageUrlList;

    public NewsGalleryAdapter(Context context, List<String> listImagePath, List<String> listImageUrl) {
        mContext = context;
        mImagePathList = listImagePath;
        mImageUrlList = listImageUrl;
    }

    /**
     * Both lists are replaced together and must stay aligned by index; the path list must be at
     * least as long as the URL list, which alone decides getCount.
     */
    public void updateData(List<String> listPath, List<String> listUrl) {
        mImagePathList = listPath;
        mImageUrlList = listUrl;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageUrlList == null ? 0 : mImageUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageUrlList == null ? null : mImageUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ImageView imageView = null;

        final String imagePath = mImagePathList.get(position);
        final String imageUrl = mImageUrlList.get(position);
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_news_gallery_item, null);
            imageView = (ImageView) view
                    .findViewById(R.id.layout_news_gallery_item_image_view);
            // The plain tag holds the ImageView itself, so a reused row skips findViewById; the
            // keyed tag set below is separate and holds the current path.
            view.setTag(imageView);
        } else {
            view = convertView;
            imageView = (ImageView) view.getTag();
        }

        String imagePathLoad = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/big/" + imagePath;

        final WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        // Records which file this view now shows; loadCoverImage compares against it before
        // applying a finished download.
        imageView.setTag(R.id.layout_news_gallery_item_image_view, imagePathLoad);
        Bitmap bitmap = ImageUtils.getBigScaledBitMap(imagePathLoad);

        if (null != bitmap) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.img_news_media_loading));
            loadCoverImage(imageView, imagePathLoad, imageUrl);
        }

        // Width is the default display width in pixels and height fills the parent, so each image
        // spans one screen across.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                wm.getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * The path serves both as the download target and as the key checked against the view's tag,
     * so a download for an item that was scrolled away is dropped rather than painted into the
     * reused view.
     */
    private void loadCoverImage(final ImageView photo, final String headImagePath, String headImageUrl) {

        BackGroundTaskDownloadBigImage taskDownloadImage = new BackGroundTaskDownloadBigImage(
                mContext, photo, headImagePath, headImageUrl, new IFeedBack() {
                    @Override
                    public void callBack(boolean succeed, int action, String msg, Object data) {
                        if (succeed) {
                            // 3: the big image has been downloaded
                            if (action == 3 && headImagePath.equals(
                                    photo.getTag(R.id.layout_news_gallery_item_image_view))) {
                                Bitmap bitmap = ImageUtils.getBigScaledBitMap(headImagePath);
                                if (null != bitmap) {
                                    photo.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                });
        // Each call starts a new task with an empty argument array; nothing here cancels earlier
        // downloads for the same view.
        taskDownloadImage.execute(new Integer[0]);
    }

}
