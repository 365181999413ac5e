/*
 * Stand-in for the Baidu map SDK's MapView (no registry serves the SDK): a plain View that holds
 * its overlays and controller state and draws the overlays over an empty background (there are no
 * map tiles).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view. Dragging pans the map, a tap goes to the overlays and then to the touch listener,
 * a double tap zooms in (when enabled) and a long press reports the point under the finger. It is
 * also the older API's map view, for the screens that call that form.
 */
public class MapView extends View implements com.baidu.mapapi.MapView {

    private static final String STATE_CENTER_LATITUDE = "com.baidu.mapapi.map.MapView.center.latitude";
    private static final String STATE_CENTER_LONGITUDE = "com.baidu.mapapi.map.MapView.center.longitude";
    private static final String STATE_ZOOM = "com.baidu.mapapi.map.MapView.zoom";
    private static final int BACKGROUND_COLOR = Color.rgb(0xF3, 0xF1, 0xEC);

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    private final Projection mProjection = new Projection(this);
    private final GestureDetector mGestureDetector;
    private MKMapTouchListener mTouchListener;
    private boolean mDoubleClickZooming = true;
    private boolean mBuiltInZoomControls;
    private boolean mDrawOverlayWhenZooming;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setDoubleClickZooming(boolean enable) {
        mDoubleClickZooming = enable;
    }

    /**
     * Kept only: the stand-in shows no zoom buttons; a double tap zooms.
     */
    public void setBuiltInZoomControls(boolean enable) {
        mBuiltInZoomControls = enable;
    }

    /**
     * Kept only: the stand-in zooms at once, so the overlays are always drawn.
     */
    public void setDrawOverlayWhenZooming(boolean enable) {
        mDrawOverlayWhenZooming = enable;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public MapController getController() {
        return mController;
    }

    public Projection getProjection() {
        return mProjection;
    }

    public void regMapTouchListner(MKMapTouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * Redraws the overlays.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * Nothing to resume: the stand-in renders locally.
     */
    public void onResume() {
    }

    /**
     * Nothing to pause: the stand-in renders locally.
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        GeoPoint center = mController.mCenter;
        outState.putInt(STATE_CENTER_LATITUDE, center.getLatitudeE6());
        outState.putInt(STATE_CENTER_LONGITUDE, center.getLongitudeE6());
        outState.putFloat(STATE_ZOOM, mController.mZoom);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            mController.setCenter(new GeoPoint(savedInstanceState.getInt(STATE_CENTER_LATITUDE),
                    savedInstanceState.getInt(STATE_CENTER_LONGITUDE)));
            mController.setZoom(savedInstanceState.getFloat(STATE_ZOOM));
        }
    }

    public void destroy() {
        mOverlays.clear();
        mTouchListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND_COLOR);
        // A copy, because an overlay may change the list while it draws.
        for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mController.setCenter(mProjection.fromPixels(getWidth() / 2f + distanceX,
                    getHeight() / 2f + distanceY));
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!mController.mClickEnabled) {
                return false;
            }
            GeoPoint point = mProjection.fromPixels(e.getX(), e.getY());
            for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
                if (overlay instanceof ItemizedOverlay
                        && ((ItemizedOverlay) overlay).onTap(point, MapView.this)) {
                    return true;
                }
            }
            if (mTouchListener != null) {
                mTouchListener.onMapClick(point);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            GeoPoint point = mProjection.fromPixels(e.getX(), e.getY());
            if (mDoubleClickZooming) {
                mController.setCenter(point);
                mController.setZoom(mController.mZoom + 1);
            }
            if (mTouchListener != null) {
                mTouchListener.onMapDoubleClick(point);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mTouchListener != null) {
                mTouchListener.onMapLongClick(mProjection.fromPixels(e.getX(), e.getY()));
            }
        }
    }
}
