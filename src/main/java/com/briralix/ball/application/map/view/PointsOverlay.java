/*
 * Map overlay that draws a pin at the first entry of a GeoPoints list and, when enabled, a bubble
 * above it showing that entry's name and address. The bubble layout is inflated once in the
 * constructor; each rebuild adds TextViews for the title and address, then measures and lays out
 * the view offscreen and takes its drawing cache as a bitmap. That bitmap is kept in mBitmap and
 * reused on later draws until updateGeoPoints clears it, so the next draw rebuilds it for the new
 * list. Only the first point of the list is ever drawn.
 */
package com.briralix.ball.application.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.map.model.GeoPoints;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;

import java.util.List;

public class PointsOverlay extends Overlay {

    private Context mContext;
    private Paint mPaint;
    private List<GeoPoints> mGeoPoints;

    /**
     * Starts as true, so a bubble is drawn until updateGeoPoints turns it off.
     */
    private boolean mNeedBubble = true;
    /**
     * Inflated without a parent and never attached to a window; it is used only to render the
     * bubble into a bitmap.
     */
    private View mCacheView;
    private LinearLayout mLinearLayoutTop;
    private TextView mTextViewName;
    private TextView mTextViewAddress;
    private TextView mAddedTitleView;
    private TextView mAddedAddressView;

    /**
     * Cached bubble image; null means the next draw rebuilds it.
     */
    private Bitmap mBitmap;

    public PointsOverlay(Context context, List<GeoPoints> points) {
        mContext = context;
        this.mGeoPoints = points;

        mCacheView = LayoutInflater.from(mContext).inflate(R.layout.layout_map_bubble, null);
        mLinearLayoutTop = (LinearLayout) mCacheView
                .findViewById(R.id.layout_map_bubble_linearlayout);
        mTextViewName = (TextView) mCacheView.findViewById(R.id.layout_map_bubble_textview_name);
        mTextViewAddress = (TextView) mCacheView
                .findViewById(R.id.layout_map_bubble_textview_address);
        // The layout's own name and address views are hidden; the text goes into views added at
        // runtime instead.
        mTextViewName.setVisibility(View.GONE);
        mTextViewAddress.setVisibility(View.GONE);

        mPaint = new Paint();
        int color = context.getResources().getColor(R.color.COMMON_FONT_COLOR_DARK_GREEN);
        mPaint.setColor(color);
        float textSize = context.getResources().getDimension(R.dimen.FONT_SIZE_14);
        mPaint.setTextSize(textSize);
    }

    /**
     * Clearing the cached bitmap forces the bubble to be rebuilt from the new first point on the
     * next draw.
     */
    public void updateGeoPoints(List<GeoPoints> geoPointsList, boolean needAddBubble) {
        this.mGeoPoints = geoPointsList;
        this.mNeedBubble = needAddBubble;
        this.mBitmap = null;
    }

    /**
     * Returns the cached bitmap when one exists; otherwise builds one only if the title is
     * non-null, and returns null when the title is null.
     */
    private Bitmap convertViewToBitmap(String title, String address) {
        if(mBitmap == null) {
            if (title != null) {
                // Drops the old drawing cache so the cache taken below reflects the new content.
                mCacheView.destroyDrawingCache();
                TextView titleView = new TextView(mContext);
                TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                titleView.setLayoutParams(tableParams);
                float dimen = mContext.getResources().getDimension(R.dimen.LAYOUT_SIZE_8);
                titleView.setTextSize(dimen);
                // This later call sets the size that is used: 16sp.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                titleView.setTextColor(mContext.getResources().getColor(
                        R.color.COMMON_FONT_COLOR_WHITE));
                titleView.setText(title);
                // Views added by the previous build are removed so each rebuild shows only the
                // current title and address.
                if (mAddedTitleView != null) {
                    mLinearLayoutTop.removeView(mAddedTitleView);
                }
                if (mAddedAddressView != null) {
                    mLinearLayoutTop.removeView(mAddedAddressView);
                    mAddedAddressView = null;
                }
                mLinearLayoutTop.addView(titleView);
                mAddedTitleView = titleView;

                // A null address leaves the bubble showing only the title.
                if (address != null) {
                    TextView addressView = new TextView(mContext);
                    TableLayout.LayoutParams tableParams2 = new TableLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    addressView.setLayoutParams(tableParams2);
                    addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    addressView.setTextColor(mContext.getResources().getColor(
                            R.color.COMMON_FONT_COLOR_WHITE));
                    addressView.setText(address);
                    mLinearLayoutTop.addView(addressView);
                    mAddedAddressView = addressView;
                }

                // UNSPECIFIED lets the parentless view take its natural size from its content.
                mCacheView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Layout must run at the measured size, or the drawing cache would have no area to
                // render.
                mCacheView.layout(0, 0, mCacheView.getMeasuredWidth(), mCacheView.getMeasuredHeight());
                mCacheView.setDrawingCacheEnabled(true);
                mBitmap = mCacheView.getDrawingCache();

            }
        }
        return mBitmap;
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // A null or empty list draws nothing at all.
        if (mGeoPoints != null && mGeoPoints.size() > 0) {
            Point pixels = mapView.getProjection().toPixels(mGeoPoints.get(0).getPoint(), null);
            Bitmap pinDefault = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.btn_pin);
            canvas.drawBitmap(pinDefault, pixels.x - pinDefault.getWidth() / 2, pixels.y
                    - pinDefault.getHeight(), mPaint);

            if (mNeedBubble) {
                Bitmap baloon = convertViewToBitmap(mGeoPoints.get(0).getName(), mGeoPoints.get(0)
                        .getAddress());
                if(baloon != null) {
                    // Centres the bubble on the pin, then shifts it 15 px right and leaves a 5 px
                    // gap above the pin; for example, with the pin at (200,300), a 60 px tall pin
                    // and a 120x50 bubble, the bubble is drawn at (155,185).
                    canvas.drawBitmap(baloon, pixels.x - baloon.getWidth() / 2 + 15, pixels.y
                            - pinDefault.getHeight() - baloon.getHeight() - 5, mPaint);
                }
            }
        }
    }
}
