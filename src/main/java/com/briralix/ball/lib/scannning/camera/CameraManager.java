package com.briralix.ball.lib.scannning.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The one back camera used for scanning: opens it onto the preview surface, hands single
 * preview frames to a decode handler and keeps auto focus going. Frames are decoded from a
 * centred square, the part the viewfinder frames.
 */
public final class CameraManager {

    private static final String LOG_TAG = CameraManager.class.getSimpleName();

    /** Pause between two auto-focus runs. */
    private static final long AUTO_FOCUS_INTERVAL = 1500L;

    /**
     * There is one instance per process. get() returns null until init has run.
     */
    private static CameraManager mCameraManager;

    private final Context mContext;
    private Camera mCamera;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mIsPreviewing;

    private CameraManager(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (mCameraManager == null) {
            // Keeping only the application context stops the singleton from holding an activity.
            mCameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return mCameraManager;
    }

    /**
     * Opens the camera onto the surface, with the supported preview size closest to the view's
     * (the screen's when the view is not measured yet). Runtime failures of the camera service
     * are passed on as they are.
     */
    public void openDriver(SurfaceHolder holder, int viewWidth, int viewHeight) throws IOException {
        // Already open: the holder and size passed here are ignored.
        if (mCamera != null) {
            return;
        }
        // Camera.open() opens the first back-facing camera and returns null when there is none.
        mCamera = Camera.open();
        if (mCamera == null) {
            throw new IOException("No back camera");
        }
        mCamera.setPreviewDisplay(holder);
        if (viewWidth <= 0 || viewHeight <= 0) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            viewWidth = metrics.widthPixels;
            viewHeight = metrics.heightPixels;
        }
        boolean isPortrait = viewHeight > viewWidth;
        // preview sizes are given in the sensor's landscape orientation
        int targetWidth = isPortrait ? viewHeight : viewWidth;
        int targetHeight = isPortrait ? viewWidth : viewHeight;

        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The size closest in pixel count wins, whatever its aspect ratio; long keeps the
                // products from overflowing. Example: for 1920x1080 (2073600), a 1280x720 size
                // differs by 1152000 and a 1920x1080 size by 0.
                long diff = Math.abs((long) size.width * size.height - (long) targetWidth
                        * targetHeight);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        // Without a size, the camera keeps its default, and mPreviewWidth and mPreviewHeight stay
        // 0.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            mPreviewWidth = best.width;
            mPreviewHeight = best.height;
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        mCamera.setParameters(parameters);
        // Rotates only the shown preview; frame data stays in the sensor's landscape orientation.
        if (isPortrait) {
            mCamera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        if (mCamera != null && !mIsPreviewing) {
            mCamera.startPreview();
            mIsPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mIsPreviewing) {
            // Clears a pending frame request, so no frame is delivered after the stop.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mIsPreviewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what: obj the YUV bytes, arg1 and arg2
     * the frame's width and height.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera == null || !mIsPreviewing) {
            return;
        }
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (handler != null && data != null) {
                    // The width and height come from the chosen preview size, not from the data,
                    // so both are 0 if no size was set.
                    handler.obtainMessage(what, mPreviewWidth, mPreviewHeight, data).sendToTarget();
                }
            }
        });
    }

    /**
     * Focuses once; message what reaches handler a while after focusing ends, to ask for the
     * next run.
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (mCamera == null || !mIsPreviewing) {
            return;
        }
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (handler != null) {
                        // Sent whether or not focusing succeeded, so the chain goes on every
                        // AUTO_FOCUS_INTERVAL ms.
                        handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL);
                    }
                }
            });
        } catch (RuntimeException e) {
            // cameras without auto focus refuse it; scanning works without
            Log.w(LOG_TAG, "requestAutoFocus", e);
        }
    }

    /**
     * The centred square of the frame (5/8 of its shorter side), which the viewfinder frames.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Example: a 1280x720 frame gives side 720 * 5 / 8 = 450, left 415, top 135.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, side, side, false);
    }
}
