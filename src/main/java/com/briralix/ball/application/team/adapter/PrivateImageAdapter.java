/*
 * Gallery adapter with a single item that shows one private image. getView first shows a loading
 * placeholder, then tries the local file decoded at 640 by 640. If that decode fails and a URL
 * exists, loadImage starts a worker for the logged-in user; on success the worker's callback
 * decodes the same local file again. Download failures are reported with a toast.
 */
package com.briralix.ball.application.team.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.work.PrivateImageLoadWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.view.CommonGalleryItemView;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.StrUtils;

public class PrivateImageAdapter extends BaseAdapter {

    private Context mContext;
    private String mLocalPath;
    private String mImageUrl;
    /**
     * Read once at construction from the login application and handed to each download worker.
     */
    private int mLoginId;

    public PrivateImageAdapter(Context context, String localPath,
            String imageUrl) {
        super();
        mContext = context;
        mLocalPath = localPath;
        mImageUrl = imageUrl;
        mLoginId = LoginApplication.getInstance().getLoginId();
    }

    @Override
    public int getCount() {
        // There is always exactly one item, so position is ignored and getItem and getItemId
        // return fixed values.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_image_gallery_view_item, null);
        }

        final CommonGalleryItemView iview = (CommonGalleryItemView) convertView
                .findViewById(R.id.tvContent);
        // The tag marks the view with the URL it is meant to show.
        iview.setTag(this.mImageUrl);
        // The placeholder is set first, so a reused view does not keep an older image while
        // loading.
        iview.setImageResource(R.drawable.img_pic_loading);
        final String localPath = mLocalPath;
        // An empty local path skips both the decode and the download, leaving the placeholder in
        // place.
        if (!StrUtils.isEmpty(localPath)) {
            Bitmap bmp = ImageUtils.getScaledBitMap(localPath, 640, 640);
            // A null bitmap from the local decode triggers the download, but only when a URL is
            // known.
            if (bmp != null) {
                Drawable drawable = new BitmapDrawable(bmp);
                iview.setImageDrawable(drawable);
            } else {
                if (!StrUtils.isEmpty(mImageUrl)) {
                    loadImage(iview, mLocalPath, mImageUrl);
                }
            }
        }
        return convertView;
    }

    private void loadImage(final CommonGalleryItemView iview,
            String localPath, String imageUrl) {
        // The worker gets the local path and the login id. The imageUrl argument of loadImage is
        // not passed on here.
        PrivateImageLoadWorker work = new PrivateImageLoadWorker(mContext,
                localPath, mLoginId, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        if (isSucceed) {
                            // Reads mLocalPath rather than the parameter. Both hold the same path,
                            // since getView passes mLocalPath.
                            Bitmap bmp = ImageUtils.getScaledBitMap(mLocalPath, 640, 640);
                            if (bmp != null) {
                                Drawable drawable = new BitmapDrawable(bmp);
                                iview.setImageDrawable(drawable);
                            }
                        } else {
                            // The error text comes from the callback data when present, otherwise
                            // from the generic download-failed string.
                            FindBallApp
                                    .showToast(data != null ? data.toString()
                                            : mContext
                                                    .getString(R.string.team_image_album_page_toast_download_image_failed));
                        }
                    }

                });
        work.execute();
    }

}
