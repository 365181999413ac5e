/*
 * Map overlay that draws a single pin bitmap with its bottom centre on one GeoPoint. The point can
 * be replaced through setGeoPoint and takes effect on the next draw. The constructor sets up a
 * Paint with a colour and text size from resources, and that Paint is passed to drawBitmap.
 */
package com.briralix.ball.application.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.briralix.ball.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Projection;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class BallOverLay extends Overlay {

    Context mContext;
    GeoPoint mGeopoint;
    Paint paint = new Paint();

    public BallOverLay(Context context, GeoPoint geoPoint) {
        mContext = context;
        mGeopoint = geoPoint;

        int color = context.getResources().getColor(R.color.COMMON_FONT_COLOR_DARK_GREEN);
        paint.setColor(color);
        float textSize = context.getResources().getDimension(R.dimen.FONT_SIZE_14);
        paint.setTextSize(textSize);
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Projection projection = mapView.getProjection();
        Point p = projection.toPixels(mGeopoint, null);
        // The pin resource is decoded again on every draw call.
        Bitmap pinDefault = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.btn_pin);
        // Centres the pin horizontally and puts its bottom edge on the point; for example, a 40x60
        // bitmap at pixel (200,300) is drawn from (180,240).
        canvas.drawBitmap(pinDefault, p.x - pinDefault.getWidth() / 2, p.y - pinDefault.getHeight(),
                paint);
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.mGeopoint = geoPoint;
    }

}
